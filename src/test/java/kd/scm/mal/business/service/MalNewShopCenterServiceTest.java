/*
 * Tests MalNewShopCenterService over the shopcenter.json fixture. queryTarEntityID returns the ids
 * of a form's records that fall under a named tab, and getBussinessCards and getMenus build the
 * shop-center landing data. The ids helper copies results into a TreeSet so the assertions ignore
 * order. The date window and org limits come only from the caller's filters, here each form
 * service's getDefaultFilters; without them the tab's own filter is the only restriction.
 */
package kd.scm.mal.business.service;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.orm.query.QFilter;
import kd.scm.mal.business.model.menu.BussinessCard;
import kd.scm.mal.business.model.menu.MenuItem;
import kd.scm.mal.business.shopcenter.MalMyInvoiceService;
import kd.scm.mal.business.shopcenter.MalMyOrderService;
import kd.scm.mal.business.shopcenter.MalReturnReqService;
import standin.Store;

// Data: src/test/resources/shopcenter.json; now 2027-01-05, user 10 views org 100.
class MalNewShopCenterServiceTest {
    private final MalNewShopCenterService service = new MalNewShopCenterService();

    @BeforeEach
    void load() {
        Store.reset();
        Store.loadFile("src/test/resources/shopcenter.json");
    }

    /**
     * The varargs reach queryTarEntityID as an array, so a call with no filters passes an empty
     * array; the tests use this to see a tab's filter on its own.
     */
    private Set<Long> ids(String tab, String formId, QFilter... filters) {
        return new TreeSet<>(service.queryTarEntityID(filters, tab, formId));
    }

    private static Set<Long> set(long... ids) {
        Set<Long> res = new TreeSet<>();
        for (long id : ids) {
            res.add(id);
        }
        return res;
    }

    /**
     * With the order window, allorder counts 12 of the 14 orders and each status tab takes a
     * subset of those 12.
     */
    @Test
    void orderTabsFollowBillAndLineStatusWithinTheCallersFilters() {
        // The caller passes the three-month window and the viewable orgs: 1013 is older, 1014 belongs to org 200.
        assertEquals(set(1001, 1002, 1003, 1004, 1005, 1006, 1007, 1008, 1009, 1010, 1011, 1012), ids("allorder", "mal_order", orderWindow()));
        assertEquals(set(1001, 1002), ids("savesubmit", "mal_order", orderWindow()));
        // 1004 has lines A and E: it awaits receipt, not shipment.
        assertEquals(set(1003), ids("saloutcount", "mal_order", orderWindow()));
        assertEquals(set(1004, 1005, 1006, 1007, 1009, 1011), ids("receivecount", "mal_order", orderWindow()));
        assertEquals(set(1008, 1010), ids("finishcount", "mal_order", orderWindow()));
        assertEquals(set(1012), ids("cancelcount", "mal_order", orderWindow()));
        // A tab name that matches no configured tab gives an empty set, not an error.
        assertEquals(set(), ids("unknown", "mal_order", orderWindow()));
        // An extra caller filter applies together with the window: of the six receivecount orders,
        // only those with an id above 1005 remain.
        assertEquals(set(1006, 1007, 1009, 1011), ids("receivecount", "mal_order", orderWindow(), new QFilter("id", ">", 1005L)));

        // The caller's own filter alone, and no filter at all: the finished orders among all orders.
        assertEquals(set(1001, 1002, 1003, 1004, 1005, 1006, 1007, 1008, 1009, 1010, 1011, 1012, 1013, 1014),
                ids("allorder", "mal_order", new QFilter("billdate", ">=", "2026-01-01")));
        // Without caller filters the window no longer applies, so 1013 counts as finished; 1014
        // stays out because its status is not a finished one.
        assertEquals(set(1008, 1010, 1013), ids("finishcount", "mal_order"));
    }

    /**
     * The window and org filter come from MalMyOrderService itself, so these expectations follow
     * whatever that service's defaults are.
     */
    private static QFilter orderWindow() {
        return new MalMyOrderService().getDefaultFilters();
    }

