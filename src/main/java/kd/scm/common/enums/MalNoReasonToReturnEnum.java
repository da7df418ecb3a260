/*
 * Turns the return-policy flag a platform answers with into a localized prompt. fromVal picks the
 * constant and getName gives the text to show.
 */
package kd.scm.common.enums;

import kd.bos.dataentity.resource.ResManager;

/**
 * 无理由退货：平台返回的标识对应的提示，名称为空表示不提示
 */
public enum MalNoReasonToReturnEnum {
    /**
     * The texts are resolved through ResManager once, when the enum class initializes.
     */
    NOT_SUPPORT("0", ResManager.loadKDString("不支持7天无理由退货", "MalNoReasonToReturnEnum_0", "scm-common")),
    SUPPORT("1", ResManager.loadKDString("支持7天无理由退货", "MalNoReasonToReturnEnum_1", "scm-common")),
    NONE("", "");

    private final String val;
    private final String name;

    MalNoReasonToReturnEnum(String val, String name) {
        this.val = val;
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /**
     * Null, or any code other than 0 and 1, falls back to NONE, whose blank name means no prompt.
     */
    public static MalNoReasonToReturnEnum fromVal(String val) {
        for (MalNoReasonToReturnEnum item : values()) {
            if (item.val.equals(val)) {
                return item;
            }
        }
        return NONE;
    }
}
