/*
 * Holds the outcome of placing an order: order entities keyed by supplier id, their summed amount
 * and whether the ordered goods should be cleared from the shopping cart. The getter returns the
 * live map, so callers that add entries change this object.
 */
package kd.scm.mal.business.placeorder.vo;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.LinkedHashMap;
import java.util.Map;

import kd.bos.openapi.common.custom.annotation.ApiModel;
import kd.scm.mal.business.placeorder.entity.MalPlaceOrderEntity;

@ApiModel
public class MalPlaceOrderVo implements Serializable {
    Map<String,MalPlaceOrderEntity> supplierIdToPlaceOrderEntityMap = new LinkedHashMap<>(16);
    /**
     * Starts at zero, not null, so amounts can be added before any setter call.
     */
    private BigDecimal sumAmount = BigDecimal.ZERO;
    private boolean clearOrderedGoodsInShopCart;

    public boolean isClearOrderedGoodsInShopCart() {
        return this.clearOrderedGoodsInShopCart;
    }

    public void setClearOrderedGoodsInShopCart(boolean clearOrderedGoodsInShopCart) {
        this.clearOrderedGoodsInShopCart = clearOrderedGoodsInShopCart;
    }

    public Map<String, MalPlaceOrderEntity> getSupplierIdToPlaceOrderEntityMap() {
        return supplierIdToPlaceOrderEntityMap;
    }

    public void setSupplierIdToPlaceOrderEntityMap(Map<String, MalPlaceOrderEntity> supplierIdToPlaceOrderEntityMap) {
        this.supplierIdToPlaceOrderEntityMap = supplierIdToPlaceOrderEntityMap;
    }

    public BigDecimal getSumAmount() {
        return sumAmount;
    }

    public void setSumAmount(BigDecimal sumAmount) {
        this.sumAmount = sumAmount;
    }

    @Override
    public String toString() {
        // The cart flag is not included in this text.
        return "MalPlaceOrderVo{" +
                "supplierIdToPlaceOrderEntityMap=" + supplierIdToPlaceOrderEntityMap +
                ", sumAmount=" + sumAmount +
                '}';
    }
}
