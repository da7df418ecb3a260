/*
 * Tests MalCompareService against the in-memory Store. setUp refills the Store before each test
 * with user 10 ("buyer"), org 100, a fixed clock at 08:00, and five shelved goods, 501 to 505,
 * taxed at 10, 8, 12, 9 and 11. The first tests drive the compare bar: adding up to a limit,
 * expiry, invalid goods and deletion. They read the bar back through barGoods. The remaining tests
 * drive compare price lists, either built by the service or inserted directly through
 * comparePrice, and inspect their entry rows and snapshot JSON. The bar limit lives in the
 * mal_newshop form metadata, so a test that changes it relies on restoreRows to put 4 back.
 */
package kd.scm.mal.domain.service.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.exception.KDBizException;
import kd.scm.mal.domain.model.compare.ComparePriceInfo;
import kd.scm.mal.domain.model.goods.MalGoods;
import standin.Schema;
import standin.Store;

class MalCompareServiceTest {
    /**
     * A field is enough here because JUnit 5 builds a new test instance per test method by
     * default, so no state carries between tests through it.
     */
    private final MalCompareService service = new MalCompareService();

    @BeforeEach
    void setUp() {
        // Clears rows left by an earlier test, such as records added or deleted, before the JSON
        // load, so every test starts from the same five goods and no compare records.
        Store.reset();
        Store.loadJson("{\"context\": {\"userId\": 10, \"orgId\": 100, \"now\": \"2027-01-05 08:00:00\"}, \"entities\": {"
                + "\"bos_user\": [{\"id\": 10, \"name\": \"buyer\"}],"
                + "\"pmm_prodmanage\": [" + goods(501, "10") + "," + goods(502, "8") + "," + goods(503, "12") + "," + goods(504, "9") + "," + goods(505, "11") + "]}}");
    }

    @AfterEach
    void restoreRows() {
        // The limit test lowers defaultRows to 3 through the same JSON object that compareRows
        // returns. setUp does not set this value, so without this line later tests would see a
        // limit of 3.
        compareRows().put("defaultRows", 4);
    }

    /**
     * Every goods row shares source "0", shelfstatus "1", supplier 900, unit 2 and currency 1, and
     * differs only in id, number, name and tax price. taxPrice is spliced in unquoted, so it loads
     * as a JSON number.
     */
    private static String goods(long id, String taxPrice) {
        return "{\"id\": " + id + ", \"number\": \"G" + id + "\", \"name\": \"goods" + id + "\", \"source\": \"0\", \"shelfstatus\": \"1\", \"supplier\": 900, \"unit\": 2, \"curr\": 1, \"taxprice\": " + taxPrice + "}";
    }

    /**
     * Returns the live compare_entryentity entry of the mal_newshop form. Its defaultRows is what
     * getMaxCompareRows reports, as the limit test shows by setting 3 and reading 3.
     */
    private static JSONObject compareRows() {
        return Schema.form("mal_newshop").getJSONObject("entries").getJSONObject("compare_entryentity");
    }

    /**
     * Writes a compare record straight into the Store for user 10, without the service's duplicate
     * or limit checks. optime is text, and expire decides when the goods lapse: in the first test,
     * 30 from 08:00 has lapsed by 08:40 but 60 has not.
     */
    private static void record(long goodsId, String optime, int expire) {
        JSONObject row = new JSONObject();
        row.put("goods", goodsId);
        row.put("opuser", 10L);
        row.put("optime", optime);
        row.put("expire", expire);
        Store.add("mal_compare_record", row);
    }

    /**
     * Returns the goods ids of all compare records in Store order, for any user. Lapsed rows stay
     * until a service read removes them.
     */
    private static List<Long> barGoods() {
        return Store.rows("mal_compare_record").stream().map(r -> r.getLong("goods_id")).collect(Collectors.toList());
    }

    @Test
    void threeGoodsAddedOneByOneAFifthRefusedUntilOneExpires() {
        // Each add returns the bar count after it: 501 with expire 30, then 502 to 504 with 60,
        // reaching the limit of 4.
        assertEquals(1, service.addCompareRecord(501L, 10L, 30));
        assertEquals(2, service.addCompareRecord(502L, 10L, 60));
        assertEquals(3, service.addCompareRecord(503L, 10L, 60));
        // A goods already on the bar is refused with its own message rather than counted again.
        assertEquals("该商品已在对比记录中。", assertThrows(KDBizException.class, () -> service.addCompareRecord(503L, 10L, 60)).getMessage());
        assertEquals(4, service.addCompareRecord(504L, 10L, 60));
        // With four goods on the bar the fifth is refused, and the message carries the limit read
        // from metadata.
        assertEquals("每次可对比4个商品，请点击对比栏进行对比。",
                assertThrows(KDBizException.class, () -> service.addCompareRecord(505L, 10L, 60)).getMessage());
        // Forty minutes on, 501 (added at 08:00 with expire 30) has lapsed, while the others, with
        // 60, have not.
        Store.setNow(DynamicObject.date("2027-01-05 08:40:00"));
        assertEquals(Arrays.asList(502L, 503L, 504L), service.getSimpleCompareGoods(10L).stream().map(MalGoods::getId).collect(Collectors.toList()));
        // Reading the bar also deleted the lapsed 501 record from the Store, which frees the slot
        // that 505 takes next.
        assertEquals(Arrays.asList(502L, 503L, 504L), barGoods());
        assertEquals(4, service.addCompareRecord(505L, 10L, 60));
        // Deletion takes a set of goods for one user and leaves the other records in their order.
        service.deleteCompareRecords(new HashSet<>(Arrays.asList(502L, 503L)), 10L);
        assertEquals(Arrays.asList(504L, 505L), barGoods());
    }

