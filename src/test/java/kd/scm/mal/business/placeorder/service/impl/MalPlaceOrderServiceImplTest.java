/*
 * Tests the place-order service against the placeorder fixture. toPlaceOrder turns a cart into one
 * order entity per supplier, with goods totals, freight and surcharges, and createMalOrder saves
 * those entities as mal_order rows. The validation methods sort each bad goods into a list by the
 * reason it fails, and toPlaceOrder throws with their messages. The cart helper reads its
 * arguments as flat triples.
 */
package kd.scm.mal.business.placeorder.service.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.exception.KDBizException;
import kd.scm.mal.business.factory.MalBusinessFactory;
import kd.scm.mal.business.placeorder.entity.MalPlaceOrderEntity;
import kd.scm.mal.business.placeorder.entity.MalPlaceOrderValidateOption;
import kd.scm.mal.business.placeorder.entity.MalPlaceOrderValidateResult;
import kd.scm.mal.business.placeorder.entity.MalToPlaceOrderItem;
import kd.scm.mal.business.placeorder.entity.MalToPlaceOrderParam;
import kd.scm.mal.business.placeorder.service.MalPlaceOrderService;
import kd.scm.mal.business.placeorder.vo.MalPlaceOrderVo;
import kd.scm.mal.domain.model.goods.MalCacheGoodsInfo;
import kd.scm.mal.domain.model.goods.MalGoods;
import kd.scm.mal.domain.model.goods.MalMatGoodsInitParam;
import kd.scm.malcore.cache.CacheKeyHelper;
import kd.scm.malcore.cache.MalObjectCache;
import standin.Store;

class MalPlaceOrderServiceImplTest {
    /**
     * JUnit creates a new instance for each test method by default, so the service is fetched from
     * the factory again for every test.
     */
    private final MalPlaceOrderService service = MalBusinessFactory.serviceOf(MalPlaceOrderService.class);

    @BeforeEach
    void setUp() {
        Store.reset();
        Store.loadFile("src/test/resources/placeorder.json");
    }

    /** goods id, platform, qty, ... */
    private static MalToPlaceOrderParam cart(Object... lines) {
        MalToPlaceOrderParam param = new MalToPlaceOrderParam();
        param.setReceiptId(900L);
        param.setDptOrgId(100L);
        // Arguments are read three at a time; a length that is not a multiple of three indexes
        // past the end and throws.
        for (int i = 0; i < lines.length; i += 3) {
            MalToPlaceOrderItem item = new MalToPlaceOrderItem();
            item.setGoodsId((Long) lines[i]);
            item.setPlatform((String) lines[i + 1]);
            // The quantity is parsed from a string, so "4" becomes an exact BigDecimal 4.
            item.setQty(new BigDecimal((String) lines[i + 2]));
            param.getMalToPlaceOrderItemList().add(item);
        }
        return param;
    }

    private static void assertAmount(String expected, BigDecimal actual) {
        assertEquals(0, new BigDecimal(expected).compareTo(actual), expected + " <> " + actual);
    }

