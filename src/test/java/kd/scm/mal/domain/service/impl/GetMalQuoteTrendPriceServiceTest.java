/*
 * Tests GetMalQuoteTrendPriceService's 90-day trend of quoted prices, for goods loaded through
 * MalGoods.batchInstance from an inline fixture. Platform goods take their points from the
 * platform price log, and the gateway catalogue's current price closes the line. Self-run goods
 * take their points from price adjustments of their own pool; without adjustments they use
 * confirmed price audits, and without audits a single point of their stored price at creation.
 */
package kd.scm.mal.domain.service.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Collections;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.alibaba.fastjson.JSON;

import kd.scm.mal.domain.model.goods.MalGoods;
import standin.Store;

class GetMalQuoteTrendPriceServiceTest {
    private final GetMalQuoteTrendPriceService service = new GetMalQuoteTrendPriceService();

    @BeforeEach
    void setUp() {
        Store.reset();
        // 800 is a platform goods with price log and catalogue entries; 801 has source -1 and no
        // data; 500, 502 and 503 are self-run and cover adjustments, audits and neither.
        Store.loadJson("{\"context\": {\"userId\": 10, \"orgId\": 100, \"now\": \"2027-01-05 08:00:00\"}, \"entities\": {"
                + "\"pmm_prodmanage\": [{\"id\": 800, \"number\": \"100800\", \"source\": \"1\", \"createtime\": \"2026-08-01\", \"shelfstatus\": \"1\"},"
                + " {\"id\": 801, \"source\": \"-1\"}, {\"id\": 500, \"source\": \"0\", \"taxprice\": 25.5, \"createtime\": \"2026-08-01\", \"goodspool\": 60},"
                + " {\"id\": 502, \"source\": \"0\", \"taxprice\": 10.5, \"createtime\": \"2026-11-01\", \"goodspool\": 60},"
                + " {\"id\": 503, \"source\": \"0\", \"taxprice\": 7, \"createtime\": \"2026-12-01\"}],"
                + "\"pbd_mallgoods\": [{\"id\": 800, \"number\": \"100800\", \"source\": \"1\"}],"
                + "\"pbd_mallgoods_pricelog\": [{\"mallgoods\": 800, \"price\": 1999, \"modifytime\": \"2026-09-01\"},"
                + " {\"mallgoods\": 800, \"price\": 1899, \"modifytime\": \"2026-11-15\"}, {\"mallgoods\": 800, \"price\": 1850, \"modifytime\": \"2026-12-28\"}],"
                + "\"pmm_newpricelog\": [{\"taxprice\": 27, \"adjustdate\": \"2026-12-10\", \"goodspool\": 60, \"entryentity\": [{\"goods\": 500}]},"
                + " {\"taxprice\": 25.5, \"adjustdate\": \"2026-12-30\", \"goodspool\": 60, \"entryentity\": [{\"goods\": 500}]},"
                + " {\"taxprice\": 99, \"adjustdate\": \"2026-12-31\", \"goodspool\": 61, \"entryentity\": [{\"goods\": 500}]}],"
                + "\"pmm_priceaudit\": [{\"id\": 9001, \"cfmdate\": \"2026-12-05\", \"cfmstatus\": \"B\", \"entryentity\": [{\"goods\": 502, \"prodpool\": 60, \"taxprice_old\": 12, \"taxprice\": 11}]},"
                + " {\"id\": 9002, \"cfmdate\": \"2026-12-25\", \"cfmstatus\": \"B\", \"entryentity\": [{\"goods\": 502, \"prodpool\": 60, \"taxprice_old\": 11, \"taxprice\": 10.5}]},"
                + " {\"id\": 9003, \"cfmdate\": \"2026-12-26\", \"cfmstatus\": \"A\", \"entryentity\": [{\"goods\": 502, \"prodpool\": 60, \"taxprice\": 9}]}]},"
                + " \"gateway\": {\"1\": {\"catalogue\": [{\"sku\": \"100800\", \"price\": 1592, \"taxprice\": 1799, \"taxrate\": 13}]}}}");
    }

    /**
     * Goods are loaded through batchInstance rather than built by hand, so each one carries its
     * stored fields from the fixture.
     */
    private static MalGoods goods(long id) {
        return MalGoods.batchInstance(Collections.singleton(id), false, false).get(id);
    }

    /**
     * Dates are formatted during serialisation, so one string checks both the date list and the
     * price list.
     */
    private String trend(MalGoods goods) {
        return JSON.toJSONStringWithDateFormat(service.getMalHistoryPrice(goods, 90), "yyyy-MM-dd");
    }

    /**
     * The 1999 log entry falls outside the 90 days and is dropped; the closing 1799 is the
     * catalogue's tax price, not its price of 1592.
     */
    @Test
    void platformPriceLogThenCurrentPrice() {
        // the platform's price of now closes the line
        assertEquals("{[\"2026-11-15\",\"2026-12-28\",\"2027-01-05\"]:[1899,1850,1799]}", trend(goods(800L)));
        // A goods with source -1 gives an empty map.
        assertEquals("{}", trend(goods(801L)));
    }

    /**
     * The pool 61 adjustment at 99 is left out for 500; for 502, audit 9003 has cfmstatus A and is
     * skipped, and 9001's old price of 12 is placed at the creation date.
     */
    @Test
    void selfRunAdjustmentsElseAuditsElseCreationPrice() {
        // the adjustments of the goods' own pool 60
        assertEquals("{[\"2026-12-10\",\"2026-12-30\"]:[27,25.5]}", trend(goods(500L)));
        // no adjustment: the first confirmed audit in the window brings its old price at the creation date
        assertEquals("{[\"2026-11-01\",\"2026-12-05\",\"2026-12-25\"]:[12,11,10.5]}", trend(goods(502L)));
        // 503 has neither adjustments nor audits, so its stored tax price of 7 at its creation
        // date is the only point.
        assertEquals("{[\"2026-12-01\"]:[7]}", trend(goods(503L)));
    }
}