    @Test
    void returnRequestAndInvoiceTabs() {
        // 2007 is self-platform, 2008 of org 200 (the return requests' own window, platform and org filters).
        assertEquals(set(2001, 2002, 2003, 2004, 2005, 2006), ids("allreturnreq", "mal_returnreq", new MalReturnReqService().getDefaultFilters()));
        // The four status tabs take disjoint subsets of the six in-window requests and together
        // cover all six.
        assertEquals(set(2001), ids("allsubmit", "mal_returnreq", new MalReturnReqService().getDefaultFilters()));
        assertEquals(set(2002, 2003), ids("allaudit", "mal_returnreq", new MalReturnReqService().getDefaultFilters()));
        assertEquals(set(2004), ids("allfinish", "mal_returnreq", new MalReturnReqService().getDefaultFilters()));
        assertEquals(set(2005, 2006), ids("allcancel", "mal_returnreq", new MalReturnReqService().getDefaultFilters()));
        // 3006 is too old; 3004 is not audited, 3005 has another origin.
        assertEquals(set(3001, 3002, 3003, 3004, 3005), ids("myallinvoicedata", "pur_invoice", new MalMyInvoiceService().getDefaultFilters()));
        // Each of the three invoice status tabs takes exactly one of the five in-window invoices,
        // so 3004 and 3005 appear only under the all tab.
        assertEquals(set(3001), ids("myinvoicedata", "pur_invoice", new MalMyInvoiceService().getDefaultFilters()));
        assertEquals(set(3002), ids("myinvoiceeddata", "pur_invoice", new MalMyInvoiceService().getDefaultFilters()));
        assertEquals(set(3003), ids("myrejectinvoicedata", "pur_invoice", new MalMyInvoiceService().getDefaultFilters()));
    }

    @Test
    void filterTagOfTabNarrowsIds() {
        // No caller filter: the tab's filter alone, over orders of any date and org.
        assertEquals(set(1004, 1008, 1011, 1013), ids("eline", "mal_order"));
        // Address tabs: home matches only 4001, while alladdress matches both addresses;
        // allordercomment matches no record in the fixture.
        assertEquals(set(4001), ids("home", "mal_address"));
        assertEquals(set(4001, 4002), ids("alladdress", "mal_address"));
        assertEquals(set(), ids("allordercomment", "mal_order_comment"));
    }

    @Test
    void cardsForAuditedEnabledLoginTabsWithCounts() {
        List<String> cards = new ArrayList<>();
        // Each card is rendered as id:name:count, and the count equals the size of its tab's id
        // set under the form's default filters; for example, 701 counts 2, matching savesubmit's
        // {1001, 1002}.
        for (BussinessCard card : service.getBussinessCards()) {
            cards.add(card.getId() + ":" + card.getName() + ":" + card.getCount());
        }
        // Card 706 counts 3 while the eline tab on its own gives four ids, because the default
        // window removes 1013; the list order of the cards is also checked.
        assertEquals(Arrays.asList("701:To submit:2", "702:To ship:1", "703:To receive:6", "704:Finished:2",
                "706:Received lines:3", "711:Submitted:1", "721:To check:1"), cards);
        // The first card's url opens the shop-center form, with the card's form and tab passed as
        // query parameters.
        assertEquals("http://localhost:8080/ierp/index.html?formId=mal_newshopcenter&showFormId=mal_order&showTab=savesubmit",
                service.getBussinessCards().get(0).getUrl());
    }

    @Test
    void menusInOrderWithEnabledSubMenus() {
        // Menus are flattened with each sub-menu indented by one space under its parent, so the
        // expected list fixes both parent order (81 before 80) and sub-menu order (92 before 91).
        List<String> menus = new ArrayList<>();
        for (MenuItem item : service.getMenus()) {
            menus.add(item.getKey() + ":" + item.getName());
            for (MenuItem sub : item.getSubMenuItems()) {
                menus.add(" " + sub.getKey() + ":" + sub.getUrl());
            }
        }
        String url = "http://localhost:8080/ierp/index.html?formId=mal_newshopcenter&showFormId=";
        assertEquals(Arrays.asList("81:Finance", " 93:" + url + "pur_invoice&formCaption=Invoices", "80:Orders",
                " 92:" + url + "mal_order&formCaption=My orders", " 91:" + url + "mal_returnreq&formCaption=Returns"), menus);
    }
}
