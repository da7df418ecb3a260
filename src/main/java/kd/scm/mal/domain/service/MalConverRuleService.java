/*
 * Contract for turning a list of recommendation rules into a single search parameter.
 */
package kd.scm.mal.domain.service;

import java.util.List;

import kd.scm.mal.domain.model.recommend.RecommendRule;
import kd.scm.mal.domain.model.recommend.SearchParam;

/**
 * 推荐规则转换为搜索参数
 */
public interface MalConverRuleService {

    SearchParam converRuleToSearchParam(List<RecommendRule> recommendRules);
}
