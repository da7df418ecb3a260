/*
 * Carries the input for a cart surcharge calculation as a map from goods id to ordered quantity.
 */
package kd.scm.mal.business.placeorder.entity;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

/**
 * 商城购物车费用参数
 */
public class MalSurchargeParam implements Serializable {

    /**
     * 商品id和数量映射
     */
    private Map<Long, BigDecimal> goodsIdToQtyMap = new HashMap<>();

    /**
     * Puts into a HashMap, so a second call with the same goodsId replaces the earlier quantity
     * instead of adding to it; a null id or quantity is stored as given.
     */
    public void addGoodsIdToQty(Long goodsId, BigDecimal qty) {
        this.goodsIdToQtyMap.put(goodsId, qty);
    }

    public Map<Long, BigDecimal> getGoodsIdToQtyMap() {
        return goodsIdToQtyMap;
    }

    public void setGoodsIdToQtyMap(Map<Long, BigDecimal> goodsIdToQtyMap) {
        this.goodsIdToQtyMap = goodsIdToQtyMap;
    }

    @Override
    public String toString() {
        return "MalSurchargeParam{" +
                "goodsIdToQtyMap=" + goodsIdToQtyMap +
                '}';
    }
}
