/*
 * Tests MalGoodsMonitorLogService over goodsmonitorlog.json. getGoodsMonitorLogs loads logs for a
 * list of goods ids and a list of goods-pool ids, and the message builders used here turn that
 * collection into text. Each message is a heading line followed by one line per matching log, and
 * the order variants put the bill number in front of each line, using a map from bill to goods or
 * pool id.
 */
package kd.scm.mal.business.service;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.scm.malcore.domain.GoodsMonitorLog;
import standin.Store;

class MalGoodsMonitorLogServiceTest {

    private final MalGoodsMonitorLogService service = new MalGoodsMonitorLogService();

    @BeforeEach
    void setUp() {
        Store.reset();
        Store.loadFile("src/test/resources/goodsmonitorlog.json");
    }

    @Test
    void goodsWithLogsGiveDisableAndNotifyMessages() {
        // Goods 501 and 503 with pool 601 give two logs; the disable and notify builders list
        // different rules from those same two logs.
        Collection<GoodsMonitorLog> logs = service.getGoodsMonitorLogs(Arrays.asList("501", "503"), Collections.singletonList(601L));
        assertEquals(2, logs.size());
        assertEquals("超出阈值的商品：\n商品编号：JD-1，阈值规则：Price up 30%\n商品编号：S-2，阈值规则：Stock low\n",
                service.getDisableDetailMsg(logs));
        assertEquals("超出阈值的商品：\n商品编号：JD-1，阈值规则：Price up 10%\n", service.getNotifyDetailMsg(logs));
    }

    @Test
    void orderMessagesMatchSelfGoodsByPoolAndOthersByGoodsId() {
        Collection<GoodsMonitorLog> logs = service.getGoodsMonitorLogs(Arrays.asList("501", "502"), Collections.singletonList(601L));
        Map<String, String> bills = new LinkedHashMap<>();
        bills.put("PO-1", "501");
        bills.put("PO-2", "601");
        bills.put("PO-3", "502");
        // PO-2 maps to 601 and matches S-2 through the pool id rather than a goods id, while
        // PO-3's goods 502 adds no line.
        assertEquals("超出阈值的商品：\nPO-1：商品编号：JD-1，阈值规则：Price up 30%\nPO-2：商品编号：S-2，阈值规则：Stock low\n",
                service.getDisableDetailOrderMsg(logs, bills));
        assertEquals("超出阈值的商品：\nPO-1：商品编号：JD-1，阈值规则：Price up 10%\n", service.getNotifyDetailOrderMsg(logs, bills));
    }

    @Test
    void goodsWithoutLogsGiveNull() {
        // When no log matches the given goods, the result is null, not an empty collection.
        assertNull(service.getGoodsMonitorLogs(Collections.singletonList("503"), Collections.<Long>emptyList()));
    }
}
