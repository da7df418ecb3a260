/*
 * Wraps a whole place-order request: receipt address, receiver, business organization, business
 * bill type, a validation switch and the list of MalToPlaceOrderItem lines. The item list starts
 * empty, so a request with no lines has an empty list rather than null, unless a caller sets null.
 */
package kd.scm.mal.business.placeorder.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MalToPlaceOrderParam implements Serializable {

    private Long receiptId; //收货地址id
    private Long personId; //收货人id
    private Long dptOrgId; //业务组织id
    private Long businessType; //商城业务单据类型
    /**
     * Defaults to true, so goods validation is on unless a caller turns it off.
     */
    private boolean  validateGoodsForPlaceOrder=true;//是否校验生成订单的商品
    /**
     * The getter hands out this live list, so callers can append lines to it directly; the setter
     * replaces it with the given list.
     */
    private List<MalToPlaceOrderItem> malToPlaceOrderItemList = new ArrayList<>();

    public boolean isValidateGoodsForPlaceOrder() {
        return validateGoodsForPlaceOrder;
    }

    public void setValidateGoodsForPlaceOrder(boolean validateGoodsForPlaceOrder) {
        this.validateGoodsForPlaceOrder = validateGoodsForPlaceOrder;
    }

    public Long getPersonId() {
        return personId;
    }

    public void setPersonId(Long personId) {
        this.personId = personId;
    }

    public Long getBusinessType() {
        return businessType;
    }

    public void setBusinessType(Long businessType) {
        this.businessType = businessType;
    }

    public Long getReceiptId() {
        return receiptId;
    }

    public void setReceiptId(Long receiptId) {
        this.receiptId = receiptId;
    }

    public Long getDptOrgId() {
        return dptOrgId;
    }

    public void setDptOrgId(Long dptOrgId) {
        this.dptOrgId = dptOrgId;
    }

    public List<MalToPlaceOrderItem> getMalToPlaceOrderItemList() {
        return malToPlaceOrderItemList;
    }

    public void setMalToPlaceOrderItemList(List<MalToPlaceOrderItem> malToPlaceOrderItemList) {
        this.malToPlaceOrderItemList = malToPlaceOrderItemList;
    }

    @Override
    public String toString() {
        // Embeds the item list, which prints each line through MalToPlaceOrderItem.toString, so
        // the output grows with the number of lines.
        return "MalToPlaceOrderParam{" +
                "receiptId=" + receiptId +
                ", personId=" + personId +
                ", dptOrgId=" + dptOrgId +
                ", businessType=" + businessType +
                ", validateGoodsForPlaceOrder=" + validateGoodsForPlaceOrder +
                ", malToPlaceOrderItemList=" + malToPlaceOrderItemList +
                '}';
    }
}
