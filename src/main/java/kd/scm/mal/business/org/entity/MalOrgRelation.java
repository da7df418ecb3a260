/*
 * Serializable value object holding the organisations a mall user works under: demand/inventory,
 * cost centre, purchasing, receiving, settlement, invoicing and expense, each as an id plus a
 * display name. Ids and names are independent fields, and setting an id never fills in its name.
 * MalOrgRelationServiceImpl sets the ids first, then looks up every non-null id in bos_org and
 * copies its name field into the matching name. A name therefore stays null when its id is null or
 * when no cached record is found for that id.
 */
package kd.scm.mal.business.org.entity;

import java.io.Serializable;

public class MalOrgRelation implements Serializable {

    /**
     * 需求/库存组织ID
     */
    private Long depOrgId;
    /**
     * 需求/库存组织名称
     */
    private String depOrgName;
    /**
     * 成本中心
     */
    private Long costOrgId;

    /**
     * Name of costOrgId. The relation service sets costOrgId to the same value as depOrgId, so
     * these two names come from the same record.
     */
    private String costOrgName;

    /**
     * 采购组织
     */
    private Long purOrgId;
    /**
     * Display name for purOrgId, taken from the bos_org name field by the relation service.
     */
    private String purOrgName;
    /**
     * 收货组织/库存组织
     */
    private Long rcvOrgId;
    /**
     * Name of rcvOrgId. The relation service picks the receiving organisation from either the
     * demand or the purchasing organisation, depending on whether delegation relations exist.
     */
    private String rcvOrgName;


    /**
     * Settlement organisation. The relation service derives it from the purchasing organisation
     * together with either the receiving or the demand organisation.
     */
    private Long settleOrgId;
    private String settleOrgName;
    /**
     * 开票组织默认取结算组织
     */
    private Long invoiceOrgId;

    /**
     * The relation service sets invoiceOrgId equal to settleOrgId, so this name matches
     * settleOrgName when both are loaded.
     */
    private String invoiceOrgName;

    /**
     * 费用承担组织，根据结算组织获取默认值
     */
    private Long expenseOrgId;
    /**
     * Note the lowercase n in expenseOrgname. The getter and setter follow it, so a rename must
     * change all three.
     */
    private String expenseOrgname;

    public String getDepOrgName() {
        return depOrgName;
    }

    public void setDepOrgName(String depOrgName) {
        this.depOrgName = depOrgName;
    }

    public String getCostOrgName() {
        return costOrgName;
    }

    public void setCostOrgName(String costOrgName) {
        this.costOrgName = costOrgName;
    }

    public String getPurOrgName() {
        return purOrgName;
    }

    public void setPurOrgName(String purOrgName) {
        this.purOrgName = purOrgName;
    }

    public String getRcvOrgName() {
        return rcvOrgName;
    }

    public void setRcvOrgName(String rcvOrgName) {
        this.rcvOrgName = rcvOrgName;
    }

    public String getSettleOrgName() {
        return settleOrgName;
    }

    public void setSettleOrgName(String settleOrgName) {
        this.settleOrgName = settleOrgName;
    }

    public String getInvoiceOrgName() {
        return invoiceOrgName;
    }

    public void setInvoiceOrgName(String invoiceOrgName) {
        this.invoiceOrgName = invoiceOrgName;
    }

    public String getExpenseOrgname() {
        return expenseOrgname;
    }

    public void setExpenseOrgname(String expenseOrgname) {
        this.expenseOrgname = expenseOrgname;
    }

    public Long getPurOrgId() {
        return purOrgId;
    }

    public void setPurOrgId(Long purOrgId) {
        this.purOrgId = purOrgId;
    }

    public Long getDepOrgId() {
        return depOrgId;
    }

    public void setDepOrgId(Long depOrgId) {
        this.depOrgId = depOrgId;
    }

    public Long getCostOrgId() {
        return costOrgId;
    }

    public void setCostOrgId(Long costOrgId) {
        this.costOrgId = costOrgId;
    }

    public Long getRcvOrgId() {
        return rcvOrgId;
    }

    public void setRcvOrgId(Long rcvOrgId) {
        this.rcvOrgId = rcvOrgId;
    }

    public Long getSettleOrgId() {
        return settleOrgId;
    }

    public void setSettleOrgId(Long settleOrgId) {
        this.settleOrgId = settleOrgId;
    }

    public Long getInvoiceOrgId() {
        return invoiceOrgId;
    }

    public void setInvoiceOrgId(Long invoiceOrgId) {
        this.invoiceOrgId = invoiceOrgId;
    }

    public Long getExpenseOrgId() {
        return expenseOrgId;
    }

    public void setExpenseOrgId(Long expenseOrgId) {
        this.expenseOrgId = expenseOrgId;
    }

    /**
     * Prints every id and name, with null fields shown as the text null. Names are wrapped in
     * single quotes and ids are not.
     */
    @Override
    public String toString() {
        return "MalOrgRelation{" +
                "depOrgId=" + depOrgId +
                ", depOrgName='" + depOrgName + '\'' +
                ", costOrgId=" + costOrgId +
                ", costOrgName='" + costOrgName + '\'' +
                ", purOrgId=" + purOrgId +
                ", purOrgName='" + purOrgName + '\'' +
                ", rcvOrgId=" + rcvOrgId +
                ", rcvOrgName='" + rcvOrgName + '\'' +
                ", settleOrgId=" + settleOrgId +
                ", settleOrgName='" + settleOrgName + '\'' +
                ", invoiceOrgId=" + invoiceOrgId +
                ", invoiceOrgName='" + invoiceOrgName + '\'' +
                ", expenseOrgId=" + expenseOrgId +
                ", expenseOrgname='" + expenseOrgname + '\'' +
                '}';
    }
}
