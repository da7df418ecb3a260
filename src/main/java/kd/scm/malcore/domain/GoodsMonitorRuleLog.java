/*
 * Serializable pair of a rule name and its control type, which is a string code; both values are
 * kept exactly as set.
 */
package kd.scm.malcore.domain;

import java.io.Serializable;

/**
 * 商品触发的一条阈值规则
 */
public class GoodsMonitorRuleLog implements Serializable {
    private String ruleName;
    // 控制方式：1 提醒，2 禁止
    private String controlType;

    public String getRuleName() {
        return ruleName;
    }

    public void setRuleName(String ruleName) {
        this.ruleName = ruleName;
    }

    public String getControlType() {
        return controlType;
    }

    public void setControlType(String controlType) {
        this.controlType = controlType;
    }
}
