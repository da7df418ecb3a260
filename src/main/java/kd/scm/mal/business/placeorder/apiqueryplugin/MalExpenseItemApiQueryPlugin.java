/*
 * Restricts an open-API query over expense items to those usable by the settlement organization
 * named in the request's data map. It ANDs the base-data filter that BaseDataServiceHelper builds
 * for er_expenseitemedit and that org id onto the incoming filter. Without a non-empty
 * settle_org_id, the filter comes back unchanged.
 */
package kd.scm.mal.business.placeorder.apiqueryplugin;

import java.util.Map;

import kd.bos.dataentity.utils.ObjectUtils;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.openapi.api.plugin.ApiQueryPlugin;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.basedata.BaseDataServiceHelper;

public class MalExpenseItemApiQueryPlugin implements ApiQueryPlugin {

    @Override
    public QFilter getFilter(QFilter filter, Map<String, Object> map) {
        Map<String, Object> data = (Map<String, Object>) map.get("data");
        for (Map.Entry<String, Object> entry : data.entrySet()) {
            if (StringUtils.equals("settle_org_id", entry.getKey()) && !ObjectUtils.isEmpty(entry.getValue())) {
                filter.and(BaseDataServiceHelper.getBaseDataFilter("er_expenseitemedit", Long.valueOf(String.valueOf(entry.getValue()))));
            }
        }
        return filter;
    }
}
