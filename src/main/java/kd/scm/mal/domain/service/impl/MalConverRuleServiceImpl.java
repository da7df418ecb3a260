/*
 * Turns a list of recommendation rules into one SearchParam by copying the category number, name,
 * id and platform of each rule's goods, and logs the converted product ids.
 */
package kd.scm.mal.domain.service.impl;

import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.scm.mal.domain.model.recommend.RecommendRule;
import kd.scm.mal.domain.model.recommend.SearchParam;
import kd.scm.mal.domain.service.MalConverRuleService;

/**
 * 规则转换searchParam接口实现
 */
public class MalConverRuleServiceImpl implements MalConverRuleService {
    private static Log logger = LogFactory.getLog(MalConverRuleServiceImpl.class);

    @Override
    public SearchParam converRuleToSearchParam(List<RecommendRule> recommendRules) {
        SearchParam searchParam = new SearchParam();
        StringBuilder logString = new StringBuilder();
        // Each rule overwrites the same fields, so only the last rule's goods remain; an empty
        // list returns a SearchParam with nothing set.
        for (RecommendRule rule : recommendRules) {
            searchParam.setCategoryNumber(rule.getMalGoods().getCategoryNumber());
            searchParam.setProductName(rule.getMalGoods().getName());
            searchParam.setProductId(String.valueOf(rule.getMalGoods().getId()));
            searchParam.setSource(rule.getMalGoods().getPlatform());
            // One log line is added per rule, each showing the product id just copied.
            logString.append(ResManager.loadKDString("参数转换:", "MalConverRuleServiceImpl_0", "scm-mal-business", new Object[0])).append(searchParam.getProductId()).append("\n");
        }
        logger.info(logString.toString());
        return searchParam;
    }

}
