/*
 * Fetches goods monitoring logs from the pmm module and turns them into localized,
 * newline-separated messages listing which goods exceeded which threshold rules. Four message
 * builders share one shape. A first pass keeps each log with at least one rule of the wanted
 * control type: "2" in the Disable methods, "1" in the Notify methods. A second pass writes a
 * header line, then one line per matching rule. The Order variants also take a
 * bill-number-to-goods-id map and prefix each line with the bill number whose goods id matches the
 * log. Each builder returns null when no log qualifies.
 */
package kd.scm.mal.business.service;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.servicehelper.DispatchServiceHelper;
import kd.scm.common.ecapi.enums.EcPlatformEnum;
import kd.scm.malcore.domain.GoodsMonitorLog;
import kd.scm.malcore.domain.GoodsMonitorRuleLog;

public class MalGoodsMonitorLogService {
    //远程调用pmm服务获取商品监控日志
    public Collection<GoodsMonitorLog> getGoodsMonitorLogs(List<String> goodsIds, List<Long> goodsPoolIds) {
        // The remote result is cast without checking, and a null or empty collection is normalised
        // to null below. Callers must test for null before passing it to the message builders,
        // because iterating a null collection throws NullPointerException.
        final Collection<GoodsMonitorLog> goodsMonitorLogs = (Collection<GoodsMonitorLog>) DispatchServiceHelper.invokeBizService("scm", "pmm", "IPmmGoodsMonitorRuleService", "queryMonitorLogsByGoods", new Object[]{goodsIds, goodsPoolIds});

        if (goodsMonitorLogs != null && goodsMonitorLogs.size() > 0) {
            return goodsMonitorLogs;
        } else {
            return null;
        }
    }

    /**
     * Lists, under one header, every control type "2" rule of every log that has one; a log with
     * rules A (type 2), B (type 1) and C (type 2) yields lines for A and C only.
     */
    public String getDisableDetailMsg(Collection<GoodsMonitorLog> goodsMonitorLogs) {
        List<GoodsMonitorLog> disableRuleLogs = new ArrayList<>(16);
        for (GoodsMonitorLog goodsMonitorLog : goodsMonitorLogs) {
            final List<GoodsMonitorRuleLog> goodsMonitorRuleLogs = goodsMonitorLog.getGoodsMonitorRuleLogs();
            for (GoodsMonitorRuleLog goodsMonitorRuleLog : goodsMonitorRuleLogs) {
                // The break stops after the first match so a log with several type "2" rules is
                // collected once; the second pass then writes each of those rules.
                if ("2".equals(goodsMonitorRuleLog.getControlType())) {
                    disableRuleLogs.add(goodsMonitorLog);
                    break;
                }
            }
        }
        // With no qualifying log the method returns null rather than a header with no items.
        if (disableRuleLogs.size() > 0) {
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append(ResManager.loadKDString("超出阈值的商品：", "MalGoodsMonitorLogService_0", "scm-mal-business", new Object[0])).append("\n");
            for (GoodsMonitorLog goodsMonitorLog : disableRuleLogs) {
                final List<GoodsMonitorRuleLog> goodsMonitorRuleLogs = goodsMonitorLog.getGoodsMonitorRuleLogs();
                for (GoodsMonitorRuleLog goodsMonitorRuleLog : goodsMonitorRuleLogs) {
                    if ("2".equals(goodsMonitorRuleLog.getControlType())) {
                        // The line text comes from the resource key, filled with the log's goods
                        // number and the rule name.
                        String msg = ResManager.loadKDString("商品编号：{0}，阈值规则：{1}", "MalGoodsMonitorLogService_1", "scm-mal-business", new Object[]{goodsMonitorLog.getGoodsNum(), goodsMonitorRuleLog.getRuleName()});
                        stringBuilder.append(msg).append("\n");
                    }
                }
            }
            return stringBuilder.toString();

        }
        return null;
    }

    /**
     * Walks billno_GoodsIdMap in the map's iteration order and, for each bill, emits a line per
     * type "2" rule of every qualifying log whose goods id matches. A bill that matches no log
     * adds nothing, so the result can be the header alone.
     */
    public String getDisableDetailOrderMsg(Collection<GoodsMonitorLog> goodsMonitorLogs, Map<String, String> billno_GoodsIdMap) {
        List<GoodsMonitorLog> disableRuleLogs = new ArrayList<>(16);
        for (GoodsMonitorLog goodsMonitorLog : goodsMonitorLogs) {
            final List<GoodsMonitorRuleLog> goodsMonitorRuleLogs = goodsMonitorLog.getGoodsMonitorRuleLogs();
            for (GoodsMonitorRuleLog goodsMonitorRuleLog : goodsMonitorRuleLogs) {
                if ("2".equals(goodsMonitorRuleLog.getControlType())) {
                    disableRuleLogs.add(goodsMonitorLog);
                    break;
                }
            }
        }
        if (disableRuleLogs.size() > 0) {
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append(ResManager.loadKDString("超出阈值的商品：", "MalGoodsMonitorLogService_0", "scm-mal-business", new Object[0])).append("\n");
            for (Map.Entry<String, String> map : billno_GoodsIdMap.entrySet()) {
                String billno = map.getKey();
                String goodsId = map.getValue();
                for (GoodsMonitorLog goodsMonitorLog : disableRuleLogs) {
                    final List<GoodsMonitorRuleLog> goodsMonitorRuleLogs = goodsMonitorLog.getGoodsMonitorRuleLogs();
                    String monitorGoodsId = null;
                    // The id compared with the bill's goods id depends on the log's source:
                    // self-platform logs are matched by goods pool id and all others by goods id.
                    // For example, the entry "PO-1"→"500" matches a self-platform log with
                    // goodsPoolId 500.
                    if (EcPlatformEnum.ECPLATFORM_SELF.getVal().equals(goodsMonitorLog.getSource())) {
                        monitorGoodsId = String.valueOf(goodsMonitorLog.getGoodsPoolId());
                    } else {
                        monitorGoodsId = String.valueOf(goodsMonitorLog.getGoodsId());
                    }
                    // Comparison is between strings, so the map value must have exactly the text
                    // String.valueOf produces for the log's id.
                    if (goodsId.equals(monitorGoodsId)) {
                        for (GoodsMonitorRuleLog goodsMonitorRuleLog : goodsMonitorRuleLogs) {
                            if ("2".equals(goodsMonitorRuleLog.getControlType())) {
                                String msg = ResManager.loadKDString("{0}：商品编号：{1}，阈值规则：{2}", "MalGoodsMonitorLogService_2", "scm-mal-business", new Object[]{billno, goodsMonitorLog.getGoodsNum(), goodsMonitorRuleLog.getRuleName()});
                                stringBuilder.append(msg).append("\n");
                            }
                        }
                    }
                }
            }
            return stringBuilder.toString();

        }
        return null;
    }

