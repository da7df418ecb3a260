/*
 * Tests how MalOrgRelationService works out the related purchase, receiving, settlement, invoice
 * and expense orgs, with their names, from either a user's default org or a department org, using
 * orgs.json.
 */
package kd.scm.mal.business.org.service.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.scm.mal.business.factory.MalBusinessFactory;
import kd.scm.mal.business.org.entity.MalOrgRelation;
import kd.scm.mal.business.org.service.MalOrgRelationService;
import standin.Store;

class MalOrgRelationServiceImplTest {

    private final MalOrgRelationService service = MalBusinessFactory.serviceOf(MalOrgRelationService.class);

    @BeforeEach
    void setUp() {
        Store.reset();
        Store.loadFile("src/test/resources/orgs.json");
    }

    @Test
    void userDefaultOrgDelegatesPurchaseAndSettlesThroughThePurchaseOrg() {
        // User 10's default org 100 is its own cost and receiving org, delegates purchasing to
        // 200, and settles, invoices and books expenses through 400.
        MalOrgRelation rel = service.getOrgRelationByUserId(10L);
        assertEquals(Long.valueOf(100L), rel.getDepOrgId());
        assertEquals(Long.valueOf(100L), rel.getCostOrgId());
        assertEquals(Long.valueOf(200L), rel.getPurOrgId());
        assertEquals(Long.valueOf(100L), rel.getRcvOrgId());
        assertEquals(Long.valueOf(400L), rel.getSettleOrgId());
        assertEquals(Long.valueOf(400L), rel.getInvoiceOrgId());
        assertEquals(Long.valueOf(400L), rel.getExpenseOrgId());
        assertEquals("Purchase co", rel.getPurOrgName());
        assertEquals("Settle co", rel.getExpenseOrgname());
    }

    @Test
    void withoutDelegationReceivingFollowsThePurchaseOrg() {
        // Deletes every purchase-type relation so org 200 has no delegation.
        for (DynamicObject r : Store.rows("bos_org_relation")) {
            if ("purchase".equals(r.getString("reltype"))) {
                Store.delete("bos_org_relation", r.getPkValue());
            }
        }
        // Org 200 then purchases for itself and receives through 300, while settlement stays at
        // 400.
        MalOrgRelation rel = service.getOrgRelationByDptOrgId(200L);
        assertEquals(Long.valueOf(200L), rel.getPurOrgId());
        assertEquals(Long.valueOf(300L), rel.getRcvOrgId());
        assertEquals("Warehouse", rel.getRcvOrgName());
        assertEquals(Long.valueOf(400L), rel.getSettleOrgId());
    }

    @Test
    void userWithoutDefaultOrgGetsAnEmptyRelation() {
        // User 11 has no default org, and the service returns a relation object with null ids and
        // names instead of failing.
        MalOrgRelation rel = service.getOrgRelationByUserId(11L);
        assertNull(rel.getDepOrgId());
        assertNull(rel.getSettleOrgId());
        assertNull(rel.getDepOrgName());
    }
}
