/*
 * Collects one search result: the total hit count, the rows of the current page and the
 * aggregation results keyed by aggregation id.
 */
package kd.scm.common.es.storage;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 搜索引擎查询结果：命中总数、当前页数据、按聚合id的聚合结果（键 "result" 为桶列表或单个桶）
 */
public class EsResultVo implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Counts all matches, so it can exceed resultData.size() when results are paged.
     */
    private long totalHits;
    /**
     * Both collections start empty and have no setters; producers fill them through the getters,
     * which return the live objects.
     */
    private List<Map<String, Object>> resultData = new ArrayList<>();
    private Map<String, Map<String, Object>> convertedAggResult = new HashMap<>();

    public long getTotalHits() {
        return totalHits;
    }

    public void setTotalHits(long totalHits) {
        this.totalHits = totalHits;
    }

    public List<Map<String, Object>> getResultData() {
        return resultData;
    }

    public Map<String, Map<String, Object>> getConvertedAggResult() {
        return convertedAggResult;
    }
}
