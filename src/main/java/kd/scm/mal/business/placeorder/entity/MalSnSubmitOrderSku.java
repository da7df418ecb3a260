/*
 * One goods line of an order sent to the Suning platform, with the platform sku code, quantity and
 * unit price. goodsId only ties the line back to mall goods.
 */
package kd.scm.mal.business.placeorder.entity;

import java.math.BigDecimal;

/**
 * 苏宁下单商品行；goodsId 在提交前从 JSON 中移除
 */
public class MalSnSubmitOrderSku {

    private Long goodsId;

    private String skuId;

    /**
     * Quantity is held as text here, unlike the int quantity of the other platforms' line classes
     * in this package.
     */
    private String num;

    private BigDecimal unitPrice;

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

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public BigDecimal getUnitPrice() {
        return unitPrice;
    }

    public void setUnitPrice(BigDecimal unitPrice) {
        this.unitPrice = unitPrice;
    }
}