    @Test
    void cartOfSelfRunAndTwoPlatformsBecomesOneSavedOrderPerSupplier() {
        // Self-run goods 500 and 501 are on platform "0", goods 510 appears twice on platform "2"
        // and 520 is on platform "3"; the two 510 lines merge into one item of quantity 2.
        MalPlaceOrderVo vo = service.toPlaceOrder(cart(500L, "0", "4", 501L, "0", "3", 510L, "2", "1", 510L, "2", "1", 520L, "3", "1"));

        // Order entities are keyed by supplier id as a String.
        MalPlaceOrderEntity self = vo.getSupplierIdToPlaceOrderEntityMap().get("61");
        // 4 x 25.80 + 3 x 3.50; freight of province 31 under 200; surcharges 4 x 2 + 4 x 1.5 + 3 x 1.5
        assertAmount("113.70", self.getTotalGoodsAmt());
        assertAmount("100.62", self.getSubTotalAmount());
        assertAmount("12", self.getFreight());
        assertAmount("18.5", self.getTotalExtAmount());
        MalPlaceOrderEntity suning = vo.getSupplierIdToPlaceOrderEntityMap().get("71");
        assertEquals(1, suning.getPlaceOrderItemList().size());
        assertAmount("2", suning.getPlaceOrderItemList().get(0).getQty());
        assertAmount("40", suning.getTotalGoodsAmt());
        assertAmount("6", suning.getFreight());
        assertAmount("5", vo.getSupplierIdToPlaceOrderEntityMap().get("72").getFreight());
        // The self-run order comes to 113.70 + 12 + 18.5 = 144.20 and suning's to 40 + 6 = 46, so
        // supplier 72 accounts for the remaining 35, including its freight of 5.
        assertAmount("225.20", vo.getSumAmount());
        // Building the order caches goods info under a trace key; goods 510's cached tax price of
        // 20 gives the 40 for 2 units.
        assertAmount("20", MalObjectCache.get(MalCacheGoodsInfo.class).get(CacheKeyHelper.keyForTrace("510")).getTaxPrice());

        service.createMalOrder(vo, null);
        List<DynamicObject> orders = Store.rows("mal_order");
        // One row is saved for each of suppliers 61, 71 and 72.
        assertEquals(3, orders.size());
        DynamicObject order = orders.stream().filter(o -> o.getLong("supplier_id") == 61L).findFirst().get();
        // The saved total matches goods 113.70 plus freight 12 plus surcharges 18.5.
        assertAmount("144.20", order.getBigDecimal("totalamount"));
        assertAmount("12", order.getBigDecimal("freight"));
        assertEquals("0", order.getString("platform"));
        assertEquals(900L, order.getLong("receipt_id"));
        assertEquals(100L, order.getLong("deporg_id"));
        assertEquals(10L, order.getLong("reqperson_id"));
        DynamicObject line = order.getDynamicObjectCollection("entryentity").get(0);
        assertEquals(500L, line.getLong("goods_id"));
        assertAmount("4", line.getBigDecimal("qty"));
        assertAmount("25.80", line.getBigDecimal("taxprice"));
    }

    @Test
    void validationPutsEachBadGoodsInItsList() {
        // Failing goods make toPlaceOrder throw; the message joins one line per failure with the
        // line separator, in cart order: 530 is delisted and 511 has too little stock for 3.
        KDBizException e = assertThrows(KDBizException.class, () -> service.toPlaceOrder(cart(530L, "0", "1", 511L, "2", "3")));
        assertEquals("商品SELF-004已下架。" + System.lineSeparator() + "商品10600库存不足。", e.getMessage());

        // A zero tax price makes goods 500, SELF-001, fail the price check.
        Store.find("pmm_prodmanage", 500L).set("taxprice", BigDecimal.ZERO);
        Map<Long, BigDecimal> qtys = new LinkedHashMap<>();
        List<MalMatGoodsInitParam> initParams = new ArrayList<>();
        // Six goods, each at quantity 1 except 511 at 3; all are built for division 3101 and org
        // 100.
        for (Object[] g : new Object[][]{{500L, "0", "1"}, {501L, "0", "1"}, {502L, "0", "1"}, {510L, "2", "1"}, {511L, "2", "3"}, {530L, "0", "1"}}) {
            qtys.put((Long) g[0], new BigDecimal((String) g[2]));
            initParams.add(MalMatGoodsInitParam.buildGeneralParam((Long) g[0], (String) g[1], qtys.get(g[0]), "3101", 100L));
        }
        Map<Long, MalGoods> goodsMap = MalGoods.batchInstance(initParams, false, true);
        // Five of the six goods fail; only 510 passes. Each failing goods lands in exactly one
        // reason list, and each adds one error info.
        MalPlaceOrderValidateResult result = service.validateGoodsForPlaceOrder(qtys, goodsMap, true, 100L);
        assertEquals(Arrays.asList("SELF-004"), result.getInvalidMallStatusProdNumberList());
        assertEquals(Arrays.asList("SELF-001"), result.getInvalidPriceProdNumberList());
        assertEquals(Arrays.asList("SELF-002"), result.getInvalidMinOrderQtyList());
        assertEquals(Arrays.asList("SELF-003"), result.getInvalidOrgProdNumberList());
        assertEquals(Arrays.asList("10600"), result.getInvalidStockProdNumberList());
        assertEquals(5, result.getInvalidProdNumberList().size());
        assertEquals(5, result.getErrorInfos().size());

        MalPlaceOrderValidateOption option = new MalPlaceOrderValidateOption();
        option.setMaxSupplierCount(2);
        // With this option, validateGoods adds the too-many-suppliers error and leaves the stock
        // list empty, even though 511 still lacks stock.
        MalPlaceOrderValidateResult tooMany = service.validateGoods(qtys, goodsMap, 100L, option);
        assertTrue(tooMany.getInvalidStockProdNumberList().isEmpty());
        assertTrue(tooMany.getErrorInfos().contains("一次最多向2个供应商下单。"));
    }
}
