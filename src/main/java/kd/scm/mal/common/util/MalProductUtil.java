/*
 * Maps goods ids to their source platform with one query on pmm_prodmanage. Ids that have no row
 * are absent from the returned map.
 */
package kd.scm.mal.common.util;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;

/**
 * 商城商品工具
 */
public class MalProductUtil {

    private MalProductUtil() {
    }

    /**
     * 商品id -> 商品来源平台
     */
    public static Map<Long, String> getGoodsId2PlatformMap(List<Long> goodsIds) {
        Map<Long, String> goodsId2Platform = new HashMap<>(goodsIds.size());
        for (DynamicObject goods : QueryServiceHelper.query("pmm_prodmanage", "id,source", new QFilter[]{new QFilter("id", "in", goodsIds)})) {
            goodsId2Platform.put(goods.getLong("id"), goods.getString("source"));
        }
        return goodsId2Platform;
    }
}
