/*
 * Looks up how an administrative division is coded on one platform and splits the stored code into
 * its levels.
 */
package kd.scm.common.ecapi.util;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;

/**
 * 行政区划与电商平台地址编码的映射（实体 pbd_ecaddress：admindivision、platform、number，
 * number 为 省_市_县[_镇] 的平台编码）
 */
public class AddressUtil {

    /**
     * 平台的省、市、县[、镇]编码；无映射时为 null
     */
    public static String[] getNumberArr(Long admindivisionId, String platform) {
        // Both conditions narrow the query to the mapping of this division on this platform.
        QFilter filter = new QFilter("admindivision", "=", admindivisionId).and("platform", "=", platform);
        DynamicObject mapping = QueryServiceHelper.queryOne("pbd_ecaddress", "number", filter.toArray());
        if (mapping == null || StringUtils.isBlank(mapping.getString("number"))) {
            return null;
        }
        // E.g. "11_22_33" splits into three elements, province, city and county; a mapping down to
        // town level yields four.
        return mapping.getString("number").split("_");
    }
}
