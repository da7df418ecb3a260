package kd.scm.mal.common.util;

import java.util.List;

import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.permission.PermissionServiceHelper;

/**
 * 商城数据权限
 */
public class MalAuthorityUtils {

    /**
     * 查看权限项
     */
    private static final String VIEW_PERM_ITEM = "47150e89000000ac";

    private MalAuthorityUtils() {
    }

    /**
     * 用户在该实体上有查看权限的组织，转为 orgKey in (...) 的过滤条件
     *
     * @param userId    用户id
     * @param orgKey    单据上的组织字段，如 deporg.id
     * @param entityKey 实体标识
     */
    public static QFilter getMalOrderViewAuthorityFilter(String userId, String orgKey, String entityKey) {
        // userId must be numeric text, otherwise parseLong throws NumberFormatException.
        List<Long> orgIds = PermissionServiceHelper.getAllPermissionOrgs(Long.parseLong(userId), entityKey, VIEW_PERM_ITEM);
        return new QFilter(orgKey, "in", orgIds);
    }
}
