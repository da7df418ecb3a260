// Stand-in only (replaces the product APIs of the e-commerce platforms): the product-side API names of standin.Gateway,
// answered from each platform's catalogue. A catalogue item: {"sku", "name", "brand", "image", "price" (without tax),
// "taxprice", "taxrate" (percent), "shopprice" (the platform's own price), "stock", "ladderPrices": [{"minQty",
// "maxQty", "price"}], "categories": [{"catId", "name"} x3 levels], "group" (goods of one group are similar goods),
// "saleAttrs": [{"name", "value"}], "promiseTips", "noReasonToReturn" ("0"/"1"), "noReasonTip", "isFactorySend"}.
// Batch calls ("skus" list, "skuNums" map) answer one entry per sku: {"sku", "success", "message"|data}.
package standin;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.BiFunction;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

final class GatewayGoods {
    private static final String SUNING = "2";

    static void register() {
        Gateway.HANDLERS.put("GOODS_getPrice", Gateway.perPlatform((p, a) -> eachSku(p, Gateway.arg(a, "skus"), (item, sku) ->
                pick(item, "price", "taxprice", "taxrate", "shopprice", "ladderPrices"))));
        Gateway.HANDLERS.put("GOODS_getStock", Gateway.perPlatform((p, a) -> {
            Map<?, ?> skuNums = (Map<?, ?>) Gateway.arg(a, "skuNums");
            return eachSku(p, skuNums.keySet(), (item, sku) -> {
                int stock = item.getIntValue("stock");
                JSONObject res = new JSONObject();
                res.put("stock", stock);
                res.put("stockStateDesc", new BigDecimal(String.valueOf(skuNums.get(sku))).compareTo(BigDecimal.valueOf(stock)) <= 0 ? "有货" : "无货");
                return res;
            });
        }));
        BiFunction<String, Map<String, Object>, Object> goods = (p, a) -> eachSku(p, Gateway.arg(a, "skus"), (item, sku) -> new JSONObject(item));
        Gateway.HANDLERS.put("GOODS_INIT_SUB", goods);
        Gateway.HANDLERS.put("GOODS_UPDATE", goods);
        Gateway.HANDLERS.put("GOODS_search", GatewayGoods::search);
        Gateway.HANDLERS.put("GOODS_getSimilarSku", GatewayGoods::similar);
        Gateway.HANDLERS.put("GOODS_getPromiseTips", (p, a) -> {
            JSONObject item = Gateway.item(p, Gateway.arg(a, "skuId"));
            if (Gateway.arg(a, "area").toString().split("_").length != 4) {
                throw new Gateway.Failure("地址格式错误：" + a.get("area"));
            }
            return item.getString("promiseTips");
        });
        Gateway.HANDLERS.put("GOODS_getNoReasonToReturn", (p, a) -> {
            JSONObject item = Gateway.item(p, Gateway.arg(a, "skuId"));
            JSONObject res = new JSONObject();
            res.put("skuId", item.getString("sku"));
            if (SUNING.equals(p)) {
                Gateway.arg(a, "price");
                res.put("noReasonTip", item.getString("noReasonTip"));
            } else {
                res.put("noReasonToReturn", item.getString("noReasonToReturn"));
            }
            return list(res);
        });
        Gateway.HANDLERS.put("GOODS_isFactorySend", (p, a) -> {
            JSONObject item = Gateway.item(p, Gateway.arg(a, "skuId"));
            Gateway.arg(a, "cityId");
            JSONObject res = new JSONObject();
            res.put("skuId", item.getString("sku"));
            res.put("isFactorySend", item.getString("isFactorySend"));
            return list(res);
        });
    }

    /** One answer per sku: the data the function gives for a known sku, a failure entry for an unknown one. */
    private static List<Object> eachSku(String platform, Object skus, BiFunction<JSONObject, Object, JSONObject> data) {
        if (!(skus instanceof Iterable)) {
            throw new Gateway.Failure("参数格式错误：skus");
        }
        Gateway.catalogue(platform);
        List<Object> res = new ArrayList<>();
        for (Object sku : (Iterable<?>) skus) {
            JSONObject entry = new JSONObject(true);
            entry.put("sku", String.valueOf(sku));
            try {
                entry.putAll(data.apply(Gateway.item(platform, sku), sku));
                entry.put("success", true);
            } catch (Gateway.Failure f) {
                entry.put("success", false);
                entry.put("message", f.getMessage());
            }
            res.add(entry);
        }
        return res;
    }

    private static JSONObject pick(JSONObject item, String... keys) {
        JSONObject res = new JSONObject(true);
        for (String key : keys) {
            res.put(key, item.get(key));
        }
        return res;
    }

    private static List<Object> list(Object one) {
        List<Object> res = new ArrayList<>();
        res.add(one);
        return res;
    }

