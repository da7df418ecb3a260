/*
 * Carries per-goods details filled by a platform's goods service, or built in
 * MalGoods.batchInstance from a self-operated record, which sets only number, name, source, tax
 * price and pool id. Getters and setters do no checks; fields nobody sets stay null, and
 * prodPoolId, a primitive, stays 0.
 */
package kd.scm.mal.domain.model.goods;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

/**
 * 商品详情信息，由各电商平台的商品服务填充
 */
public class MalGoodsInfo implements Serializable {
    // 电商sku
    private String productNumber;
    private String productName;
    // 电商平台
    private String productSource;
    // 收货地址（行政区划id）
    private String shippingAddress;
    /**
     * MalGoods reads a null tax price as the platform not selling the goods, which leaves its mall
     * status false.
     */
    private BigDecimal taxPrice;
    // 商品池id
    private long prodPoolId;
    /**
     * The self-operated path in MalGoods sets none of these four texts, nor stock state or similar
     * goods, so they stay null there.
     */
    private String noReasonToReturnText;
    private String guarantee;
    private String promiseTips;
    private String isJDLogistics;
    // 库存状态（初始化库存时填充）
    private String stockStateDesc;
    /**
     * Stored and returned by reference, not copied, so a caller changing the list changes this
     * object.
     */
    private List<MalSimilarGoods> malSimilarGoodsList;

    public String getProductNumber() {
        return productNumber;
    }

    public void setProductNumber(String productNumber) {
        this.productNumber = productNumber;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getProductSource() {
        return productSource;
    }

    public void setProductSource(String productSource) {
        this.productSource = productSource;
    }

    public String getShippingAddress() {
        return shippingAddress;
    }

    public void setShippingAddress(String shippingAddress) {
        this.shippingAddress = shippingAddress;
    }

    public BigDecimal getTaxPrice() {
        return taxPrice;
    }

    public void setTaxPrice(BigDecimal taxPrice) {
        this.taxPrice = taxPrice;
    }

    public long getProdPoolId() {
        return prodPoolId;
    }

    /**
     * A primitive long, so a null pool id cannot be stored; MalGoods passes getLong of the
     * record's goodspool column.
     */
    public void setProdPoolId(long prodPoolId) {
        this.prodPoolId = prodPoolId;
    }

    public String getNoReasonToReturnText() {
        return noReasonToReturnText;
    }

    public void setNoReasonToReturnText(String noReasonToReturnText) {
        this.noReasonToReturnText = noReasonToReturnText;
    }

    public String getGuarantee() {
        return guarantee;
    }

    public void setGuarantee(String guarantee) {
        this.guarantee = guarantee;
    }

    public String getPromiseTips() {
        return promiseTips;
    }

    public void setPromiseTips(String promiseTips) {
        this.promiseTips = promiseTips;
    }

    public String getIsJDLogistics() {
        return isJDLogistics;
    }

    public void setIsJDLogistics(String isJDLogistics) {
        this.isJDLogistics = isJDLogistics;
    }

    public String getStockStateDesc() {
        return stockStateDesc;
    }

    public void setStockStateDesc(String stockStateDesc) {
        this.stockStateDesc = stockStateDesc;
    }

    public List<MalSimilarGoods> getMalSimilarGoodsList() {
        return malSimilarGoodsList;
    }

    public void setMalSimilarGoodsList(List<MalSimilarGoods> malSimilarGoodsList) {
        this.malSimilarGoodsList = malSimilarGoodsList;
    }
}
