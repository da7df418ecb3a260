/*
 * Serializable intermediate holder that gathers what is needed while placing a mall order. It
 * covers requester and person, currency id, and the organization relation, invoicing, receiving
 * address and freight info objects. It also covers business type, platform, invoice and pay types,
 * delivery date, amount totals, remark and the order items. It only stores values: each getter
 * returns the held reference and each setter replaces it, and no total is derived from the items
 * here. Amounts start at BigDecimal.ZERO and the item list starts empty, while every other field
 * is null until set.
 */
package kd.scm.mal.business.placeorder.entity;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import kd.scm.mal.business.org.entity.MalOrgRelation;
import kd.scm.mal.business.receipt.entity.MalReceipt;

/**
 * 处理中间参数的
 */
public class MalPlaceOrderEntity implements Serializable {

    //申请人
    private Long reqPersonId;
    /**
     * Stored next to reqPersonId; nothing here ties the two together, so setting one does not
     * update the other.
     */
    private String reqPersonName;

    /**
     * Currency is held only as a boxed id and reads null until setCurr is called.
     */
    private Long curr;
    //组织相关
    private MalOrgRelation malOrgRelation;
    //发票相关
    private MalInvoicingInfo malInvoicingInfo;
    //收货地址
    private MalReceipt malReceipt;
    //运费信息
    private MalFreightInfo malFreightInfo;


    //订单基础信息
    private Date deliDate;
    /**
     * Separate from the requester fields above and set through their own accessors.
     */
    private Long personId;
    private String personName;
    private Long businessTypeId;
    private String businessTypeName;
    /**
     * platform and platformName are independent strings; nothing checks that they belong together.
     */
    private String platform;
    private String platformName;
    /**
     * Both invoice fields are Strings, unlike the Long ids used for business type and pay type.
     */
    private String invoiceType;
    private String invoiceTypeId;
    /**
     * payType is a String while malPayTypeId is a boxed Long; the two are stored independently.
     */
    private String payType;
    private Long malPayTypeId;
    /**
     * A single amount separate from the MalFreightInfo object above, so the two can differ unless
     * the caller copies one into the other.
     */
    private BigDecimal freight = BigDecimal.ZERO;
    /**
     * These totals start at zero and are never summed from placeOrderItemList by this class.
     */
    private BigDecimal totalGoodsAmt = BigDecimal.ZERO;
    //小计不含税金额
    private BigDecimal subTotalAmount = BigDecimal.ZERO;
    //小计含税金额
    private BigDecimal totalExtAmount = BigDecimal.ZERO;
    private String remark;
    /**
     * The getter hands out this list itself, so items added through it change the entity;
     * setPlaceOrderItemList swaps in the caller's list.
     */
    private List<MalPlaceOrderItem> placeOrderItemList = new ArrayList<>();

    public String getInvoiceTypeId() {
        return invoiceTypeId;
    }

    public void setInvoiceTypeId(String invoiceTypeId) {
        this.invoiceTypeId = invoiceTypeId;
    }

    public String getPlatformName() {
        return platformName;
    }

    public void setPlatformName(String platformName) {
        this.platformName = platformName;
    }

    public String getReqPersonName() {
        return reqPersonName;
    }