    @Test
    void limitIsReadFromMetadataAndABatchCountsWhatItAdded() {
        compareRows().put("defaultRows", 3);
        assertEquals(3, service.getMaxCompareRows());
        // A batch returns the bar count after it, here 2.
        assertEquals(2, service.addCompareRecords(new HashSet<>(Arrays.asList(501L, 502L)), 10L, 60));
        // two new goods would make four: the whole batch is refused
        assertEquals("每次可对比3个商品，请点击对比栏进行对比。",
                assertThrows(KDBizException.class, () -> service.addCompareRecords(new HashSet<>(Arrays.asList(503L, 504L)), 10L, 60)).getMessage());
        // The refused batch left nothing behind: neither 503 nor 504 was stored.
        assertEquals(Arrays.asList(501L, 502L), barGoods());
        // 502 is already on the bar, so only 503 is new. Unlike addCompareRecord, the batch does
        // not refuse the duplicate, and the count goes from 2 to 3.
        assertEquals(3, service.addCompareRecords(new HashSet<>(Arrays.asList(502L, 503L)), 10L, 60));
        assertEquals("每次可对比3个商品，请点击对比栏进行对比。",
                assertThrows(KDBizException.class, () -> service.addCompareRecords(Collections.singleton(504L), 10L, 60)).getMessage());
    }

    @Test
    void invalidGoodsAreDroppedFromTheBarWithTheirNames() {
        record(501L, "2027-01-05 07:50:00", 60);
        record(502L, "2027-01-05 07:55:00", 60);
        // Taking 502 off the shelf makes it invalid for the bar.
        Store.find("pmm_prodmanage", 502L).set("shelfstatus", "0");
        // validateCompareGoods names the invalid goods in its error and removes that record before
        // throwing, keeping the valid 501.
        assertEquals("商品 goods502 已失效，已从对比栏清空该商品，请重新选择对比商品。",
                assertThrows(KDBizException.class, () -> service.validateCompareGoods(10L)).getMessage());
        assertEquals(Collections.singletonList(501L), barGoods());
    }

    @Test
    void aListOfThreeGoodsMarksTheLowestAndHighestAddedPrice() {
        record(501L, "2027-01-05 07:50:00", 60);
        record(502L, "2027-01-05 07:51:00", 60);
        record(503L, "2027-01-05 07:52:00", 60);
        // Page id 0 starts a new price list and returns its id. Only 502 is added so far, and at 8
        // it is the lowest of 10, 8 and 12, so it gets result 1 with the lowest-price remark.
        long id = service.addComparePriceRecord(502L, 10L, 0L, 100L);
        assertEquals(Arrays.asList("502:1:最低价"), marked(id));
        // Passing the list id adds to the same list and returns that id again.
        assertEquals(id, (long) service.addComparePriceRecord(503L, 10L, id, 100L));
        assertEquals(id, (long) service.addComparePriceRecord(501L, 10L, id, 100L));
        // 503 at 12 is the highest and gets result 0 with the highest-price remark. 501 at 10 is
        // added but is neither, so its result is null and its remark empty.
        assertEquals(Arrays.asList("501:null:", "502:1:最低价", "503:0:最高价"), marked(id));
        // The snapshot holds one entry per list row, three here.
        assertEquals(3, service.queryComparePriceRecordShot(id).size());
    }

    @Test
    void aListFromAGoodsAndItsRelatedGoodsKeepsADimensionSnapshot() {
        // Maps goods 503 to its related goods 501 and 502. The result maps each key goods to the
        // id of the list made for it.
        Map<Long, Long> ids = service.addComparePriceRecord(Collections.singletonMap(503L, new ArrayList<>(Arrays.asList(501L, 502L))), 10L, 100L);
        long id = ids.get(503L);
        // The list holds the key goods and both related goods.
        assertEquals(3, Store.find("mal_compareprice", id).getDynamicObjectCollection("entryentity").size());
        // Only 503 counts as added, and at 12 it is the highest of 10, 8 and 12.
        assertEquals(Arrays.asList("503:0:最高价"), marked(id));
        // Snapshot element 2 is 503, the key goods, which comes after its two related goods.
        JSONObject shot = JSONArray.parseArray(Store.find("mal_compareprice", id).getString("comparedetailshot_tag")).getJSONObject(2);
        // In the snapshot the goods id is text, while addqty is a number: 1 for the added goods.
        assertEquals(Arrays.asList("503", "goods503", "G503", 1), Arrays.asList(shot.get("goods"), shot.get("name"), shot.get("number"), shot.get("addqty")));
        // Uses compareTo because BigDecimal.equals also compares scale, so 12 and 12.00 would
        // differ.
        assertEquals(0, new BigDecimal("12").compareTo(shot.getBigDecimal("price")));
    }