    /** Keyword in the name, category ids per level, brands, a tax-price range, sorted and paged (pageIndex from 1). */
    private static Object search(String platform, Map<String, Object> a) {
        List<JSONObject> hits = new ArrayList<>();
        String[] levels = {"cid1", "cid2", "catId"};
        for (Object o : Gateway.catalogue(platform)) {
            JSONObject item = (JSONObject) o;
            boolean match = a.get("keyword") == null || item.getString("name").contains(a.get("keyword").toString());
            for (int i = 0; i < levels.length && match; i++) {
                match = a.get(levels[i]) == null || a.get(levels[i]).toString().equals(category(item, i).getString("catId"));
            }
            match = match && (a.get("brands") == null || (("," + a.get("brands") + ",").contains("," + item.getString("brand") + ",")));
            BigDecimal price = item.getBigDecimal("taxprice");
            match = match && (a.get("startPrice") == null || price.compareTo(new BigDecimal(a.get("startPrice").toString())) >= 0)
                    && (a.get("endPrice") == null || price.compareTo(new BigDecimal(a.get("endPrice").toString())) <= 0);
            if (match) {
                hits.add(item);
            }
        }
        String sort = a.get("sortType") == null ? "" : a.get("sortType").toString();
        if (sort.startsWith("price_")) {
            Comparator<JSONObject> byPrice = Comparator.comparing(item -> item.getBigDecimal("taxprice"));
            hits.sort(sort.endsWith("desc") ? byPrice.reversed() : byPrice);
        }
        JSONObject categories = new JSONObject();
        String[] aggKeys = {"firstCategory", "secondCategory", "thridCategory"};
        for (int i = 0; i < aggKeys.length; i++) {
            Set<JSONObject> values = new LinkedHashSet<>();
            for (JSONObject hit : hits) {
                if (category(hit, i).getString("catId") != null) {
                    values.add(category(hit, i));
                }
            }
            categories.put(aggKeys[i], new JSONArray(new ArrayList<Object>(values)));
        }
        Set<JSONObject> brands = new LinkedHashSet<>();
        List<Object> page = new ArrayList<>();
        int size = Integer.parseInt(String.valueOf(Gateway.arg(a, "pageSize")));
        int from = (Integer.parseInt(String.valueOf(Gateway.arg(a, "pageIndex"))) - 1) * size;
        for (int i = 0; i < hits.size(); i++) {
            JSONObject hit = hits.get(i);
            JSONObject brand = new JSONObject();
            brand.put("name", hit.getString("brand"));
            brands.add(brand);
            if (i >= from && i < from + size) {
                JSONObject ware = new JSONObject(true);
                ware.put("wareId", hit.getString("sku"));
                ware.put("wareName", hit.getString("name"));
                ware.put("imageUrl", hit.getString("image"));
                ware.put("brand", hit.getString("brand"));
                page.add(ware);
            }
        }
        JSONObject brandAggregate = new JSONObject();
        brandAggregate.put("brandList", new JSONArray(new ArrayList<Object>(brands)));
        JSONObject res = new JSONObject(true);
        res.put("resultCount", hits.size());
        res.put("hitResult", page);
        res.put("categoryAggregate", categories);
        res.put("brandAggregate", brandAggregate);
        return res;
    }

    private static JSONObject category(JSONObject item, int level) {
        JSONArray categories = item.getJSONArray("categories");
        return categories == null || categories.size() <= level ? new JSONObject() : categories.getJSONObject(level);
    }

    /**
     * Per sale attribute of the sku (dim), the values found among the goods of its group. JD form: [{dim, saleName,
     * saleAttrList: [{saleValue, skuIds}]}]; Suning form: [{saleName, snCharacterInfo: [{characterValueName, skuId}]}],
     * the sku of a value being the asked sku when it has that value, else the first of the group that has it.
     */
    private static Object similar(String platform, Map<String, Object> a) {
        JSONObject item = Gateway.item(platform, Gateway.arg(a, "skuId"));
        List<JSONObject> group = new ArrayList<>();
        for (Object o : Gateway.catalogue(platform)) {
            JSONObject other = (JSONObject) o;
            if (other == item || item.getString("group") != null && item.getString("group").equals(other.getString("group"))) {
                group.add(other);
            }
        }
        List<Object> res = new ArrayList<>();
        JSONArray attrs = item.getJSONArray("saleAttrs") == null ? new JSONArray() : item.getJSONArray("saleAttrs");
        for (int dim = 0; dim < attrs.size(); dim++) {
            String name = attrs.getJSONObject(dim).getString("name");
            Map<String, List<String>> skusOfValue = new LinkedHashMap<>();
            for (JSONObject other : group) {
                String value = attrValue(other, name);
                if (value != null) {
                    skusOfValue.computeIfAbsent(value, k -> new ArrayList<>()).add(other.getString("sku"));
                }
            }
            JSONObject saleDim = new JSONObject(true);
            saleDim.put("saleName", name);
            List<Object> values = new ArrayList<>();
            for (Map.Entry<String, List<String>> e : skusOfValue.entrySet()) {
                JSONObject value = new JSONObject(true);
                if (SUNING.equals(platform)) {
                    value.put("characterValueName", e.getKey());
                    value.put("skuId", e.getValue().contains(item.getString("sku")) ? item.getString("sku") : e.getValue().get(0));
                } else {
                    value.put("saleValue", e.getKey());
                    value.put("skuIds", e.getValue());
                }
                values.add(value);
            }
            if (SUNING.equals(platform)) {
                saleDim.put("snCharacterInfo", values);
            } else {
                saleDim.put("dim", dim + 1);
                saleDim.put("saleAttrList", values);
            }
            res.add(saleDim);
        }
        return res;
    }

    private static String attrValue(JSONObject item, String name) {
        JSONArray attrs = item.getJSONArray("saleAttrs");
        for (int i = 0; attrs != null && i < attrs.size(); i++) {
            if (name.equals(attrs.getJSONObject(i).getString("name"))) {
                return attrs.getJSONObject(i).getString("value");
            }
        }
        return null;
    }
}
