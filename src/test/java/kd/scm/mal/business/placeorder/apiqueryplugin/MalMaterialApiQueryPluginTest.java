/*
 * Tests the material picker filter of MalMaterialApiQueryPlugin: the purchase type, purchase org
 * and material group standard in the form data combine to narrow bd_material.
 */
package kd.scm.mal.business.placeorder.apiqueryplugin;

import static kd.scm.mal.business.placeorder.apiqueryplugin.MalBizTypeApiQueryPluginTest.pick;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeSet;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import standin.Store;

class MalMaterialApiQueryPluginTest {

    @BeforeEach
    void setUp() {
        Store.reset();
        Store.loadFile("src/test/resources/apiqueryplugin.json");
    }

    @Test
    void purchaseTypeOrgAndGroupStandardTogetherNarrowTheMaterials() {
        // Type 41, org 100 given as a string and standard 71 together leave only material 91.
        Map<String, Object> data = new HashMap<>();
        data.put("purtype_id", 41);
        data.put("purorg_id", "100");
        data.put("materialgroupstandard_id", 71);
        assertEquals(Collections.singleton(91L), pick(new MalMaterialApiQueryPlugin(), "bd_material", data));
    }

    @Test
    void purchaseTypeWithoutServiceAttributeLeavesOnlyTheOrgRule() {
        // Type 42, with org 101 as a number and no group standard, leaves materials 92, 93 and 94.
        Map<String, Object> data = new HashMap<>();
        data.put("purtype_id", 42);
        data.put("purorg_id", 101);
        assertEquals(new TreeSet<>(Arrays.asList(92L, 93L, 94L)), pick(new MalMaterialApiQueryPlugin(), "bd_material", data));
    }
}
