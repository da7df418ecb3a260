/*
 * Reads business-type configuration from entry rows: the business types a bill type allows for a
 * given form, and the line types a business type allows. Each query returns one row per entry row,
 * and both methods drop zero ids.
 */
package kd.scm.common.util;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;

/**
 * 业务类型取数：单据类型分录 biztypeentry 配置可选业务类型，业务类型分录 linetypeentry 配置可选行类型
 */
public class BizTypeHelper {

    /**
     * 单据（entityNumber）在该单据类型下可选的业务类型，未配置时为空
     */
    public static List<Long> getAllBizTypes(String entityNumber, long billTypeId) {
        // Filtering on both id and billformid means a bill type that belongs to another form
        // yields no rows and an empty list.
        QFilter filter = new QFilter("id", "=", billTypeId).and("billformid", "=", entityNumber);
        List<Long> bizTypeIds = new ArrayList<>();
        for (DynamicObject row : QueryServiceHelper.query("bos_billtype", "biztypeentry.biztype", filter.toArray())) {
            long bizTypeId = row.getLong("biztypeentry.biztype");
            // The contains check keeps the ids unique while preserving their entry order.
            if (bizTypeId != 0L && !bizTypeIds.contains(bizTypeId)) {
                bizTypeIds.add(bizTypeId);
            }
        }
        return bizTypeIds;
    }

    /**
     * 业务类型可选的行类型，为空表示不限制
     */
    public static Set<Long> getAllLineTypeIds(long bizTypeId) {
        Set<Long> lineTypeIds = new HashSet<>();
        // The set removes duplicates, but it does not keep entry order.
        for (DynamicObject row : QueryServiceHelper.query("bd_biztype", "linetypeentry.linetype",
                new QFilter("id", "=", bizTypeId).toArray())) {
            long lineTypeId = row.getLong("linetypeentry.linetype");
            if (lineTypeId != 0L) {
                lineTypeIds.add(lineTypeId);
            }
        }
        return lineTypeIds;
    }
}
