/*
 * Collects what a platform returns when an order is submitted: the platform order id, amount
 * totals, freight, invoice type, order status and the order lines.
 */
package kd.scm.mal.business.placeorder.entity;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * 电商平台下单结果：电商订单号、订单金额信息和订单商品行
 */
public class MalEcSubmitOrderResult {

    /**
     * 电商订单号
     */
    private String ecOrderId;

    /**
     * 不含税总金额
     */
    private BigDecimal amount;

    /**
     * 含税总金额
     */
    private BigDecimal taxAmount;

    /**
     * 总税额
     */
    private BigDecimal tax;

    /**
     * Freight charged by the platform; it is kept apart from the amount totals.
     */
    private BigDecimal freight;

    private String invoiceType;

    private String orderStatus;

    /**
     * Starts as an empty list with no setter, so lines are added through the live list the getter
     * returns.
     */
    private List<MalEcSubmitOrderResultSku> malEcSubmitOrderResultSkuList = new ArrayList<>();

    public String getEcOrderId() {
        return ecOrderId;
    }

    public void setEcOrderId(String ecOrderId) {
        this.ecOrderId = ecOrderId;
    }

    public BigDecimal getAmount() {
        return amount;
    }

    public void setAmount(BigDecimal amount) {
        this.amount = amount;
    }

    public BigDecimal getTaxAmount() {
        return taxAmount;
    }

    public void setTaxAmount(BigDecimal taxAmount) {
        this.taxAmount = taxAmount;
    }

    public BigDecimal getTax() {
        return tax;
    }

    public void setTax(BigDecimal tax) {
        this.tax = tax;
    }

    public BigDecimal getFreight() {
        return freight;
    }

    public void setFreight(BigDecimal freight) {
        this.freight = freight;
    }

    public String getInvoiceType() {
        return invoiceType;
    }

    public void setInvoiceType(String invoiceType) {
        this.invoiceType = invoiceType;
    }

    public void setOrderStatus(String orderStatus) {
        this.orderStatus = orderStatus;
    }

    public List<MalEcSubmitOrderResultSku> getMalEcSubmitOrderResultSkuList() {
        return malEcSubmitOrderResultSkuList;
    }
}