    public void setReqPersonName(String reqPersonName) {
        this.reqPersonName = reqPersonName;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public Long getMalPayTypeId() {
        return malPayTypeId;
    }

    public void setMalPayTypeId(Long malPayTypeId) {
        this.malPayTypeId = malPayTypeId;
    }

    public Long getReqPersonId() {
        return reqPersonId;
    }

    public void setReqPersonId(Long reqPersonId) {
        this.reqPersonId = reqPersonId;
    }

    public MalFreightInfo getMalFreightInfo() {
        return malFreightInfo;
    }

    public void setMalFreightInfo(MalFreightInfo malFreightInfo) {
        this.malFreightInfo = malFreightInfo;
    }

    public BigDecimal getTotalExtAmount() {
        return totalExtAmount;
    }

    /**
     * A null argument replaces the zero default for this total.
     */
    public void setTotalExtAmount(BigDecimal totalExtAmount) {
        this.totalExtAmount = totalExtAmount;
    }

    public BigDecimal getSubTotalAmount() {
        return subTotalAmount;
    }

    public void setSubTotalAmount(BigDecimal subTotalAmount) {
        this.subTotalAmount = subTotalAmount;
    }

    public Long getCurr() {
        return curr;
    }

    public void setCurr(Long curr) {
        this.curr = curr;
    }

    public Long getPersonId() {
        return personId;
    }

    public void setPersonId(Long personId) {
        this.personId = personId;
    }

    public MalOrgRelation getMalOrgRelation() {
        return malOrgRelation;
    }

    public void setMalOrgRelation(MalOrgRelation malOrgRelation) {
        this.malOrgRelation = malOrgRelation;
    }

    public Date getDeliDate() {
        return deliDate;
    }

    /**
     * Stores the Date reference itself, so later changes to that Date object show through
     * getDeliDate.
     */
    public void setDeliDate(Date deliDate) {
        this.deliDate = deliDate;
    }

    public MalReceipt getMalReceipt() {
        return malReceipt;
    }

    public void setMalReceipt(MalReceipt malReceipt) {
        this.malReceipt = malReceipt;
    }

    public Long getBusinessTypeId() {
        return businessTypeId;
    }

    public void setBusinessTypeId(Long businessTypeId) {
        this.businessTypeId = businessTypeId;
    }

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public String getInvoiceType() {
        return invoiceType;
    }

    public void setInvoiceType(String invoiceType) {
        this.invoiceType = invoiceType;
    }

    public String getPayType() {
        return payType;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }

    public BigDecimal getFreight() {
        return freight;
    }

    public void setFreight(BigDecimal freight) {
        this.freight = freight;
    }

    public BigDecimal getTotalGoodsAmt() {
        return totalGoodsAmt;
    }

    public void setTotalGoodsAmt(BigDecimal totalGoodsAmt) {
        this.totalGoodsAmt = totalGoodsAmt;
    }

    public List<MalPlaceOrderItem> getPlaceOrderItemList() {
        return placeOrderItemList;
    }

    public void setPlaceOrderItemList(List<MalPlaceOrderItem> placeOrderItemList) {
        this.placeOrderItemList = placeOrderItemList;
    }

    public MalInvoicingInfo getMalInvoicingInfo() {
        return malInvoicingInfo;
    }

    public void setMalInvoicingInfo(MalInvoicingInfo malInvoicingInfo) {
        this.malInvoicingInfo = malInvoicingInfo;
    }

    public String getPersonName() {
        return personName;
    }

    public void setPersonName(String personName) {
        this.personName = personName;
    }

    public String getBusinessTypeName() {
        return businessTypeName;
    }

    public void setBusinessTypeName(String businessTypeName) {
        this.businessTypeName = businessTypeName;
    }

    @Override
    public String toString() {
        // Built by string concatenation, which calls toString on the nested relation, invoicing,
        // receipt, freight and item objects; invoiceTypeId is left out.
        return "MalPlaceOrderEntity{" +
                "reqPersonId=" + reqPersonId +
                ", reqPersonName='" + reqPersonName + '\'' +
                ", curr=" + curr +
                ", malOrgRelation=" + malOrgRelation +
                ", malInvoicingInfo=" + malInvoicingInfo +
                ", malReceipt=" + malReceipt +
                ", malFreightInfo=" + malFreightInfo +
                ", deliDate=" + deliDate +
                ", personId=" + personId +
                ", personName='" + personName + '\'' +
                ", businessTypeId=" + businessTypeId +
                ", businessTypeName='" + businessTypeName + '\'' +
                ", platform='" + platform + '\'' +
                ", platformName='" + platformName + '\'' +
                ", invoiceType='" + invoiceType + '\'' +
                ", payType='" + payType + '\'' +
                ", malPayTypeId=" + malPayTypeId +
                ", freight=" + freight +
                ", totalGoodsAmt=" + totalGoodsAmt +
                ", subTotalAmount=" + subTotalAmount +
                ", totalExtAmount=" + totalExtAmount +
                ", remark='" + remark + '\'' +
                ", placeOrderItemList=" + placeOrderItemList +
                '}';
    }
}
