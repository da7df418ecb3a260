// Stand-in for the host platform's FilterBuilder (kd.bos, not available): turns a FilterCondition (format at the top
// of FilterCondition.java) into a QFilter; no rows give a null QFilter.
package kd.bos.entity.filter;

import java.util.Map;

import kd.bos.entity.MainEntityType;
import kd.bos.orm.query.QFilter;

public class FilterBuilder {
    private final FilterCondition condition;
    private QFilter qFilter;

    public FilterBuilder(MainEntityType entityType, FilterCondition condition) {
        this.condition = condition;
    }

    public void buildFilter() {
        qFilter = null;
        for (Map<String, Object> row : condition.getRows()) {
            QFilter f = new QFilter(String.valueOf(row.get("field")), String.valueOf(row.get("op")), row.get("value"));
            if (qFilter == null) {
                qFilter = f;
            } else if ("or".equalsIgnoreCase(String.valueOf(row.get("logic")))) {
                qFilter.or(f);
            } else {
                qFilter.and(f);
            }
        }
    }

    public QFilter getQFilter() {
        return qFilter;
    }
}
