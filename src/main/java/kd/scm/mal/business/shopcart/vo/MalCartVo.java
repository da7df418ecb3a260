/*
 * Serializable holder for one shopping cart view: a receipt, the cart items grouped per supplier,
 * the items now selected, and the selected total quantity and amount. Nothing here computes the
 * totals or keeps them in step with the selected list, so whoever fills the object must set both.
 */
package kd.scm.mal.business.shopcart.vo;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import kd.scm.mal.business.receipt.entity.MalReceipt;

public class MalCartVo implements Serializable {
    //receipt info
    MalReceipt malReceipt;
    //item info to supplier
    List<MalSupplierToCartItemsVo> malSupplierToCartItemsVoList = new ArrayList<>();
    //已选购物车子项列表
    List<MalCartItemVo> selectedCartItemVoList = new ArrayList<>();
    /**
     * Null until set, with no zero default, so a caller that sums or shows these totals must
     * handle null.
     */
    private BigDecimal selectedTotalQty;
    private BigDecimal selectedTotalAmount;



    public MalReceipt getMalReceipt() {
        return malReceipt;
    }

    public void setMalReceipt(MalReceipt malReceipt) {
        this.malReceipt = malReceipt;
    }

    public List<MalSupplierToCartItemsVo> getMalSupplierToCartItemsVoList() {
        return malSupplierToCartItemsVoList;
    }

    /**
     * Stores the given list reference as is, replacing the empty list created at construction;
     * passing null makes the getter return null.
     */
    public void setMalSupplierToCartItemsVoList(List<MalSupplierToCartItemsVo> malSupplierToCartItemsVoList) {
        this.malSupplierToCartItemsVoList = malSupplierToCartItemsVoList;
    }

    public List<MalCartItemVo> getSelectedCartItemVoList() {
        return selectedCartItemVoList;
    }

    /**
     * The selected list is kept apart from the per-supplier lists, so changing one does not update
     * the other or the totals.
     */
    public void setSelectedCartItemVoList(List<MalCartItemVo> selectedCartItemVoList) {
        this.selectedCartItemVoList = selectedCartItemVoList;
    }

    public BigDecimal getSelectedTotalQty() {
        return selectedTotalQty;
    }

    public void setSelectedTotalQty(BigDecimal selectedTotalQty) {
        this.selectedTotalQty = selectedTotalQty;
    }

    public BigDecimal getSelectedTotalAmount() {
        return selectedTotalAmount;
    }

    public void setSelectedTotalAmount(BigDecimal selectedTotalAmount) {
        this.selectedTotalAmount = selectedTotalAmount;
    }
}
