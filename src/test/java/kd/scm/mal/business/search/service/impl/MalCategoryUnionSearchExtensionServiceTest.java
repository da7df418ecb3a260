/*
 * Tests the category-union search extension through the standard search service, using that test's
 * helpers and the goodssearch fixture. Searching a self-run category also finds the goods of its
 * mapped JD category. A class long-number filter is mapped across only when a source is chosen,
 * and a second extension leaves the param and result untouched.
 */
package kd.scm.mal.business.search.service.impl;

import static kd.scm.mal.business.search.service.impl.MalStandardSearchServiceImplTest.SOURCE_AGG;
import static kd.scm.mal.business.search.service.impl.MalStandardSearchServiceImplTest.bars;
import static kd.scm.mal.business.search.service.impl.MalStandardSearchServiceImplTest.ids;
import static kd.scm.mal.business.search.service.impl.MalStandardSearchServiceImplTest.item;
import static kd.scm.mal.business.search.service.impl.MalStandardSearchServiceImplTest.search;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.scm.common.es.storage.EsFilterField;
import kd.scm.mal.domain.model.search.MalEsSearchParam;
import kd.scm.mal.domain.model.search.MalSearchParam;
import kd.scm.mal.domain.model.search.MalSearchResult;
import standin.Store;

class MalCategoryUnionSearchExtensionServiceTest {
    /**
     * Expected ids follow ascending price: self-run category 01 goods first, then JD category 9001
     * goods.
     */
    private static final List<Long> SELF_01 = Arrays.asList(1003L, 1002L, 1001L);
    private static final List<Long> SELF_01_AND_JD_9001 = Arrays.asList(1003L, 1002L, 1001L, 1009L, 1010L, 1008L, 1007L);

    @BeforeEach
    void setUp() {
        Store.reset();
        Store.loadFile("src/test/resources/goodssearch.json");
    }

    /**
     * Builds a search param; when given, the long number becomes a custom ES filter on
     * classlongnumber. Results are sorted by ascending price, ten to a page.
     */
    private static MalSearchParam param(String categoryNumber, String longNumber, String sources) {
        MalSearchParam param = new MalSearchParam();
        param.setCategoryNumber(categoryNumber);
        if (longNumber != null) {
            param.getCustomEsFilterFields().add(new EsFilterField("classlongnumber", "=", new Object[]{longNumber}));
        }
        param.setSources(sources);
        param.setSort("price_true");
        param.setPageSize(10);
        return param;
    }

    @Test
    void aCategoryAlsoFindsItsMappedCategoryAndShowsSelfRunClassesWhenSetSo() {
        // Search form 900 lists both self-run classes in the class bar for category 01.
        assertEquals(SELF_01_AND_JD_9001, ids(search(param("01", null, null), 900L)));
        assertEquals("201:办公用品,301:打印设备", bars(search(param("01", null, null), 900L)).get("1574541439164164096"));
        // Form 901, searching category 9001, shows only class 201 in its bar.
        assertEquals("201:办公用品", bars(search(param("9001", null, null), 901L)).get("1574541439164164096"));
    }

    @Test
    void classLongNumbersAreMappedFromEitherSideOnlyForAChosenSource() {
        // With no source chosen, the long-number filter is not mapped, so only self-run goods
        // match.
        assertEquals(SELF_01, ids(search(param(null, "01", null), 900L)));
        assertEquals(SELF_01_AND_JD_9001, ids(search(param(null, "01", "0"), 900L)));
        // A platform-side long number with source "1" maps back to self-run 01 as well.
        assertEquals(SELF_01_AND_JD_9001, ids(search(param(null, "670!9001", "1"), 900L)));

        MalSearchParam pickedSource = param(null, "01", "0");
        pickedSource.getMalFilterItemList().add(item(SOURCE_AGG, "1"));
        // Picking source 1 in the source filter drops the self-run goods and keeps the JD goods in
        // price order.
        assertEquals(Arrays.asList(1009L, 1010L, 1008L, 1007L), ids(search(pickedSource, 900L)));
    }

    @Test
    void theOtherExtensionLeavesParamAndResultUnchanged() {
        MalEsSearchParam esParam = new MalEsSearchParam();
        MalSearchResult result = new MalSearchResult();
        OtherSearchExtensionService other = new OtherSearchExtensionService();
        // beforeSearch and afterSearch return the very objects they are given.
        assertSame(esParam, other.beforeSearch(esParam, param("01", null, null)));
        assertSame(result, other.afterSearch(result, param("01", null, null)));
    }
}
