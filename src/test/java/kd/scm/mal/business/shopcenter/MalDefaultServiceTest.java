/*
 * Tests each INewShopCenterService implementation against the shopcenter.json fixture using one
 * table of cases. For each service it checks the first tab id, getBillParams for tab "t",
 * checkPermission and getFormType. A second test checks that MalMyOrderService lists its fixed
 * tab, of type 1, ahead of the configured tabs of type 0.
 */
package kd.scm.mal.business.shopcenter;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import standin.Store;

// Data: src/test/resources/shopcenter.json (user 10 may view mal_order, mal_returnreq, pur_invoice, mal_address;
// its pur_instock right is for another app).
class MalDefaultServiceTest {

    @BeforeEach
    void load() {
        Store.reset();
        Store.loadFile("src/test/resources/shopcenter.json");
    }

    /**
     * Keys and values alternate; an odd-length array throws ArrayIndexOutOfBoundsException at the
     * last key, and a key that isn't a String throws ClassCastException.
     */
    private static Map<String, Object> map(Object... kv) {
        Map<String, Object> res = new HashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            res.put((String) kv[i], kv[i + 1]);
        }
        return res;
    }

    @Test
    void tabsBillParamsPermissionAndFormTypeOfEveryService() {
        // One shared map holds the expected bill params for the services whose params are just the
        // tab passed as status.
        Map<String, Object> status = map("status", "t");
        // Each row holds the service, the expected first tab id, the expected bill params for tab
        // "t", the expected permission and the expected form type.
        Object[][] cases = {
                {new MalDefaultService("mal_address"), "all-mal_address", map("ids", "[4001]", "status", "t"), true, "1"},
                {new MalAddressService(), "alladdress", status, true, "1"},
                {new MalInstockService(), "allinstock", status, false, "1"},
                {new MalMyCheckDataService(), "mycheckdata", status, false, "1"},
                {new MalMyInvoiceService(), "myallinvoicedata", status, true, "1"},
                {new MalMyOrderCommentService(), "allordercomment", map("status", "t", "formId", "mal_order_comment"), true, "1"},
                {new MalMyOrderService(), "allorder", status, true, "1"},
                {new MalOftenBuyBillService(), "alloftenbuy", map("srcname", "oftenbuy"), false, "2"},
                {new MalPackageSelectionService(), "pmm_packageselection_org", map(), false, "1"},
                {new MalPurschemeService(), "mal_purscheme", map(), false, "1"},
                {new MalReceiptReturnService(), "allreceiptreturn", status, false, "1"},
                {new MalReceiptService(), "allreceipt", status, false, "2"},
                {new MalReturnReqService(), "allreturnreq", status, true, "1"},
                {new MalReturnService(), "allreturn", status, false, "3"},
                {new MalStartCheckService(), "startcheckdata", status, false, "2"},
                {new MalStartInvoiceService(), "startinvoicedata", status, false, "3"}};
        // MalDefaultService's ids come from the "t" tab's filter_tag when such a tab exists.
        Store.find("mal_tab", 731L).set("tabnumber", "t");
        // The service's simple class name is passed as the assertion message, so a failure names
        // its row.
        for (Object[] c : cases) {
            INewShopCenterService service = (INewShopCenterService) c[0];
            String name = service.getClass().getSimpleName();
            assertEquals(c[1], service.getTabData().get(0).get("id"), name);
            assertEquals(c[2], service.getBillParams("t"), name);
            // Permission expectations differ from row to row, so each service answers for its own
            // form.
            assertEquals(c[3], service.checkPermission(), name);
            assertEquals(c[4], service.getFormType(), name);
        }
    }

    @Test
    void configuredTabsFollowTheFixedTab() {
        List<Object> tabs = new ArrayList<>();
        // Tabs are read in the order they are returned, and the id:type strings fix both that
        // order and each tab's type.
        for (Map<String, Object> tab : new MalMyOrderService().getTabData()) {
            tabs.add(tab.get("id") + ":" + tab.get("type"));
        }
        assertEquals(Arrays.asList("allorder:1", "savesubmit:0", "saloutcount:0", "receivecount:0", "finishcount:0",
                "cancelcount:0", "eline:0"), tabs);
    }
}
