/*
 * Hands out one shared MalOrgServiceImpl instance created when the class loads. It also checks
 * whether any purchase-type row exists in the organization relation entity.
 */
package kd.scm.mal.common.org;

import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;

/**
 * 商城组织服务工厂
 */
public class MalOrgServiceFactory {

    private static final IMalOrgService MAL_ORG_SERVICE = new MalOrgServiceImpl();

    private MalOrgServiceFactory() {
    }

    public static IMalOrgService getMalOrgService() {
        return MAL_ORG_SERVICE;
    }

    /**
     * 是否启用了委托采购：存在需求组织委托采购组织的组织关系
     */
    public static boolean hasDelegantRalation() {
        return QueryServiceHelper.exists(MalOrgServiceImpl.RELATION_ENTITY,
                new QFilter[]{new QFilter("reltype", "=", MalOrgServiceImpl.REL_PURCHASE)});
    }
}