    /**
     * Describes each row that was added or carries a remark as "goods:result:remark", sorted so
     * the assertions do not depend on entry order.
     */
    private static List<String> marked(long id) {
        return Store.find("mal_compareprice", id).getDynamicObjectCollection("entryentity").stream()
                .filter(r -> r.getBoolean("isadd") || r.get("remark") != null)
                .map(r -> r.getLong("goods_id") + ":" + r.get("compareresult") + ":" + r.getString("remark")).sorted().collect(Collectors.toList());
    }

    /**
     * Inserts a price list directly, with creator 10 and org 100. Each line is {goods id, price,
     * isadd}, and shot may be null, as in the query test.
     */
    private static DynamicObject comparePrice(String createtime, String shot, Object[]... lines) {
        JSONObject head = new JSONObject();
        head.put("creator", 10L);
        head.put("createtime", createtime);
        head.put("org", 100L);
        head.put("comparedetailshot_tag", shot);
        List<JSONObject> rows = Arrays.stream(lines).map(l -> {
            JSONObject r = new JSONObject();
            r.put("goods", l[0]);
            r.put("price", l[1]);
            r.put("isadd", l[2]);
            return r;
        }).collect(Collectors.toList());
        head.put("entryentity", rows);
        return Store.add("mal_compareprice", head);
    }

    @Test
    void deletingAGoodsDropsItsRowAndSnapshotEntryAndALastRowDeletesTheList() {
        // 501 and 502 are added and 503 is not; the snapshot lists the same three goods.
        long id = comparePrice("2027-01-04", "[{\"goods\":\"501\",\"price\":10},{\"goods\":\"502\",\"price\":8},{\"goods\":\"503\",\"price\":12}]",
                new Object[]{501L, 10, true}, new Object[]{502L, 8, true}, new Object[]{503L, 12, false}).getLong("id");
        // Deleting 501 removes both its entry row and its snapshot element, and keeps the others
        // in order.
        service.deleteComparePriceRecord(501L, id, 100L);
        DynamicObject saved = Store.find("mal_compareprice", id);
        assertEquals(2, saved.getDynamicObjectCollection("entryentity").size());
        assertEquals(Arrays.asList("502", "503"), JSONArray.parseArray(saved.getString("comparedetailshot_tag")).stream()
                .map(m -> ((JSONObject) m).getString("goods")).collect(Collectors.toList()));
        List<ComparePriceInfo> shot = service.queryComparePriceRecordShot(id);
        assertEquals(Arrays.asList(502L, 503L), shot.stream().map(ComparePriceInfo::getGoodsId).collect(Collectors.toList()));
        // The snapshot reader resolves creator 10 to the name of bos_user 10.
        assertEquals("buyer", shot.get(0).getComparePersonName());
        // This leaves 503, which was never added, as the only row, and the whole list is then gone
        // from the Store.
        service.deleteComparePriceRecord(502L, id, 100L);
        assertNull(Store.find("mal_compareprice", id));
    }

    @Test
    void pricesOfAGoodsComeFromItsNewestListWhereItWasAdded() {
        // 501 is added in the oldest and middle lists. The newest list holds it too, but not as
        // added.
        long older = comparePrice("2027-01-01", null, new Object[]{501L, 10, true}, new Object[]{502L, 8, true}).getLong("id");
        long newer = comparePrice("2027-01-03", null, new Object[]{501L, 11, true}, new Object[]{503L, 12, true}).getLong("id");
        comparePrice("2027-01-04", null, new Object[]{501L, 9, false}, new Object[]{504L, 9, true});
        // Queries 501 and 502 in org 100. The set holds list ids to leave out, and 0 matches none
        // of the lists.
        Map<Long, List<ComparePriceInfo>> any = service.queryComparePriceRecord(Arrays.asList(501L, 502L), 100L, Collections.singleton(0L));
        assertEquals(2, any.get(501L).size());
        // 501 is taken from the middle list, not from the newest one where it was not added.
        assertEquals(newer, (long) any.get(501L).get(0).getPageId());
        // 502 was only ever added in the oldest list, so it comes from there.
        assertEquals(older, (long) any.get(502L).get(0).getPageId());
        // Leaving out the oldest list drops 502 altogether, while 501 still comes from the middle
        // list.
        assertEquals(Collections.singleton(501L), service.queryComparePriceRecord(Arrays.asList(501L), 100L, Collections.singleton(older)).keySet());
        // Lists are filtered by org, so org 200 finds nothing.
        assertTrue(service.queryComparePriceRecord(Arrays.asList(501L), 200L, Collections.singleton(0L)).isEmpty());
    }
}
