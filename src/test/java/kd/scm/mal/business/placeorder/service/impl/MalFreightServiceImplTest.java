/*
 * Tests freight calculation for order lines using placeorder.json. goods and param build a request
 * from order lines and a stored receipt address. The result maps each supplier to its freight info
 * and each goods id to its share of the freight. Self-run lines on platform 0 use regional rules
 * with a free-shipping threshold, and platform lines take their freight from the gateway.
 */
package kd.scm.mal.business.placeorder.service.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.math.BigDecimal;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.exception.KDBizException;
import kd.scm.mal.business.factory.MalBusinessFactory;
import kd.scm.mal.business.placeorder.entity.MalFeeGoods;
import kd.scm.mal.business.placeorder.entity.MalFreightInfo;
import kd.scm.mal.business.placeorder.entity.MalFreightParam;
import kd.scm.mal.business.placeorder.entity.MalFreightResult;
import kd.scm.mal.business.placeorder.service.MalFreightService;
import kd.scm.mal.business.receipt.service.MalReceiptService;
import standin.Store;

class MalFreightServiceImplTest {

    @BeforeEach
    void setUp() {
        Store.reset();
        Store.loadFile("src/test/resources/placeorder.json");
    }

    /**
     * Builds one line; qty and price are parsed from strings so their scale is exact, and the
     * supplier name is S plus the id.
     */
    static MalFeeGoods goods(long goodsId, String sku, String platform, long supplierId, String qty, String price) {
        MalFeeGoods goods = new MalFeeGoods();
        goods.setGoodsId(goodsId);
        goods.setGoodsNumber(sku);
        goods.setPlatform(platform);
        goods.setSupplierId(supplierId);
        goods.setSupplierName("S" + supplierId);
        goods.setQty(new BigDecimal(qty));
        goods.setFeePrice(new BigDecimal(price));
        return goods;
    }

    /**
     * Loads the receipt by id through MalReceiptService and adds the lines in argument order.
     */
    static MalFreightParam param(long receiptId, MalFeeGoods... goods) {
        MalFreightParam param = new MalFreightParam();
        param.setMalReceipt(MalBusinessFactory.serviceOf(MalReceiptService.class).getReceiptById(receiptId));
        for (MalFeeGoods g : goods) {
            param.addMalFeeGoods(g);
        }
        return param;
    }

    @Test
    void selfRunFreightByRegionIsSpreadOverTheLines() {
        // Suppliers 61 and 62 are priced separately; 61's lines come to 4 x 25.80 = 103.20 and 3 x
        // 3.50 = 10.50.
        MalFreightResult result = MalBusinessFactory.serviceOf(MalFreightService.class).getMalFreight(param(900L,
                goods(500, "S500", "0", 61, "4", "25.80"), goods(501, "S501", "0", 61, "3", "3.50"), goods(502, "S502", "0", 62, "1", "30")));

        // supplier 61 ships to province 31: 113.70 is under the threshold 200, freight 12
        MalFreightInfo s61 = result.getSupplierIdToFreightInfoMap().get(61L);
        assertEquals(0, new BigDecimal("12").compareTo(s61.getFreight()));
        assertEquals(0, new BigDecimal("200").compareTo(s61.getThresholdPrice()));
        // Difference to the threshold: 200 - 113.70 = 86.30.
        assertEquals(0, new BigDecimal("86.30").compareTo(s61.getDifferenceAmount()));
        // Lines share freight by amount: 12 x 103.20 / 113.70 = 10.89, and the last line takes the
        // rest, 12 - 10.89 = 1.11; equals here also checks scale 2.
        assertEquals(new BigDecimal("10.89"), result.getGoodsIdToAvgFreightMap().get(500L));
        assertEquals(new BigDecimal("1.11"), result.getGoodsIdToAvgFreightMap().get(501L));
        // supplier 62 has no entry for the region: the national base freight
        assertEquals(0, new BigDecimal("20").compareTo(result.getGoodsIdToAvgFreightMap().get(502L)));
    }

    @Test
    void cityFreightIsSplitAtThePricePrecisionAndFreeFromTheThreshold() {
        // Points receipt 900 at another address region so that the city rule applies.
        Store.find("mal_address", 900L).set("address", 4401L);
        // 76 is under the city threshold 99, freight 8: 8 x 36 / 76 = 3.79, the last line takes the rest
        MalFreightResult split = MalBusinessFactory.serviceOf(MalFreightService.class).getMalFreight(param(900L,
                goods(500, "S500", "0", 61, "3", "12"), goods(501, "S501", "0", 61, "2", "20")));
        assertEquals(new BigDecimal("3.79"), split.getGoodsIdToAvgFreightMap().get(500L));
        assertEquals(new BigDecimal("4.21"), split.getGoodsIdToAvgFreightMap().get(501L));
        // Per-unit share: 4.21 over qty 2 is 2.105, given as 2.11.
        assertEquals(new BigDecimal("2.11"), split.getGoodsIdToSingleAvgFreightMap().get(501L));

        // A single line of 4 x 25.80 = 103.20 reaches the threshold of 99, so the supplier and the
        // goods get no entries at all rather than zero.
        MalFreightResult free = MalBusinessFactory.serviceOf(MalFreightService.class).getMalFreight(param(900L,
                goods(500, "S500", "0", 61, "4", "25.80")));

        assertNull(free.getSupplierIdToFreightInfoMap().get(61L));
        assertNull(free.getGoodsIdToAvgFreightMap().get(500L));
    }

    @Test
    void platformFreightComesFromTheGatewayBesideSelfRunFreight() {
        MalFreightService service = MalBusinessFactory.serviceOf(MalFreightService.class);
        MalFreightResult result = service.getMalFreight(param(900L, goods(500, "S500", "0", 61, "4", "25.80"),
                goods(510, "10500", "2", 71, "2", "20"), goods(520, "DL-1", "3", 72, "1", "30")));
        // Supplier 61's only line takes the whole regional freight of 12.
        assertEquals(0, new BigDecimal("12").compareTo(result.getGoodsIdToAvgFreightMap().get(500L)));
        assertEquals(0, new BigDecimal("6").compareTo(result.getSupplierIdToFreightInfoMap().get(71L).getFreight()));
        assertEquals(0, new BigDecimal("6").compareTo(result.getGoodsIdToAvgFreightMap().get(510L)));
        assertEquals(0, new BigDecimal("5").compareTo(result.getGoodsIdToAvgFreightMap().get(520L)));

        // a platform that cannot quote fails the lookup
        assertThrows(KDBizException.class, () -> service.getMalFreight(param(900L, goods(511, "NOSUCH", "2", 71, "1", "8"))));
    }
}
