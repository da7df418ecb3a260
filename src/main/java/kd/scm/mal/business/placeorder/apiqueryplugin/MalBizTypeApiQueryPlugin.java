/*
 * Narrows an open-API query over business types using the request's data map. When data holds a
 * non-empty billtype_id, the bill type is loaded from cache, and an id-in condition is ANDed onto
 * the incoming filter. That condition lists every business type that BizTypeHelper returns for
 * mal_order and that bill type. The same filter object is returned whether or not a condition was
 * added.
 */
package kd.scm.mal.business.placeorder.apiqueryplugin;

import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.utils.ObjectUtils;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.openapi.api.plugin.ApiQueryPlugin;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.scm.common.util.BizTypeHelper;

public class MalBizTypeApiQueryPlugin implements ApiQueryPlugin {

    @Override
    public QFilter getFilter(QFilter filter, Map<String, Object> map) {
        Map<String, Object> data = (Map<String, Object>) map.get("data");
        for (Map.Entry<String, Object> entry : data.entrySet()) {
            if (StringUtils.equals("billtype_id", entry.getKey()) && !ObjectUtils.isEmpty(entry.getValue())) {
                // String.valueOf followed by Long.valueOf turns a Number or a numeric String into
                // the id; any other text throws NumberFormatException.
                DynamicObject billTypeDyn = BusinessDataServiceHelper.loadSingleFromCache(Long.valueOf(String.valueOf(entry.getValue())), "bos_billtype");
                if (billTypeDyn != null) {
                   List<Long> bizTypeIds = BizTypeHelper.getAllBizTypes("mal_order", billTypeDyn.getLong("id"));
                   // An empty id list adds no condition, so the query stays unrestricted rather
                   // than matching no rows.
                   if(!ObjectUtils.isEmpty(bizTypeIds)){
                       filter.and(new QFilter("id", "in", bizTypeIds));
                   }
                }

            }
        }
        return filter;
    }
}
