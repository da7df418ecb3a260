/*
 * Tests the extended data picker filter of MalExtDataApiQueryPlugin through the shared pick
 * helper, with entities from apiqueryplugin.json; the selected biz type, passed as a number,
 * decides which rows remain.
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

class MalExtDataApiQueryPluginTest {

    @BeforeEach
    void setUp() {
        Store.reset();
        Store.loadFile("src/test/resources/apiqueryplugin.json");
    }

    @Test
    void goodsBizTypeKeepsConfiguredLineTypesNumbered060() {
        // Biz type 21 keeps only row 41.
        assertEquals(Collections.singleton(41L), pick(new MalExtDataApiQueryPlugin(), "pbd_mallextdata",
                Collections.singletonMap("biztype_id", 21)));
    }

    @Test
    void goodsBizTypeWithoutLineTypesKeeps060AndOtherBizTypeKeepsAll() {
        // Biz type 24 keeps 41 and 42, while 22 leaves all three rows.
        assertEquals(new TreeSet<>(Arrays.asList(41L, 42L)), pick(new MalExtDataApiQueryPlugin(), "pbd_mallextdata",
                Collections.singletonMap("biztype_id", 24)));
        assertEquals(new TreeSet<>(Arrays.asList(41L, 42L, 43L)), pick(new MalExtDataApiQueryPlugin(), "pbd_mallextdata",
                Collections.singletonMap("biztype_id", 22)));
    }
}
