/*
 * Declares lookups that resolve a user or organization id to a default demand, purchase,
 * inventory, settlement or expense organization.
 */
package kd.scm.mal.common.org;

/**
 * 商城组织服务：按组织关系取各业务的默认组织，参数为空时返回空
 */
public interface IMalOrgService {

    Long getDefaultDemandOrgByUser(Long userId);

    Long getDefaultPurchaseOrg(Long demandOrgId);

    Long getDefaultInvOrg(Long orgId);

    Long getDefaultSettleOrg(Long orgId, Long otherOrgId);

    Long getDefaultExpenseOrg(Long settleOrgId);
}
