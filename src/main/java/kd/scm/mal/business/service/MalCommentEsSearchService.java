/*
 * Runs a comment search against Elasticsearch through the pbd module's PbdEsSearchService and
 * reshapes the raw hit and aggregation payload into a MalCommentEsSearchResult. Before every
 * search, even one with a null parameter, commentEsSearchInit checks the default ES connection
 * config and a fixed data-sync trigger. It runs their enable operations when the stored enable
 * flag reads "0". resolveEsResult then copies total hits and result rows across. It also flattens
 * each aggregation's "result" entry, whether a single value or a list, into one list of
 * MalCommentAggResult objects.
 */
package kd.scm.mal.business.service;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.DispatchServiceHelper;
import kd.bos.servicehelper.operation.OperationServiceHelper;
import kd.scm.common.es.storage.EsResultVo;
import kd.scm.common.util.CommonUtil;
import kd.scm.mal.business.model.comment.MalCommentAggResult;
import kd.scm.mal.business.model.comment.MalCommentEsSearchParam;
import kd.scm.mal.business.model.comment.MalCommentEsSearchResult;

/**
 * ES评价&回复 搜索业务类
 */
public class MalCommentEsSearchService {
    /**
     * Serves two roles: it is the config id passed to the remote search when the caller gives
     * none, and it is the config that commentEsSearchInit checks and initialises whatever id the
     * caller supplies.
     */
    private static final Long DEFAULT_ESCONFIGID = 1690649889362442240L;

    /**
     * 根据ES搜索定义，搜索评价数据
     *
     * @param malCommentEsSearchParam 搜索参数
     * @return {@link MalCommentEsSearchResult}返回评价搜索结果
     */
    public MalCommentEsSearchResult search(MalCommentEsSearchParam malCommentEsSearchParam) {
        // Runs before the null check, so even a null parameter can cause the one-click init and
        // the trigger enable operations to run.
        commentEsSearchInit();
        // A null parameter yields empty lists and a zero total instead of a remote call, so this
        // path never returns null.
        if (malCommentEsSearchParam == null) {
            MalCommentEsSearchResult emptyRes = new MalCommentEsSearchResult();
            emptyRes.setMalCommentAggResultList(new ArrayList<>());
            emptyRes.setCommentSearchResultList(new ArrayList<>());
            emptyRes.setTotals(0L);
            return emptyRes;
        }
        // The remote call takes the caller's search definition plus a config id; a null
        // getGoodsEsConfigId falls back to DEFAULT_ESCONFIGID.
        EsResultVo esResultVo = (EsResultVo) DispatchServiceHelper.invokeBizService("scm", "pbd",
                "PbdEsSearchService", "search",
                new Object[]{malCommentEsSearchParam.getEsSearchParam(), malCommentEsSearchParam.getGoodsEsConfigId() == null ? DEFAULT_ESCONFIGID : malCommentEsSearchParam.getGoodsEsConfigId()});

        return resolveEsResult(esResultVo);

    }

    /**
     * ES 搜索参数初始化
     */
    private void commentEsSearchInit() {

        // 判断ES 连接定义是否启用，如果未启用，则启用
        DynamicObject es_config = BusinessDataServiceHelper.loadSingleFromCache("pbd_esconfig", "enable", new QFilter[]{new QFilter("id", "=", DEFAULT_ESCONFIGID)});
        // Only the literal "0" starts initialisation; the operation runs with ishasright set to
        // "true" and isStrict set to "false", and its result is handed to CommonUtil.check.
        if ("0".equals(es_config.getString("enable"))) {
            OperateOption option = OperateOption.create();
            option.setVariableValue("ishasright", String.valueOf(true));
            option.setVariableValue("isStrict", String.valueOf(false));
            OperationResult initMapping = OperationServiceHelper.executeOperate("oneclickinit", "pbd_esconfig", new Object[]{DEFAULT_ESCONFIGID}, option);
            CommonUtil.check(initMapping);
        }

        // 判断ES 触发器是否启用，如果未启用，则启用
        DynamicObject data_sync_trigger = BusinessDataServiceHelper.loadSingleFromCache("pbd_data_sync_trigger", "enable", new QFilter[]{new QFilter("id", "=", 1708083324615964672L)});
        // Same pattern as the config check, applied to the sync trigger record with its own fixed
        // id.
        if ("0".equals(data_sync_trigger.getString("enable"))) {
            OperateOption option = OperateOption.create();
            option.setVariableValue("ishasright", String.valueOf(true));
            option.setVariableValue("isStrict", String.valueOf(false));
            OperationResult enableTrigger = OperationServiceHelper.executeOperate("enable", "pbd_data_sync_trigger", new Object[]{1708083324615964672L}, option);
            CommonUtil.check(enableTrigger);
        }
    }


    /**
     * 解析搜索结果
     *
     * @param esResultVo 搜索结果
     */
    private MalCommentEsSearchResult resolveEsResult(EsResultVo esResultVo) {
        MalCommentEsSearchResult malCommentEsSearchResult = new MalCommentEsSearchResult();

        malCommentEsSearchResult.setTotals(esResultVo.getTotalHits());

        malCommentEsSearchResult.setCommentSearchResultList(esResultVo.getResultData());
        // 每个聚合的 "result" 可能是单个结果，也可能是结果列表
        Map<String, Map<String, Object>> convertedAggResult = esResultVo.getConvertedAggResult();
        // Capacity is four slots per aggregation, so 3 aggregations start with 12; the list still
        // grows if a list-valued result holds more items.
        List<MalCommentAggResult> malCommentAggResults = new ArrayList<>(convertedAggResult.size() << 2);
        for (Map<String, Object> aggs : convertedAggResult.values()) {
            Object aggItem = aggs.get("result");
            // A list-valued result contributes one entry per element and anything else is
            // converted as a single entry; each conversion round-trips through fastjson text so
            // map-shaped data binds to MalCommentAggResult fields.
            if (aggItem instanceof List) {
                for (Object item : (List) aggItem) {
                    MalCommentAggResult malCommentAggResult = JSON.parseObject(JSON.toJSONString(item), MalCommentAggResult.class);
                    malCommentAggResults.add(malCommentAggResult);
                }
            } else {
                MalCommentAggResult malCommentAggResult = JSON.parseObject(JSON.toJSONString(aggItem), MalCommentAggResult.class);
                malCommentAggResults.add(malCommentAggResult);
            }
        }
        malCommentEsSearchResult.setMalCommentAggResultList(malCommentAggResults);

        return malCommentEsSearchResult;
    }

}
