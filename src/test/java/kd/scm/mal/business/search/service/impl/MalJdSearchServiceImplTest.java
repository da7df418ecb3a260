/*
 * Tests the JD search service, which sends the query to the platform gateway in the goodssearch
 * fixture. The service writes the hits into the search form's entry rows, fills the result data
 * and builds filter bars. Facet picks, sorting and paging are passed on to the platform, and a
 * failed platform call yields an empty result.
 */
package kd.scm.mal.business.search.service.impl;

import static kd.scm.mal.business.search.service.impl.MalStandardSearchServiceImplTest.item;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.scm.common.es.storage.EsFilterField;
import kd.scm.mal.business.factory.MalBusinessFactory;
import kd.scm.mal.business.search.service.MalSearchService;
import kd.scm.mal.domain.model.search.MalSearchParam;
import kd.scm.mal.domain.model.search.MalSearchResult;
import standin.Store;

class MalJdSearchServiceImplTest {

    @BeforeEach
    void setUp() {
        Store.reset();
        Store.loadFile("src/test/resources/goodssearch.json");
    }

    private static MalSearchResult search(MalSearchParam param) {
        // Platform "1" picks the JD implementation, and search form 900 receives the entry rows.
        return MalBusinessFactory.serviceOf(MalSearchService.class, "1").search(param, Store.find("mal_newsearch_v1", 900L));
    }

    private static List<String> entrySkus(MalSearchResult result) {
        List<String> skus = new ArrayList<>();
        for (DynamicObject entry : result.getMalNewSearchDyn().getDynamicObjectCollection("search_entryentity")) {
            // Each hit is written as sku:price:pk, where pk is the local goods id for a synced SKU
            // and "null" otherwise.
            skus.add(entry.getString("searchgoods_sku") + ":" + entry.getBigDecimal("searchgoods_price").toPlainString() + ":" + entry.getString("searchgoods_pk"));
        }
        return skus;
    }

    @Test
    void keywordSearchPricesTheHitsAndDropsSyncedGoodsOnRequest() {
        MalSearchParam param = new MalSearchParam();
        param.setSearchText("打印机");
        param.setSort("price_false");
        MalSearchResult result = search(param);
        assertEquals(3L, result.getTotals());
        // Three hits sorted by descending price: 1299, 699, 199.
        assertEquals(Arrays.asList("100007:1299:5001", "100008:699:null", "100011:199:null"), entrySkus(result));
        Map<String, Object> first = result.getResultData().get(0);
        // The result data keeps a shop price of 1399 for the first hit, apart from its 1299 entry
        // price.
        assertEquals(new BigDecimal("1399"), new BigDecimal(first.get("shopprice").toString()));
        assertEquals(4, result.getMalFilterBars().size());

        // The filterNonSync flag drops the synced SKU 100007 from the entry rows, while the result
        // data still holds all three hits.
        param.getCustomEsFilterFields().add(new EsFilterField("filterNonSync", "=", new Object[]{Boolean.TRUE}));
        result = search(param);
        assertEquals(Arrays.asList("100008:699:null", "100011:199:null"), entrySkus(result));
        assertEquals(3, result.getResultData().size());
    }

    @Test
    void facetPicksAndPagesReachThePlatform() {
        MalSearchParam param = new MalSearchParam();
        // Picking value 9002 under aggregate 13 leaves only SKU 100011.
        param.getMalFilterItemList().add(item(13L, "9002"));
        assertEquals(Arrays.asList("100011:199:null"), entrySkus(search(param)));

        param = new MalSearchParam();
        // Picking Canon under aggregate 21 leaves only SKU 100008.
        param.getMalFilterItemList().add(item(21L, "Canon"));
        assertEquals(Arrays.asList("100008:699:null"), entrySkus(search(param)));

        param = new MalSearchParam();
        param.setSort("price_true");
        param.setPageNum(1);
        param.setPageSize(2);
        assertEquals(Arrays.asList("100008:699:null", "100007:1299:5001"), entrySkus(search(param)));
    }

    @Test
    void aPlatformFailureGivesAnEmptyResult() {
        // Without the gateway section the platform call fails, and search returns zero totals and
        // null data instead of throwing.
        Store.data().remove("gateway");
        MalSearchResult result = search(new MalSearchParam());
        assertEquals(0L, result.getTotals());
        assertNull(result.getResultData());
    }
}
