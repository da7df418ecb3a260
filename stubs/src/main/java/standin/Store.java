// Stand-in only (replaces the host platform's database): entity number -> rows, kept as DynamicObjects in memory.
// One id counter for all entities; rows loaded from a data file keep their ids. Stored rows hold references as ids.
// Tests: Store.reset(); Store.loadFile(path) or Store.loadJson(text) or Store.add(entity, rowMap);
// Store.setContext(userId, orgId); Store.setNow(date).
package standin;

import java.io.IOException;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;

public class Store {
    private static final Map<String, Map<Object, DynamicObject>> ROWS = new LinkedHashMap<>();
    private static final Set<Object> USED_IDS = new HashSet<>();
    private static long nextId = 100000L;
    private static JSONObject data = new JSONObject();
    private static Date now;

    public static synchronized void reset() {
        ROWS.clear();
        USED_IDS.clear();
        nextId = 100000L;
        data = new JSONObject();
        now = null;
        RequestContext.set(new RequestContext(0L, 0L));
    }

    /** The parsed root of the last data file loaded (other stand-ins read their own top-level keys from it). */
    public static JSONObject data() {
        return data;
    }

    public static void loadFile(String path) {
        try {
            loadJson(new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new IllegalArgumentException("cannot read data file " + path, e);
        }
    }

    /** Loads {"context": {"userId", "orgId", "now"?}, "entities": {entity: [rows]}, ...}: adds the rows, sets the
     * context and, when "now" ("yyyy-MM-dd[ HH:mm:ss]") is given, the clock. */
    public static synchronized void loadJson(String text) {
        data = JSON.parseObject(text, Feature.OrderedField);
        JSONObject context = data.getJSONObject("context");
        if (context != null) {
            setContext(context.getLongValue("userId"), context.getLongValue("orgId"));
            setNow(DynamicObject.date(context.get("now")));
        }
        JSONObject entities = data.getJSONObject("entities");
        if (entities != null) {
            for (String entity : entities.keySet()) {
                for (Object row : entities.getJSONArray(entity)) {
                    add(entity, (Map<?, ?>) row);
                }
            }
        }
    }

    /** Adds one row given as a map (nested entry rows as lists of maps, references as ids); returns it. */
    public static synchronized DynamicObject add(String entity, Map<?, ?> row) {
        DynamicObject obj = fromMap(entity, null, row);
        return save(obj);
    }

    public static void setContext(long userId, long orgId) {
        RequestContext.set(new RequestContext(userId, orgId));
    }

    public static void setNow(Date date) {
        now = date;
    }

    public static Date now() {
        return now == null ? new Date() : new Date(now.getTime());
    }

    public static synchronized List<DynamicObject> rows(String entity) {
        Map<Object, DynamicObject> rows = ROWS.get(entity);
        return rows == null ? new ArrayList<DynamicObject>() : new ArrayList<>(rows.values());
    }

    /** The stored row of an entity by id (Long or String form), or null. */
    public static synchronized DynamicObject find(String entity, Object id) {
        Map<Object, DynamicObject> rows = ROWS.get(entity);
        return rows == null || id == null ? null : rows.get(key(id));
    }

    /** The referenced row, or an object holding only the id when the store does not have it. */
    public static DynamicObject reference(String entity, Object id) {
        DynamicObject found = find(entity, id);
        if (found == null) {
            found = new DynamicObject(entity, null);
            found.set("id", id);
        }
        return found;
    }

    /** A new empty object of an entity, fields at their defaults, entries empty. */
    public static DynamicObject newObject(String entity) {
        return newRow(entity, null);
    }

    public static DynamicObject newRow(String entity, String entry) {
        DynamicObject obj = new DynamicObject(entity, entry);
        for (Map.Entry<String, Object> f : Schema.fields(entity, entry).entrySet()) {
            Object def = defaultValue(String.valueOf(f.getValue()));
            if (def != null) {
                obj.set(f.getKey(), def);
            }
        }
        if (entry == null) {
            for (String e : Schema.entries(entity)) {
                obj.getDynamicObjectCollection(e);
            }
        }
        return obj;
    }

    /** Inserts or replaces an object; new headers and entry rows get ids (set on the object given). */
    public static synchronized DynamicObject save(DynamicObject obj) {
        assignId(obj);
        for (Object v : obj.getValues().values()) {
            if (v instanceof DynamicObjectCollection) {
                for (DynamicObject row : (DynamicObjectCollection) v) {
                    assignId(row);
                }
            }
        }
        Map<Object, DynamicObject> rows = ROWS.get(obj.getEntityName());
        if (rows == null) {
            rows = new LinkedHashMap<>();
            ROWS.put(obj.getEntityName(), rows);
        }
        rows.put(key(obj.getPkValue()), copy(obj, true));
        return obj;
    }

    public static synchronized boolean delete(String entity, Object id) {
        Map<Object, DynamicObject> rows = ROWS.get(entity);
        return rows != null && rows.remove(key(id)) != null;
    }

    /** Deep copy; with storeForm, references become ids. */
    public static DynamicObject copy(DynamicObject obj, boolean storeForm) {
        DynamicObject res = new DynamicObject(obj.getEntityName(), obj.getEntryName());
        for (Map.Entry<String, Object> e : obj.getValues().entrySet()) {
            Object v = e.getValue();
            if (v instanceof DynamicObjectCollection) {
                DynamicObjectCollection rows = res.getDynamicObjectCollection(e.getKey());
                for (DynamicObject row : (DynamicObjectCollection) v) {
                    rows.add(copy(row, storeForm));
                }
            } else {
                res.getValues().put(e.getKey(), storeForm && v instanceof DynamicObject ? ((DynamicObject) v).getPkValue() : v);
            }
        }
        return res;
    }

    /** Map (from JSON) to an object of the entity, values converted to the schema's field types. */
    private static DynamicObject fromMap(String entity, String entry, Map<?, ?> map) {
        DynamicObject obj = newRow(entity, entry);
        for (Map.Entry<?, ?> e : map.entrySet()) {
            String field = String.valueOf(e.getKey());
            Object v = e.getValue();
            if (v instanceof List && entry == null && Schema.entries(entity).contains(field)) {
                DynamicObjectCollection rows = obj.getDynamicObjectCollection(field);
                rows.clear();
                for (Object row : (List<?>) v) {
                    rows.add(fromMap(entity, field, (Map<?, ?>) row));
                }
            } else {
                obj.getValues().put(field, convert(Schema.type(entity, entry, field), v));
            }
        }
        return obj;
    }

    /** A JSON value as the given field type (basic type, entity number for a reference, or null when unknown). */
    private static Object convert(String type, Object v) {
        if (v == null || type == null) {
            return v instanceof Integer ? Long.valueOf((Integer) v) : v instanceof JSONArray ? new ArrayList<Object>((JSONArray) v) : v;
        }
        switch (type) {
            case "text":
                return String.valueOf(v);
            case "int":
                return DynamicObject.number(v) == null ? 0 : DynamicObject.number(v).intValue();
            case "decimal":
                return DynamicObject.number(v);
            case "bool":
                return DynamicObject.bool(v);
            case "date":
                return DynamicObject.date(v);
            default:
                return v instanceof Number ? Long.valueOf(((Number) v).longValue()) : v;
        }
    }

    private static Object defaultValue(String type) {
        switch (type) {
            case "int":
                return 0;
            case "decimal":
                return BigDecimal.ZERO;
            case "bool":
                return Boolean.FALSE;
            default:
                return null;
        }
    }

    private static void assignId(DynamicObject obj) {
        Object id = obj.getPkValue();
        if (id == null || "".equals(id) || (id instanceof Number && ((Number) id).longValue() == 0L)) {
            while (USED_IDS.contains(nextId)) {
                nextId++;
            }
            id = nextId++;
            obj.set("id", id);
        } else if (id instanceof Number && !(id instanceof Long)) {
            obj.set("id", ((Number) id).longValue());
        }
        USED_IDS.add(key(obj.getPkValue()));
    }

    /** Lookup key of an id: numbers and numeric texts as Long, other texts as they are. */
    private static Object key(Object id) {
        if (id instanceof DynamicObject) {
            id = ((DynamicObject) id).getPkValue();
        }
        if (id instanceof Number) {
            return ((Number) id).longValue();
        }
        String s = String.valueOf(id).trim();
        return s.matches("-?\\d{1,18}") ? (Object) Long.valueOf(s) : s;
    }
}
