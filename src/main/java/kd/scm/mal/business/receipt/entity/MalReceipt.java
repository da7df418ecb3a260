/*
 * Carries one delivery address between the receipt service and its callers. MalReceiptServiceImpl
 * fills it from an address record and adds the long number from the administrative division
 * record. Fields start as empty strings, and the id starts as 0L, so an unpopulated instance has
 * no null fields. toString renders the whole address with its underscore separators removed.
 */
package kd.scm.mal.business.receipt.entity;

import java.io.Serializable;

import kd.bos.dataentity.utils.StringUtils;

/**
 * 电商通用收货地址
 */
public class MalReceipt implements Serializable {
    /**
     * This stays 0L when the service returns an empty receipt because no address exists.
     */
    private Long receiptId = 0L;
    private String receiptName = "";
    /**
     * The division id is stored as text. The receipt service converts it with Long.valueOf, so it
     * must hold digits before a division lookup.
     */
    private String admindivisionId = "";
    /**
     * This is filled separately from the division record's long number, not from the address
     * record itself.
     */
    private String longNumber = "";
    private String phone = "";
    private String email = "";
    private String postalCode = "";
    private String wholeAddress = "";
    private String mapAddress = "";
    /**
     * The shared-address query selects records whose type is "B".
     */
    private String type = "";

    /**
     * 邮政编码
     */
    public String getPostalCode() {
        return postalCode;
    }

    public void setPostalCode(String postalCode) {
        this.postalCode = postalCode;
    }

    /**
     * 行政区划长编码
     */
    public String getLongNumber() {
        return longNumber;
    }

    public void setLongNumber(String longNumber) {
        this.longNumber = longNumber;
    }

    public void setReceiptId(Long receiptId) {
        this.receiptId = receiptId;
    }

    public void setReceiptName(String receiptName) {
        this.receiptName = receiptName;
    }

    public void setAdmindivisionId(String admindivisionId) {
        this.admindivisionId = admindivisionId;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getWholeAddress() {
        return wholeAddress;
    }

    public void setWholeAddress(String wholeAddress) {
        this.wholeAddress = wholeAddress;
    }


    public Long getReceiptId() {
        return receiptId;
    }

    public String getReceiptName() {
        return receiptName;
    }

    public String getAdmindivisionId() {
        return admindivisionId;
    }

    public String getPhone() {
        return phone;
    }

    public String getEmail() {
        return email;
    }


    /**
     * 地图地址
     */
    public String getMapAddress() {
        return mapAddress;
    }

    public void setMapAddress(String mapAddress) {
        this.mapAddress = mapAddress;
    }

    /**
     * 获取地址类型，B：共享地址
     */
    public String getType() {
        return type;
    }

    public void setType(String type) { this.type = type; }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();

        // An address that is only whitespace renders as an empty string.
        if (StringUtils.isNotEmpty(wholeAddress.trim())) {
            // Splitting on "_" and appending the parts drops the separators. For example,
            // "Prov_City_Street" becomes "ProvCityStreet".
            String[] addr = wholeAddress.split("_");
            for (String str: addr) {
                sb.append(str);
            }
        }

        return sb.toString();
    }
}
