/*
 * Carries one line of a purchase order being built from mall goods, as a mutable serializable
 * bean. It holds goods and supplier identity, quantity and stock text, purchase and split-line
 * types, main and mapped material, protocol references, ERP source references, lowest-price
 * comparison output, goods-use and cost-project pairs, and the line's money figures. Every setter
 * stores the given value as is, with no checks or derived updates, so a caller that changes qty or
 * a price must also set goodsAmount, taxAmount and the other totals itself. The money fields start
 * at zero, while all other fields, including taxRate, qty and minOrderQty, start as null.
 */
package kd.scm.mal.business.placeorder.entity;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * 商城生成订单时采购订单子项
 */
public class MalPlaceOrderItem implements Serializable {

    /**
     * Boxed id, so it is null until set; unlike the amount fields below, no identity or reference
     * field in this class has a default.
     */
    private Long goodsId;
    private String goodsName; //商品名称
    private String goodsNumber; //商品编码
    private String productModel; //规格
    private String platform; //平台类型
    private String thumbnail; //商品主图

    private String productDesc; //商品描述
    private Long productUnitId; //商品单位
    private Long taxRateId; //税率id
    /**
     * Holds the rate value itself, next to the taxRateId reference above; it has no zero default,
     * so getTaxRate returns null until a caller sets it.
     */
    private BigDecimal taxRate; //税率
    private Long supplierId; //供应商id
    private String supplierName; //供应商名称
    /**
     * Null until set, so any arithmetic on it, such as price times quantity, must first check it
     * or set it.
     */
    private BigDecimal qty; //数量
    /**
     * Kept as display text rather than a number, so it cannot be compared against qty directly.
     */
    private String stockDesc; //库存
    private Long purTypeId; //采购类型
    private String purTypeName; //采购类型名称
    private Long lineTypeId; //拆分行类型
    private Long materialId; //主营物料
    private String materialName; //主营物料名称
    private Long autoMappingMaterialId; //映射物料id
    private String autoMappingMaterialName; //映射物料名称
    private Long protocolId; //协议单
    private Long protocolEntryId; //协议单分录
    /**
     * Text number paired with protocolId and protocolEntryId; the three are set independently and
     * nothing here keeps them consistent.
     */
    private String protocolNo;
    /**
     * Null when not set and held separately from qty; no comparison between the two happens in
     * this class.
     */
    private BigDecimal minOrderQty; //商品最低起订量
    /**
     * The ERP source ids are strings, while the mall-side ids in this class are Long.
     */
    private String erpSourceBillType; //源单类型
    private String erpSourceId; //源单id
    private String erpSourceEntryId; //源单分录id
    /**
     * compareId, compareResult and compareRemark together hold the outcome of the lowest-price
     * check for this line and are each set on their own.
     */
    private Long compareId; //最低价单子分录id
    private String compareResult; //最低价对比结果
    private String compareRemark; //最低价对比结果备注

    //商品使用与成本管理
    private Long goodsUseId;
    /**
     * Display names for the goodsUseId and costProjectId references; each id and its name are set
     * separately and are not looked up from one another.
     */
    private String goodsUseName;
    private Long costProjectId;
    private String costProjectName;

    /**
     * Starting at BigDecimal.ZERO lets these amounts be summed or printed before any setter runs;
     * a setter given null replaces the zero and brings back null.
     */
    private BigDecimal goodsAmount = BigDecimal.ZERO; //商品总金额
    private BigDecimal taxAmount = BigDecimal.ZERO; //税额
    private BigDecimal extAmount = BigDecimal.ZERO;
    private BigDecimal avgFreight = BigDecimal.ZERO; //平均运费
    private BigDecimal taxPrice = BigDecimal.ZERO;// 含税单价
    /**
     * Stored apart from taxPrice; nothing here derives one from the other or from taxRate, so a
     * caller setting one price must set the other as needed.
     */
    private BigDecimal goodsPrice = BigDecimal.ZERO;
    /**
     * Null until set and, like taxRate and goodsPrice, not part of the toString output.
     */
    private String note ;//备注

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public BigDecimal getGoodsPrice() {
        return goodsPrice;
    }

    public void setGoodsPrice(BigDecimal goodsPrice) {
        this.goodsPrice = goodsPrice;
    }

    /**
     * May return null, since taxRate has no default.
     */
    public BigDecimal getTaxRate() {
        return taxRate;
    }

    public void setTaxRate(BigDecimal taxRate) {
        this.taxRate = taxRate;
    }

    public String getProductModel() {
        return productModel;
    }

