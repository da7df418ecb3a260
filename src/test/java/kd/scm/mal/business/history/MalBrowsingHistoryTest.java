/*
 * Tests the browsing history service and its cleanup task against the Store class. Each test
 * starts from an empty store with user 10 in org 100 and a fixed clock, so day boundaries depend
 * only on now and DAY. Rows are seeded by entity name and read back through Store.rows, and users
 * lists the owners left after an operation.
 */
package kd.scm.mal.business.history;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.scm.mal.business.history.impl.MalProBrowsingHistoryServiceImpl;
import standin.Store;

class MalBrowsingHistoryTest {
    /**
     * Milliseconds in one day, 86,400,000; 24L makes the product long, so multiples such as 31 *
     * DAY, above the int range, stay exact.
     */
    private static final long DAY = 24L * 3600 * 1000;
    private final Date now = new Date(1798000000000L);

    @BeforeEach
    void setUp() {
        Store.reset();
        Store.setContext(10L, 100L);
        Store.setNow(now);
    }

    /**
     * Builds a row from alternating key and value arguments: row("id", 1L) gives {id=1}. An odd
     * number of arguments throws ArrayIndexOutOfBoundsException.
     */
    private static Map<String, Object> row(Object... kv) {
        Map<String, Object> row = new HashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            row.put((String) kv[i], kv[i + 1]);
        }
        return row;
    }

    /**
     * Sorted so the assertions do not depend on the store's row order.
     */
    private static List<Long> users() {
        return Store.rows(MalProBrowsingHistoryService.BROWSINGHISTORY_ENTITY).stream()
                .map(r -> r.getLong("user_id")).sorted().collect(Collectors.toList());
    }

    @Test
    void selfRunViewIsRecordedOncePerDayAndCounted() {
        // The product refers to currency 1 and stores taxprice as text, which the history row must
        // carry over as a number.
        Store.add("bd_currency", row("id", 1L, "number", "CNY"));
        Store.add("pmm_prodmanage", row("id", 500L, "thumbnail", "a.png", "curr", 1L, "taxprice", "12.50"));
        MalProBrowsingHistoryServiceImpl service = new MalProBrowsingHistoryServiceImpl();

        assertEquals(true, service.addProductToBrowsingHistory4Self(500L));
        List<DynamicObject> rows = Store.rows(MalProBrowsingHistoryService.BROWSINGHISTORY_ENTITY);
        assertEquals(1, rows.size());
        DynamicObject history = rows.get(0);
        assertEquals(500L, history.getLong("goods_id"));
        assertEquals(10L, history.getLong("user_id"));
        assertEquals(1L, history.getLong("curr_id"));
        assertEquals("a.png", history.getString("goodsimg"));
        // compareTo ignores scale, so 12.5 and 12.50 both pass.
        assertEquals(0, history.getBigDecimal("taxprice").compareTo(new java.math.BigDecimal("12.50")));
        assertEquals(1, history.getInt("num"));

        // A second view on the same day raises num on the existing row instead of adding a new
        // one.
        service.addProductToBrowsingHistory4Self(500L);
        rows = Store.rows(MalProBrowsingHistoryService.BROWSINGHISTORY_ENTITY);
        assertEquals(1, rows.size());
        assertEquals(2, rows.get(0).getInt("num"));

        // the next day, the same goods gets a new row
        Store.setNow(new Date(now.getTime() + DAY));
        service.addProductToBrowsingHistory4Self(500L);
        assertEquals(2, Store.rows(MalProBrowsingHistoryService.BROWSINGHISTORY_ENTITY).size());
    }

    @Test
    void clearRemovesOnlyTheCurrentUsersRows() {
        // User 10 has a row from today and one from yesterday, user 11 one from today; clearing
        // must remove both of user 10's rows whatever their date and leave user 11's.
        Store.add("mal_browsinghistory", row("user", 10L, "time", now, "num", 1));
        Store.add("mal_browsinghistory", row("user", 10L, "time", new Date(now.getTime() - DAY), "num", 3));
        Store.add("mal_browsinghistory", row("user", 11L, "time", now, "num", 1));

        new MalProBrowsingHistoryServiceImpl().clearCurrUserAllBrowsingHistory();

        assertEquals(Collections.singletonList(11L), users());
    }

    @Test
    void cleanTaskDeletesRowsThirtyDaysOldOrOlder() throws Exception {
        // The cutoff is the start of the day 30 days before now. The 31-day row and the row
        // exactly at dayStart30 are removed, while the one a second later and today's stay, so the
        // boundary itself counts as old.
        Date dayStart30 = kd.scm.common.util.DateUtil.getDayStart(new Date(now.getTime() - 30 * DAY));
        Store.add("mal_browsinghistory", row("user", 1L, "time", new Date(now.getTime() - 31 * DAY)));
        Store.add("mal_browsinghistory", row("user", 2L, "time", dayStart30));
        Store.add("mal_browsinghistory", row("user", 3L, "time", new Date(dayStart30.getTime() + 1000)));
        Store.add("mal_browsinghistory", row("user", 4L, "time", now));

        // The task runs with the current context and an empty parameter map.
        new MalBrowsingHistoryCleanTask().execute(RequestContext.get(), Collections.<String, Object>emptyMap());

        assertEquals(java.util.Arrays.asList(3L, 4L), users());
    }
}
