// Stand-in for the host platform's BusinessDataServiceHelper (kd.bos, not available): loads whole objects (with
// entries) from standin.Store as copies; the select lists are not needed for that and are ignored.
package kd.bos.servicehelper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import standin.Query;
import standin.Schema;
import standin.Store;

public class BusinessDataServiceHelper {
    public static DynamicObject newDynamicObject(String entity) {
        return Store.newObject(entity);
    }

    public static DynamicObject loadSingle(Object pk, String entity) {
        DynamicObject found = Store.find(entity, pk);
        return found == null ? null : Store.copy(found, false);
    }

    public static DynamicObject loadSingle(String entity, QFilter[] filters) {
        DynamicObject[] found = load(entity, "id", filters);
        return found.length == 0 ? null : found[0];
    }

    /**
     * This reads the store directly on every call and caches nothing between calls, unlike the
     * platform's cache-backed load.
     */
    public static DynamicObject loadSingleFromCache(Object pk, String entity) {
        return loadSingle(pk, entity);
    }

    public static DynamicObject loadSingleFromCache(Object pk, String entity, String selectProperties) {
        return loadSingle(pk, entity);
    }

    public static DynamicObject loadSingleFromCache(String entity, String selectProperties, QFilter[] filters) {
        return loadSingle(entity, filters);
    }

    public static DynamicObject[] load(String entity, String selectProperties, QFilter[] filters) {
        return loadList(entity, filters, null).toArray(new DynamicObject[0]);
    }

    public static Map<Object, DynamicObject> loadFromCache(Object[] pks, String entity) {
        Map<Object, DynamicObject> res = new LinkedHashMap<>();
        for (Object pk : pks) {
            DynamicObject found = loadSingle(pk, entity);
            if (found != null) {
                res.put(found.getPkValue(), found);
            }
        }
        return res;
    }

    public static Map<Object, DynamicObject> loadFromCache(String entity, QFilter[] filters) {
        return loadFromCache(entity, "id", filters, null);
    }

    public static Map<Object, DynamicObject> loadFromCache(String entity, String selectProperties, QFilter[] filters, String orderBy) {
        Map<Object, DynamicObject> res = new LinkedHashMap<>();
        for (DynamicObject obj : loadList(entity, filters, orderBy)) {
            res.put(obj.getPkValue(), obj);
        }
        return res;
    }

    /** Copies of the matching headers; orderBy keys on an entry ("entryentity.x desc") order that entry's rows. */
    private static List<DynamicObject> loadList(String entity, QFilter[] filters, String orderBy) {
        StringBuilder headerOrder = new StringBuilder();
        List<String> entryOrder = new ArrayList<>();
        for (String o : orderBy == null ? new String[0] : orderBy.split(",")) {
            String head = o.trim().split("[.\\s]")[0];
            if (Schema.entries(entity).contains(head)) {
                entryOrder.add(o.trim());
            } else if (!o.trim().isEmpty()) {
                headerOrder.append(headerOrder.length() == 0 ? "" : ",").append(o.trim());
            }
        }
        List<DynamicObject> res = new ArrayList<>();
        for (DynamicObject header : Query.headers(entity, filters, headerOrder.toString())) {
            DynamicObject copy = Store.copy(header, false);
            for (String o : entryOrder) {
                String[] parts = o.split("\\s+");
                String entry = parts[0].substring(0, parts[0].indexOf('.'));
                String field = parts[0].substring(entry.length() + 1);
                int sign = parts.length > 1 && "desc".equalsIgnoreCase(parts[1]) ? -1 : 1;
                copy.getDynamicObjectCollection(entry).sort((a, b) -> {
                    Integer c = a.get(field) == null || b.get(field) == null ? null : QFilter.compare(a.get(field), b.get(field));
                    return c == null ? 0 : sign * c;
                });
            }
            res.add(copy);
        }
        return res;
    }
}