    /**
     * Same matching as getDisableDetailOrderMsg but selects control type "1" rules; the header
     * text and line resource key are shared with the other builders.
     */
    public String getNotifyDetailOrderMsg(Collection<GoodsMonitorLog> goodsMonitorLogs, Map<String, String> billno_GoodsIdMap) {
        List<GoodsMonitorLog> notifyRuleLogs = new ArrayList<>(16);
        for (GoodsMonitorLog goodsMonitorLog : goodsMonitorLogs) {
            final List<GoodsMonitorRuleLog> goodsMonitorRuleLogs = goodsMonitorLog.getGoodsMonitorRuleLogs();
            for (GoodsMonitorRuleLog goodsMonitorRuleLog : goodsMonitorRuleLogs) {
                if ("1".equals(goodsMonitorRuleLog.getControlType())) {
                    notifyRuleLogs.add(goodsMonitorLog);
                    break;
                }
            }
        }
        if (notifyRuleLogs.size() > 0) {
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append(ResManager.loadKDString("超出阈值的商品：", "MalGoodsMonitorLogService_0", "scm-mal-business", new Object[0])).append("\n");
            for (Map.Entry<String, String> map : billno_GoodsIdMap.entrySet()) {
                String billno = map.getKey();
                String goodsId = map.getValue();
                for (GoodsMonitorLog goodsMonitorLog : notifyRuleLogs) {
                    final List<GoodsMonitorRuleLog> goodsMonitorRuleLogs = goodsMonitorLog.getGoodsMonitorRuleLogs();
                    String monitorGoodsId = null;
                    if (EcPlatformEnum.ECPLATFORM_SELF.getVal().equals(goodsMonitorLog.getSource())) {
                        monitorGoodsId = String.valueOf(goodsMonitorLog.getGoodsPoolId());
                    } else {
                        monitorGoodsId = String.valueOf(goodsMonitorLog.getGoodsId());
                    }
                    if (goodsId.equals(monitorGoodsId)) {
                        for (GoodsMonitorRuleLog goodsMonitorRuleLog : goodsMonitorRuleLogs) {
                            if ("1".equals(goodsMonitorRuleLog.getControlType())) {
                                String msg = ResManager.loadKDString("{0}：商品编号：{1}，阈值规则：{2}", "MalGoodsMonitorLogService_2", "scm-mal-business", new Object[]{billno, goodsMonitorLog.getGoodsNum(), goodsMonitorRuleLog.getRuleName()});
                                stringBuilder.append(msg).append("\n");
                            }
                        }
                    }
                }
            }
            return stringBuilder.toString();

        }
        return null;
    }

    /**
     * Per-goods counterpart of getDisableDetailMsg for control type "1" rules, with no bill number
     * in the lines.
     */
    public String getNotifyDetailMsg(Collection<GoodsMonitorLog> goodsMonitorLogs) {
        List<GoodsMonitorLog> notifyRuleLogs = new ArrayList<>(16);
        for (GoodsMonitorLog goodsMonitorLog : goodsMonitorLogs) {
            final List<GoodsMonitorRuleLog> goodsMonitorRuleLogs = goodsMonitorLog.getGoodsMonitorRuleLogs();
            for (GoodsMonitorRuleLog goodsMonitorRuleLog : goodsMonitorRuleLogs) {
                if ("1".equals(goodsMonitorRuleLog.getControlType())) {
                    notifyRuleLogs.add(goodsMonitorLog);
                    break;
                }
            }
        }
        if (notifyRuleLogs.size() > 0) {
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append(ResManager.loadKDString("超出阈值的商品：", "MalGoodsMonitorLogService_0", "scm-mal-business", new Object[0])).append("\n");
            for (GoodsMonitorLog goodsMonitorLog : notifyRuleLogs) {
                final List<GoodsMonitorRuleLog> goodsMonitorRuleLogs = goodsMonitorLog.getGoodsMonitorRuleLogs();
                for (GoodsMonitorRuleLog goodsMonitorRuleLog : goodsMonitorRuleLogs) {
                    if ("1".equals(goodsMonitorRuleLog.getControlType())) {
                        String msg = ResManager.loadKDString("商品编号：{0}，阈值规则：{1}", "MalGoodsMonitorLogService_1", "scm-mal-business", new Object[]{goodsMonitorLog.getGoodsNum(), goodsMonitorRuleLog.getRuleName()});
                        stringBuilder.append(msg).append("\n");
                    }
                }
            }
            return stringBuilder.toString();
        }

        return null;
    }


}
