/*
 * Tests recording goods views through MalProBrowsingHistoryServiceImpl, with goods and platform
 * data loaded from goods.json. Platform goods are first synced into pmm_prodmanage and the view is
 * then recorded; when the sync fails nothing is written and false is returned.
 */
package kd.scm.mal.business.history.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.math.BigDecimal;
import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.scm.mal.domain.model.goods.MalGoods;
import standin.Store;

class MalProBrowsingHistoryServiceImplTest {
    private final MalProBrowsingHistoryServiceImpl service = new MalProBrowsingHistoryServiceImpl();

    @BeforeEach
    void setUp() {
        Store.reset();
        Store.loadFile("src/test/resources/goods.json");
    }

    @Test
    void viewOfPlatformGoodsSyncsItAndCountsPerDay() {
        // Two views of the same platform goods on one day give one synced product, id 2002 from
        // goods.json, and a single history row with num 2.
        assertTrue(service.addProductToBrowsingHistory4Ec("100002", "1"));
        assertTrue(service.addProductToBrowsingHistory4Ec("100002", "1"));
        assertEquals("pen red", Store.find("pmm_prodmanage", 2002L).getString("name"));
        List<DynamicObject> rows = Store.rows("mal_browsinghistory");
        assertEquals(1, rows.size());
        assertEquals(2002L, rows.get(0).getLong("goods_id"));
        assertEquals(2, rows.get(0).getInt("num"));
    }

    @Test
    void viewOfALoadedGoods() {
        // Loads goods 2001 through MalGoods.batchInstance and records the view directly, with no
        // sync.
        MalGoods goods = MalGoods.batchInstance(Collections.singleton(2001L), true, false).get(2001L);
        assertTrue(service.addProductToBrowsingHistory(goods));
        DynamicObject row = Store.rows("mal_browsinghistory").get(0);
        assertEquals(2001L, row.getLong("goods_id"));
        // BigDecimal equals also compares scale, so the stored price must be exactly 3.5, not
        // 3.50.
        assertEquals(new BigDecimal("3.5"), row.getBigDecimal("taxprice"));
    }

    @Test
    void viewIsNotRecordedWhenThePlatformCannotBeReached() {
        // no DL platform behind the gateway: the sync fails
        assertFalse(service.addProductToBrowsingHistory4Ec("DL-1", "3"));
        assertTrue(Store.rows("mal_browsinghistory").isEmpty());
    }
}
