/*
 * Carries one goods line into freight calculation. MalPlaceOrderServiceImpl.toPlaceOrder builds
 * one per merged goods id, copying its platform, supplier, merged quantity, tax-inclusive unit
 * price and the supplier entity's pay-type number, then adds it to the freight parameter. The
 * class is serializable and its setters do no validation.
 */
package kd.scm.mal.business.placeorder.entity;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * 计算运费的一个商品行
 */
public class MalFeeGoods implements Serializable {

    /**
     * Mall goods id; rows for the same id are already merged before this object is built.
     */
    private Long goodsId;

    /**
     * 电商平台sku码
     */
    private String goodsNumber;

    /**
     * Platform value of the goods, the same value that selects self-operated or platform pricing
     * elsewhere.
     */
    private String platform;

    private Long supplierId;

    private String supplierName;

    /**
     * Merged quantity across all request rows for this goods id, not one row's quantity.
     */
    private BigDecimal qty;

    /**
     * 用于计算金额和包邮门槛的单价
     */
    private BigDecimal feePrice;

    /**
     * 电商平台的支付方式编码
     */
    private String payType;

    public Long getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(Long goodsId) {
        this.goodsId = goodsId;
    }

    public String getGoodsNumber() {
        return goodsNumber;
    }

    public void setGoodsNumber(String goodsNumber) {
        this.goodsNumber = goodsNumber;
    }

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public Long getSupplierId() {
        return supplierId;
    }

    public void setSupplierId(Long supplierId) {
        this.supplierId = supplierId;
    }

    public String getSupplierName() {
        return supplierName;
    }

    public void setSupplierName(String supplierName) {
        this.supplierName = supplierName;
    }

    public BigDecimal getQty() {
        return qty;
    }

    public void setQty(BigDecimal qty) {
        this.qty = qty;
    }

    public BigDecimal getFeePrice() {
        return feePrice;
    }

    public void setFeePrice(BigDecimal feePrice) {
        this.feePrice = feePrice;
    }

    public String getPayType() {
        return payType;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }
}
