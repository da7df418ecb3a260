// Stand-in only (replaces the freight API of the e-commerce platforms): ORDER_getFreight of standin.Gateway. A platform's
// block {"skuNums": {sku: qty or {"skuNo", "buyNum", "settlePrice"}}, ...} is answered with that platform's freight for
// the goods: "freight" of the platform in the data file ("gateway": {"<code>": {"freight": 6, "freeFreightAbove": 99,
// "catalogue": [...]}}), 0 when the goods' tax-price total reaches "freeFreightAbove"; an unknown sku is a failure.
package standin;

import java.math.BigDecimal;
import java.util.Map;

import com.alibaba.fastjson.JSONObject;

final class GatewayFreight {

    static void register() {
        Gateway.HANDLERS.put("ORDER_getFreight", Gateway.perPlatform((p, a) -> {
            BigDecimal total = BigDecimal.ZERO;
            for (Map.Entry<?, ?> e : ((Map<?, ?>) Gateway.arg(a, "skuNums")).entrySet()) {
                Object qty = e.getValue() instanceof Map ? ((Map<?, ?>) e.getValue()).get("buyNum") : e.getValue();
                total = total.add(Gateway.item(p, e.getKey()).getBigDecimal("taxprice").multiply(new BigDecimal(String.valueOf(qty))));
            }
            return freight(p, total);
        }));
    }

    /** The platform's freight for goods of this tax-price total. */
    static BigDecimal freight(String platform, BigDecimal total) {
        JSONObject shop = Gateway.shop(platform);
        BigDecimal freeAbove = shop.getBigDecimal("freeFreightAbove");
        BigDecimal freight = shop.getBigDecimal("freight");
        return freight == null || freeAbove != null && total.compareTo(freeAbove) >= 0 ? BigDecimal.ZERO : freight;
    }
}
