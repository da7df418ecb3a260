/*
 * Reads the code that a mall payment type has on one platform from that payment type's entry rows.
 */
package kd.scm.common.ecapi.util;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;

/**
 * 商城支付方式与电商平台支付方式编码的对应（实体 mal_paytype 的分录 entryentity：platform、number）
 */
public class PayTypeUtil {

    /**
     * 支付方式在该平台的编码；未配置时为空串
     */
    public static String getNumberByPayTypeId(long malPayTypeId, String platform) {
        // Filtering on the entry field picks the entry row whose platform matches; when no row
        // matches, queryOne gives null, which is returned as an empty string.
        QFilter filter = new QFilter("id", "=", malPayTypeId).and("entryentity.platform", "=", platform);
        DynamicObject row = QueryServiceHelper.queryOne("mal_paytype", "entryentity.number", filter.toArray());
        return row == null ? "" : row.getString("entryentity.number");
    }
}
