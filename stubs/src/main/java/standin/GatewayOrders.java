// Stand-in only (replaces the order APIs of the e-commerce platforms): the order-side API names of standin.Gateway.
// A submit call creates an order in the platform's "orders" list (beside its catalogue under the data file's "gateway"
// key, where orders {"orderId", "thirdOrder", "state": "submitted"|"received"} may also be given) from the skus and
// quantities sent, each line priced from the catalogue ("taxprice", "price", "taxrate" in percent); the order's totals
// cover the goods, and the freight (GatewayFreight) comes apart. The submit answer and ORDER_getOrderDetail give the
// order under each platform's own names; ORDER_confirmReceived (GROUP, one block {"thirdOrder"} per platform) marks
// the order of that buyer's order number received. A missing order number or sku list, a quantity under 1, an unknown
// sku or order, or a second confirmation is a failure.
package standin;

import java.math.BigDecimal;
import java.util.List;
import java.util.Map;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

final class GatewayOrders {
    private static final String SUNING = "2", DL = "3", CG = "4", XFS = "5", XY = "7";
    private static final BigDecimal HUNDRED = new BigDecimal(100);

    static void register() {
        Gateway.HANDLERS.put("ORDER_order", (p, a) -> answer(p, create(p, a, "thirdOrder", "sku", "sku", "num")));
        Gateway.HANDLERS.put("ORDER_submitOrderV2", (p, a) -> answer(p, create(p, a, "pxOrderId", "orderDetails", "sku", "num")));
        Gateway.HANDLERS.put("ORDER_addMixpayorder", (p, a) -> answer(p, create(p, a, "thirdOrder", "sku", "skuId", "num")));
        Gateway.HANDLERS.put("ORDER_submitPreOrder", (p, a) -> answer(p, create(p, a, "thirdOrder", "sku", "skuNo", "buyNum")));
        Gateway.HANDLERS.put("ORDER_submitOrder", (p, a) -> answer(p, create(p, a, "thirdOrder", "sku", "skuId", "num")));
        Gateway.HANDLERS.put("ORDER_getOrderDetail", Gateway.perPlatform((p, a) -> detail(p, order(p, "orderId", Gateway.arg(a, "orderId")))));
        Gateway.HANDLERS.put("ORDER_confirmReceived", Gateway.perPlatform((p, a) -> {
            JSONObject order = order(p, "thirdOrder", Gateway.arg(a, "thirdOrder"));
            if ("received".equals(order.getString("state"))) {
                throw new Gateway.Failure("订单已确认收货：" + order.getString("thirdOrder"));
            }
            order.put("state", "received");
            return true;
        }));
    }

    private static JSONObject create(String p, Map<String, Object> a, String orderKey, String skusKey, String skuKey, String numKey) {
        String thirdOrder = String.valueOf(Gateway.arg(a, orderKey));
        Object skus = a.get(skusKey);
        if (!(skus instanceof List) || ((List<?>) skus).isEmpty()) {
            throw new Gateway.Failure("缺少参数：" + skusKey);
        }
        JSONArray orders = orders(p);
        JSONObject order = new JSONObject(true);
        order.put("orderId", p + String.format("%05d", orders.size() + 1));
        order.put("thirdOrder", thirdOrder);
        order.put("state", "submitted");
        JSONArray lines = new JSONArray();
        BigDecimal price = BigDecimal.ZERO;
        BigDecimal naked = BigDecimal.ZERO;
        for (Object o : (List<?>) skus) {
            Map<?, ?> sku = (Map<?, ?>) o;
            JSONObject item = Gateway.item(p, sku.get(skuKey));
            int num;
            try {
                num = Integer.parseInt(String.valueOf(sku.get(numKey)));
            } catch (NumberFormatException e) {
                num = 0;
            }
            if (num < 1) {
                throw new Gateway.Failure("购买数量错误：" + sku.get(numKey));
            }
            JSONObject line = new JSONObject(true);
            line.put("sku", item.getString("sku"));
            line.put("num", num);
            line.put("price", item.getBigDecimal("taxprice"));
            line.put("nakedPrice", item.getBigDecimal("price"));
            line.put("taxRate", item.getBigDecimal("taxrate"));
            line.put("amount", item.getBigDecimal("taxprice").multiply(BigDecimal.valueOf(num)));
            line.put("nakedAmount", item.getBigDecimal("price").multiply(BigDecimal.valueOf(num)));
            lines.add(line);
            price = price.add(line.getBigDecimal("amount"));
            naked = naked.add(line.getBigDecimal("nakedAmount"));
        }
        order.put("orderPrice", price);
        order.put("orderNakedPrice", naked);
        order.put("orderTaxPrice", price.subtract(naked));
        order.put("freight", GatewayFreight.freight(p, price));
        order.put("lines", lines);
        orders.add(order);
        return order;
    }

