/*
 * Holds one immutable value inside a MalFilterBar: its display name and the id that MalFilterItem
 * carries when that value is picked.
 */
package kd.scm.mal.domain.model.search;

/**
 * 筛选项中的一个值
 */
public class MalFilterItemValue {
    private final String name;
    private final String filterItemValueId;

    public MalFilterItemValue(String name, String filterItemValueId) {
        this.name = name;
        this.filterItemValueId = filterItemValueId;
    }

    public String getName() {
        return name;
    }

    public String getFilterItemValueId() {
        return filterItemValueId;
    }
}
