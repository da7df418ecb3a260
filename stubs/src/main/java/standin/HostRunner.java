// Stand-in only (replaces the host platform that calls the module's plug-ins and services): runs one method.
// Usage: standin.HostRunner DATA.json CLASS METHOD [ARG ...] [--then CLASS METHOD [ARG ...]] ... [--show ENTITY ...]
// Calls joined by --then run in one request, each printing its result; an ARG $ is the result of the call before.
// Loads DATA.json into standin.Store (which also sets the request context), calls CLASS.METHOD (static, or on an
// instance made with the no-argument constructor) with each ARG converted from JSON to the parameter's type
// (QFilter from ["field", "op", value]; DynamicObject from {"entity": ..., "id": ...}; RequestContext gets the
// current context; anything else through fastjson), prints the result as JSON, then the rows of each --show
// entity. A KDBizException is printed as its message.
package standin;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializeConfig;
import com.alibaba.fastjson.serializer.SerializerFeature;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.exception.KDBizException;
import kd.bos.orm.query.QFilter;

public class HostRunner {
    /** The result of the call before, given to a later call in the same request as the argument $. */
    private static Object previous;

    static {
        SerializeConfig.getGlobalInstance().put(DynamicObject.class,
                (serializer, object, fieldName, fieldType, features) -> serializer.write(Store.copy((DynamicObject) object, true).getValues()));
        JSON.DEFFAULT_DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";
        SerializeConfig.getGlobalInstance().put(QFilter.class, (serializer, object, fieldName, fieldType, features) -> serializer.write(object.toString()));
    }

    public static void main(String[] args) throws Exception {
        List<String> callArgs = new ArrayList<>(Arrays.asList(args));
        List<String> shows = new ArrayList<>();
        int showAt = callArgs.indexOf("--show");
        if (showAt >= 0) {
            shows.addAll(callArgs.subList(showAt + 1, callArgs.size()));
            callArgs = callArgs.subList(0, showAt);
        }
        if (callArgs.size() < 3) {
            System.err.println("usage: standin.HostRunner DATA.json CLASS METHOD [ARG ...] [--show ENTITY ...]");
            System.exit(2);
        }
        Store.reset();
        Store.loadFile(callArgs.get(0));
        int status = 0;
        try {
            List<String> rest = callArgs.subList(1, callArgs.size());
            for (int then = rest.indexOf("--then"); then >= 0; then = rest.indexOf("--then")) {
                previous = call(rest.get(0), rest.get(1), rest.subList(2, then));
                System.out.println(toJson(previous));
                rest = rest.subList(then + 1, rest.size());
            }
            System.out.println(toJson(call(rest.get(0), rest.get(1), rest.subList(2, rest.size()))));
        } catch (KDBizException e) {
            System.out.println(e.getMessage());
            status = 1;
        }
        for (String entity : shows) {
            System.out.println(entity + ":");
            for (DynamicObject row : Store.rows(entity)) {
                System.out.println("  " + toJson(row));
            }
        }
        System.exit(status);
    }

    /** Calls the method named on the class with the JSON arguments; the result, or the exception thrown. */
    public static Object call(String className, String methodName, List<String> args) throws Exception {
        Class<?> type = Class.forName(className);
        for (Method m : type.getMethods()) {
            if (m.getName().equals(methodName) && m.getParameterCount() == args.size()) {
                Object[] values = new Object[args.size()];
                try {
                    for (int i = 0; i < values.length; i++) {
                        values[i] = convert(args.get(i), m.getParameterTypes()[i], m.getGenericParameterTypes()[i]);
                    }
                } catch (RuntimeException e) {
                    continue;
                }
                Object target = Modifier.isStatic(m.getModifiers()) ? null : type.getDeclaredConstructor().newInstance();
                try {
                    return m.invoke(target, values);
                } catch (InvocationTargetException e) {
                    throw e.getCause() instanceof Exception ? (Exception) e.getCause() : e;
                }
            }
        }
        throw new NoSuchMethodException(className + "." + methodName + " taking " + args.size() + " arguments of these kinds");
    }

    /** One argument from its JSON text to the parameter type. */
    public static Object convert(String text, Class<?> type, Type genericType) {
        if ("$".equals(text)) {
            return previous;
        }
        if (type == RequestContext.class) {
            return RequestContext.get();
        }
        if (type == String.class && !text.trim().startsWith("\"")) {
            return text;
        }
        Object json = JSON.parse(text);
        if (type == QFilter.class) {
            return json == null ? null : qFilter((JSONArray) json);
        }
        if (type == QFilter[].class) {
            List<QFilter> filters = new ArrayList<>();
            for (Object f : (JSONArray) json) {
                filters.add(qFilter((JSONArray) f));
            }
            return filters.toArray(new QFilter[0]);
        }
        if (type == DynamicObject.class) {
            return object((JSONObject) json);
        }
        if (type == DynamicObject[].class) {
            List<DynamicObject> objects = new ArrayList<>();
            for (Object o : (JSONArray) json) {
                objects.add(object((JSONObject) o));
            }
            return objects.toArray(new DynamicObject[0]);
        }
        return JSON.parseObject(text, genericType);
    }

    public static String toJson(Object value) {
        return JSON.toJSONString(value, SerializerFeature.DisableCircularReferenceDetect, SerializerFeature.WriteDateUseDateFormat,
                SerializerFeature.WriteMapNullValue);
    }

    private static QFilter qFilter(JSONArray f) {
        return new QFilter(f.getString(0), f.getString(1), f.get(2));
    }

    private static DynamicObject object(JSONObject o) {
        DynamicObject found = Store.find(o.getString("entity"), o.get("id"));
        if (found == null) {
            throw new IllegalArgumentException("no " + o.getString("entity") + " row with id " + o.get("id"));
        }
        return Store.copy(found, false);
    }
}
