/*
 * Carries the inputs for initializing one mall goods: id, platform, quantity, delivery division
 * and org, plus a compare id, a SKU and a flag for goods that exist only on the platform.
 * buildGeneralParam fills the first five. The compare id and SKU stay null and the flag stays
 * false until set.
 */
package kd.scm.mal.domain.model.goods;

import java.math.BigDecimal;

/**
 * 初始化一个商城商品（价格、库存、商品信息）所需的参数
 */
public class MalMatGoodsInitParam {
    private Long goodsId;
    private String platform;
    /**
     * MalGoods passes one when it builds params from goods ids alone.
     */
    private BigDecimal qty;
    /**
     * Text of an administrative division id, or null when the user has no default division.
     */
    private String addressId;
    /**
     * Copied into MalGoods at construction as the goods' org.
     */
    private Long orgId;
    private Long compareId;
    private String sku;
    // true: 商品只在电商平台存在，按sku从电商接口查询
    private boolean queryFromEcApi;

    public static MalMatGoodsInitParam buildGeneralParam(Long goodsId, String platform, BigDecimal qty, String addressId, Long orgId) {
        MalMatGoodsInitParam param = new MalMatGoodsInitParam();
        param.goodsId = goodsId;
        param.platform = platform;
        param.qty = qty;
        param.addressId = addressId;
        param.orgId = orgId;
        return param;
    }

    public Long getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(Long goodsId) {
        this.goodsId = goodsId;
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

    public String getAddressId() {
        return addressId;
    }

    public void setAddressId(String addressId) {
        this.addressId = addressId;
    }

    public Long getOrgId() {
        return orgId;
    }

    public void setOrgId(Long orgId) {
        this.orgId = orgId;
    }

    public Long getCompareId() {
        return compareId;
    }

    public void setCompareId(Long compareId) {
        this.compareId = compareId;
    }

    public String getSku() {
        return sku;
    }

    public void setSku(String sku) {
        this.sku = sku;
    }

    public boolean isQueryFromEcApi() {
        return queryFromEcApi;
    }

    public void setQueryFromEcApi(boolean queryFromEcApi) {
        this.queryFromEcApi = queryFromEcApi;
    }
}
