/*
 * Resolves default organizations by querying the relation entity for rows whose fromorg is the
 * given org and whose reltype matches. Purchase, inventory and expense fall back to the input org
 * when no relation exists, and settlement tries a second org before that fallback. The demand org
 * comes from the user's default org, and a null input gives null for every lookup.
 */
package kd.scm.mal.common.org;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;

/**
 * 按组织业务关系（bos_org_relation：委托方组织 fromorg、受托组织 toorg、关系类型 reltype、是否默认 isdefault）
 * 取默认组织；没有配置关系的组织自己承担该职能。
 */
public class MalOrgServiceImpl implements IMalOrgService {

    static final String RELATION_ENTITY = "bos_org_relation";
    static final String REL_PURCHASE = "purchase";
    static final String REL_INVENTORY = "inventory";
    static final String REL_SETTLE = "settle";
    static final String REL_EXPENSE = "expense";

    @Override
    public Long getDefaultDemandOrgByUser(Long userId) {
        if (userId == null) {
            return null;
        }
        DynamicObject user = QueryServiceHelper.queryOne("bos_user", "defaultorg", new QFilter[]{new QFilter("id", "=", userId)});
        // A user whose defaultorg reads as 0 has no default set and gets null rather than 0.
        if (user == null || user.getLong("defaultorg") == 0L) {
            return null;
        }
        return user.getLong("defaultorg");
    }

    @Override
    public Long getDefaultPurchaseOrg(Long demandOrgId) {
        return getRelatedOrgOrSelf(demandOrgId, REL_PURCHASE);
    }

    @Override
    public Long getDefaultInvOrg(Long orgId) {
        return getRelatedOrgOrSelf(orgId, REL_INVENTORY);
    }

    @Override
    public Long getDefaultSettleOrg(Long orgId, Long otherOrgId) {
        // The settle relation of orgId is tried first, then that of otherOrgId, then orgId itself.
        // For example, if org 1 has no relation and org 2 relates to 5, the result is 5; if
        // neither has one, it is 1, not 2.
        Long settleOrgId = getRelatedOrg(orgId, REL_SETTLE);
        if (settleOrgId == null) {
            settleOrgId = getRelatedOrg(otherOrgId, REL_SETTLE);
        }
        return settleOrgId == null ? orgId : settleOrgId;
    }

    @Override
    public Long getDefaultExpenseOrg(Long settleOrgId) {
        return getRelatedOrgOrSelf(settleOrgId, REL_EXPENSE);
    }

    private Long getRelatedOrgOrSelf(Long orgId, String relType) {
        Long relatedOrgId = getRelatedOrg(orgId, relType);
        return relatedOrgId == null ? orgId : relatedOrgId;
    }

    /**
     * 组织的某类受托组织，有多个时取默认的那个
     */
    private Long getRelatedOrg(Long orgId, String relType) {
        if (orgId == null) {
            return null;
        }
        QFilter filter = new QFilter("fromorg", "=", orgId).and("reltype", "=", relType);
        // Sorting isdefault descending puts rows flagged as default first, and the first row is
        // taken. If no row is flagged, one of the related orgs is still returned.
        DynamicObjectCollection relations = QueryServiceHelper.query(RELATION_ENTITY, "toorg,isdefault", new QFilter[]{filter}, "isdefault desc");
        return relations.isEmpty() ? null : relations.get(0).getLong("toorg");
    }
}
