/*
 * Carries the output of a cart surcharge calculation in two maps. One maps each goods id to a
 * MalSurchargeInfo with its postage share and line total, and the other maps each supplier id to a
 * total extra amount. Both maps start empty.
 */
package kd.scm.mal.business.placeorder.entity;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

/**
 * 商城购物车费用计算结果
 */
public class MalSurchargeResult implements Serializable {

    /**
     * 商品id与费用信息映射
     */
    private Map<Long, MalSurchargeInfo> goodsIdToSurchargeInfo = new HashMap<>();

    /**
     * 供应商行邮费总金额
     */
    private Map<Long, BigDecimal> supplierIdToExtAmountMap = new HashMap<>();

    /**
     * Has no add method of its own, so callers fill it through the returned live map or replace it
     * with the setter.
     */
    public Map<Long, BigDecimal> getSupplierIdToExtAmountMap() {
        return supplierIdToExtAmountMap;
    }

    public void setSupplierIdToExtAmountMap(Map<Long, BigDecimal> supplierIdToExtAmountMap) {
        this.supplierIdToExtAmountMap = supplierIdToExtAmountMap;
    }

    /**
     * Stores the whole MalSurchargeInfo under the goods id; a repeated goods id replaces the
     * earlier entry.
     */
    public void addGoodsIdToExtAmount(Long goodsId, MalSurchargeInfo malSurchargeInfo) {
        this.goodsIdToSurchargeInfo.put(goodsId, malSurchargeInfo);
    }

    public Map<Long, MalSurchargeInfo> getGoodsIdToSurchargeInfo() {
        return goodsIdToSurchargeInfo;
    }

    public void setGoodsIdToSurchargeInfo(Map<Long, MalSurchargeInfo> goodsIdToSurchargeInfo) {
        this.goodsIdToSurchargeInfo = goodsIdToSurchargeInfo;
    }

    @Override
    public String toString() {
        return "MalSurchargeResult{" +
                ", goodsIdToSurchargeInfo=" + goodsIdToSurchargeInfo +
                '}';
    }
}
