// Stand-in only (replaces the host platform's query engine): runs selects over standin.Store rows.
// A select or filter that names an entry field works on one (header, entry line) pair per line; the result has one
// row per line when entry fields are selected, else one row per header with a matching line. Rows are flat,
// keyed by the select text or its alias; a bare reference gives its id; "count(*) alias" counts the rows.
package standin;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.query.QFilter;

public class Query {

    /** Matching rows as flat query rows; limit < 0 means no limit. */
    public static DynamicObjectCollection query(String entity, String select, QFilter[] filters, String orderBy, int start, int limit) {
        Map<String, String> items = new LinkedHashMap<>();
        for (String item : select.split(",")) {
            String[] parts = item.trim().split("\\s+");
            items.put(parts[parts.length - 1], parts[0]);
        }
        List<String> paths = new ArrayList<>(items.values());
        List<DynamicObject[]> pairs = pairs(entity, paths, filters, orderBy);
        DynamicObjectCollection res = new DynamicObjectCollection();
        for (Map.Entry<String, String> item : items.entrySet()) {
            if (item.getValue().toLowerCase().startsWith("count(")) {
                DynamicObject row = new DynamicObject(null, null);
                row.set(item.getKey(), (long) pairs.size());
                res.add(row);
                return res;
            }
        }
        for (int i = Math.max(start, 0); i < pairs.size() && (limit < 0 || res.size() < limit); i++) {
            DynamicObject row = new DynamicObject(null, null);
            for (Map.Entry<String, String> item : items.entrySet()) {
                row.set(item.getKey(), value(pairs.get(i), item.getValue()));
            }
            res.add(row);
        }
        return res;
    }

    /** Matching stored headers, ordered (an entry field in orderBy orders by the header's first matching line). */
    public static List<DynamicObject> headers(String entity, QFilter[] filters, String orderBy) {
        List<DynamicObject> res = new ArrayList<>();
        for (DynamicObject[] pair : pairs(entity, new ArrayList<String>(), filters, orderBy)) {
            res.add(pair[0]);
        }
        return res;
    }

    private static List<DynamicObject[]> pairs(String entity, List<String> selected, QFilter[] filters, String orderBy) {
        List<String> all = new ArrayList<>(selected);
        for (QFilter f : filters == null ? new QFilter[0] : filters) {
            if (f != null) {
                all.addAll(f.getProperties());
            }
        }
        List<String[]> order = new ArrayList<>();
        for (String o : orderBy == null || orderBy.trim().isEmpty() ? new String[0] : orderBy.split(",")) {
            String[] parts = o.trim().split("\\s+");
            order.add(parts);
            all.add(parts[0]);
        }
        String entry = entryOf(entity, all);
        boolean perLine = entryOf(entity, selected) != null;
        List<DynamicObject[]> res = new ArrayList<>();
        for (DynamicObject header : Store.rows(entity)) {
            List<DynamicObject> lines = entry == null ? new ArrayList<DynamicObject>()
                    : new ArrayList<>(header.getDynamicObjectCollection(entry));
            if (lines.isEmpty()) {
                lines.add(null);
            }
            for (DynamicObject line : lines) {
                final DynamicObject[] pair = {header, line};
                boolean ok = true;
                for (QFilter f : filters == null ? new QFilter[0] : filters) {
                    ok = ok && (f == null || f.test(path -> value(pair, path)));
                }
                if (ok) {
                    res.add(pair);
                    if (!perLine) {
                        break;
                    }
                }
            }
        }
        res.sort(comparator(order));
        return res;
    }

    private static Comparator<DynamicObject[]> comparator(List<String[]> order) {
        return (a, b) -> {
            for (String[] o : order) {
                Object x = value(a, o[0]);
                Object y = value(b, o[0]);
                Integer c = x == null ? (y == null ? 0 : -1) : y == null ? 1 : QFilter.compare(x, y);
                if (c != null && c != 0) {
                    return o.length > 1 && "desc".equalsIgnoreCase(o[1]) ? -c : c;
                }
            }
            return 0;
        };
    }

    /** The entry named first by the paths, or null. */
    static String entryOf(String entity, List<String> paths) {
        Set<String> entries = Schema.entries(entity);
        for (String p : paths) {
            String head = p.split("\\.")[0];
            if (entries.contains(head)) {
                return head;
            }
        }
        return null;
    }

    /** Value of a path on a (header, line) pair; a reference at the end gives its id. */
    static Object value(DynamicObject[] pair, String path) {
        String p = path.trim();
        int dot = p.indexOf('.');
        DynamicObject obj = pair[0];
        if (dot > 0 && pair[0].getValues().get(p.substring(0, dot)) instanceof DynamicObjectCollection) {
            obj = pair[1];
            p = p.substring(dot + 1);
        }
        Object v = obj == null ? null : obj.get(p);
        return v instanceof DynamicObject ? ((DynamicObject) v).getPkValue() : v;
    }
}
