// Stand-in only (replaces the goods threshold-monitor service "IPmmGoodsMonitorRuleService" of app pmm, reached
// through DispatchServiceHelper.invokeBizService). Monitor logs are rows of pmm_goodsmonitorlog (goods, goodspool,
// entry "entryentity": rulename, controltype "1" notify / "2" disable); number and source come from the goods.
package standin;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.scm.malcore.domain.GoodsMonitorLog;
import kd.scm.malcore.domain.GoodsMonitorRuleLog;

public class IPmmGoodsMonitorRuleService {
    public Collection<GoodsMonitorLog> queryMonitorLogsByGoods(List<String> goodsIds, List<Long> goodsPoolIds) {
        QFilter filter = new QFilter("goods", "in", goodsIds).or("goodspool", "in", goodsPoolIds);
        List<GoodsMonitorLog> logs = new ArrayList<>();
        for (DynamicObject row : Query.headers("pmm_goodsmonitorlog", filter.toArray(), null)) {
            GoodsMonitorLog log = new GoodsMonitorLog();
            log.setGoodsId(row.getLong("goods_id"));
            log.setGoodsPoolId((Long) row.get("goodspool_id"));
            log.setGoodsNum(row.getString("goods.number"));
            log.setSource(row.getString("goods.source"));
            List<GoodsMonitorRuleLog> ruleLogs = new ArrayList<>();
            for (DynamicObject ruleRow : row.getDynamicObjectCollection("entryentity")) {
                GoodsMonitorRuleLog ruleLog = new GoodsMonitorRuleLog();
                ruleLog.setRuleName(ruleRow.getString("rulename"));
                ruleLog.setControlType(ruleRow.getString("controltype"));
                ruleLogs.add(ruleLog);
            }
            log.setGoodsMonitorRuleLogs(ruleLogs);
            logs.add(log);
        }
        return logs;
    }
}