    public void setProductModel(String productModel) {
        this.productModel = productModel;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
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

    public Long getProtocolId() {
        return protocolId;
    }

    public void setProtocolId(Long protocolId) {
        this.protocolId = protocolId;
    }

    public String getCompareRemark() {
        return compareRemark;
    }

    public void setCompareRemark(String compareRemark) {
        this.compareRemark = compareRemark;
    }

    public BigDecimal getGoodsAmount() {
        return goodsAmount;
    }

    /**
     * Replaces the total as given; it is not recomputed from qty and price, so it goes stale if
     * those change later.
     */
    public void setGoodsAmount(BigDecimal goodsAmount) {
        this.goodsAmount = goodsAmount;
    }

    public BigDecimal getExtAmount() {
        return extAmount;
    }

    public void setExtAmount(BigDecimal extAmount) {
        this.extAmount = extAmount;
    }

    public BigDecimal getAvgFreight() {
        return avgFreight;
    }

    public void setAvgFreight(BigDecimal avgFreight) {
        this.avgFreight = avgFreight;
    }

    public BigDecimal getTaxPrice() {
        return taxPrice;
    }

    public void setTaxPrice(BigDecimal taxPrice) {
        this.taxPrice = taxPrice;
    }

    /**
     * Returns null until setQty is called.
     */
    public BigDecimal getQty() {
        return qty;
    }

    /**
     * Stores the quantity without checking it against minOrderQty or stockDesc.
     */
    public void setQty(BigDecimal qty) {
        this.qty = qty;
    }

    public String getStockDesc() {
        return stockDesc;
    }

    public void setStockDesc(String stockDesc) {
        this.stockDesc = stockDesc;
    }

    public Long getAutoMappingMaterialId() {
        return autoMappingMaterialId;
    }

    public void setAutoMappingMaterialId(Long autoMappingMaterialId) {
        this.autoMappingMaterialId = autoMappingMaterialId;
    }

    public Long getPurTypeId() {
        return purTypeId;
    }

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

    public Long getMaterialId() {
        return materialId;
    }

    public void setMaterialId(Long materialId) {
        this.materialId = materialId;
    }

    public String getProtocolNo() {
        return protocolNo;
    }

    public void setProtocolNo(String protocolNo) {
        this.protocolNo = protocolNo;
    }

    public BigDecimal getMinOrderQty() {
        return minOrderQty;
    }

    public void setMinOrderQty(BigDecimal minOrderQty) {
        this.minOrderQty = minOrderQty;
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

    public String getCompareResult() {
        return compareResult;
    }

    public void setCompareResult(String compareResult) {
        this.compareResult = compareResult;
    }

    public BigDecimal getTaxAmount() {
        return taxAmount;
    }

    public void setTaxAmount(BigDecimal taxAmount) {
        this.taxAmount = taxAmount;
    }

    public Long getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(Long goodsId) {
        this.goodsId = goodsId;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public String getProductDesc() {
        return productDesc;
    }

    public void setProductDesc(String productDesc) {
        this.productDesc = productDesc;
    }

    public Long getProductUnitId() {
        return productUnitId;
    }

    public void setProductUnitId(Long productUnitId) {
        this.productUnitId = productUnitId;
    }

    public Long getTaxRateId() {
        return taxRateId;
    }

    public void setTaxRateId(Long taxRateId) {
        this.taxRateId = taxRateId;
    }

    public Long getSupplierId() {
        return supplierId;
    }

    public void setSupplierId(Long supplierId) {
        this.supplierId = supplierId;
    }

    public Long getProtocolEntryId() {
        return protocolEntryId;
    }

    public void setProtocolEntryId(Long protocolEntryId) {
        this.protocolEntryId = protocolEntryId;
    }

    public String getSupplierName() {
        return supplierName;
    }

    public void setSupplierName(String supplierName) {
        this.supplierName = supplierName;
    }

    public String getPurTypeName() {
        return purTypeName;
    }

    public void setPurTypeName(String purTypeName) {
        this.purTypeName = purTypeName;
    }

    public String getMaterialName() {
        return materialName;
    }

    public void setMaterialName(String materialName) {
        this.materialName = materialName;
    }

    public String getAutoMappingMaterialName() {
        return autoMappingMaterialName;
    }

    public void setAutoMappingMaterialName(String autoMappingMaterialName) {
        this.autoMappingMaterialName = autoMappingMaterialName;
    }

    public String getGoodsUseName() {
        return goodsUseName;
    }

    public void setGoodsUseName(String goodsUseName) {
        this.goodsUseName = goodsUseName;
    }

    public String getCostProjectName() {
        return costProjectName;
    }

    public void setCostProjectName(String costProjectName) {
        this.costProjectName = costProjectName;
    }

    @Override
    public String toString() {
        // Builds a log string by concatenation, so unset fields print as "null" and amounts print
        // through BigDecimal.toString; taxRate, goodsPrice and note are not part of it.
        return "MalPlaceOrderItem{" +
                "goodsId=" + goodsId +
                ", goodsName='" + goodsName + '\'' +
                ", goodsNumber='" + goodsNumber + '\'' +
                ", productModel='" + productModel + '\'' +
                ", platform='" + platform + '\'' +
                ", thumbnail='" + thumbnail + '\'' +
                ", productDesc='" + productDesc + '\'' +
                ", productUnitId=" + productUnitId +
                ", taxRateId=" + taxRateId +
                ", supplierId=" + supplierId +
                ", supplierName='" + supplierName + '\'' +
                ", qty=" + qty +
                ", stockDesc='" + stockDesc + '\'' +
                ", purTypeId=" + purTypeId +
                ", purTypeName='" + purTypeName + '\'' +
                ", lineTypeId=" + lineTypeId +
                ", materialId=" + materialId +
                ", materialName='" + materialName + '\'' +
                ", autoMappingMaterialId=" + autoMappingMaterialId +
                ", autoMappingMaterialName='" + autoMappingMaterialName + '\'' +
                ", protocolId=" + protocolId +
                ", protocolEntryId=" + protocolEntryId +
                ", protocolNo='" + protocolNo + '\'' +
                ", minOrderQty=" + minOrderQty +
                ", erpSourceBillType='" + erpSourceBillType + '\'' +
                ", erpSourceId='" + erpSourceId + '\'' +
                ", erpSourceEntryId='" + erpSourceEntryId + '\'' +
                ", compareId=" + compareId +
                ", compareResult='" + compareResult + '\'' +
                ", compareRemark='" + compareRemark + '\'' +
                ", goodsUseId=" + goodsUseId +
                ", goodsUseName='" + goodsUseName + '\'' +
                ", costProjectId=" + costProjectId +
                ", costProjectName='" + costProjectName + '\'' +
                ", goodsAmount=" + goodsAmount +
                ", taxAmount=" + taxAmount +
                ", extAmount=" + extAmount +
                ", avgFreight=" + avgFreight +
                ", taxPrice=" + taxPrice +
                '}';
    }
}
