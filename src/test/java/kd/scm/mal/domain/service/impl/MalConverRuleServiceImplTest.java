/*
 * Checks that MalConverRuleService, obtained through DomainServiceFactory, turns a list of
 * recommend rules into one SearchParam taken from the last rule's goods. Two goods are loaded into
 * a freshly reset Store, turned into MalGoods by id with batchInstance, and each wrapped in its
 * own rule.
 */
package kd.scm.mal.domain.service.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;

import org.junit.jupiter.api.Test;

import kd.scm.mal.domain.model.goods.MalGoods;
import kd.scm.mal.domain.model.recommend.RecommendRule;
import kd.scm.mal.domain.model.recommend.SearchParam;
import kd.scm.mal.domain.service.DomainServiceFactory;
import kd.scm.mal.domain.service.MalConverRuleService;
import standin.Store;

class MalConverRuleServiceImplTest {

    private static RecommendRule rule(MalGoods goods) {
        RecommendRule rule = new RecommendRule();
        rule.setMalGoods(goods);
        return rule;
    }

    @Test
    void ruleGoodsBecomeTheSearchParamLastRuleWins() {
        // This class has no setUp, so the test resets the Store itself before loading its rows.
        Store.reset();
        Store.loadJson("{\"context\": {\"userId\": 10, \"orgId\": 100}, \"entities\": {\"pmm_prodmanage\": ["
                + "{\"id\": 500, \"name\": \"A4纸\", \"source\": \"0\", \"categorynumber\": \"C01\"},"
                + " {\"id\": 501, \"name\": \"打印机\", \"source\": \"0\", \"categorynumber\": \"C02\"}]}}");
        Map<Long, MalGoods> goods = MalGoods.batchInstance(new HashSet<>(Arrays.asList(500L, 501L)), false, false);
        SearchParam param = DomainServiceFactory.serviceOf(MalConverRuleService.class)
                .converRuleToSearchParam(Arrays.asList(rule(goods.get(500L)), rule(goods.get(501L))));
        // The earlier rule (500, category C01) leaves no trace: category, name, id (as text) and
        // source all come from 501.
        assertEquals(Arrays.asList("C02", "打印机", "501", "0"),
                Arrays.asList(param.getCategoryNumber(), param.getProductName(), param.getProductId(), param.getSource()));
    }
}
