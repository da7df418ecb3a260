/*
 * Serializable per-supplier freight record holding total freight, the minimum order amount for
 * delivery, a difference amount, and the supplier's id and name. The three amounts start at
 * BigDecimal.ZERO and the supplier fields at null. toString prints all five fields.
 */
package kd.scm.mal.business.placeorder.entity;

import java.io.Serializable;
import java.math.BigDecimal;

public class MalFreightInfo implements Serializable {

    //总运费
    private BigDecimal freight = BigDecimal.ZERO;
    //起送金额
    private BigDecimal thresholdPrice = BigDecimal.ZERO;
    //供应商信息
    private Long supplierId;
    private String supplierName;

    //差额金额
    private BigDecimal differenceAmount = BigDecimal.ZERO;

    /**
     * Only stored here; no method computes it from thresholdPrice or any other field.
     */
    public BigDecimal getDifferenceAmount() {
        return differenceAmount;
    }

    public void setDifferenceAmount(BigDecimal differenceAmount) {
        this.differenceAmount = differenceAmount;
    }

    public BigDecimal getFreight() {
        return freight;
    }

    public void setFreight(BigDecimal freight) {
        this.freight = freight;
    }

    public BigDecimal getThresholdPrice() {
        return thresholdPrice;
    }

    public void setThresholdPrice(BigDecimal thresholdPrice) {
        this.thresholdPrice = thresholdPrice;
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

    /**
     * supplierName is wrapped in single quotes, so a null name prints as 'null'.
     */
    @Override
    public String toString() {
        return "MalFreightInfo{" +
                "freight=" + freight +
                ", thresholdPrice=" + thresholdPrice +
                ", supplierId=" + supplierId +
                ", supplierName='" + supplierName + '\'' +
                ", differenceAmount=" + differenceAmount +
                '}';
    }
}
