/*
 * Tests the surcharge service over the placeorder fixture. For each goods, the service multiplies
 * every surcharge cost by the quantity, caps it at the surcharge's maximum, and reports a row
 * total and a per-unit amount. It then sums the row totals for each supplier.
 */
package kd.scm.mal.business.placeorder.service.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.math.BigDecimal;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.scm.mal.business.factory.MalBusinessFactory;
import kd.scm.mal.business.placeorder.entity.MalSurchargeParam;
import kd.scm.mal.business.placeorder.entity.MalSurchargeResult;
import kd.scm.mal.business.placeorder.service.MalSurchargeService;
import standin.Store;

class MalSurchageServiceImplTest {

    @BeforeEach
    void setUp() {
        Store.reset();
        Store.loadFile("src/test/resources/placeorder.json");
    }

    @Test
    void surchargeIsCostTimesQtyCappedAtItsMaximum() {
        MalSurchargeParam param = new MalSurchargeParam();
        param.addGoodsIdToQty(500L, new BigDecimal("8"));
        param.addGoodsIdToQty(501L, new BigDecimal("2"));
        // Goods 502 is included to check a goods that carries no surcharge.
        param.addGoodsIdToQty(502L, BigDecimal.ONE);
        MalSurchargeResult result = MalBusinessFactory.serviceOf(MalSurchargeService.class).getMalSurcharge(param);

        // 500: processing 8 x 2 = 16 capped at 15 (15 / 8 = 1.88 a unit) plus packing 8 x 1.5 = 12
        assertEquals(0, new BigDecimal("27").compareTo(result.getGoodsIdToSurchargeInfo().get(500L).getRowTotalExtAmount()));
        // assertEquals is used here rather than compareTo, so the per-unit amount must also have a
        // scale of two.
        assertEquals(new BigDecimal("3.38"), result.getGoodsIdToSurchargeInfo().get(500L).getPerAmount());
        assertEquals(0, new BigDecimal("3").compareTo(result.getGoodsIdToSurchargeInfo().get(501L).getRowTotalExtAmount()));
        // Supplier 61's 30 is 27 for goods 500 plus 3 for goods 501.
        assertEquals(0, new BigDecimal("30").compareTo(result.getSupplierIdToExtAmountMap().get(61L)));
        // A supplier whose goods carry no surcharge still gets a zero total, while goods 502
        // itself gets no per-goods entry.
        assertEquals(0, BigDecimal.ZERO.compareTo(result.getSupplierIdToExtAmountMap().get(62L)));
        assertEquals(null, result.getGoodsIdToSurchargeInfo().get(502L));
    }
}
