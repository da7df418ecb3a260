/*
 * Checks that an order placed on each external mall platform is sent to that platform's gateway
 * and saved as a platform-specific order record. Every test clears the shared Store and reloads
 * the ecsubmit fixture, so gateway orders and stored rows never carry over between tests.
 * placeOrder builds a two-line cart, turns it into a view object with toPlaceOrder and passes that
 * to createMalOrder on the same service. The parameterized test compares the gateway's copy of the
 * order with the stored record, and the second test checks that a refused order leaves nothing
 * behind.
 */
package kd.scm.mal.business.placeorder.service.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.math.BigDecimal;
import java.util.Collections;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

import com.alibaba.fastjson.JSONObject;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.scm.mal.business.factory.MalBusinessFactory;
import kd.scm.mal.business.placeorder.entity.MalCreateOrderResult;
import kd.scm.mal.business.placeorder.entity.MalToPlaceOrderItem;
import kd.scm.mal.business.placeorder.entity.MalToPlaceOrderParam;
import kd.scm.mal.business.placeorder.service.MalPlaceOrderService;
import standin.Store;

class MalGenericEcSubmitOrderServiceImplTest {

    @BeforeEach
    void setUp() {
        // Store is static and shared by all tests, so it is reset before the fixture loads;
        // otherwise rows and gateway orders from an earlier test would still be there.
        Store.reset();
        Store.loadFile("src/test/resources/ecsubmit.json");
    }

    /** The platform's two goods (20.00 and 10.00 with tax) ordered 2 and 3 times, placed and created in one request. */
    private static MalCreateOrderResult placeOrder(String platform) {
        MalToPlaceOrderParam param = new MalToPlaceOrderParam();
        param.setReceiptId(900L);
        param.setDptOrgId(100L);
        for (int k = 1; k <= 2; k++) {
            MalToPlaceOrderItem item = new MalToPlaceOrderItem();
            // Goods ids come from the platform code: 600 + 10 × platform + k, so platform "3"
            // orders goods 631 and 632 and platform "8" orders 681 and 682; the fixture must hold
            // these ids.
            item.setGoodsId(600L + 10 * Integer.parseInt(platform) + k);
            item.setPlatform(platform);
            // Quantities are k + 1, giving 2 of the first goods and 3 of the second; at 20.00 and
            // 10.00 that is 2 × 20 + 3 × 10 = 70, the order price checked in the test.
            item.setQty(BigDecimal.valueOf(k + 1));
            item.setInvoiceType("1");
            param.getMalToPlaceOrderItemList().add(item);
        }
        MalPlaceOrderService service = MalBusinessFactory.serviceOf(MalPlaceOrderService.class);
        // createMalOrder takes the view object that toPlaceOrder returns, so the two calls must
        // run in this order.
        return service.createMalOrder(service.toPlaceOrder(param), null);
    }

    private static void assertAmount(BigDecimal expected, BigDecimal actual) {
        // compareTo ignores scale, so 70 and 70.00 count as equal where equals would fail.
        assertEquals(0, expected.compareTo(actual), expected + " <> " + actual);
    }

    @ParameterizedTest
    @CsvSource({"1, pbd_order_jd", "8, pbd_order_jd", "2, pbd_order_sn", "3, pbd_order_dl", "4, pbd_order_cg",
            "5, pbd_order_xfs", "6, pbd_order_zkh", "7, pbd_order_xy"})
    void orderIsSubmittedAndItsPlatformOrderStoredWithThePlatformsTotals(String platform, String entity) {
        MalCreateOrderResult result = placeOrder(platform);

        assertEquals(Collections.emptyList(), result.getErrorMsgs());
        // The fixture's gateway section records every order a platform receives, under the
        // platform code; the first entry is the order just placed.
        JSONObject ecOrder = Store.data().getJSONObject("gateway").getJSONObject(platform).getJSONArray("orders").getJSONObject(0);
        // The platform order carries the mall order's bill number as thirdOrder, which links the
        // two records.
        assertEquals(result.getMalOrderDynList().get(0).getString("billno"), ecOrder.getString("thirdOrder"));
        assertAmount(new BigDecimal("70"), ecOrder.getBigDecimal("orderPrice"));
        DynamicObject stored = Store.rows(entity).get(0);
        assertEquals(ecOrder.getString("orderId"), stored.getString("orderid"));
        assertAmount(ecOrder.getBigDecimal("orderPrice"), stored.getBigDecimal("orderamount"));
        assertAmount(ecOrder.getBigDecimal("freight"), stored.getBigDecimal("freight"));
        DynamicObjectCollection lines = stored.getDynamicObjectCollection("entryentity");
        assertEquals(2, lines.size());
        // The second entry line is the goods with k = 2, bought 3 times at 10.
        assertEquals(600L + 10 * Integer.parseInt(platform) + 2, lines.get(1).getLong("goods_id"));
        assertAmount(new BigDecimal("3"), lines.get(1).getBigDecimal("qty"));
        assertAmount(new BigDecimal("10"), lines.get(1).getBigDecimal("price"));
        // XFS reads no net amount or tax from its platform; the others store the line's amounts (3 x 8.85 net)
        if (!"5".equals(platform)) {
            assertAmount(ecOrder.getBigDecimal("orderNakedPrice"), stored.getBigDecimal("ordernakedamount"));
            assertAmount(ecOrder.getBigDecimal("orderTaxPrice"), stored.getBigDecimal("ordertaxamount"));
            assertAmount(new BigDecimal("26.55"), lines.get(1).getBigDecimal("nakedamount"));
            // The line tax of 3.45 is the 30 line total less its 26.55 net amount.
            assertAmount(new BigDecimal("3.45"), lines.get(1).getBigDecimal("taxamount"));
        }
    }

    @Test
    void zkhOrderWithoutInvoiceTitleIsRefused() {
        // Org 100's ffirmname is set to a single space, and the ZKH submission then refuses the
        // order as having no invoice title.
        Store.find("bos_org", 100L).set("ffirmname", " ");

        MalCreateOrderResult result = placeOrder("6");

        assertEquals(Collections.singletonList("震坤行订单提交失败：震坤行商城：发票抬头不能为空。"), result.getErrorMsgs());
        // The refusal leaves no stored ZKH order, and the gateway never receives one, so its
        // orders array is absent.
        assertTrue(Store.rows("pbd_order_zkh").isEmpty());
        assertTrue(Store.data().getJSONObject("gateway").getJSONObject("6").getJSONArray("orders") == null);
    }
}
