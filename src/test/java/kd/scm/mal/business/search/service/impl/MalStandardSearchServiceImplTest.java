/*
 * Tests the standard search service against the goodssearch fixture and provides package-visible
 * helpers that the other search tests import. search runs a query through a chosen search form,
 * ids and bars flatten the result for assertions, and item builds a filter pick. The tests cover
 * keyword and category search, paging and filter narrowing.
 */
package kd.scm.mal.business.search.service.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.scm.mal.business.factory.MalBusinessFactory;
import kd.scm.mal.business.search.service.MalSearchService;
import kd.scm.mal.domain.model.search.MalFilterBar;
import kd.scm.mal.domain.model.search.MalFilterItem;
import kd.scm.mal.domain.model.search.MalFilterItemValue;
import kd.scm.mal.domain.model.search.MalSearchParam;
import kd.scm.mal.domain.model.search.MalSearchResult;
import standin.Store;

class MalStandardSearchServiceImplTest {
    /**
     * Aggregate ids of the class and source filter bars; bars keys them as strings, and item uses
     * them as numbers.
     */
    static final long CLASS_AGG = 1574541439164164096L;
    static final long SOURCE_AGG = 1575581956186615808L;

    @BeforeEach
    void setUp() {
        Store.reset();
        Store.loadFile("src/test/resources/goodssearch.json");
    }

    static MalSearchResult search(MalSearchParam param, long searchDynId) {
        // The search form row chosen by id supplies the search settings.
        return MalBusinessFactory.serviceOf(MalSearchService.class).search(param, Store.find("mal_newsearch_v1", searchDynId));
    }

    static List<Object> ids(MalSearchResult result) {
        List<Object> ids = new ArrayList<>();
        for (Map<String, Object> row : result.getResultData()) {
            ids.add(row.get("id"));
        }
        return ids;
    }

    /** aggId -> "id:name,..." */
    static Map<String, String> bars(MalSearchResult result) {
        // A TreeMap keeps the keys sorted, and sorting the values makes each bar's string
        // independent of the order the service returns them in.
        Map<String, String> res = new TreeMap<>();
        for (MalFilterBar bar : result.getMalFilterBars()) {
            List<String> values = new ArrayList<>();
            for (MalFilterItemValue v : bar.getMalFilterItemValues()) {
                values.add(v.getFilterItemValueId() + ":" + v.getName());
            }
            values.sort(null);
            res.put(bar.getAggId(), String.join(",", values));
        }
        return res;
    }

    static MalFilterItem item(long aggId, String valueId) {
        MalFilterItem item = new MalFilterItem();
        item.setAggId(aggId);
        item.setFilterItemValueId(valueId);
        return item;
    }

    @Test
    void keywordOrCategoryFindTheirGoodsInPriceOrderWithFilterBars() {
        MalSearchParam byKeyword = new MalSearchParam();
        byKeyword.setSearchText("纸");
        MalSearchResult result = search(byKeyword, 900L);
        // The keyword matches two goods, self-run 1001 and JD 1009, so both the class bar and the
        // source bar show two values.
        assertEquals(2L, result.getTotals());
        assertEquals(Arrays.asList(1001L, 1009L), ids(result));
        assertEquals("201:办公用品,301:打印设备", bars(result).get(String.valueOf(CLASS_AGG)));
        assertEquals("0:0,1:1", bars(result).get(String.valueOf(SOURCE_AGG)));

        MalSearchParam byCategory = new MalSearchParam();
        byCategory.setCategoryNumber("02");
        byCategory.setSort("price_true");
        result = search(byCategory, 900L);
        // Category 02 holds three goods, listed by ascending price.
        assertEquals(Arrays.asList(1005L, 1006L, 1004L), ids(result));
        assertEquals("202:电脑外设", bars(result).get(String.valueOf(CLASS_AGG)));
    }

    @Test
    void pageTwoUsesTheFormsPageSizeAndCountsAllHits() {
        MalSearchParam param = new MalSearchParam();
        param.setSort("price_false");
        param.setPageNum(1);
        MalSearchResult result = search(param, 900L);
        // All ten hits are counted, while page 1 holds only the four cheapest under descending
        // price.
        assertEquals(10L, result.getTotals());
        assertEquals(Arrays.asList(1006L, 1005L, 1009L, 1001L), ids(result));
    }

    @Test
    void chosenFilterValuesAndPriceRangeNarrowTheSearch() {
        MalSearchParam param = new MalSearchParam();
        param.getMalFilterItemList().add(item(SOURCE_AGG, "1"));
        param.setStartPrice(new BigDecimal("100"));
        param.setSort("price_true");
        // Source 1 with a start price of 100 leaves three JD goods, listed by ascending price.
        assertEquals(Arrays.asList(1010L, 1008L, 1007L), ids(search(param, 900L)));

        param = new MalSearchParam();
        param.getMalFilterItemList().add(item(CLASS_AGG, "202"));
        param.setEndPrice(new BigDecimal("100"));
        // Class 202 with an end price of 100 leaves only goods 1005.
        assertEquals(Arrays.asList(1005L), ids(search(param, 900L)));
    }
}
