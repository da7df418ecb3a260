/*
 * Carries one comment search response: the aggregation buckets, the matched comments as
 * field-name-to-value maps, and a total count.
 */
package kd.scm.mal.business.model.comment;

import java.util.List;
import java.util.Map;

public class MalCommentEsSearchResult {

    /**
     * 聚合结果
     */
    private List<MalCommentAggResult> malCommentAggResultList;
    /**
     * 评论搜索结果
     */
    private List<Map<String,Object>> commentSearchResultList;
    /**
     * 结果总数
     */
    private long totals;

    public List<MalCommentAggResult> getMalCommentAggResultList() {
        return malCommentAggResultList;
    }

    public void setMalCommentAggResultList(List<MalCommentAggResult> malCommentAggResultList) {
        this.malCommentAggResultList = malCommentAggResultList;
    }

    /**
     * Each map is one comment hit keyed by field name. The list is returned as stored and is not
     * copied.
     */
    public List<Map<String, Object>> getCommentSearchResultList() {
        return commentSearchResultList;
    }

    public void setCommentSearchResultList(List<Map<String, Object>> commentSearchResultList) {
        this.commentSearchResultList = commentSearchResultList;
    }

    /**
     * totals is a primitive, so a result that was never set reports 0 rather than null, while both
     * lists stay null until they are set.
     */
    public long getTotals() {
        return totals;
    }

    public void setTotals(long totals) {
        this.totals = totals;
    }

}
