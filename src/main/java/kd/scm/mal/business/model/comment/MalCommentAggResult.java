/*
 * Holds one aggregation bucket of a comment search: the dimension that was aggregated, its display
 * name, and the values found for it. Instances are collected into the aggregation list of
 * MalCommentEsSearchResult.
 */
package kd.scm.mal.business.model.comment;

import java.util.List;

public class MalCommentAggResult {

    private String type;
    /**
     * 聚合维度标识
     */
    private String aggId;
    /**
     * 聚合维度名称
     */
    private String aggName;
    /**
     * 聚合维度结果
     */
    private List<MalCommentAggValue> malCommentAggValueList;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getAggId() {
        return aggId;
    }

    public void setAggId(String aggId) {
        this.aggId = aggId;
    }

    public String getAggName() {
        return aggName;
    }

    public void setAggName(String aggName) {
        this.aggName = aggName;
    }

    /**
     * Returns the stored list itself, so a caller that changes it changes this result. It stays
     * null until the setter is called.
     */
    public List<MalCommentAggValue> getMalCommentAggValueList() {
        return malCommentAggValueList;
    }

    public void setMalCommentAggValueList(List<MalCommentAggValue> malCommentAggValueList) {
        this.malCommentAggValueList = malCommentAggValueList;
    }

}
