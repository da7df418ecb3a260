/*
 * Serializable view of one group of similar goods: the chosen sku, the dim count, the sale name, a
 * sort order and a list of sale attributes. The two-argument constructor copies these from a
 * SkuGoodsInfo and flags every attribute whose sku ids include the chosen sku. The deprecated
 * SkuGoodsInfo accessors keep no state.
 */
package kd.scm.mal.domain.model.goods;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import kd.scm.common.ecapi.entity.SaleAttrInfo;
import kd.scm.common.ecapi.entity.SkuGoodsInfo;

/**
 * @description: 类目下展开的相似商品
 **/
public class MalSimilarGoods implements Serializable {
    //选中的商品sku
    private String selectedSku;
    //组合商品数量
    private int dim;
    //商品名称
    private String saleName;
    //排序
    private Integer seq=0;
    //商品销售属性
    private List<MalSaleAttr> malSaleAttrs=new ArrayList<>(16);

    /**
     * Not filled by either constructor; stays null until setSaleGroupName is called.
     */
    private String saleGroupName;

    public String getSaleGroupName() {
        return saleGroupName;
    }

    public void setSaleGroupName(String saleGroupName) {
        this.saleGroupName = saleGroupName;
    }

    /**
     * Attributes keep the source list's order. More than one can be flagged selected if several
     * contain the sku. A null attribute list from skuGoodsInfo throws NullPointerException in the
     * loop.
     */
    public MalSimilarGoods(String sku,SkuGoodsInfo skuGoodsInfo){
        this.selectedSku=sku;
        this.dim=skuGoodsInfo.getDim();
        this.saleName=skuGoodsInfo.getSaleName();
        for (SaleAttrInfo saleAttrInfo : skuGoodsInfo.getSaleAttrList()) {
            MalSaleAttr malSaleAttr=new MalSaleAttr(saleAttrInfo);
            if(saleAttrInfo.getSkuIds().contains(sku)){
                malSaleAttr.setSelected(true);
            }
            malSaleAttrs.add(malSaleAttr);
        }
    }

    /**
     * Stored as a primitive int, so this never returns null; the no-arg constructor leaves it at
     * 0.
     */
    public Integer getDim() {
        return dim;
    }

    public String getSaleName() {
        return saleName;
    }

    public List<MalSaleAttr> getMalSaleAttrs() {
        return malSaleAttrs;
    }

    public String getSelectedSku() {
        return selectedSku;
    }

    public void setSelectedSku(String selectedSku) {
        this.selectedSku = selectedSku;
    }

    /**
     * 已弃用，始终返回空的商品信息
     * @return 空的营销商品信息
     */
    @Deprecated
    public SkuGoodsInfo getSkuGoodsInfo() {
        // Each call returns a new, empty object, and the matching setter discards its argument.
        return new SkuGoodsInfo();
    }

    @Deprecated
    public void setSkuGoodsInfo(SkuGoodsInfo skuGoodsInfo) {

    }

    public void setMalSaleAttrs(List<MalSaleAttr> malSaleAttrs) {
        this.malSaleAttrs = malSaleAttrs;
    }

    public MalSimilarGoods() {
    }

    public void setDim(int dim) {
        this.dim = dim;
    }

    public void setSaleName(String saleName) {
        this.saleName = saleName;
    }

    public Integer getSeq() {
        return seq;
    }

    public void setSeq(Integer seq) {
        this.seq = seq;
    }

    @Override
    public String toString() {
        // seq and saleGroupName are not part of this text.
        return "MalSimilarGoods{" +
                "selectedSku='" + selectedSku + '\'' +
                ", dim=" + dim +
                ", saleName='" + saleName + '\'' +
                ", malSaleAttrs=" + malSaleAttrs +
                '}';
    }
}
