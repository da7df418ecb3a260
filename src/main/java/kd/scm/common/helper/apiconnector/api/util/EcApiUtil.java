/*
 * Wraps single-platform gateway calls. Most methods build a parameter map, call ApiAccessor.invoke
 * with an API code (passed through JdApiParser for the JD calls) and unwrap the answer with
 * parseResful, which throws on failure. Two Suning methods return the raw envelope instead and
 * leave unwrapping to the caller. List results are rebound to entity types by serializing the
 * result to JSON and parsing it back.
 */
package kd.scm.common.helper.apiconnector.api.util;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.alibaba.fastjson.JSON;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.exception.KDBizException;
import kd.scm.common.ecapi.entity.SkuGoodsInfo;
import kd.scm.common.ecapi.entity.SnGoodsInfo;
import kd.scm.common.helper.apiconnector.api.ApiAccessor;
import kd.scm.common.helper.apiconnector.api.parser.JdApiParser;

/**
 * 电商平台接口调用。网关应答信封为 {"success": Boolean, "message": String, "result": 数据}
 */
public class EcApiUtil {

    /**
     * 解开应答信封：成功返回 result，失败抛出平台的提示
     */
    @SuppressWarnings("unchecked")
    public static Object parseResful(Object response) {
        // The cast assumes a Map answer; anything else throws ClassCastException before the checks
        // run.
        Map<String, Object> envelope = (Map<String, Object>) response;
        // Only a Boolean true counts as success, so a missing flag or the text "true" is treated
        // as a failure.
        if (envelope == null || !Boolean.TRUE.equals(envelope.get("success"))) {
            // A null envelope gives an empty message; a missing message key prints as null.
            String message = envelope == null ? "" : String.valueOf(envelope.get("message"));
            throw new KDBizException(ResManager.loadKDString("电商接口调用失败：{0}", "EcApiUtil_0", "scm-common", message));
        }
        return envelope.get("result");
    }

    public static List<SkuGoodsInfo> getJdSimilarSku(String sku, String source) {
        Object result = call(JdApiParser.getJdApiNumber(source, "SRM_JD_GOODS_getSimilarSku"), "skuId", sku);
        // The JSON round trip lets fastjson bind the untyped result into SkuGoodsInfo objects.
        return JSON.parseArray(JSON.toJSONString(result), SkuGoodsInfo.class);
    }

    public static Object getJdPromiseTips(String sku, String area, String source) {
        // Built here rather than through call, because call takes only one parameter.
        Map<String, Object> params = new HashMap<>(4);
        params.put("skuId", sku);
        params.put("area", area);
        return parseResful(ApiAccessor.invoke(JdApiParser.getJdApiNumber(source, "SRM_JD_GOODS_getPromiseTips"), params));
    }

    public static Object getJdnoReasonToReturn(String sku, String source) {
        return call(JdApiParser.getJdApiNumber(source, "SRM_JD_GOODS_getNoReasonToReturn"), "skuId", sku);
    }

    public static List<SnGoodsInfo> getSnSimilarSku(String sku) {
        Object result = call("SRM_SN_GOODS_getSimilarSku", "skuId", sku);
        return JSON.parseArray(JSON.toJSONString(result), SnGoodsInfo.class);
    }

    /**
     * 未解开的应答信封
     */
    public static Object getSnIsJDLogistics(String cityId, String sku) {
        Map<String, Object> params = new HashMap<>(4);
        params.put("cityId", cityId);
        params.put("skuId", sku);
        // Returns the envelope unchecked, so a failed call does not throw here; pass the answer to
        // parseResful to get the result.
        return ApiAccessor.invoke("SRM_SN_GOODS_isFactorySend", params);
    }

    /**
     * 未解开的应答信封
     */
    public static Object getSnnoReasonToReturn(String sku, BigDecimal price) {
        Map<String, Object> params = new HashMap<>(4);
        params.put("skuId", sku);
        params.put("price", price);
        return ApiAccessor.invoke("SRM_SN_GOODS_getNoReasonToReturn", params);
    }

    @SuppressWarnings("unchecked")
    public static Map<String, Object> getSnOrderDetail(String orderId) {
        // The cast assumes the order detail result is a JSON object.
        return (Map<String, Object>) call("SRM_SN_ORDER_getOrderDetail", "orderId", orderId);
    }

    @SuppressWarnings("unchecked")
    public static Map<String, Object> getXyOrderDetail(String orderId) {
        return (Map<String, Object>) call("SRM_XY_ORDER_getOrderDetail", "orderId", orderId);
    }

    /**
     * Shared path for one-parameter calls: wraps the value, invokes the API and unwraps the
     * answer, throwing KDBizException on failure.
     */
    private static Object call(String apiNumber, String paramName, Object value) {
        Map<String, Object> params = new HashMap<>(4);
        params.put(paramName, value);
        return parseResful(ApiAccessor.invoke(apiNumber, params));
    }
}
