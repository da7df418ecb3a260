/*
 * Defines only the confirmed status, stored as code B; the other codes have no constant.
 */
package kd.scm.common.enums;

/**
 * 确认状态：A 未确认，B 已确认，C 驳回
 */
public enum ConfirmStatusEnum {
    CONFIRM("B");

    private final String val;

    ConfirmStatusEnum(String val) {
        this.val = val;
    }

    public String getVal() {
        return val;
    }
}
