/*
 * Calls group gateway APIs that serve several platforms at once. Callers supply one parameter
 * block per platform code, EcApiUtil.parseResful unwraps the answer, and results come back keyed
 * by the same platform codes.
 */
package kd.scm.common.helper.apiconnector.api.util;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

import kd.scm.common.helper.apiconnector.api.ApiAccessor;

/**
 * 多平台合并调用：参数与结果均按平台编码（EcPlatformEnum 值）分块
 */
public class EcGroupApiUtil {

    /**
     * 平台订单详情，结果以平台编码为键
     */
    @SuppressWarnings("unchecked")
    public static Map<String, Object> getEcOrderDetail(String ecOrderId, String platform) {
        Map<String, Object> orderParam = new HashMap<>(2);
        orderParam.put("orderId", ecOrderId);
        Map<String, Object> params = new HashMap<>(2);
        // E.g. platform "1" with order X sends {"1": {"orderId": "X"}}.
        params.put(platform, orderParam);
        return (Map<String, Object>) EcApiUtil.parseResful(ApiAccessor.invoke("SRM_GROUP_ORDER_getOrderDetail", params));
    }

    /**
     * 各平台运费；参数含公共块 common_params 及每个平台一块，结果中没有的平台表示取不到运费
     */
    @SuppressWarnings("unchecked")
    public static Map<String, BigDecimal> getEcFreight(Map<String, Object> params) {
        Map<String, Object> result = (Map<String, Object>) EcApiUtil
                .parseResful(ApiAccessor.invoke("SRM_GROUP_ORDER_getFreight", params));
        // Sized at twice the entry count to avoid rehashing.
        Map<String, BigDecimal> freights = new HashMap<>(result.size() << 1);
        result.forEach((platform, freight) -> {
            // Null freights are dropped, so a platform missing from the returned map had no
            // freight.
            if (freight != null) {
                // Going through the text form keeps the decimal as written, e.g. a double 12.5
                // becomes 12.5 exactly. Non-numeric text throws NumberFormatException.
                freights.put(platform, new BigDecimal(String.valueOf(freight)));
            }
        });
        return freights;
    }

    /**
     * 各平台商品价格；参数每个平台一块 {"skus": [sku]}，结果以平台编码为键，每个sku一项（success 为假表示平台没有该商品）
     */
    @SuppressWarnings("unchecked")
    public static Map<String, Object> getEcPrice(Map<String, Object> params) {
        return (Map<String, Object>) EcApiUtil.parseResful(ApiAccessor.invoke("SRM_GROUP_GOODS_getPrice", params));
    }

    /**
     * 各平台商品库存；参数每个平台一块 {"skuNums": {sku: 数量}, "area": 行政区划id}，结果同价格
     */
    @SuppressWarnings("unchecked")
    public static Map<String, Object> getEcStock(Map<String, Object> params) {
        return (Map<String, Object>) EcApiUtil.parseResful(ApiAccessor.invoke("SRM_GROUP_GOODS_getStock", params));
    }
}
