/*
 * Tests the expense item picker filter through the shared pick helper: settle org 100 must see
 * items 61 and 62, its own and shared ones, and no others.
 */
package kd.scm.mal.business.placeorder.apiqueryplugin;

import static kd.scm.mal.business.placeorder.apiqueryplugin.MalBizTypeApiQueryPluginTest.pick;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Arrays;
import java.util.Collections;
import java.util.TreeSet;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import standin.Store;

class MalExpenseItemApiQueryPluginTest {

    @BeforeEach
    void setUp() {
        Store.reset();
        Store.loadFile("src/test/resources/apiqueryplugin.json");
    }

    @Test
    void settleOrgGetsItsOwnAndSharedExpenseItems() {
        assertEquals(new TreeSet<>(Arrays.asList(61L, 62L)), pick(new MalExpenseItemApiQueryPlugin(), "er_expenseitemedit",
                Collections.singletonMap("settle_org_id", 100L)));
    }
}
