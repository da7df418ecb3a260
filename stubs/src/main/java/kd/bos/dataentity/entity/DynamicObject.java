// Stand-in for the host platform's DynamicObject (kd.bos, not available): a row of an entity (or of one of its
// entries) or a flat query row. Field kinds come from standin.Schema; a reference holds an id (or an object) and
// resolves through standin.Store on read; "x_id" is the raw id of reference x; dotted paths follow references and
// entries; the getters convert between value types.
package kd.bos.dataentity.entity;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

import kd.bos.entity.MainEntityType;
import standin.Schema;
import standin.Store;

public class DynamicObject {
    private final String entity;
    private final String entry;
    private final Map<String, Object> values = new LinkedHashMap<>();

    /** entity: entity number (null for a query row); entry: entry key when this is an entry row. */
    public DynamicObject(String entity, String entry) {
        this.entity = entity;
        this.entry = entry;
    }

    public String getEntityName() {
        return entity;
    }

    public String getEntryName() {
        return entry;
    }

    /** The stored values (references as ids or objects, entries as collections). */
    public Map<String, Object> getValues() {
        return values;
    }

    public MainEntityType getDataEntityType() {
        return new MainEntityType(entity);
    }

    public Object getPkValue() {
        return values.get("id");
    }

    public void set(String key, Object value) {
        String ref = refOfIdKey(key);
        values.put(ref != null ? ref : key, value);
    }

    public Object get(String key) {
        if (values.containsKey(key)) {
            Object v = values.get(key);
            String target = entity == null ? null : Schema.refTarget(entity, entry, key);
            if (target != null && v != null && !(v instanceof DynamicObject)) {
                return Store.reference(target, v);
            }
            return v;
        }
        if (entity != null && entry == null && Schema.entries(entity).contains(key)) {
            return getDynamicObjectCollection(key);
        }
        String ref = refOfIdKey(key);
        if (ref != null) {
            Object v = values.get(ref);
            return v instanceof DynamicObject ? ((DynamicObject) v).getPkValue() : v;
        }
        int dot = key.indexOf('.');
        if (dot > 0) {
            Object head = get(key.substring(0, dot));
            if (head instanceof DynamicObjectCollection) {
                DynamicObjectCollection rows = (DynamicObjectCollection) head;
                head = rows.isEmpty() ? null : rows.get(0);
            }
            return head instanceof DynamicObject ? ((DynamicObject) head).get(key.substring(dot + 1)) : null;
        }
        return null;
    }

    public DynamicObjectCollection getDynamicObjectCollection(String key) {
        Object v = values.get(key);
        if (!(v instanceof DynamicObjectCollection)) {
            v = new DynamicObjectCollection(entity, key);
            values.put(key, v);
        }
        return (DynamicObjectCollection) v;
    }

    public String getString(String key) {
        Object v = plain(get(key));
        if (v instanceof BigDecimal) {
            return ((BigDecimal) v).toPlainString();
        }
        return v == null ? null : String.valueOf(v);
    }

    public long getLong(String key) {
        BigDecimal v = number(plain(get(key)));
        return v == null ? 0L : v.longValue();
    }

    public int getInt(String key) {
        BigDecimal v = number(plain(get(key)));
        return v == null ? 0 : v.intValue();
    }

    public BigDecimal getBigDecimal(String key) {
        return number(plain(get(key)));
    }

    public boolean getBoolean(String key) {
        return bool(get(key));
    }

    public Date getDate(String key) {
        return date(get(key));
    }

    @Override
    public String toString() {
        return (entity == null ? "" : entity + (entry == null ? "" : "." + entry)) + values;
    }

    private String refOfIdKey(String key) {
        if (!key.endsWith("_id") || values.containsKey(key)) {
            return null;
        }
        String ref = key.substring(0, key.length() - 3);
        return values.containsKey(ref) || (entity != null && Schema.refTarget(entity, entry, ref) != null) ? ref : null;
    }

    private static Object plain(Object v) {
        return v instanceof DynamicObject ? ((DynamicObject) v).getPkValue() : v;
    }

    /** Number of any value type: Number, numeric text, Boolean, Character; null when blank or not a number. */
    public static BigDecimal number(Object v) {
        if (v instanceof BigDecimal) {
            return (BigDecimal) v;
        }
        if (v instanceof Number) {
            return new BigDecimal(v.toString());
        }
        if (v instanceof Boolean) {
            return (Boolean) v ? BigDecimal.ONE : BigDecimal.ZERO;
        }
        if (v instanceof Date) {
            return BigDecimal.valueOf(((Date) v).getTime());
        }
        if (v == null || v.toString().trim().isEmpty()) {
            return null;
        }
        try {
            return new BigDecimal(v.toString().trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** Boolean of any value type: Boolean, a number other than 0, "1" or "true". */
    public static boolean bool(Object v) {
        if (v instanceof Boolean) {
            return (Boolean) v;
        }
        if (v instanceof Number) {
            return ((Number) v).intValue() != 0;
        }
        return v != null && ("1".equals(v.toString()) || "true".equalsIgnoreCase(v.toString()));
    }

    /** Date of a Date, epoch millis or text "yyyy-MM-dd[ HH:mm:ss]". */
    public static Date date(Object v) {
        if (v instanceof Date || v == null) {
            return (Date) v;
        }
        if (v instanceof Number) {
            return new Date(((Number) v).longValue());
        }
        String s = v.toString().trim();
        try {
            return new SimpleDateFormat(s.length() > 10 ? "yyyy-MM-dd HH:mm:ss" : "yyyy-MM-dd").parse(s);
        } catch (ParseException e) {
            return null;
        }
    }
}
