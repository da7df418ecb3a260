/*
 * Builds the material filter for an open-API query from up to three keys in the request's data
 * map, ANDing one condition per non-empty key onto the incoming filter. The first is a
 * purchase-type rule derived by MalPlaceOrderUtils from a cached pbd_mallextdata record. The
 * second is an organization base-data filter for bd_material, and the third is an equality on the
 * material group standard id. Each entry is tested against all three keys independently, so any
 * mix of them may apply.
 */
package kd.scm.mal.business.placeorder.apiqueryplugin;

import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.utils.ObjectUtils;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.openapi.api.plugin.ApiQueryPlugin;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.basedata.BaseDataServiceHelper;
import kd.scm.mal.common.util.MalPlaceOrderUtils;

/**
 * 获取商品的过滤条件
 */
public class MalMaterialApiQueryPlugin implements ApiQueryPlugin {

    @Override
    public QFilter getFilter(QFilter filter, Map<String, Object> map) {

        Map<String, Object> data = (Map<String, Object>) map.get("data");
        for (Map.Entry<String, Object> entry : data.entrySet()) {
            if (StringUtils.equals("purtype_id", entry.getKey()) && !ObjectUtils.isEmpty(entry.getValue())) {
                DynamicObject extDataDyn = BusinessDataServiceHelper.loadSingleFromCache(Long.valueOf(String.valueOf(entry.getValue())), "pbd_mallextdata");
                QFilter serviceAttributeFilter = MalPlaceOrderUtils.getMaterialFiltersByPurtype(extDataDyn);
                filter.and(serviceAttributeFilter);
            }
            if (StringUtils.equals("purorg_id", entry.getKey()) && !ObjectUtils.isEmpty(entry.getValue())) {
                filter.and(BaseDataServiceHelper.getBaseDataFilter("bd_material", Long.valueOf(String.valueOf(entry.getValue()))));
            }
            if (StringUtils.equals("materialgroupstandard_id", entry.getKey()) && !ObjectUtils.isEmpty(entry.getValue())) {
                // The dot-path compares the group's standard id, so materials whose group belongs
                // to another standard are excluded.
                filter.and("group.standard.id", "=", Long.valueOf(String.valueOf(entry.getValue())));
            }
        }
        return filter;
    }
}
