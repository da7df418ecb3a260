/*
 * Runs a mall goods search through the platform's search engine service. search fills in defaults
 * from the search settings object and converts the request with convert2EsParam. It then lets the
 * default extension adjust the engine parameters and calls the remote PbdEsSearchService with the
 * goods engine configuration id. The result it builds takes its filter bars from convertAgg, and
 * the extension's afterSearch has the last word. The request object is mutated: a missing page
 * size is written back into it before conversion, and whatever the extension returns replaces the
 * value it was given.
 */
package kd.scm.mal.domain.service.impl;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.DispatchServiceHelper;
import kd.scm.common.es.storage.EsFilterField;
import kd.scm.common.es.storage.EsResultVo;
import kd.scm.common.es.storage.EsSearchParam;
import kd.scm.common.util.CommonUtil;
import kd.scm.mal.business.factory.MalBusinessFactory;
import kd.scm.mal.business.model.comment.MalCommentAggResult;
import kd.scm.mal.business.model.comment.MalCommentAggValue;
import kd.scm.mal.business.search.service.MalSearchExtensionService;
import kd.scm.mal.domain.model.search.MalEsSearchParam;
import kd.scm.mal.domain.model.search.MalFilterBar;
import kd.scm.mal.domain.model.search.MalFilterItem;
import kd.scm.mal.domain.model.search.MalFilterItemValue;
import kd.scm.mal.domain.model.search.MalSearchParam;
import kd.scm.mal.domain.model.search.MalSearchResult;

/**
 * 商城标准搜索（搜索引擎）：搜索参数转为搜索引擎条件，搜索前后执行默认的搜索扩展
 */
public class MalSearchServiceImpl {
    private static final Log log = LogFactory.getLog(MalSearchServiceImpl.class);
    // 商品搜索引擎定义
    private static final Long GOODS_ESCONFIGID = 1574540000000000000L;

    /**
     * malSearchParam must not be null; malNewSearchDyn may be, and then a default object of
     * mal_newsearch_v1 supplies settings such as the page size.
     */
    public MalSearchResult search(MalSearchParam malSearchParam, DynamicObject malNewSearchDyn) {
        log.info("商城搜索：" + malSearchParam);
        if (malNewSearchDyn == null) {
            malNewSearchDyn = CommonUtil.createDefaultDyn("mal_newsearch_v1");
        }
        // Must run before convert2EsParam, which copies the page size; a zero or negative size is
        // replaced by the pagesize setting.
        if (malSearchParam.getPageSize() <= 0) {
            malSearchParam.setPageSize(malNewSearchDyn.getInt("pagesize"));
        }
        MalSearchExtensionService extension = MalBusinessFactory.defaultExtensionServiceOf(MalSearchExtensionService.class);
        MalEsSearchParam malEsSearchParam = new MalEsSearchParam();
        malEsSearchParam.setEsSearchParam(convert2EsParam(malSearchParam));
        // beforeSearch may return a different wrapper, so the reassigned value, not the one built
        // above, is what the engine receives.
        malEsSearchParam = extension.beforeSearch(malEsSearchParam, malSearchParam);
        // Remote call by app and service name; the cast requires the service to return an
        // EsResultVo.
        EsResultVo esResultVo = (EsResultVo) DispatchServiceHelper.invokeBizService("scm", "pbd", "PbdEsSearchService",
                "search", new Object[]{malEsSearchParam.getEsSearchParam(), GOODS_ESCONFIGID});
        MalSearchResult malSearchResult = new MalSearchResult();
        malSearchResult.setTotals(esResultVo.getTotalHits());
        malSearchResult.setResultData(esResultVo.getResultData());
        malSearchResult.setMalFilterBars(convertAgg(esResultVo));
        malSearchResult.setMalNewSearchDyn(malNewSearchDyn);
        // The extension's return value is passed back as is, so it may add to or replace the
        // assembled result.
        return extension.afterSearch(malSearchResult, malSearchParam);
    }

