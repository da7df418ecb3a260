/*
 * Wraps one sale attribute value of similar goods, the SKU ids carrying it, and whether it is
 * chosen. Value and ids are fixed from a SaleAttrInfo; selected starts false and is set
 * afterwards.
 */
package kd.scm.mal.domain.model.goods;

import java.io.Serializable;
import java.util.Set;

import kd.scm.common.ecapi.entity.SaleAttrInfo;

/**
 * 相似商品的一个销售属性值，及其是否为当前商品所选
 */
public class MalSaleAttr implements Serializable {
    private final String saleValue;
    /**
     * Keeps the SaleAttrInfo's own set reference rather than a copy.
     */
    private final Set<Object> skuIds;
    private boolean selected;

    public MalSaleAttr(SaleAttrInfo saleAttrInfo) {
        this.saleValue = saleAttrInfo.getSaleValue();
        this.skuIds = saleAttrInfo.getSkuIds();
    }

    public String getSaleValue() {
        return saleValue;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    @Override
    public String toString() {
        return "MalSaleAttr{saleValue='" + saleValue + "', skuIds=" + skuIds + ", selected=" + selected + '}';
    }
}
