// Stand-in only (replaces the search-engine service "PbdEsSearchService" of app pbd, reached through
// DispatchServiceHelper.invokeBizService). The config row (pbd_esconfig) names the indexed entity ("entity") and
// its aggregations (entry "aggentry": field, name, namefield (optional: the field naming a value, else field.name);
// the entry row id is the aggregation id). search keeps the rows of that entity whose field paths match the
// EsFilterFields (by op: "="/"in" any keyword, "like" contains keywords[0], ">=" etc. against keywords[0]; or-fields
// widen a field), orders them by orderBy and counts, per aggregation, the hits by value: {aggId: {"result": {aggId,
// aggName, malCommentAggValueList: [{value, name, count}]}}}; the rows returned are page pageNum (from 0) of pageSize
// (0: all).
package standin;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.scm.common.es.storage.EsFilterField;
import kd.scm.common.es.storage.EsResultVo;
import kd.scm.common.es.storage.EsSearchParam;

public class PbdEsSearchService {
    public EsResultVo search(EsSearchParam param, Long configId) {
        DynamicObject config = Store.find("pbd_esconfig", configId);
        String entity = config.getString("entity");
        List<QFilter> filters = new ArrayList<>();
        for (EsFilterField field : param.getEsFilterFields()) {
            QFilter filter = filter(field);
            for (EsFilterField orField : field.getOrFields()) {
                filter.or(filter(orField));
            }
            filters.add(filter);
        }
        List<DynamicObject> hits = Query.headers(entity, filters.toArray(new QFilter[0]), param.getOrderBy());
        EsResultVo result = new EsResultVo();
        result.setTotalHits(hits.size());
        int size = param.getPageSize() > 0 ? param.getPageSize() : hits.size();
        int from = Math.min(param.getPageNum() * size, hits.size());
        for (DynamicObject hit : hits.subList(from, Math.min(from + size, hits.size()))) {
            result.getResultData().add(new LinkedHashMap<>(hit.getValues()));
        }
        for (DynamicObject agg : config.getDynamicObjectCollection("aggentry")) {
            String field = agg.getString("field");
            Map<String, Map<String, Object>> buckets = new LinkedHashMap<>();
            for (DynamicObject hit : hits) {
                DynamicObject[] pair = {hit, null};
                String value = String.valueOf(Query.value(pair, field));
                Map<String, Object> bucket = buckets.get(value);
                if (bucket == null) {
                    String nameField = agg.getString("namefield");
                    Object name = Query.value(pair, nameField == null || nameField.isEmpty() ? field + ".name" : nameField);
                    bucket = new LinkedHashMap<>();
                    bucket.put("value", value);
                    bucket.put("name", name == null ? value : name);
                    bucket.put("count", 0L);
                    buckets.put(value, bucket);
                }
                bucket.put("count", (Long) bucket.get("count") + 1);
            }
            Map<String, Object> aggResult = new LinkedHashMap<>();
            aggResult.put("aggId", String.valueOf(agg.getPkValue()));
            aggResult.put("aggName", agg.getString("name"));
            aggResult.put("malCommentAggValueList", new ArrayList<>(buckets.values()));
            Map<String, Object> wrapper = new LinkedHashMap<>();
            wrapper.put("result", aggResult);
            result.getConvertedAggResult().put(String.valueOf(agg.getPkValue()), wrapper);
        }
        return result;
    }

    private static QFilter filter(EsFilterField field) {
        String op = field.getOp();
        if ("=".equals(op) || "in".equals(op)) {
            return new QFilter(field.getName(), "in", field.getKeywords());
        }
        return new QFilter(field.getName(), op, "like".equals(op) ? "%" + field.getKeywords()[0] + "%" : field.getKeywords()[0]);
    }
}