    /**
     * 关键字匹配商品名称，分类、来源、价格区间、选中的筛选值（按聚合的字段）及自定义条件；排序 字段_true 为升序
     */
    private EsSearchParam convert2EsParam(MalSearchParam malSearchParam) {
        EsSearchParam esSearchParam = new EsSearchParam();
        // Negative page numbers are clamped to 0: -3 becomes 0, while 2 stays 2.
        esSearchParam.setPageNum(Math.max(malSearchParam.getPageNum(), 0));
        esSearchParam.setPageSize(malSearchParam.getPageSize());
        // Filters are added straight into the list held by esSearchParam; no setter is called
        // afterwards.
        List<EsFilterField> fields = esSearchParam.getEsFilterFields();
        // Each filter is added only when its input is present: empty strings and null prices add
        // nothing.
        if (StringUtils.isNotEmpty(malSearchParam.getSearchText())) {
            fields.add(new EsFilterField("name", "like", new Object[]{malSearchParam.getSearchText()}));
        }
        if (StringUtils.isNotEmpty(malSearchParam.getCategoryNumber())) {
            fields.add(new EsFilterField("classnumber", "=", new Object[]{malSearchParam.getCategoryNumber()}));
        }
        if (StringUtils.isNotEmpty(malSearchParam.getSources())) {
            fields.add(new EsFilterField("source", "=", new Object[]{malSearchParam.getSources()}));
        }
        // Start and end price become two separate inclusive bounds, so either can be set alone: a
        // start of 10 with no end gives only price >= 10.
        if (malSearchParam.getStartPrice() != null) {
            fields.add(new EsFilterField("price", ">=", new Object[]{malSearchParam.getStartPrice()}));
        }
        if (malSearchParam.getEndPrice() != null) {
            fields.add(new EsFilterField("price", "<=", new Object[]{malSearchParam.getEndPrice()}));
        }
        // Selected values name an aggregation by id, and the engine config's aggentry rows map
        // each id to its field, so the config is loaded only when at least one value is selected.
        if (!malSearchParam.getMalFilterItemList().isEmpty()) {
            Map<Long, String> aggFields = new HashMap<>(8);
            for (DynamicObject agg : BusinessDataServiceHelper.loadSingleFromCache(GOODS_ESCONFIGID, "pbd_esconfig")
                    .getDynamicObjectCollection("aggentry")) {
                aggFields.put((Long) agg.getPkValue(), agg.getString("field"));
            }
            // One equality filter per selected value; two values from the same aggregation give
            // two filters on the same field.
            for (MalFilterItem malFilterItem : malSearchParam.getMalFilterItemList()) {
                fields.add(new EsFilterField(aggFields.get(malFilterItem.getAggId()), "=",
                        new Object[]{malFilterItem.getFilterItemValueId()}));
            }
        }
        // Custom filters are appended after all built-in ones.
        fields.addAll(malSearchParam.getCustomEsFilterFields());
        String sort = malSearchParam.getSort();
        if (StringUtils.isNotEmpty(sort)) {
            // Splits at the last underscore so field names may contain underscores: price_true
            // gives price asc and create_time_false gives create_time desc. Any suffix other than
            // true (case ignored) sorts descending.
            int i = sort.lastIndexOf('_');
            esSearchParam.setOrderBy(sort.substring(0, i) + (Boolean.parseBoolean(sort.substring(i + 1)) ? " asc" : " desc"));
        }
        return esSearchParam;
    }

    /**
     * 每个聚合为一组筛选项，聚合的值为筛选值
     */
    private List<MalFilterBar> convertAgg(EsResultVo esResultVo) {
        List<MalFilterBar> malFilterBars = new ArrayList<>();
        // One filter bar per aggregation, in the order the converted map yields them.
        for (Map<String, Object> aggs : esResultVo.getConvertedAggResult().values()) {
            // The result entry is round-tripped through JSON with fastjson to map it onto
            // MalCommentAggResult.
            MalCommentAggResult agg = JSON.parseObject(JSON.toJSONString(aggs.get("result")), MalCommentAggResult.class);
            List<MalFilterItemValue> values = new ArrayList<>(agg.getMalCommentAggValueList().size());
            for (MalCommentAggValue value : agg.getMalCommentAggValueList()) {
                // Each aggregated value keeps its name and value pair.
                values.add(new MalFilterItemValue(value.getName(), value.getValue()));
            }
            malFilterBars.add(new MalFilterBar(agg.getAggName(), agg.getAggId(), values));
        }
        return malFilterBars;
    }
}
