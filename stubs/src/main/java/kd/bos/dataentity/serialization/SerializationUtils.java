// Stand-in for the host platform's SerializationUtils (kd.bos, not available): JSON through fastjson; a list is read
// as maps (the one kind its caller asks for), integers as Long.
package kd.bos.dataentity.serialization;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;

public class SerializationUtils {
    public static String toJsonString(Object o) {
        return JSON.toJSONString(o, SerializerFeature.DisableCircularReferenceDetect);
    }

    public static <T> T fromJsonString(String json, Class<T> type) {
        return JSON.parseObject(json, type);
    }

    @SuppressWarnings("unchecked")
    public static <T> List<T> fromJsonStringToList(String json, Class<? super T> type) {
        List<T> res = new ArrayList<>();
        for (Object item : JSONArray.parseArray(json)) {
            res.add((T) longs((JSONObject) item));
        }
        return res;
    }

    private static Map<String, Object> longs(JSONObject o) {
        for (Map.Entry<String, Object> e : o.entrySet()) {
            if (e.getValue() instanceof Integer) {
                e.setValue(Long.valueOf((Integer) e.getValue()));
            }
        }
        return o;
    }
}
