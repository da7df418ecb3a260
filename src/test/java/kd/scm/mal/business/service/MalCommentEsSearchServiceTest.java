/*
 * Tests MalCommentEsSearchService.search against the commentsearch.json fixture and reads the
 * result through two helpers. buckets turns each aggregation into a "name:count" string keyed by
 * aggregation name, and ids collects each row's "id" in result order. param wraps a single
 * EsFilterField into the nested EsSearchParam and MalCommentEsSearchParam that search takes. Both
 * tests also read two Store records after the search and expect their "enable" field to be "1",
 * even when the param is null.
 */
package kd.scm.mal.business.service;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.scm.common.es.storage.EsFilterField;
import kd.scm.common.es.storage.EsSearchParam;
import kd.scm.mal.business.model.comment.MalCommentAggResult;
import kd.scm.mal.business.model.comment.MalCommentAggValue;
import kd.scm.mal.business.model.comment.MalCommentEsSearchParam;
import kd.scm.mal.business.model.comment.MalCommentEsSearchResult;
import standin.Store;

class MalCommentEsSearchServiceTest {

    private final MalCommentEsSearchService service = new MalCommentEsSearchService();

    @BeforeEach
    void setUp() {
        Store.reset();
        Store.loadFile("src/test/resources/commentsearch.json");
    }

    /**
     * A new EsSearchParam is built on each call, and the one filter is added through the list its
     * getter returns; every other search setting keeps its default.
     */
    private static MalCommentEsSearchParam param(EsFilterField field) {
        EsSearchParam es = new EsSearchParam();
        es.getEsFilterFields().add(field);
        MalCommentEsSearchParam param = new MalCommentEsSearchParam();
        param.setEsSearchParam(es);
        return param;
    }

    /** aggName -> "name:count,..." */
    private static Map<String, String> buckets(MalCommentEsSearchResult result) {
        // The TreeMap sorts aggregations by name, while the values keep the order the result lists
        // them, so an expected string such as "5:1,3:1" also checks bucket order.
        Map<String, String> res = new TreeMap<>();
        for (MalCommentAggResult agg : result.getMalCommentAggResultList()) {
            List<String> values = new ArrayList<>();
            for (MalCommentAggValue v : agg.getMalCommentAggValueList()) {
                values.add(v.getName() + ":" + v.getCount());
            }
            res.put(agg.getAggName(), String.join(",", values));
        }
        return res;
    }

    /**
     * Ids keep the order of getCommentSearchResultList, so comparing them with a List also checks
     * row order.
     */
    private static List<Object> ids(MalCommentEsSearchResult result) {
        List<Object> ids = new ArrayList<>();
        for (Map<String, Object> row : result.getCommentSearchResultList()) {
            ids.add(row.get("id"));
        }
        return ids;
    }

    @Test
    void commentsOfOneGoodsWithTotalAndBuckets() {
        // Filtering on goods = 501 gives comments 801 and 802: the Goods bucket counts both under
        // one name, and the Score bucket has one comment at 5 and one at 3.
        MalCommentEsSearchResult result = service.search(param(new EsFilterField("goods", "=", new Object[]{501L})));
        assertEquals(2, result.getTotals());
        assertEquals(java.util.Arrays.asList((Object) 801L, 802L), ids(result));
        assertEquals("Laptop:2", buckets(result).get("Goods"));
        assertEquals("5:1,3:1", buckets(result).get("Score"));
        // These two records are read back from Store after the call; each must have enable set to
        // "1".
        assertEquals("1", Store.find("pbd_esconfig", 1690649889362442240L).getString("enable"));
        assertEquals("1", Store.find("pbd_data_sync_trigger", 1708083324615964672L).getString("enable"));
    }

    @Test
    void nullParamGivesTheEmptyResultAfterEnabling() {
        // A null param still returns a result object, with total 0, no rows and an empty
        // aggregation list rather than null.
        MalCommentEsSearchResult result = service.search(null);
        assertEquals(0, result.getTotals());
        assertTrue(result.getCommentSearchResultList().isEmpty());
        assertEquals(Collections.emptyList(), result.getMalCommentAggResultList());
        assertEquals("1", Store.find("pbd_esconfig", 1690649889362442240L).getString("enable"));
    }
}
