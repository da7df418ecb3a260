/*
 * One order line sent to the ECPLATFORM_CG platform, with the goods table id, the platform SKU,
 * the quantity and the tax-inclusive unit price.
 */
package kd.scm.mal.business.placeorder.entity;

import java.math.BigDecimal;

/**
 * 晨光下单商品行：商品表id、电商sku码、数量和含税单价；goodsId 在提交前从 JSON 中移除
 */
public class MalCgSubmitOrderSku {

    private Long goodsId;

    private String sku;

    /**
     * Primitive int, so an unset quantity is 0, unlike the Integer quantity in
     * MalDlSubmitOrderSku.
     */
    private int num;

    private BigDecimal price;

    public Long getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(Long goodsId) {
        this.goodsId = goodsId;
    }

    public String getSku() {
        return sku;
    }

    public void setSku(String sku) {
        this.sku = sku;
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
}
