// Stand-in only (replaces the e-commerce platforms behind the API gateway): one small in-memory platform per platform
// code, answering API numbers SRM_<P>_<NAME> (P: JD, SN, DL, CG, XFS, ZKH, XY, JDPRO; GROUP for calls whose params
// hold one block per platform code, plus "common_params", and whose result is keyed by platform code).
// Data: the "gateway" key of the data file: {"<platform code>": {"catalogue": [{"sku": ..., ...}]}}.
// Answer envelope: {"success": true|false, "message": text, "result": data}, which the callers unwrap with
// EcApiUtil.parseResful; SRM_JD_GOODS_search, whose caller reads the answer as it comes, gets the data itself, and
// null where the call fails. Handlers are registered by NAME
// (GatewayGoods: product side; GatewayFreight: freight; GatewayOrders: orders); a handler throws Gateway.Failure for an unknown sku or a bad argument.
package standin;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.function.BiFunction;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

public class Gateway {
    static final String GROUP = "";
    private static final Map<String, String> PLATFORMS = new HashMap<>();
    /** API name without SRM_<P>_ -> handler(platform code, params) giving the result; GROUP is platform "". */
    static final Map<String, BiFunction<String, Map<String, Object>, Object>> HANDLERS = new HashMap<>();
    /** API numbers answered without the envelope. */
    private static final Set<String> UNWRAPPED = Collections.singleton("SRM_JD_GOODS_search");

    static {
        String[] codes = {"JD", "1", "SN", "2", "DL", "3", "CG", "4", "XFS", "5", "ZKH", "6", "XY", "7", "JDPRO", "8", "GROUP", GROUP};
        for (int i = 0; i < codes.length; i += 2) {
            PLATFORMS.put(codes[i], codes[i + 1]);
        }
        GatewayGoods.register();
        GatewayFreight.register();
        GatewayOrders.register();
    }

    public static Object invoke(String apiNumber, Map<String, Object> params) {
        String[] parts = apiNumber.split("_", 3);
        String platform = parts.length == 3 ? PLATFORMS.get(parts[1]) : null;
        BiFunction<String, Map<String, Object>, Object> handler = parts.length == 3 ? HANDLERS.get(parts[2]) : null;
        Map<String, Object> answer = new LinkedHashMap<>();
        try {
            if (platform == null || handler == null) {
                throw new Failure("unknown api " + apiNumber);
            }
            answer.put("result", handler.apply(platform, params == null ? new HashMap<>() : params));
            answer.put("success", true);
            answer.put("message", "");
        } catch (Failure f) {
            answer.put("success", false);
            answer.put("message", f.getMessage());
        }
        return UNWRAPPED.contains(apiNumber) ? answer.get("result") : answer;
    }

    /** A handler of one platform's block, also answering GROUP calls block by block (result keyed by platform). */
    static BiFunction<String, Map<String, Object>, Object> perPlatform(BiFunction<String, Map<String, Object>, Object> handler) {
        return (platform, params) -> {
            if (!GROUP.equals(platform)) {
                return handler.apply(platform, params);
            }
            Map<String, Object> result = new LinkedHashMap<>();
            for (Map.Entry<String, Object> block : params.entrySet()) {
                if (!"common_params".equals(block.getKey())) {
                    result.put(block.getKey(), handler.apply(block.getKey(), JSONObject.parseObject(JSONObject.toJSONString(block.getValue()))));
                }
            }
            return result;
        };
    }

    /** The platform's block of the data file's "gateway" key. */
    static JSONObject shop(String platform) {
        JSONObject gateway = Store.data().getJSONObject("gateway");
        JSONObject shop = gateway == null ? null : gateway.getJSONObject(platform);
        if (shop == null) {
            throw new Failure("unknown platform " + platform);
        }
        return shop;
    }

    static JSONArray catalogue(String platform) {
        JSONObject shop = shop(platform);
        return shop.getJSONArray("catalogue") == null ? new JSONArray() : shop.getJSONArray("catalogue");
    }

    static JSONObject item(String platform, Object sku) {
        for (Object o : catalogue(platform)) {
            if (String.valueOf(sku).equals(((JSONObject) o).getString("sku"))) {
                return (JSONObject) o;
            }
        }
        throw new Failure("商品不存在：" + sku);
    }

    /** A required argument; missing or blank is a bad argument. */
    static Object arg(Map<String, Object> params, String name) {
        Object v = params.get(name);
        if (v == null || v.toString().trim().isEmpty()) {
            throw new Failure("缺少参数：" + name);
        }
        return v;
    }

    public static class Failure extends RuntimeException {
        public Failure(String message) {
            super(message);
        }
    }
}
