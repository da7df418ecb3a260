/*
 * Maps two bill statuses to their stored codes: C for audited and D for closed.
 */
package kd.scm.common.enums;

/**
 * 单据状态
 */
public enum BillStatusEnum {
    AUDIT("C"),
    CLOSED("D");

    private final String val;

    BillStatusEnum(String val) {
        this.val = val;
    }

    public String getVal() {
        return val;
    }
}
