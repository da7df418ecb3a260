/*
 * Tests the product service, which the factory picks by platform code, against the goods fixture.
 * Detail lookups build each platform's after-sales guarantee link, return text and delivery tips.
 * A SKU the platform does not know leaves the other goods' details whole, and similar goods are
 * read from a SKU's sale-attribute group.
 */
package kd.scm.mal.business.product.service;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.exception.KDBizException;
import kd.scm.mal.business.factory.MalBusinessFactory;
import kd.scm.mal.domain.model.goods.MalGoodsInfo;
import kd.scm.mal.domain.model.goods.MalMatGoodsInitParam;
import kd.scm.mal.domain.model.goods.MalSaleAttr;
import kd.scm.mal.domain.model.goods.MalSimilarGoods;
import standin.Store;

class MalProductServiceTest {

    @BeforeEach
    void setUp() {
        Store.reset();
        Store.loadFile("src/test/resources/goods.json");
    }

    private static MalProductService service(String platform) {
        // The platform code chooses which service implementation the factory returns.
        return MalBusinessFactory.serviceOf(MalProductService.class, platform);
    }

    private static Map<Long, MalGoodsInfo> detail(String platform, Long... goodsIds) {
        MalMatGoodsInitParam[] params = new MalMatGoodsInitParam[goodsIds.length];
        for (int i = 0; i < goodsIds.length; i++) {
            // Each goods is looked up at quantity 1 for division "501" and org 100.
            params[i] = MalMatGoodsInitParam.buildGeneralParam(goodsIds[i], platform, BigDecimal.ONE, "501", 100L);
        }
        return service(platform).getMalGoodsInfos(Arrays.asList(params), false, true);
    }

    @Test
    void detailPagesShowEachPlatformsExtras() {
        // a name with markup is shown as text in the after-sales link
        for (long id : new long[]{2001L, 2003L, 2004L, 2005L}) {
            Store.find("pbd_mallgoods", id).set("name", "pen <b>\"big\"</b> & co");
        }
        // In the expected fragment <, >, " and & appear as entities, and the name closes the link.
        String name = ">pen &lt;b&gt;&quot;big&quot;&lt;/b&gt; &amp; co</a>";
        MalGoodsInfo jd = detail("1", 2001L).get(2001L);
        assertTrue(jd.getGuarantee().contains("https://item.jd.com/100001.html"));
        assertTrue(jd.getGuarantee().contains(name));
        assertEquals("tomorrow", jd.getPromiseTips());
        assertEquals("温馨提示：支持7天无理由退货", jd.getNoReasonToReturnText());

        MalGoodsInfo sn = detail("2", 2003L).get(2003L);
        assertTrue(sn.getGuarantee().contains("https://product.suning.com/10500.html"));
        assertTrue(sn.getGuarantee().contains(name));
        // The SN detail sets the JD-logistics flag to "1".
        assertEquals("1", sn.getIsJDLogistics());
        assertEquals("温馨提示：7 days", sn.getNoReasonToReturnText());

        // XY's flag "0" means the goods may be returned
        MalGoodsInfo xy = detail("7", 2005L).get(2005L);
        assertEquals("温馨提示：支持7天无理由退货", xy.getNoReasonToReturnText());
        assertTrue(xy.getGuarantee().contains("https://www.ehsy.com/product-XY-1.html"));
        assertTrue(xy.getGuarantee().contains(name));
        // For CG the name follows the link's target attribute.
        assertTrue(detail("4", 2004L).get(2004L).getGuarantee().contains("itemcode-CG-77.html\" target=\"_blank\" " + name));
    }

    @Test
    void skuThePlatformDoesNotKnowLeavesTheOtherGoodsWhole() {
        // Goods 2006 has a SKU the JD platform does not know, and it is asked for together with
        // goods 2001.
        Map<Long, MalGoodsInfo> infos = detail("1", 2001L, 2006L);
        assertEquals(new BigDecimal("3.5"), infos.get(2001L).getTaxPrice());
        assertEquals("tomorrow", infos.get(2001L).getPromiseTips());
        assertNull(infos.get(2006L).getTaxPrice());
        // The unknown goods gets a null tax price and an empty promise tip rather than null.
        assertEquals("", infos.get(2006L).getPromiseTips());
    }

    @Test
    void similarGoodsComeFromTheSkusGroup() {
        MalGoodsInfo pro = new MalGoodsInfo();
        pro.setProductNumber("P-2");
        pro.setProductSource("8");
        // Product P-2 from source "8" is asked for through service "8".
        List<MalSimilarGoods> similar = service("8").getMalSimilarGoodsList(pro);
        assertEquals(1, similar.size());
        assertEquals("size", similar.get(0).getSaleName());
        List<MalSaleAttr> attrs = similar.get(0).getMalSaleAttrs();
        assertEquals("S", attrs.get(0).getSaleValue());
        assertEquals(false, attrs.get(0).isSelected());
        // The first value S is not selected and the second is.
        assertEquals(true, attrs.get(1).isSelected());

        MalGoodsInfo sn = new MalGoodsInfo();
        sn.setProductNumber("10500");
        // The SN lookup works with only a product number set, and its first value is selected.
        assertEquals(true, service("2").getMalSimilarGoodsList(sn).get(0).getMalSaleAttrs().get(0).isSelected());

        MalGoodsInfo unknown = new MalGoodsInfo();
        unknown.setProductNumber("404");
        unknown.setProductSource("1");
        // An unknown product number raises KDBizException, and the message names that number.
        assertTrue(assertThrows(KDBizException.class, () -> service("1").getMalSimilarGoodsList(unknown)).getMessage().contains("404"));
    }
}
