/*
 * Tests the business type picker filter of MalBizTypeApiQueryPlugin with data from
 * apiqueryplugin.json. pick, which the other plug-in tests also use, wraps the form data under
 * data, lets the plug-in build a filter and queries the picker entity with it.
 */
package kd.scm.mal.business.placeorder.apiqueryplugin;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import standin.Store;

class MalBizTypeApiQueryPluginTest {

    @BeforeEach
    void setUp() {
        Store.reset();
        Store.loadFile("src/test/resources/apiqueryplugin.json");
    }

    /** Runs a plug-in as the host does and applies its filter to the picker's entity. */
    static Set<Long> pick(kd.bos.openapi.api.plugin.ApiQueryPlugin plugin, String entity, Map<String, Object> data) {
        Map<String, Object> req = new HashMap<>();
        req.put("data", data);
        // The base filter id != 0 matches every row, so any row left out was removed by the
        // plug-in.
        QFilter filter = plugin.getFilter(new QFilter("id", "!=", 0L), req);
        // A TreeSet gives a sorted set for comparison.
        Set<Long> ids = new TreeSet<>();
        for (DynamicObject row : QueryServiceHelper.query(entity, "id", filter.toArray())) {
            ids.add(row.getLong("id"));
        }
        return ids;
    }

    @Test
    void billTypeOfTheMallOrderKeepsItsTwoBizTypes() {
        // Bill type 31, passed as a string, narrows the result to biz types 21 and 22.
        assertEquals(new TreeSet<>(Arrays.asList(21L, 22L)), pick(new MalBizTypeApiQueryPlugin(), "bd_biztype",
                Collections.singletonMap("billtype_id", "31")));
    }

    @Test
    void billTypeOfAnotherFormOrUnknownOrBlankLeavesAllBizTypes() {
        Set<Long> all = new TreeSet<>(Arrays.asList(21L, 22L, 23L, 24L));
        // Bill type 32, the unknown 999 and a blank value each leave all four types, and the id
        // may arrive as a number or a string.
        assertEquals(all, pick(new MalBizTypeApiQueryPlugin(), "bd_biztype", Collections.singletonMap("billtype_id", 32)));
        assertEquals(all, pick(new MalBizTypeApiQueryPlugin(), "bd_biztype", Collections.singletonMap("billtype_id", 999)));
        assertEquals(all, pick(new MalBizTypeApiQueryPlugin(), "bd_biztype", Collections.singletonMap("billtype_id", "")));
    }
}
