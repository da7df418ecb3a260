/*
 * Describes one goods line a buyer asks to turn into a purchase order, as a serializable bean of
 * references chosen at ordering time. It covers goods and platform, quantity, invoice type,
 * payment type, purchase and split-line type, main material, ERP source bill, goods use, cost
 * project and the lowest-price entry. It holds no names, prices or amounts; many fields share
 * names and types with MalPlaceOrderItem, while the invoice and payment fields appear only here.
 * Every field starts null, and the setters store values without checks.
 */
package kd.scm.mal.business.placeorder.entity;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * 生成采购订单的商品项
 */
public class MalToPlaceOrderItem implements Serializable {

    private Long goodsId; //商品Id
    private String goodsNumber;//商品编码
    private String platform; //平台
    /**
     * No default, so a line built without setQty carries a null quantity.
     */
    private BigDecimal qty;
    private String invoiceType;//发票类型
    /**
     * A string, while the other ids in this class are Long, and set separately from the
     * invoiceType text above, so the two can disagree.
     */
    private String invoiceTypeId;//发票类型id
    /**
     * Kept per line, so the lines of one request can each carry a different payment type.
     */
    private Long malPayTypeId; //归属付款方式
    private Long purTypeId; //采购类型
    private Long lineTypeId; //拆分行类型
    private Long materialId; //主营物料Id
    /**
     * The ERP source fields are strings, matching their counterparts in MalPlaceOrderItem.
     */
    private String erpSourceBillType; //源单类型
    private String erpSourceId; //源单id
    private String erpSourceEntryId; //源单分录id
    /**
     * goodsUseId and costProjectId come without names here, unlike MalPlaceOrderItem, which also
     * stores goodsUseName and costProjectName.
     */
    private Long goodsUseId;
    private Long costProjectId;
    private Long compareId; //最低价分录id



    public String getInvoiceTypeId() {
        return invoiceTypeId;
    }

    public void setInvoiceTypeId(String invoiceTypeId) {
        this.invoiceTypeId = invoiceTypeId;
    }

    public Long getMalPayTypeId() {
        return malPayTypeId;
    }

    public void setMalPayTypeId(Long malPayTypeId) {
        this.malPayTypeId = malPayTypeId;
    }

    public String getInvoiceType() {
        return invoiceType;
    }

    public void setInvoiceType(String invoiceType) {
        this.invoiceType = invoiceType;
    }

    /**
     * This setter sits apart from its getter further down; the pair reads and writes the same
     * purTypeId field.
     */
    public void setPurTypeId(Long purTypeId) {
        this.purTypeId = purTypeId;
    }

    public Long getLineTypeId() {
        return lineTypeId;
    }

    public void setLineTypeId(Long lineTypeId) {
        this.lineTypeId = lineTypeId;
    }

    public Long getGoodsUseId() {
        return goodsUseId;
    }

    public void setGoodsUseId(Long goodsUseId) {
        this.goodsUseId = goodsUseId;
    }

    public Long getCostProjectId() {
        return costProjectId;
    }

    public void setCostProjectId(Long costProjectId) {
        this.costProjectId = costProjectId;
    }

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

    public BigDecimal getQty() {
        return qty;
    }

    public void setQty(BigDecimal qty) {
        this.qty = qty;
    }

    public Long getPurTypeId() {
        return purTypeId;
    }

    public Long getMaterialId() {
        return materialId;
    }

    public void setMaterialId(Long materialId) {
        this.materialId = materialId;
    }

    public String getErpSourceBillType() {
        return erpSourceBillType;
    }

    public void setErpSourceBillType(String erpSourceBillType) {
        this.erpSourceBillType = erpSourceBillType;
    }

    public String getErpSourceId() {
        return erpSourceId;
    }

    public void setErpSourceId(String erpSourceId) {
        this.erpSourceId = erpSourceId;
    }

    public String getErpSourceEntryId() {
        return erpSourceEntryId;
    }

    public void setErpSourceEntryId(String erpSourceEntryId) {
        this.erpSourceEntryId = erpSourceEntryId;
    }

    public Long getCompareId() {
        return compareId;
    }

    public void setCompareId(Long compareId) {
        this.compareId = compareId;
    }

    @Override
    public String toString() {
        // Lists all sixteen fields, with strings quoted and unset values printed as null, so a
        // logged request shows which references were missing.
        return "MalToPlaceOrderItem{" +
                "goodsId=" + goodsId +
                ", goodsNumber='" + goodsNumber + '\'' +
                ", platform='" + platform + '\'' +
                ", qty=" + qty +
                ", invoiceType='" + invoiceType + '\'' +
                ", invoiceTypeId='" + invoiceTypeId + '\'' +
                ", malPayTypeId=" + malPayTypeId +
                ", purTypeId=" + purTypeId +
                ", lineTypeId=" + lineTypeId +
                ", materialId=" + materialId +
                ", erpSourceBillType='" + erpSourceBillType + '\'' +
                ", erpSourceId='" + erpSourceId + '\'' +
                ", erpSourceEntryId='" + erpSourceEntryId + '\'' +
                ", goodsUseId=" + goodsUseId +
                ", costProjectId=" + costProjectId +
                ", compareId=" + compareId +
                '}';
    }
}
