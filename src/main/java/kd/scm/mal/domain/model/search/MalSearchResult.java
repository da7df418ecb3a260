/*
 * Holds one search response: the hit count, a page of rows as maps, the filter bars for narrowing,
 * and the search page data object, with plain getters and setters only.
 */
package kd.scm.mal.domain.model.search;

import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;

/**
 * 商城搜索结果
 */
public class MalSearchResult {
    private long totals;
    /**
     * Rows are untyped maps, so their keys are agreed with whoever fills them and are not checked
     * here.
     */
    private List<Map<String, Object>> resultData;
    private List<MalFilterBar> malFilterBars;
    // 搜索页数据（mal_newsearch_v1）
    private DynamicObject malNewSearchDyn;

    public long getTotals() {
        return totals;
    }

    public void setTotals(long totals) {
        this.totals = totals;
    }

    public List<Map<String, Object>> getResultData() {
        return resultData;
    }

    public void setResultData(List<Map<String, Object>> resultData) {
        this.resultData = resultData;
    }

    public List<MalFilterBar> getMalFilterBars() {
        return malFilterBars;
    }

    public void setMalFilterBars(List<MalFilterBar> malFilterBars) {
        this.malFilterBars = malFilterBars;
    }

    public DynamicObject getMalNewSearchDyn() {
        return malNewSearchDyn;
    }

    public void setMalNewSearchDyn(DynamicObject malNewSearchDyn) {
        this.malNewSearchDyn = malNewSearchDyn;
    }
}
