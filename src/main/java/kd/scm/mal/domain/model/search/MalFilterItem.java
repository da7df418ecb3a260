/*
 * Holds one filter value the user picked, given by its aggregation id and value id.
 */
package kd.scm.mal.domain.model.search;

/**
 * 用户选中的一个筛选值
 */
public class MalFilterItem {
    // 聚合id
    private Long aggId;
    /**
     * aggId is a Long here but text in MalFilterBar, so matching the two needs a conversion.
     */
    private String filterItemValueId;

    public Long getAggId() {
        return aggId;
    }

    public void setAggId(Long aggId) {
        this.aggId = aggId;
    }

    public String getFilterItemValueId() {
        return filterItemValueId;
    }

    public void setFilterItemValueId(String filterItemValueId) {
        this.filterItemValueId = filterItemValueId;
    }
}
