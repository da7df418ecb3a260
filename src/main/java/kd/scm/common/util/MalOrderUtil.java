/*
 * Resolves the currency for mall and e-commerce orders by looking up the CNY currency record.
 * getEcCurrencyId reuses getDefaultCurrency and converts its text id to a Long.
 */
package kd.scm.common.util;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;

/**
 * 商城订单相关取数
 */
public class MalOrderUtil {

    /** 商城及电商平台的结算币别：人民币 */
    private static final String DEFAULT_CURRENCY_NUMBER = "CNY";

    /**
     * 商城默认币别id，未配置该币别时为空串
     */
    public static String getDefaultCurrency() {
        // queryOne gives null when no currency has this number; that null is turned into an empty
        // string below.
        DynamicObject currency = QueryServiceHelper.queryOne("bd_currency", "id",
                new QFilter("number", "=", DEFAULT_CURRENCY_NUMBER).toArray());
        return currency == null ? "" : currency.getString("id");
    }

    /**
     * 电商平台商品的币别id，电商平台均以人民币计价；未配置时为 null
     */
    public static Long getEcCurrencyId(String source) {
        String currencyId = getDefaultCurrency();
        // A blank id maps to null instead of failing inside Long.valueOf.
        return StringUtils.isBlank(currencyId) ? null : Long.valueOf(currencyId);
    }
}
