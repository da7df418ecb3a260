/*
 * One bucket of a comment aggregation: the value, its display name and how many comments matched
 * it, as bound from a search aggregation bucket.
 */
package kd.scm.mal.business.model.comment;

/**
 * 评价聚合维度下的一个取值及其命中数量（由搜索结果的聚合桶按 JSON 绑定）
 */
public class MalCommentAggValue {

    private String value;

    private String name;

    /**
     * Primitive long, so a bucket without a count binds as 0.
     */
    private long count;

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getCount() {
        return count;
    }

    public void setCount(long count) {
        this.count = count;
    }
}
