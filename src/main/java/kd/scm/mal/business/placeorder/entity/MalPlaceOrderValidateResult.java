/*
 * Gathers the outcome of a place-order check as collections of product numbers grouped by failure
 * cause, plus free-text error messages. Each collection starts empty rather than null, so callers
 * can add through the getters without creating one first. The getters return the live collections,
 * and a setter swaps in whatever collection it is given, null included. When every collection is
 * empty, no failure was recorded.
 */
package kd.scm.mal.business.placeorder.entity;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 商城服务校验下单返回结果
 */
public class MalPlaceOrderValidateResult {

    /**
     * 商品的状态不对导致的下单失败
     */
    private List<String> invalidMallStatusProdNumberList = new ArrayList<>(16);

    /**
     * 价格不对导致的下单失败
     */
    private List<String> invalidPriceProdNumberList = new ArrayList<>(16);
    /**
     * 库存不足导致下单失败
     */
    private List<String> invalidStockProdNumberList = new ArrayList<>(16);
    /**
     * 最小起订量不合法
     */
    private List<String> invalidMinOrderQtyList = new ArrayList<>(16);

    /**
     * 采购组织不合法
     */
    private List<String> invalidOrgProdNumberList = new ArrayList<>(16);
    /**
     * 错误的商品编码
     */
    private Set<String> invalidProdNumberList = new HashSet<>(16);
    /**
     * 错误描述
     */
    private List<String> errorInfos = new ArrayList<>(16);

    /**
     * Error text is kept apart from the product-number collections, so this class does not link a
     * message to the numbers it refers to.
     */
    public List<String> getErrorInfos() {
        return errorInfos;
    }

    public void setErrorInfos(List<String> errorInfos) {
        this.errorInfos = errorInfos;
    }

    /**
     * Unlike the other collections this is a HashSet, so adding the same product number twice
     * keeps one copy and iteration order is not fixed; the lists keep duplicates and insertion
     * order.
     */
    public Set<String> getInvalidProdNumberList() {
        return invalidProdNumberList;
    }

    public void setInvalidProdNumberList(Set<String> invalidProdNumberList) {
        this.invalidProdNumberList = invalidProdNumberList;
    }

    public List<String> getInvalidMallStatusProdNumberList() {
        return invalidMallStatusProdNumberList;
    }

    public void setInvalidMallStatusProdNumberList(List<String> invalidMallStatusProdNumberList) {
        this.invalidMallStatusProdNumberList = invalidMallStatusProdNumberList;
    }

    public List<String> getInvalidPriceProdNumberList() {
        return invalidPriceProdNumberList;
    }

    public void setInvalidPriceProdNumberList(List<String> invalidPriceProdNumberList) {
        this.invalidPriceProdNumberList = invalidPriceProdNumberList;
    }

    public List<String> getInvalidStockProdNumberList() {
        return invalidStockProdNumberList;
    }

    public void setInvalidStockProdNumberList(List<String> invalidStockProdNumberList) {
        this.invalidStockProdNumberList = invalidStockProdNumberList;
    }

    public List<String> getInvalidMinOrderQtyList() {
        return invalidMinOrderQtyList;
    }

    public void setInvalidMinOrderQtyList(List<String> invalidMinOrderQtyList) {
        this.invalidMinOrderQtyList = invalidMinOrderQtyList;
    }

    public List<String> getInvalidOrgProdNumberList() {
        return invalidOrgProdNumberList;
    }

    public void setInvalidOrgProdNumberList(List<String> invalidOrgProdNumberList) {
        this.invalidOrgProdNumberList = invalidOrgProdNumberList;
    }
}
