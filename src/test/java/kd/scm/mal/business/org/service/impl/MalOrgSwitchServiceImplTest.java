/*
 * Tests listing the orgs a user can switch to and switching the current org, using orgs.json with
 * user 10 logged into org 100. getOrgs pages the list and accepts an optional extra QFilter;
 * switchOrg changes the request context and, when asked, the user's stored default org.
 */
package kd.scm.mal.business.org.service.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.context.RequestContext;
import kd.bos.orm.query.QFilter;
import kd.scm.mal.business.factory.MalBusinessFactory;
import kd.scm.mal.business.org.entity.MalOrgInfo;
import kd.scm.mal.business.org.service.MalOrgSwitchService;
import kd.scm.mal.common.info.PageInfo;
import standin.Store;

class MalOrgSwitchServiceImplTest {

    private final MalOrgSwitchService service = MalBusinessFactory.serviceOf(MalOrgSwitchService.class);

    @BeforeEach
    void setUp() {
        Store.reset();
        Store.loadFile("src/test/resources/orgs.json");
        Store.setContext(10L, 100L);
    }

    @Test
    void userInTwoOrgsSwitchesToTheSecondAndMakesItDefault() {
        // A page size of 1 puts one org on each page: page 1 is org D100 and page 2 is org 200,
        // with a total of 2 either way.
        PageInfo<MalOrgInfo> first = service.getOrgs(10L, 1, 1, null);
        PageInfo<MalOrgInfo> second = service.getOrgs(10L, 2, 1, null);
        assertEquals(2, first.getTotal());
        assertEquals("D100", first.getItems().get(0).getOrgNumber());
        assertEquals("200", second.getItems().get(0).getOrgId());
        assertEquals("company", second.getItems().get(0).getOrgPattern());

        // Org ids come back as strings and are parsed before switching.
        service.switchOrg(Long.parseLong(second.getItems().get(0).getOrgId()), true);
        assertEquals(200L, RequestContext.get().getOrgId());
        assertEquals(200L, Store.find("bos_user", 10L).getLong("defaultorg_id"));
    }

    @Test
    void switchWithoutDefaultKeepsTheStoredDefault() {
        // Passing false changes only the context, and bos_user keeps defaultorg_id 100.
        service.switchOrg(200L, false);
        assertEquals(200L, RequestContext.get().getOrgId());
        assertEquals(100L, Store.find("bos_user", 10L).getLong("defaultorg_id"));
    }

    @Test
    void customFilterNarrowsAndDisabledOrOtherViewOrgsAreLeftOut() {
        // The like filter keeps only org numbers starting with P.
        PageInfo<MalOrgInfo> page = service.getOrgs(10L, 1, 10, new QFilter("number", "like", "P%"));
        assertEquals(1, page.getTotal());
        assertEquals("Purchase co", page.getItems().get(0).getOrgName());
        assertEquals(2, service.getOrgs(10L, 1, 10, null).getItems().size());
    }
}
