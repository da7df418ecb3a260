/*
 * Holds invoice details for an order, taken from the invoicing org. The JD submit service sends
 * invoiceType and title as the invoiceType and companyName request parameters. It also copies
 * invoiceType onto the submit result, so the saved platform order carries the same code.
 */
package kd.scm.mal.business.placeorder.entity;

import java.io.Serializable;

/**
 * 开票信息，取自开票组织
 */
public class MalInvoicingInfo implements Serializable {

    /**
     * Invoicing org that the remaining details are read from.
     */
    private Long invoiceOrgId;

    /**
     * 发票抬头
     */
    private String title;

    /**
     * 纳税人识别号
     */
    private String taxRegNum;

    private String depositBank;

    private String bankAccount;

    private String address;

    private String phone;

    /**
     * Platform invoice type code, passed through unchanged to the platform request, the submit
     * result and the saved platform order.
     */
    private String invoiceType;

    public void setInvoiceOrgId(Long invoiceOrgId) {
        this.invoiceOrgId = invoiceOrgId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTaxRegNum() {
        return taxRegNum;
    }

    public void setTaxRegNum(String taxRegNum) {
        this.taxRegNum = taxRegNum;
    }

    public String getDepositBank() {
        return depositBank;
    }

    public void setDepositBank(String depositBank) {
        this.depositBank = depositBank;
    }

    public String getBankAccount() {
        return bankAccount;
    }

    public void setBankAccount(String bankAccount) {
        this.bankAccount = bankAccount;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getInvoiceType() {
        return invoiceType;
    }

    public void setInvoiceType(String invoiceType) {
        this.invoiceType = invoiceType;
    }
}
