/*
 * Invoice status of an e-commerce order; only the initial pre-request state, code 0, is defined.
 */
package kd.scm.common.enums;

/**
 * 电商订单开票状态
 */
public enum PurEcInvoiceEnum {
    /** 初始化请求开票 */
    PREREQUEST("0");

    private final String val;

    PurEcInvoiceEnum(String val) {
        this.val = val;
    }

    public String getVal() {
        return val;
    }
}
