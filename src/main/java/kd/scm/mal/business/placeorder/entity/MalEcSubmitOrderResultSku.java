/*
 * Holds one goods line of an order result returned by an e-commerce platform.
 * MalJdSubmitOrderServiceImpl.parseResult fills it from the JD order detail, matching goodsId back
 * from the request skus. saveEcOrder then reads the quantity, the unit prices, the per-unit tax
 * and the tax rate to build the line amounts of the saved platform order.
 */
package kd.scm.mal.business.placeorder.entity;

import java.math.BigDecimal;

/**
 * 电商平台下单结果中的一个商品行
 */
public class MalEcSubmitOrderResultSku {

    /**
     * 商品表id
     */
    private Long goodsId;

    /**
     * Quantity as reported by the platform; saveEcOrder multiplies the per-unit tax and the net
     * price by it.
     */
    private BigDecimal qty;

    /**
     * 含税单价
     */
    private BigDecimal taxPrice;

    /**
     * 税额
     */
    private BigDecimal tax;

    /**
     * Tax rate copied as the platform gives it, with no scaling applied.
     */
    private BigDecimal taxRate;

    /**
     * 不含税单价
     */
    private BigDecimal price;

    /**
     * 含税行金额
     */
    private BigDecimal taxAmount;

    /**
     * 电商平台价格
     */
    private BigDecimal ecPrice;

    private String subOrderId;

    public Long getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(Long goodsId) {
        this.goodsId = goodsId;
    }

    public BigDecimal getQty() {
        return qty;
    }

    public void setQty(BigDecimal qty) {
        this.qty = qty;
    }

    public BigDecimal getTaxPrice() {
        return taxPrice;
    }

    public void setTaxPrice(BigDecimal taxPrice) {
        this.taxPrice = taxPrice;
    }

    /**
     * In the JD flow this is per-unit tax: the tax-inclusive unit price minus the net unit price,
     * not a line total.
     */
    public BigDecimal getTax() {
        return tax;
    }

    public void setTax(BigDecimal tax) {
        this.tax = tax;
    }

    public BigDecimal getTaxRate() {
        return taxRate;
    }

    public void setTaxRate(BigDecimal taxRate) {
        this.taxRate = taxRate;
    }

    public BigDecimal getPrice() {
        return price;
    }

    public void setPrice(BigDecimal price) {
        this.price = price;
    }

    public void setTaxAmount(BigDecimal taxAmount) {
        this.taxAmount = taxAmount;
    }

    public void setEcPrice(BigDecimal ecPrice) {
        this.ecPrice = ecPrice;
    }

    public void setSubOrderId(String subOrderId) {
        this.subOrderId = subOrderId;
    }
}
