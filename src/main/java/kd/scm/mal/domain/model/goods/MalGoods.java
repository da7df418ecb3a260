package kd.scm.mal.domain.model.goods;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.scm.mal.domain.model.MalEntity;
import kd.scm.malcore.domain.LadderPriceInfo;

/**
 * 商城商品
 */
public class MalGoods extends MalEntity {
    private Long id;
    private String number;
    private String name;
    // 电商平台
    private String platform;
    private String categoryNumber;
    // 商品主数据id（数字文本）
    private String productId;
    // 供应商id（数字文本）
    private String supplierId;
    private Long unitId;
    // 币别id
    private Long currency;
    private Long orgId;
    private String thumbnail;
    private BigDecimal taxPrice;
    private Date createTime;
    private Date priceModifyTime;
    private MalGoodsInfo goodsInfo;

    public static Map<Long, MalGoods> batchInstance(Set<Long> goodsIds, boolean isDetail, boolean initStock) {
        throw new UnsupportedOperationException("not yet");
    }

    public static Map<Long, MalGoods> batchInstance(Set<Long> goodsIds, boolean isDetail, boolean initStock, Long orgId) {
        throw new UnsupportedOperationException("not yet");
    }

    public static Map<Long, MalGoods> batchInstance(List<MalMatGoodsInitParam> initParams, boolean isDetail, boolean initStock) {
        throw new UnsupportedOperationException("not yet");
    }

    public static Map<Long, List<LadderPriceInfo>> batchGetLadderPrice(List<Long> goodsIds, Long orgId) {
        throw new UnsupportedOperationException("not yet");
    }

    public static void syncEcGoodsToGoodsManage(Set<Long> goodsIds) {
        throw new UnsupportedOperationException("not yet");
    }

    public boolean validateMallStatus() {
        throw new UnsupportedOperationException("not yet");
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getNumber() {
        return number;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public String getCategoryNumber() {
        return categoryNumber;
    }

    public void setCategoryNumber(String categoryNumber) {
        this.categoryNumber = categoryNumber;
    }

    public String getProductId() {
        return productId;
    }

    public String getSupplierId() {
        return supplierId;
    }

    public Long getUnitId() {
        return unitId;
    }

    public Long getCurrency() {
        return currency;
    }

    public Long getOrgId() {
        return orgId;
    }

    public void setOrgId(Long orgId) {
        this.orgId = orgId;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public BigDecimal getTaxPrice() {
        return taxPrice;
    }

    public void setTaxPrice(BigDecimal taxPrice) {
        this.taxPrice = taxPrice;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    public Date getPriceModifyTime() {
        return priceModifyTime;
    }

    public void setPriceModifyTime(Date priceModifyTime) {
        this.priceModifyTime = priceModifyTime;
    }

    public MalGoodsInfo getGoodsInfo() {
        return goodsInfo;
    }

    public void setGoodsInfo(MalGoodsInfo goodsInfo) {
        this.goodsInfo = goodsInfo;
    }
}
