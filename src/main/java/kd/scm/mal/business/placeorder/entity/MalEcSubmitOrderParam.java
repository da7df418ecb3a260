/*
 * Serializable parameter bean carrying what an order submission to a supplier's interface needs.
 * It holds the user token, third-party order number, goods ids and the SKU and quantity payload.
 * It also holds the receiver, address mapping, invoicing info, payment type, remark, requester and
 * depOrgId. The three amount fields start at BigDecimal.ZERO, so an unset amount reads as zero,
 * while every other field stays null until set. Getters return the stored reference and setters
 * store the argument as given, with no copying, validation or null check.
 */
package kd.scm.mal.business.placeorder.entity;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

import kd.scm.mal.business.receipt.entity.MalEcAddressMapping;
import kd.scm.mal.business.receipt.entity.MalReceipt;

/**
 * 供应商接口下单需要传递过去的参数
 */
public class MalEcSubmitOrderParam implements Serializable {
    /**
     * 用户令牌
     */
    private String token;
    /**
     * 第三方订单号
     */
    private String thirdOrder;
    /**
     * 商品id
     */
    private List<Long> goodsIdList;
    /**
     * 电商商品及数量
     */
    private Object ecSkus;
    /**
     * 收货人
     */
    private MalReceipt malReceipt;
    /**
     * 收货地址映射
     */
    private MalEcAddressMapping malEcAddressMapping;
    /**
     * 发票信息
     */
    private MalInvoicingInfo malInvoicingInfo;
    /**
     * 支付类型
     */
    private String paymentType;
    /**
     * 订单描述
     */
    private String remark;


    //下面三个字段存储订单的金额信息的


    //订单含税总金额
    private BigDecimal sumTaxAmount = BigDecimal.ZERO;

    //订单不含税总金额
    private BigDecimal sumAmount = BigDecimal.ZERO;

    //订单运费金额
    private BigDecimal freight = BigDecimal.ZERO;


    /**
     * 申请人
     */
    private MalReqPerson malReqPerson;

    /**
     * Kept as a boxed Long, so it reads null until setDepOrgId is called.
     */
    private Long depOrgId;

    /**
     * The three amounts are independent: nothing here derives one from another or adds freight, so
     * whatever the caller stores is read back unchanged.
     */
    public BigDecimal getSumAmount() {
        return sumAmount;
    }

    /**
     * A null argument replaces the zero default, so the getter can return null after this call;
     * the same holds for the freight and tax total setters.
     */
    public void setSumAmount(BigDecimal sumAmount) {
        this.sumAmount = sumAmount;
    }

    public BigDecimal getFreight() {
        return freight;
    }

    public void setFreight(BigDecimal freight) {
        this.freight = freight;
    }

    public BigDecimal getSumTaxAmount() {
        return sumTaxAmount;
    }

    public void setSumTaxAmount(BigDecimal sumTaxAmount) {
        this.sumTaxAmount = sumTaxAmount;
    }

    public Long getDepOrgId() {
        return depOrgId;
    }

    public void setDepOrgId(Long depOrgId) {
        this.depOrgId = depOrgId;
    }

    public List<Long> getGoodsIdList() {
        return goodsIdList;
    }

    public void setGoodsIdList(List<Long> goodsIdList) {
        this.goodsIdList = goodsIdList;
    }

    public String getPaymentType() {
        return paymentType;
    }

    public void setPaymentType(String paymentType) {
        this.paymentType = paymentType;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getThirdOrder() {
        return thirdOrder;
    }

    public void setThirdOrder(String thirdOrder) {
        this.thirdOrder = thirdOrder;
    }

    public Object getEcSkus() {
        return ecSkus;
    }

    /**
     * Typed as Object, so any payload shape is accepted and readers must cast it themselves.
     */
    public void setEcSkus(Object ecSkus) {
        this.ecSkus = ecSkus;
    }

    public MalReceipt getMalReceipt() {
        return malReceipt;
    }

    public void setMalReceipt(MalReceipt malReceipt) {
        this.malReceipt = malReceipt;
    }

    public MalEcAddressMapping getMalEcAddressMapping() {
        return malEcAddressMapping;
    }

    public void setMalEcAddressMapping(MalEcAddressMapping malEcAddressMapping) {
        this.malEcAddressMapping = malEcAddressMapping;
    }

    public MalInvoicingInfo getMalInvoicingInfo() {
        return malInvoicingInfo;
    }

    public void setMalInvoicingInfo(MalInvoicingInfo malInvoicingInfo) {
        this.malInvoicingInfo = malInvoicingInfo;
    }

    public MalReqPerson getMalReqPerson() {
        return malReqPerson;
    }

    public void setMalReqPerson(MalReqPerson malReqPerson) {
        this.malReqPerson = malReqPerson;
    }
}
