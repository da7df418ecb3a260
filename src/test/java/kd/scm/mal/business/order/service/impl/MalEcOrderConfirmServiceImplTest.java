/*
 * Tests bulk receipt confirmation of mall orders. Each test loads gateway data that holds, per
 * platform key, orders with a state, plus mall orders whose billno matches a gateway thirdOrder. A
 * confirmed order changes its gateway state to received and its line's erplogstatus from C to E.
 * Orders that fail are reported one per line in the error message, while the rest are still
 * confirmed.
 */
package kd.scm.mal.business.order.service.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.scm.mal.business.factory.MalBusinessFactory;
import kd.scm.mal.business.order.service.MalEcOrderConfirmService;
import standin.Store;

class MalEcOrderConfirmServiceImplTest {
    private final MalEcOrderConfirmService service = MalBusinessFactory.serviceOf(MalEcOrderConfirmService.class);

    @BeforeEach
    void setUp() {
        Store.reset();
        // Platform 2 also holds MO-5 already in state received, which the second test uses to make
        // the gateway call fail.
        Store.loadJson("{\"context\": {\"userId\": 10, \"orgId\": 100}, \"entities\": {}, \"gateway\": {"
                + "\"1\": {\"orders\": [{\"orderId\": \"100001\", \"thirdOrder\": \"MO-1\", \"state\": \"submitted\"}]},"
                + "\"2\": {\"orders\": [{\"orderId\": \"200001\", \"thirdOrder\": \"MO-2\", \"state\": \"submitted\"},"
                + "{\"orderId\": \"200002\", \"thirdOrder\": \"MO-5\", \"state\": \"received\"}]}}}");
        order(1L, "MO-1", "C", "1");
        order(2L, "MO-2", "C", "2");
    }

    /**
     * Adds a mall order with a single line of qty 1 and erplogstatus C, so a later E shows that
     * the line was confirmed.
     */
    private static void order(long id, String billno, String billstatus, String platform) {
        Map<String, Object> line = new HashMap<>();
        line.put("qty", 1);
        line.put("erplogstatus", "C");
        Map<String, Object> row = new HashMap<>();
        row.put("id", id);
        row.put("billno", billno);
        row.put("billstatus", billstatus);
        row.put("platform", platform);
        row.put("entryentity", Collections.singletonList(line));
        Store.add("mal_order", row);
    }

    /**
     * Reads the state of the index-th order listed for a platform straight from the gateway data.
     */
    private static String platformState(String platform, int index) {
        return Store.data().getJSONObject("gateway").getJSONObject(platform).getJSONArray("orders").getJSONObject(index).getString("state");
    }

    @Test
    void twoOrdersAreConfirmedAtOnce() {
        // A null error message means every order was confirmed.
        assertNull(service.confirmReceived(Arrays.asList(1L, 2L)).getErrorMsg());

        assertEquals("received", platformState("1", 0));
        assertEquals("received", platformState("2", 0));
        assertEquals("E", Store.find("mal_order", 1L).getDynamicObjectCollection("entryentity").get(0).getString("erplogstatus"));
        assertEquals("E", Store.find("mal_order", 2L).getDynamicObjectCollection("entryentity").get(0).getString("erplogstatus"));
    }

    @Test
    void ordersThatCannotBeConfirmedAreListedAndTheOthersConfirmed() {
        order(3L, "MO-3", "A", "2");
        order(4L, "MO-4", "C", "0");
        order(5L, "MO-5", "C", "2");

        // Expected failures: MO-3 has billstatus A, MO-4 has platform 0, and MO-5 is already
        // received on the gateway. The messages follow the order of the ids passed in, and MO-1 is
        // still confirmed.
        String msg = service.confirmReceived(Arrays.asList(1L, 3L, 4L, 5L)).getErrorMsg();

        assertEquals(String.join("\n", "MO-3：订单未审核，不能确认收货。", "MO-4：不是电商订单，不能确认收货。",
                "MO-5：电商接口调用失败：订单已确认收货：MO-5"), msg);
        assertEquals("received", platformState("1", 0));
        // Orders that failed keep erplogstatus C.
        assertEquals("C", Store.find("mal_order", 5L).getDynamicObjectCollection("entryentity").get(0).getString("erplogstatus"));
        assertEquals("C", Store.find("mal_order", 3L).getDynamicObjectCollection("entryentity").get(0).getString("erplogstatus"));
    }
}
