/*
 * Serializable holder for one monitored goods item: its id, pool id, number and source, plus the
 * threshold rules it triggered. It only stores values; setters keep the list reference they are
 * given, and nothing here fills or checks it.
 */
package kd.scm.malcore.domain;

import java.io.Serializable;
import java.util.List;

/**
 * 商品阈值监控日志（pmm 监控服务返回）：一个被监控的商品及其触发的规则
 */
public class GoodsMonitorLog implements Serializable {
    private Long goodsId;
    // 商品池id（自营商品）
    private Long goodsPoolId;
    private String goodsNum;
    // 商品来源（电商平台）
    private String source;
    /**
     * Each entry is one triggered rule with its name and control type; stays null until set.
     */
    private List<GoodsMonitorRuleLog> goodsMonitorRuleLogs;

    public Long getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(Long goodsId) {
        this.goodsId = goodsId;
    }

    public Long getGoodsPoolId() {
        return goodsPoolId;
    }

    public void setGoodsPoolId(Long goodsPoolId) {
        this.goodsPoolId = goodsPoolId;
    }

    public String getGoodsNum() {
        return goodsNum;
    }

    public void setGoodsNum(String goodsNum) {
        this.goodsNum = goodsNum;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public List<GoodsMonitorRuleLog> getGoodsMonitorRuleLogs() {
        return goodsMonitorRuleLogs;
    }

    public void setGoodsMonitorRuleLogs(List<GoodsMonitorRuleLog> goodsMonitorRuleLogs) {
        this.goodsMonitorRuleLogs = goodsMonitorRuleLogs;
    }
}
