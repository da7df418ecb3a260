/*
 * Builds a MalOrgRelation by deriving each related organisation from an earlier one through
 * IMalOrgService: demand to purchasing, then receiving, then settlement, and finally expense. The
 * user-based lookup only resolves the user's default demand organisation and hands it to the
 * organisation-based lookup. MalOrgServiceFactory.hasDelegantRalation() decides whether receiving
 * and settlement are derived from the demand or the purchasing organisation. After every id is
 * set, one cached bos_org load fills in the display names.
 */
package kd.scm.mal.business.org.service.impl;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.scm.mal.business.org.entity.MalOrgRelation;
import kd.scm.mal.business.org.service.MalOrgRelationService;
import kd.scm.mal.common.org.IMalOrgService;
import kd.scm.mal.common.org.MalOrgServiceFactory;

public class MalOrgRelationServiceImpl implements MalOrgRelationService {

    @Override
    public MalOrgRelation getOrgRelationByUserId(Long userId) {
        IMalOrgService malOrgService = MalOrgServiceFactory.getMalOrgService();
        // Whatever id this returns, including null, is passed unchanged to the organisation-based
        // lookup.
        Long dptOrgId = malOrgService.getDefaultDemandOrgByUser(userId);
        return getOrgRelationByDptOrgId(dptOrgId);
    }


    @Override
    public MalOrgRelation getOrgRelationByDptOrgId(Long dptOrgId) {
        MalOrgRelation malOrgRelation = new MalOrgRelation();
        IMalOrgService malOrgService = MalOrgServiceFactory.getMalOrgService();
        // The demand organisation doubles as the cost centre, so no separate lookup is made for
        // the cost centre.
        malOrgRelation.setDepOrgId(dptOrgId);
        malOrgRelation.setCostOrgId(dptOrgId);
        Long purOrgId = malOrgService.getDefaultPurchaseOrg(dptOrgId);
        malOrgRelation.setPurOrgId(purOrgId);
        //委托相关
        Long rcvOrgId;
        // Read once and used for both the receiving and the settlement branch, so both branches
        // follow the same mode.
        boolean hasDelegantRalation = MalOrgServiceFactory.hasDelegantRalation();
        // With delegation the receiving organisation comes from the demand organisation, and
        // without it from the purchasing organisation.
        if (hasDelegantRalation) {
            rcvOrgId = malOrgService.getDefaultInvOrg(dptOrgId);
        } else {
            rcvOrgId = malOrgService.getDefaultInvOrg(purOrgId);
        }
        malOrgRelation.setRcvOrgId(rcvOrgId);
        Long settleOrgId;
        // The settlement pairing mirrors the receiving choice: with delegation it pairs purchasing
        // with receiving, otherwise purchasing with demand.
        if (hasDelegantRalation) {
            // 结算组织
            settleOrgId = malOrgService.getDefaultSettleOrg(purOrgId, rcvOrgId);
        } else {
            // 结算组织
            settleOrgId = malOrgService.getDefaultSettleOrg(purOrgId, dptOrgId);
        }

        malOrgRelation.setSettleOrgId(settleOrgId);
        // 开票组织默认取结算组织
        malOrgRelation.setInvoiceOrgId(settleOrgId);
        // The expense organisation depends only on settleOrgId, so it must be computed after
        // settlement is resolved.
        Long expenseOrgId = malOrgService.getDefaultExpenseOrg(settleOrgId);
        malOrgRelation.setExpenseOrgId(expenseOrgId);
        // Duplicate ids are kept. For example, cost and demand always hold the same id, so this
        // list carries that id twice into the cache load.
        List<Long> orgIdList = new ArrayList<>(16);
        orgIdList.add(malOrgRelation.getCostOrgId());
        orgIdList.add(malOrgRelation.getDepOrgId());
        orgIdList.add(malOrgRelation.getExpenseOrgId());
        orgIdList.add(malOrgRelation.getInvoiceOrgId());
        orgIdList.add(malOrgRelation.getPurOrgId());
        orgIdList.add(malOrgRelation.getRcvOrgId());
        orgIdList.add(malOrgRelation.getSettleOrgId());
        // Null ids are dropped before loading. If every id is null, the load is skipped and all
        // names remain null.
        orgIdList.removeIf(Objects::isNull);
        if (!orgIdList.isEmpty()) {
            // A single batch load keyed by organisation id. Each lookup below uses the Long id
            // from the relation, and a missing entry just leaves that name unset.
            Map<Object, DynamicObject> orgIdToDynMap = BusinessDataServiceHelper.loadFromCache(orgIdList.toArray(), "bos_org");
            DynamicObject depOrgDyn = orgIdToDynMap.get(malOrgRelation.getDepOrgId());
            if (depOrgDyn != null) {
                malOrgRelation.setDepOrgName(depOrgDyn.getString("name"));
            }
            DynamicObject costOrgDyn = orgIdToDynMap.get(malOrgRelation.getCostOrgId());
            if (costOrgDyn != null) {
                malOrgRelation.setCostOrgName(costOrgDyn.getString("name"));
            }
            DynamicObject purOrgDyn = orgIdToDynMap.get(malOrgRelation.getPurOrgId());
            if (purOrgDyn != null) {
                malOrgRelation.setPurOrgName(purOrgDyn.getString("name"));
            }
            DynamicObject rcvOrgDyn = orgIdToDynMap.get(malOrgRelation.getRcvOrgId());
            if (rcvOrgDyn != null) {
                malOrgRelation.setRcvOrgName(rcvOrgDyn.getString("name"));
            }
            DynamicObject settleOrgDyn = orgIdToDynMap.get(malOrgRelation.getSettleOrgId());
            if (settleOrgDyn != null) {
                malOrgRelation.setSettleOrgName(settleOrgDyn.getString("name"));
            }
            DynamicObject invoiceOrgDyn = orgIdToDynMap.get(malOrgRelation.getInvoiceOrgId());
            if (invoiceOrgDyn != null) {
                malOrgRelation.setInvoiceOrgName(invoiceOrgDyn.getString("name"));
            }
            DynamicObject expenseOrgDyn = orgIdToDynMap.get(malOrgRelation.getExpenseOrgId());
            if (expenseOrgDyn != null) {
                malOrgRelation.setExpenseOrgname(expenseOrgDyn.getString("name"));
            }
        }

        return malOrgRelation;
    }
}
