// Stand-in for the host platform's QFilter (kd.bos, not available): "property op value" with and/or chains that
// change this filter and group left to right ((a and b) or c). standin.Query evaluates it with test(...).
package kd.bos.orm.query;

import java.lang.reflect.Array;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import kd.bos.dataentity.entity.DynamicObject;

/**
 * Filters here are tested in memory, row by row, through test with Java comparisons, while the
 * platform's QFilter becomes part of a database query, so text ordering in compare follows
 * String.compareTo and not a database collation.
 */
public class QFilter {
    private static final Pattern OF_PART = Pattern.compile("\\s*([\\w.]+)\\s*(=|!=|>=|<=|>|<|not in|in|like)\\s*\\?\\s*",
            Pattern.CASE_INSENSITIVE);
    private final String property;
    private final String cp;
    private final Object value;
    private final List<Object[]> nests = new ArrayList<>();

    public QFilter(String property, String cp, Object value) {
        this.property = property;
        this.cp = cp.trim().toLowerCase();
        this.value = value;
    }

    /** Simple form only: "a = ? and b.c >= ? ..." with one parameter per "?". */
    public static QFilter of(String expr, Object... params) {
        QFilter result = null;
        int i = 0;
        for (String part : expr.split("(?i)\\s+and\\s+")) {
            Matcher m = OF_PART.matcher(part);
            if (!m.matches()) {
                throw new IllegalArgumentException("QFilter.of: unsupported expression " + expr);
            }
            QFilter f = new QFilter(m.group(1), m.group(2), params[i++]);
            result = result == null ? f : result.and(f);
        }
        return result;
    }

    public QFilter and(QFilter other) {
        if (other != null) {
            nests.add(new Object[]{"and", other});
        }
        return this;
    }

    public QFilter and(String property, String cp, Object value) {
        return and(new QFilter(property, cp, value));
    }

    public QFilter or(QFilter other) {
        if (other != null) {
            nests.add(new Object[]{"or", other});
        }
        return this;
    }

    public QFilter or(String property, String cp, Object value) {
        return or(new QFilter(property, cp, value));
    }

    public QFilter[] toArray() {
        return new QFilter[]{this};
    }

    /** Every property this filter and its chain name. */
    public List<String> getProperties() {
        List<String> res = new ArrayList<>();
        res.add(property);
        for (Object[] nest : nests) {
            res.addAll(((QFilter) nest[1]).getProperties());
        }
        return res;
    }

    /** Evaluates the chain left to right; values gives the value of a property path of the row tested. */
    public boolean test(Function<String, Object> values) {
        boolean res = matches(values.apply(property));
        for (Object[] nest : nests) {
            res = "and".equals(nest[0]) ? res && ((QFilter) nest[1]).test(values) : res || ((QFilter) nest[1]).test(values);
        }
        return res;
    }

    private boolean matches(Object actual) {
        switch (cp) {
            case "=":
                return same(actual, value);
            case "!=":
                return !same(actual, value);
            case "in":
                return in(actual);
            case "not in":
                return !in(actual);
            case "like":
                return actual != null && String.valueOf(actual).matches(String.valueOf(value).replace("%", ".*").replace("_", "."));
            case "is null":
                return actual == null || "".equals(actual) || Long.valueOf(0L).equals(actual);
            default:
                Integer c = compare(actual, value);
                if (c == null) {
                    return false;
                }
                switch (cp) {
                    case ">": return c > 0;
                    case ">=": return c >= 0;
                    case "<": return c < 0;
                    case "<=": return c <= 0;
                    default: throw new IllegalArgumentException("QFilter: unsupported operator " + cp);
                }
        }
    }

    private boolean in(Object actual) {
        Collection<?> items;
        if (value instanceof Collection) {
            items = (Collection<?>) value;
        } else if (value != null && value.getClass().isArray()) {
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < Array.getLength(value); i++) {
                list.add(Array.get(value, i));
            }
            items = list;
        } else {
            items = Arrays.asList(value);
        }
        for (Object item : items) {
            if (same(actual, item)) {
                return true;
            }
        }
        return false;
    }

    /** Equality across representations: numbers by value, '1' = "1" = true, ids as Long or String. */
    public static boolean same(Object a, Object b) {
        a = norm(a);
        b = norm(b);
        if (a == null || b == null) {
            return (a == null || "".equals(a)) && (b == null || "".equals(b));
        }
        Integer c = compare(a, b);
        return c != null ? c == 0 : a.toString().equals(b.toString());
    }

    /** Order of two values of comparable kinds (numbers, dates, texts); null when not comparable. */
    public static Integer compare(Object a, Object b) {
        a = norm(a);
        b = norm(b);
        if (a == null || b == null) {
            return null;
        }
        if (a instanceof Date || b instanceof Date) {
            Date x = DynamicObject.date(a);
            Date y = DynamicObject.date(b);
            return x == null || y == null ? null : x.compareTo(y);
        }
        if (a instanceof Boolean || b instanceof Boolean) {
            return Boolean.compare(DynamicObject.bool(a), DynamicObject.bool(b));
        }
        if (a instanceof Number || b instanceof Number) {
            BigDecimal x = DynamicObject.number(a);
            BigDecimal y = DynamicObject.number(b);
            return x == null || y == null ? null : x.compareTo(y);
        }
        return a.toString().compareTo(b.toString());
    }

    private static Object norm(Object v) {
        if (v instanceof Character) {
            return v.toString();
        }
        return v instanceof DynamicObject ? ((DynamicObject) v).getPkValue() : v;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("(" + property + " " + cp + " " + value + ")");
        for (Object[] nest : nests) {
            sb.insert(0, "(").append(" ").append(nest[0]).append(" ").append(nest[1]).append(")");
        }
        return sb.toString();
    }
}
