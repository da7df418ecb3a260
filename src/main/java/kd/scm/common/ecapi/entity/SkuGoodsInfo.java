/*
 * One sale dimension of a similar-goods answer, as EcApiUtil.getJdSimilarSku binds it from JSON.
 * It holds a dimension number, a display name and the values offered in that dimension, each value
 * with the SKUs that have it.
 */
package kd.scm.common.ecapi.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 相似商品的一个销售维度（如颜色、尺码）及其销售属性值
 */
public class SkuGoodsInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private int dim;
    private String saleName;
    /**
     * Null until set; nothing in this class creates an empty list.
     */
    private List<SaleAttrInfo> saleAttrList;

    public int getDim() {
        return dim;
    }

    public void setDim(int dim) {
        this.dim = dim;
    }

    public String getSaleName() {
        return saleName;
    }

    public void setSaleName(String saleName) {
        this.saleName = saleName;
    }

    public List<SaleAttrInfo> getSaleAttrList() {
        return saleAttrList;
    }

    public void setSaleAttrList(List<SaleAttrInfo> saleAttrList) {
        this.saleAttrList = saleAttrList;
    }
}
