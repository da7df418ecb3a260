/*
 * Holds one immutable group of filter values for an aggregation in a search result, with a display
 * name and its aggregation id.
 */
package kd.scm.mal.domain.model.search;

import java.util.List;

/**
 * 搜索结果的一组筛选项（聚合）
 */
public class MalFilterBar {
    private final String name;
    // 聚合id
    private final String aggId;
    /**
     * Stored by reference, so it stays unchanged only while the caller leaves that list alone.
     */
    private final List<MalFilterItemValue> malFilterItemValues;

    public MalFilterBar(String name, String aggId, List<MalFilterItemValue> malFilterItemValues) {
        this.name = name;
        this.aggId = aggId;
        this.malFilterItemValues = malFilterItemValues;
    }

    public String getName() {
        return name;
    }

    public String getAggId() {
        return aggId;
    }

    public List<MalFilterItemValue> getMalFilterItemValues() {
        return malFilterItemValues;
    }
}
