/*
 * Tests GetMalDealTrendPriceService, which builds a price trend for a goods from order lines of
 * the goods' org, over a window of days counted back from the context's current time. The inline
 * fixture sets up orgs, user 10's permission entries and seven orders whose lines differ in
 * status, audit date and org. getMalHistoryPrice returns a map from a list of dates to the list of
 * prices at those dates. setShowMalPoint folds points one at a time into the point to show.
 */
package kd.scm.mal.domain.service.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.alibaba.fastjson.JSON;

import kd.bos.dataentity.entity.DynamicObject;
import kd.scm.mal.domain.model.goods.MalGoods;
import kd.scm.mal.domain.model.trend.MalPoint;
import standin.Store;

class GetMalDealTrendPriceServiceTest {
    private final GetMalDealTrendPriceService service = new GetMalDealTrendPriceService();

    @BeforeEach
    void setUp() {
        Store.reset();
        // Of the three orgs, only 100 is both a purchase org and permitted for mal_order: 200 has
        // no permission entry, and 300 is not a purchase org.
        Store.loadJson("{\"context\": {\"userId\": 10, \"orgId\": 100, \"now\": \"2027-01-05 08:00:00\"}, \"entities\": {"
                + "\"bos_org\": [{\"id\": 100, \"number\": \"o1\", \"fispurchase\": \"1\"}, {\"id\": 200, \"number\": \"o2\", \"fispurchase\": \"1\"},"
                + " {\"id\": 300, \"number\": \"o3\", \"fispurchase\": \"0\"}],"
                + "\"bos_user\": [{\"id\": 10, \"permentry\": [{\"org\": 100, \"entity\": \"mal_order\"}, {\"org\": 300, \"entity\": \"mal_order\"}]}],"
                + "\"mal_order\": ["
                + order(7001, "2026-12-01", 100, "{\"goods\": 500, \"taxprice\": 25, \"erpbillstatus\": \"C\"}") + ","
                + order(7002, "2026-12-20", 100, "{\"goods\": 500, \"taxprice\": 24.5, \"erpbillstatus\": \"D\"}, {\"goods\": 501, \"taxprice\": 9, \"erpbillstatus\": \"C\"}") + ","
                + order(7003, "2027-01-03", 100, "{\"goods\": 500, \"taxprice\": 26, \"erpbillstatus\": \"C\"}") + ","
                + order(7004, "2027-01-04", 100, "{\"goods\": 500, \"taxprice\": 20, \"erpbillstatus\": \"B\"}") + ","
                + order(7005, "2027-01-02", 200, "{\"goods\": 500, \"taxprice\": 21, \"erpbillstatus\": \"C\"}") + ","
                + order(7006, "2026-06-01", 100, "{\"goods\": 500, \"taxprice\": 30, \"erpbillstatus\": \"C\"}") + ","
                + order(7007, "2027-01-01", 300, "{\"goods\": 500, \"taxprice\": 19, \"erpbillstatus\": \"C\"}") + "]}}");
    }

    /**
     * The lines text is spliced in unescaped, so it must already be valid JSON object text.
     */
    private static String order(long id, String auditDate, long org, String lines) {
        return "{\"id\": " + id + ", \"auditdate\": \"" + auditDate + "\", \"deporg\": " + org + ", \"entryentity\": [" + lines + "]}";
    }

    /**
     * A bare MalGoods with only id and org set, built without Store.
     */
    private static MalGoods goods(long id, long orgId) {
        MalGoods goods = new MalGoods();
        goods.setId(id);
        goods.setOrgId(orgId);
        return goods;
    }

    @Test
    void trendOverAuditedAndClosedOrdersOfSeveralDays() {
        // With 90 days the trend keeps 7001 (25), 7002's line for 500 (24.5, status D) and 7003
        // (26). It drops 7004 for status B, 7005 for org 200, 7006 as older than 90 days, 7007 for
        // org 300, and 7002's line for other goods.
        Map<List<Date>, List<BigDecimal>> trend = service.getMalHistoryPrice(goods(500L, 100L), 90);
        // The single map entry has the date list as its key and the price list as its value, both
        // in date order.
        assertEquals("{[\"2026-12-01\",\"2026-12-20\",\"2027-01-03\"]:[25,24.5,26]}", JSON.toJSONStringWithDateFormat(trend, "yyyy-MM-dd"));
        // With 0 days there is no window, so 7006's price joins the three above and four points
        // remain.
        assertEquals(4, service.getMalHistoryPrice(goods(500L, 100L), 0).values().iterator().next().size());
    }

    @Test
    void orgNotAPermittedPurchaseOrgGivesNoTrend() {
        assertTrue(service.getMalHistoryPrice(goods(500L, 200L), 90).isEmpty());
        assertTrue(service.getMalHistoryPrice(goods(500L, 300L), 90).isEmpty());
        // Changing the first permission entry's permitem and saving user 10 takes away org 100's
        // right, so even that org then gives no trend.
        DynamicObject perm = Store.find("bos_user", 10L).getDynamicObjectCollection("permentry").get(0);
        perm.set("permitem", "other");
        Store.save(Store.find("bos_user", 10L));
        assertTrue(service.getMalHistoryPrice(goods(500L, 100L), 90).isEmpty());
    }

    @Test
    void showPointIsTheLowest() {
        MalPoint a = point("25"), b = point("24.5"), c = point("26");
        // Starting from null, each call keeps the lower of the current show point and the new
        // point: 25, then 24.5, then 24.5 again against 26.
        MalPoint show = service.setShowMalPoint(null, a, 0);
        show = service.setShowMalPoint(show, b, 1);
        assertEquals(b, service.setShowMalPoint(show, c, 2));
    }

    private static MalPoint point(String y) {
        MalPoint p = new MalPoint();
        p.setPointY(new BigDecimal(y));
        return p;
    }
}
