/*
 * Tests MalPrice.batchInstance, which prices goods of several platforms from one list of
 * MalMatGoodsInitParam and keys the result by goods id, and MalStock's stock state for a requested
 * quantity. Goods that can't be priced are left out of the map. Pricing also fills a goods cache
 * that is read back through MalObjectCache. A compareId on one param adds compare prices to
 * results across the call.
 */
package kd.scm.mal.domain.model.goods;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.alibaba.fastjson.JSON;

import kd.scm.mal.domain.model.compare.ComparePriceInfo;
import kd.scm.malcore.cache.CacheKeyHelper;
import kd.scm.malcore.cache.MalObjectCache;
import standin.Store;

class MalPriceTest {

    @BeforeEach
    void setUp() {
        Store.reset();
        Store.loadFile("src/test/resources/goods.json");
    }

    /**
     * Builds a general param from goods id, platform code and quantity, with org 100; the fourth
     * argument is left null.
     */
    private static MalMatGoodsInitParam param(long goodsId, String platform, String qty) {
        return MalMatGoodsInitParam.buildGeneralParam(goodsId, platform, new BigDecimal(qty), null, 100L);
    }

    @Test
    void goodsOfSeveralPlatformsArePricedInOneCall() {
        // Five params in one call, across four platform codes; the result keys come only from the
        // goods that got a price.
        Map<Long, MalPrice> prices = MalPrice.batchInstance(Arrays.asList(param(2001, "1", "1"), param(2003, "2", "1"),
                param(2004, "4", "1"), param(2006, "1", "1"), param(3001, "0", "1")));
        // the unknown sku 999999 and the self-run goods (no platform service) get no price
        assertEquals(new HashSet<>(Arrays.asList(2001L, 2003L, 2004L)), prices.keySet());
        // 2001 carries three prices (tax price 3.5, price 3.1 and shop price 4) and a two-step
        // ladder.
        MalPrice jd = prices.get(2001L);
        assertEquals("100001", jd.getSku());
        assertEquals(new BigDecimal("3.5"), jd.getTaxprice());
        assertEquals(new BigDecimal("3.1"), jd.getPrice());
        assertEquals(new BigDecimal("4"), jd.getShopprice());
        assertEquals(2, jd.getLadderPriceInfos().size());
        // the submit step reads the price from the request's goods cache
        MalCacheGoodsInfo cached = MalObjectCache.get(MalCacheGoodsInfo.class).get(CacheKeyHelper.keyForTrace("2003"));
        assertEquals("10500", cached.getProductNumber());
        assertEquals(new BigDecimal("20"), cached.getTaxPrice());
    }

    @Test
    void goodsOnlyOnThePlatformArePricedBySku() {
        // No stored goods backs this param: queryFromEcApi with a platform and sku prices it
        // straight from the platform, and goodsId 1 only keys the result.
        MalMatGoodsInitParam virtual = new MalMatGoodsInitParam();
        virtual.setGoodsId(1L);
        virtual.setQueryFromEcApi(true);
        virtual.setPlatform("1");
        virtual.setSku("100002");
        MalPrice price = MalPrice.batchInstance(Arrays.asList(virtual)).get(1L);
        assertEquals("100002", price.getSku());
        assertEquals(new BigDecimal("3.6"), price.getTaxprice());
    }

    @Test
    void aCompareIdBringsTheComparePricesOfTheOrgsList() {
        // Only 2001's param has the compareId, yet 2003's result also carries compare prices.
        String params = "[{\"goodsId\": 2001, \"platform\": \"1\", \"qty\": 1, \"orgId\": 100, \"compareId\": 7001},"
                + " {\"goodsId\": 2003, \"platform\": \"2\", \"qty\": 1, \"orgId\": 100}]";
        Map<Long, MalPrice> prices = MalPrice.batchInstance(JSON.parseArray(params, MalMatGoodsInitParam.class));
        List<String> compared = new ArrayList<>();
        for (ComparePriceInfo info : prices.get(2003L).getComparePrices()) {
            compared.add(info.getGoodsId() + ":" + info.getPrice() + ":" + info.getCompareResult());
        }
        // the list's lines, the highest (0) and the lowest (1)
        assertEquals(Arrays.asList("2001:3.5:0", "2003:2:1", "2004:15:null"), compared);
        // 2001 gets the same three compare lines.
        assertEquals(3, prices.get(2001L).getComparePrices().size());

        // Without the compareId, getComparePrices stays null rather than becoming an empty list.
        prices = MalPrice.batchInstance(JSON.parseArray(params.replace(", \"compareId\": 7001", ""), MalMatGoodsInitParam.class));
        assertNull(prices.get(2001L).getComparePrices());
    }

    @Test
    void stockStateFollowsTheQuantityAsked() {
        // Asking for 100 of 2001 and 3 of 2004 gives the two different stock descriptions.
        Map<Long, MalStock> stocks = MalStock.batchInstanceOfGoodsInitParam(Arrays.asList(param(2001, "1", "100"),
                param(2004, "4", "3")));
        assertEquals("有货", stocks.get(2001L).stockStateDesc());
        assertEquals("无货", stocks.get(2004L).stockStateDesc());
    }
}
