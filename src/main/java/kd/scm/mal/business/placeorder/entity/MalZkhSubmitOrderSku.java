/*
 * One goods line of an order sent to the Zhenkunhang platform. It pairs the platform sku code and
 * an integer quantity with two unit prices, and goodsId links the line to the mall goods.
 */
package kd.scm.mal.business.placeorder.entity;

import java.math.BigDecimal;

/**
 * 震坤行下单商品行
 */
public class MalZkhSubmitOrderSku {

    private Long goodsId;

    private String skuId;

    /**
     * Integer quantity; fractional quantities cannot be carried.
     */
    private int num;

    private BigDecimal price;

    /**
     * Same pairing as the JD order detail read by MalJdSubmitOrderServiceImpl, where price fills
     * the tax-inclusive unit price and nakedPrice fills the net unit price.
     */
    private BigDecimal nakedPrice;

    public Long getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(Long goodsId) {
        this.goodsId = goodsId;
    }

    public String getSkuId() {
        return skuId;
    }

    public void setSkuId(String skuId) {
        this.skuId = skuId;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public BigDecimal getPrice() {
        return price;
    }

    public void setPrice(BigDecimal price) {
        this.price = price;
    }

    public BigDecimal getNakedPrice() {
        return nakedPrice;
    }

    public void setNakedPrice(BigDecimal nakedPrice) {
        this.nakedPrice = nakedPrice;
    }
}
