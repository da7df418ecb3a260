/*
 * Holds one sale attribute value together with every SKU id that carries it. SkuGoodsInfo keeps a
 * list of these for each sale dimension.
 */
package kd.scm.common.ecapi.entity;

import java.io.Serializable;
import java.util.Set;

/**
 * 销售属性值及具有该值的sku
 */
public class SaleAttrInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private String saleValue;
    /**
     * Ids are typed as Object, so both numeric and text SKU ids in a bound response fit here.
     */
    private Set<Object> skuIds;

    public String getSaleValue() {
        return saleValue;
    }

    public void setSaleValue(String saleValue) {
        this.saleValue = saleValue;
    }

    public Set<Object> getSkuIds() {
        return skuIds;
    }

    public void setSkuIds(Set<Object> skuIds) {
        this.skuIds = skuIds;
    }
}
