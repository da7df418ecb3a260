package kd.scm.mal.domain.service.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Arrays;

import org.junit.jupiter.api.Test;

import kd.scm.mal.domain.model.goods.MalGoods;
import kd.scm.mal.domain.model.recommend.RecommendRule;
import kd.scm.mal.domain.model.recommend.SearchParam;
import kd.scm.mal.domain.service.DomainServiceFactory;
import kd.scm.mal.domain.service.MalConverRuleService;

class MalConverRuleServiceImplTest {

    private static RecommendRule rule(long id, String name, String category, String platform) {
        MalGoods goods = new MalGoods();
        goods.setId(id);
        goods.setName(name);
        goods.setCategoryNumber(category);
        goods.setPlatform(platform);
        RecommendRule rule = new RecommendRule();
        rule.setMalGoods(goods);
        return rule;
    }

    @Test
    void ruleGoodsBecomeTheSearchParamLastRuleWins() {
        SearchParam param = DomainServiceFactory.serviceOf(MalConverRuleService.class)
                .converRuleToSearchParam(Arrays.asList(rule(500L, "A4纸", "C01", "0"), rule(800L, "打印机", "C02", "1")));
        assertEquals(Arrays.asList("C02", "打印机", "800", "1"),
                Arrays.asList(param.getCategoryNumber(), param.getProductName(), param.getProductId(), param.getSource()));
    }
}