    private static JSONArray orders(String p) {
        JSONObject shop = Gateway.shop(p);
        if (shop.getJSONArray("orders") == null) {
            shop.put("orders", new JSONArray());
        }
        return shop.getJSONArray("orders");
    }

    private static JSONObject order(String p, String key, Object value) {
        for (Object o : orders(p)) {
            if (String.valueOf(value).equals(((JSONObject) o).getString(key))) {
                return (JSONObject) o;
            }
        }
        throw new Gateway.Failure("订单不存在：" + value);
    }

    /** The submit answer: CG and XY give the order's lines at once, DL its freight, the others only the order id. */
    private static JSONObject answer(String p, JSONObject order) {
        JSONObject res = new JSONObject(true);
        if (CG.equals(p)) {
            res.put("yggc_order", order.get("orderId"));
            res.put("order_naked_price", order.get("orderNakedPrice"));
            res.put("order_price", order.get("orderPrice"));
            res.put("order_taxprice_total", order.get("orderTaxPrice"));
            res.put("freight", order.get("freight"));
            res.put("skus", lines(order, "sku", "sku", "num", "num", "price", "price", "unitTax", "tax_price", "rate", "tax_rate", "amount", "price_total"));
        } else if (DL.equals(p)) {
            res.put("pxOrderId", order.get("orderId"));
            res.put("freight", order.get("freight"));
        } else if (XFS.equals(p)) {
            res.put("orderNo", order.get("orderId"));
        } else {
            res.put("orderId", order.get("orderId"));
            if (XY.equals(p)) {
                res.put("sku", lines(order, "sku", "skuId", "num", "num", "price", "price", "tax", "taxPrice", "nakedAmount", "nakedPrice", "taxRate", "tax"));
            }
        }
        return res;
    }

    private static JSONObject detail(String p, JSONObject order) {
        JSONObject res = new JSONObject(true);
        if (SUNING.equals(p)) {
            res.put("orderAmt", order.get("orderPrice"));
            res.put("totalFreight", order.get("freight"));
            res.put("orderItemList", lines(order, "sku", "commdtyCode", "num", "skuNum", "price", "unitPrice", "rate", "taxRate", "amount", "skuAmt", "itemId", "orderItemId"));
        } else if (XFS.equals(p)) {
            res.put("orderAmount", order.get("orderPrice"));
            res.put("freight", order.get("freight"));
            res.put("skuInfos", lines(order, "sku", "skuNo", "num", "buyNum", "price", "settlePrice"));
        } else {
            for (String key : new String[]{"orderPrice", "orderNakedPrice", "orderTaxPrice", "freight"}) {
                res.put(key, order.get(key));
            }
            res.put("orderState", order.get("state"));
            res.put("sku", lines(order, "sku", "skuId", "num", "num", "price", "price", "nakedPrice", "nakedPrice", "taxRate", "tax"));
        }
        return res;
    }

    /**
     * The order's lines under the platform's names: pairs of (line value, name). Line values: the stored ones plus
     * unitTax (price - nakedPrice), tax (its line total), rate (taxRate as a fraction) and itemId.
     */
    private static JSONArray lines(JSONObject order, String... names) {
        JSONArray res = new JSONArray();
        JSONArray lines = order.getJSONArray("lines");
        for (int i = 0; i < lines.size(); i++) {
            JSONObject line = lines.getJSONObject(i).clone();
            line.put("unitTax", line.getBigDecimal("price").subtract(line.getBigDecimal("nakedPrice")));
            line.put("tax", line.getBigDecimal("amount").subtract(line.getBigDecimal("nakedAmount")));
            line.put("rate", line.getBigDecimal("taxRate").divide(HUNDRED));
            line.put("itemId", order.getString("orderId") + "-" + (i + 1));
            JSONObject out = new JSONObject(true);
            for (int n = 0; n < names.length; n += 2) {
                out.put(names[n + 1], line.get(names[n]));
            }
            res.add(out);
        }
        return res;
    }
}
