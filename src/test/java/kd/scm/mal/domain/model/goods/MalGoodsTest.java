/*
 * Tests MalGoods over goods.json. batchInstance loads goods by id into a map and joins each with
 * its goods-management record and its platform data. syncEcGoodsToGoodsManage copies platform
 * goods into pmm_prodmanage, and batchGetLadderPrice returns price ladders per goods for an org.
 * Tests change Store directly with add and delete, so the reset and reload run before each test.
 */
package kd.scm.mal.domain.model.goods;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import standin.Store;

class MalGoodsTest {

    @BeforeEach
    void setUp() {
        Store.reset();
        Store.loadFile("src/test/resources/goods.json");
    }

    @Test
    void goodsJoinGoodsManageWithTheirPlatform() {
        // 3001 is the self-run goods, and 2001, 2003 and 2006 come from a platform; the map is
        // keyed by goods id.
        Map<Long, MalGoods> goods = MalGoods.batchInstance(new HashSet<>(Arrays.asList(3001L, 2001L, 2003L, 2006L)), false, false);
        MalGoods self = goods.get(3001L);
        assertEquals(new BigDecimal("6"), self.getTaxPrice());
        assertTrue(self.validateMallStatus());
        MalGoods jd = goods.get(2001L);
        assertEquals(new BigDecimal("3.5"), jd.getTaxPrice());
        assertEquals("2001", jd.getProductId());
        assertEquals(Long.valueOf(100L), jd.getOrgId());
        assertTrue(jd.validateMallStatus());
        // off the shelf in goods management
        assertFalse(goods.get(2003L).validateMallStatus());
        // no longer sold by the platform: keeps its stored price
        assertFalse(goods.get(2006L).validateMallStatus());
        assertEquals(new BigDecimal("9"), goods.get(2006L).getTaxPrice());
    }

    @Test
    void syncCopiesTheGoodsThePlatformKnows() {
        // 2009 is added only to pbd_mallgoods, with no platform data behind it, and the sync must
        // then create no pmm_prodmanage record for it.
        Map<String, Object> unknown = new HashMap<>();
        unknown.put("id", 2009L);
        unknown.put("number", "888");
        unknown.put("source", "1");
        Store.add("pbd_mallgoods", unknown);
        MalGoods.syncEcGoodsToGoodsManage(new HashSet<>(Arrays.asList(2002L, 2005L, 2006L, 2009L)));
        // 2002 gets its name, source and tax price copied in, and a shelf status of "1".
        DynamicObject red = Store.find("pmm_prodmanage", 2002L);
        assertEquals("pen red", red.getString("name"));
        assertEquals("1", red.getString("source"));
        assertEquals(new BigDecimal("3.6"), red.getBigDecimal("taxprice"));
        assertEquals("1", red.getString("shelfstatus"));
        assertEquals("XY-1", Store.find("pmm_prodmanage", 2005L).getString("number"));
        assertNull(Store.find("pmm_prodmanage", 2009L));
        // 2006 keeps the tax price of 9 it already had.
        assertEquals(new BigDecimal("9"), Store.find("pmm_prodmanage", 2006L).getBigDecimal("taxprice"));
    }

    @Test
    void ladderPricesOfGoodsThatHaveThem() {
        // Only 2001 of the two goods has a ladder, so 2003 is absent from the map rather than
        // mapped to an empty list.
        Map<Long, java.util.List<kd.scm.malcore.domain.LadderPriceInfo>> ladders = MalGoods.batchGetLadderPrice(Arrays.asList(2001L, 2003L), 100L);
        assertEquals(new HashSet<>(Arrays.asList(2001L)), ladders.keySet());
        // get(1) is the second step of 2001's ladder, priced at 3.2.
        assertEquals(new BigDecimal("3.2"), ladders.get(2001L).get(1).getPrice());
        // a user without a default address gets them too
        Store.delete("mal_address", 601L);
        assertEquals(2, MalGoods.batchGetLadderPrice(Arrays.asList(2001L), 100L).get(2001L).size());
    }
}
