/*
 * One order line sent to the ECPLATFORM_DL platform. It carries the platform SKU codes, the
 * quantity and a price breakdown of tax-inclusive price, untaxed price, unit tax and tax rate.
 * goodsId links the line back to the goods table.
 */
package kd.scm.mal.business.placeorder.entity;

import java.math.BigDecimal;

/**
 * 得力下单商品行；taxPrice 存放单位税额；goodsId 在提交前从 JSON 中移除
 */
public class MalDlSubmitOrderSku {

    private Long goodsId;

    private String sku;

    private String pxSku;

    /**
     * Integer, so an unset quantity is null rather than 0.
     */
    private Integer num;

    /**
     * price, nakedPrice, taxPrice and taxRate are each set separately; this class does not derive
     * one from another.
     */
    private BigDecimal price;

    private BigDecimal nakedPrice;

    private BigDecimal taxPrice;

    private BigDecimal taxRate;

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

    public String getPxSku() {
        return pxSku;
    }

    public void setPxSku(String pxSku) {
        this.pxSku = pxSku;
    }

    public Integer getNum() {
        return num;
    }

    public void setNum(Integer num) {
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

    public BigDecimal getTaxPrice() {
        return taxPrice;
    }

    public void setTaxPrice(BigDecimal taxPrice) {
        this.taxPrice = taxPrice;
    }

    public BigDecimal getTaxRate() {
        return taxRate;
    }

    public void setTaxRate(BigDecimal taxRate) {
        this.taxRate = taxRate;
    }
}
