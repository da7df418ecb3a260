// Stand-in only (replaces the host platform's entity metadata): reads the plain entity schema /schema.json from the
// classpath. Its "_format" key describes the format.
package standin;

import java.io.InputStream;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Scanner;
import java.util.Set;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

public class Schema {
    private static final Set<String> BASIC_TYPES = new HashSet<>(Arrays.asList("text", "int", "long", "decimal", "bool", "date"));
    private static JSONObject root;

    private static synchronized JSONObject root() {
        if (root == null) {
            InputStream in = Schema.class.getResourceAsStream("/schema.json");
            root = in == null ? new JSONObject() : JSON.parseObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
        }
        return root;
    }

    public static JSONObject entity(String entity) {
        JSONObject entities = root().getJSONObject("entities");
        return entities == null ? null : entities.getJSONObject(entity);
    }

    /** Fields (name -> type) of an entity header (entry null) or of one of its entries. */
    public static Map<String, Object> fields(String entity, String entry) {
        JSONObject e = entity(entity);
        if (e == null) {
            return Collections.emptyMap();
        }
        JSONObject f = entry == null ? e.getJSONObject("fields") : e.getJSONObject("entries") == null ? null
                : e.getJSONObject("entries").getJSONObject(entry);
        return f == null ? Collections.<String, Object>emptyMap() : f;
    }

    public static Set<String> entries(String entity) {
        JSONObject e = entity(entity);
        return e == null || e.getJSONObject("entries") == null ? Collections.<String>emptySet() : e.getJSONObject("entries").keySet();
    }

    /** Type of a field: a basic type, an entity number (reference) or null when the schema does not name it. */
    public static String type(String entity, String entry, String field) {
        if ("id".equals(field)) {
            Object t = fields(entity, entry).get("id");
            return t == null ? "long" : t.toString();
        }
        Object t = fields(entity, entry).get(field);
        return t == null ? null : t.toString();
    }

    /** Entity referenced by a field, or null when the field is not a reference. */
    public static String refTarget(String entity, String entry, String field) {
        String t = type(entity, entry, field);
        return t == null || BASIC_TYPES.contains(t) ? null : t;
    }

    /** A form fact of "forms" (mal_newshop entries, mal_compare_detail card-entry fields). */
    public static JSONObject form(String number) {
        JSONObject forms = root().getJSONObject("forms");
        return forms == null ? null : forms.getJSONObject(number);
    }
}
