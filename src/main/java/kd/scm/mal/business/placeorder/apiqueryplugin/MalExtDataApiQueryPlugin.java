/*
 * Limits the selectable line types for a chosen business type. When the request's data map holds a
 * non-empty biztype_id, the business type is loaded from cache and up to two conditions are ANDed
 * onto the incoming filter. One is a number prefix rule that applies to goods business types. The
 * other is an id-in list of the line types linked to that business type.
 */
package kd.scm.mal.business.placeorder.apiqueryplugin;

import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.utils.ObjectUtils;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.openapi.api.plugin.ApiQueryPlugin;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.scm.common.util.BizTypeHelper;
import kd.scm.common.util.mal.MalNewOrderUtils;

/**
 * 按业务类型过滤可选的行类型
 */
public class MalExtDataApiQueryPlugin implements ApiQueryPlugin {

    @Override
    public QFilter getFilter(QFilter filter, Map<String, Object> map) {
        Map<String, Object> data = (Map<String, Object>) map.get("data");
        for (Map.Entry<String, Object> entry : data.entrySet()) {
            if (StringUtils.equals("biztype_id", entry.getKey()) && !ObjectUtils.isEmpty(entry.getValue())) {
                DynamicObject bizTypeDyn = BusinessDataServiceHelper.loadSingleFromCache(Long.valueOf(String.valueOf(entry.getValue())), "bd_biztype");
                if (bizTypeDyn != null) {
                    //商品类业务类型只取编码060开头的行类型
                    if(MalNewOrderUtils.checkIsGoodsBizType(bizTypeDyn)){
                        // The prefix and the id list can both apply, so a goods business type
                        // keeps only linked line types whose number also starts with 060.
                        filter.and(new QFilter("linetype.number", "like", "060%"));
                    }
                    Set<Long> lineTypeIds = BizTypeHelper.getAllLineTypeIds(bizTypeDyn.getLong("id"));
                    // With no linked line types, only the prefix rule, if any, remains on the
                    // filter.
                    if(!ObjectUtils.isEmpty(lineTypeIds)){
                        filter.and(new QFilter("linetype", "in", lineTypeIds));
                    }
                }
            }
        }

        return filter;
    }
}
