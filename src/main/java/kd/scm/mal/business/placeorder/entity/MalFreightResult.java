/*
 * Serializable freight-calculation output made of three maps, each initialized empty. The first
 * holds freight info keyed by supplier id, the second freight apportioned to each order line keyed
 * by goods id, and the third freight apportioned to one unit of quantity keyed by goods id.
 */
package kd.scm.mal.business.placeorder.entity;

import com.alibaba.fastjson.JSON;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

//运费计算结果
public class MalFreightResult implements Serializable {

    /**
     * 供应商ID-运费信息
     */
    private Map<Long, MalFreightInfo> supplierIdToFreightInfoMap = new HashMap<>();

    /**
     * 商品ID-分摊到订单行的运费
     */
    private Map<Long, BigDecimal> goodsIdToAvgFreightMap = new HashMap<>();

    /**
     * 商品ID-分摊到单位数量的运费
     */
    private Map<Long, BigDecimal> goodsIdToSingleAvgFreightMap = new HashMap<>();


    /**
     * A second call with the same goods id overwrites the earlier value. The per-unit map has no
     * matching adder, so it is filled only through its getter or setter.
     */
    public void addGoodsIdToAvgFreiht(Long goodsId , BigDecimal avgFreight){
        this.goodsIdToAvgFreightMap.put(goodsId,avgFreight);
    }


    public Map<Long, MalFreightInfo> getSupplierIdToFreightInfoMap() {
        return supplierIdToFreightInfoMap;
    }

    public void setSupplierIdToFreightInfoMap(Map<Long, MalFreightInfo> supplierIdToFreightInfoMap) {
        this.supplierIdToFreightInfoMap = supplierIdToFreightInfoMap;
    }

    public Map<Long, BigDecimal> getGoodsIdToAvgFreightMap() {
        return goodsIdToAvgFreightMap;
    }

    public Map<Long, BigDecimal> getGoodsIdToSingleAvgFreightMap() {
        return goodsIdToSingleAvgFreightMap;
    }

    public void setGoodsIdToAvgFreightMap(Map<Long, BigDecimal> goodsIdToAvgFreightMap) {
        this.goodsIdToAvgFreightMap = goodsIdToAvgFreightMap;
    }

    public void setGoodsIdToSingleAvgFreightMap(Map<Long, BigDecimal> goodsIdToSingleAvgFreightMap) {
        this.goodsIdToSingleAvgFreightMap = goodsIdToSingleAvgFreightMap;
    }

    /**
     * Serializes the whole bean with fastjson, which reads the three maps through their getters.
     */
    @Override
    public String toString() {
        return JSON.toJSONString(this);
    }

}
