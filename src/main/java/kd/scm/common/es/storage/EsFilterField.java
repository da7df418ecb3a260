/*
 * Describes one search-engine filter condition and its alternatives. name and op are fixed at
 * construction, keywords can be replaced later, and conditions chained through or are kept in
 * orFields.
 */
package kd.scm.common.es.storage;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 搜索引擎的一个过滤条件：字段 name 按 op 匹配：“=”“in”为 keywords 中任一值，
 * “like”为包含 keywords[0]，“>=”“<=”与 keywords[0] 比较；
 * or 追加的条件与本条件取或
 */
public class EsFilterField implements Serializable {
    private static final long serialVersionUID = 1L;

    private final String name;
    private final String op;
    private Object[] keywords;
    /**
     * Starts empty and is never replaced, so getOrFields returns the live list.
     */
    private final List<EsFilterField> orFields = new ArrayList<>();

    public EsFilterField(String name, String op, Object[] keywords) {
        this.name = name;
        this.op = op;
        this.keywords = keywords;
    }

    /**
     * Returns this so that alternatives chain, e.g. a.or(b).or(c) leaves b and c in a's orFields.
     */
    public EsFilterField or(EsFilterField field) {
        orFields.add(field);
        return this;
    }

    public String getName() {
        return name;
    }

    public String getOp() {
        return op;
    }

    public Object[] getKeywords() {
        return keywords;
    }

    public void setKeywords(Object[] keywords) {
        this.keywords = keywords;
    }

    public List<EsFilterField> getOrFields() {
        return orFields;
    }
}
