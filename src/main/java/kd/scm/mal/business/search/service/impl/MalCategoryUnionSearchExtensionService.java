/*
 * Widens a goods search across mapped categories, then folds the mapped category facets back
 * together. beforeSearch reads the class, long-number and source filters from the ES parameters.
 * It asks the pmm IPmmCategoryMappingService, through DispatchServiceHelper, for the categories
 * mapped to them, then rebuilds the filter list so those filters also carry the mapped values.
 * afterSearch runs when the result's DynamicObject has show_mappped_selfclass set: it loads
 * pmm_categoryunion rows for the class facet values and replaces each mapped e-commerce class
 * entry with its selfclass entry. The two methods share no state and work only on the objects
 * passed in.
 */
package kd.scm.mal.business.search.service.impl;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.utils.ObjectUtils;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.DispatchServiceHelper;
import kd.scm.common.ecapi.enums.EcPlatformEnum;
import kd.scm.common.es.storage.EsFilterField;
import kd.scm.mal.business.search.service.MalSearchExtensionService;
import kd.scm.mal.domain.model.search.MalEsSearchParam;
import kd.scm.mal.domain.model.search.MalFilterBar;
import kd.scm.mal.domain.model.search.MalFilterItem;
import kd.scm.mal.domain.model.search.MalFilterItemValue;
import kd.scm.mal.domain.model.search.MalSearchParam;
import kd.scm.mal.domain.model.search.MalSearchResult;
import kd.scm.malcore.domain.PmmCategoryMappingInfo;

public class MalCategoryUnionSearchExtensionService implements MalSearchExtensionService {

    private static final Log log = LogFactory.getLog(MalCategoryUnionSearchExtensionService.class.getName());

    /**
     * Name of the boolean field read from the result's DynamicObject to switch afterSearch on; it
     * is used as the lookup key exactly as spelled.
     */
    private static final String SHOW_MAPPPED_SELFCLASS = "show_mappped_selfclass";
    /**
     * Matched as a String against MalFilterBar.getAggId() to pick out the class facet bar.
     */
    private static final String CLASS_AGG_ID = "1574541439164164096";
    /**
     * Matched as a long against MalFilterItem.getAggId() to find the filter item holding the
     * chosen source.
     */
    private static final long SOURCE_AGG_ID = 1575581956186615808L;

    @Override
    public MalEsSearchParam beforeSearch(MalEsSearchParam malEsSearchParam, MalSearchParam malSearchParam) {

        // With no filters at all, every step is skipped and the parameter object is returned
        // untouched.
        List<EsFilterField> esFilterFields = malEsSearchParam.getEsSearchParam().getEsFilterFields();
        if (esFilterFields.size() > 0) {
            // Collects the class filters (number, name, id) that are sent to
            // getCategorySetCustomEsFilterFields; long-number filters go through
            // categoryLongNumnberList instead.
            List<EsFilterField> categoryUnionEsFilterFields = new ArrayList<>(16);

            List<String> categoryLongNumnberList = new ArrayList<>();

            for (EsFilterField esFilterField : esFilterFields) {
                if ("classnumber".equals(esFilterField.getName())
                    || "classname".equals(esFilterField.getName())) {
                    categoryUnionEsFilterFields.add(esFilterField);
                }
                if("classid".equals(esFilterField.getName())){
                    // Keywords are converted through String.valueOf, so a String "1001" and a
                    // numeric 1001 both become 1001L; a non-numeric keyword makes Long.valueOf
                    // throw NumberFormatException. The Long array is written back onto the same
                    // filter object, so the rebuild below sees it too.
                    Long[] classIdArr = new Long[esFilterField.getKeywords().length];
                    int i = 0;
                    for(Object classId : esFilterField.getKeywords() ){
                        classIdArr[i++] = Long.valueOf(String.valueOf(classId));
                    }
                    esFilterField.setKeywords(classIdArr);
                    categoryUnionEsFilterFields.add(esFilterField);
                }
                // Gathers the current long numbers; mapped long numbers are appended to this same
                // list below, and the whole list later becomes the classlongnumber filter.
                if ("classlongnumber".equals(esFilterField.getName())){
                    //当前类目长编码
                    for (Object keyword : esFilterField.getKeywords()){
                        categoryLongNumnberList.add(String.valueOf(keyword));
                    }
                }
            }
            // Platforms of the mapped categories, later attached to the source filter unless the
            // user picked a source facet.
            Set<Object> sourceSet = new HashSet<>(16);
            // Mapping runs only when a source is set and a classlongnumber filter supplied at
            // least one value; otherwise the list and sourceSet stay as they are.
            if (!StringUtils.isEmpty(malSearchParam.getSources()) && !categoryLongNumnberList.isEmpty()) {
                // The self platform asks for e-commerce categories, where one key can map to
                // several infos; any other source asks for self categories with one info per key.
                // Each call receives a HashSet copy, so duplicates are sent once, though the list
                // itself may hold repeats after appending.
                if (malSearchParam.getSources().equals(EcPlatformEnum.ECPLATFORM_SELF.getVal())) {
                    //自营查其他
                    log.info("getEcCategoryMapBySelf参数："+categoryLongNumnberList);
                    Map<String, Set<PmmCategoryMappingInfo>> cols = (Map<String, Set<PmmCategoryMappingInfo>>) DispatchServiceHelper.invokeBizService("scm", "pmm", "IPmmCategoryMappingService", "getEcCategoryMapBySelf", new Object[]{new HashSet<>(categoryLongNumnberList)});
                    log.info("getEcCategoryMapBySelf结果："+JSON.toJSONString(cols));
                    for (Map.Entry<String, Set<PmmCategoryMappingInfo>> map : cols.entrySet()) {
                        for (PmmCategoryMappingInfo info : map.getValue()) {
                            categoryLongNumnberList.add(info.getLongNumber());
                            sourceSet.add(info.getPalform());
                        }
                    }
                } else {
                    //其他查自营
                    log.info("getEcCategoryMapBySelf参数：categoryLongNumnberList:{},Sources:{}", categoryLongNumnberList,
                        malSearchParam.getSources());
                    Map<String, PmmCategoryMappingInfo> cols = (Map<String, PmmCategoryMappingInfo>) DispatchServiceHelper.invokeBizService("scm", "pmm", "IPmmCategoryMappingService", "getSelfCategoryMapByEc", new Object[]{new HashSet<>(categoryLongNumnberList), malSearchParam.getSources()});
                    log.info("getEcCategoryMapBySelf结果："+JSON.toJSONString(cols));
                    for (Map.Entry<String, PmmCategoryMappingInfo> map : cols.entrySet()) {
                        PmmCategoryMappingInfo info = map.getValue();
                        categoryLongNumnberList.add(info.getLongNumber());
                        sourceSet.add(info.getPalform());
                    }
                }
            }
            // Filled from the mapping answer for the class filters and attached to those filters
            // during the rebuild.
            Set<Object> classNumbers = new HashSet<>(16);
            Set<Object> classIds = new HashSet<>(16);
            if (!categoryUnionEsFilterFields.isEmpty()) {
                log.info("getCategorySetCustomEsFilterFields参数："+JSON.toJSONString(categoryUnionEsFilterFields));
                Set<PmmCategoryMappingInfo> pmmCategoryMappingInfos = (Set<PmmCategoryMappingInfo>) DispatchServiceHelper.invokeBizService("scm", "pmm", "IPmmCategoryMappingService", "getCategorySetCustomEsFilterFields", new Object[]{categoryUnionEsFilterFields});
                log.info("getCategorySetCustomEsFilterFields结果："+JSON.toJSONString(pmmCategoryMappingInfos));
                for (EsFilterField esFilterField : esFilterFields) {
                    if ("source".equals(esFilterField.getName())) {
                        categoryUnionEsFilterFields.add(esFilterField);
                    }
                }
                // Empty numbers and platforms are skipped, while the id of every info is added
                // without a check.
                if (!pmmCategoryMappingInfos.isEmpty()) {
                    for (PmmCategoryMappingInfo info : pmmCategoryMappingInfos) {
                        if (StringUtils.isNotEmpty(info.getNumber())) {
                            classNumbers.add(info.getNumber());
                        }
                        if (StringUtils.isNotEmpty(info.getPalform())) {
                            sourceSet.add(info.getPalform());
                        }
                        classIds.add(info.getId());
                    }
                }
            }
            // If several items carry SOURCE_AGG_ID, the last one's value wins; an empty string
            // means no source facet was chosen.
            String sourceFromFilterItem = "";
            for (MalFilterItem malFilterItem : malSearchParam.getMalFilterItemList()) {
                if (SOURCE_AGG_ID == malFilterItem.getAggId().longValue()) {
                    sourceFromFilterItem = malFilterItem.getFilterItemValueId();
                }
            }
            // Rebuilds the list in the original order; each filter is kept, extended in place with
            // or(...), or replaced by a new one, and is added exactly once.
            List<EsFilterField> newEsFilterFields = new ArrayList<>(16);
            for (EsFilterField esFilterField : esFilterFields) {
                // A chosen source facet replaces the request's source filter with an equality on
                // that value; otherwise the original filter is kept and gets a source-in-sourceSet
                // alternative through or(...).
                if ("source".equals(esFilterField.getName())) {
                    if (StringUtils.isNotEmpty(sourceFromFilterItem)) {
                        esFilterField = new EsFilterField("source", "=", new Object[]{sourceFromFilterItem});
                    } else {
                        esFilterField.or(new EsFilterField("source", "in", sourceSet.toArray(new Object[0])));
                    }
                }
                // Each class filter receives both the mapped number alternative and the mapped id
                // alternative, each only when its set is non-empty.
                if ("classnumber".equals(esFilterField.getName())
                    || "classname".equals(esFilterField.getName())
                    || "classid".equals(esFilterField.getName())) {
                    if (!classNumbers.isEmpty()){
                        esFilterField.or(new EsFilterField("classnumber", "in", classNumbers.toArray(new Object[0])));
                    }
                    if (!classIds.isEmpty()){
                        esFilterField.or(new EsFilterField("classid", "in", classIds.toArray(new Object[0])));
                    }
                }
                // Example: keyword 01.02 with mapped long numbers 03.04 and 05 becomes
                // classlongnumber in [01.02, 03.04, 05], so the original category stays
                // searchable.
                if ("classlongnumber".equals(esFilterField.getName())) {
                    //修改搜索的商品长编码
                    esFilterField = new EsFilterField("classlongnumber", "in", categoryLongNumnberList.toArray());
                }
                newEsFilterFields.add(esFilterField);
            }
            // The rebuilt list replaces the old one on the same ES parameter object that is
            // returned.
            malEsSearchParam.getEsSearchParam().setEsFilterFields(newEsFilterFields);
        }
        return malEsSearchParam;
    }

    @Override
    public MalSearchResult afterSearch(MalSearchResult malSearchResult, MalSearchParam malSearchParam) {
        DynamicObject malNewSearchDyn = malSearchResult.getMalNewSearchDyn();
        // The facet rewrite runs only when show_mappped_selfclass is true on the result's
        // DynamicObject.
        if (malNewSearchDyn.getBoolean(MalCategoryUnionSearchExtensionService.SHOW_MAPPPED_SELFCLASS)) {
            List<MalFilterBar> malFilterBars = malSearchResult.getMalFilterBars();
            if (!ObjectUtils.isEmpty(malFilterBars)) {
                // classIds gathers ids from every class facet bar, but malFilterItemValues keeps
                // the list of the last matching bar, and that list is the one rewritten below.
                List<Long> classIds = new ArrayList<>(malFilterBars.size());
                List<MalFilterItemValue> malFilterItemValues = new ArrayList<>();
                for (MalFilterBar malFilterBar : malFilterBars) {
                    if (MalCategoryUnionSearchExtensionService.CLASS_AGG_ID.equals(malFilterBar.getAggId())) {
                        malFilterItemValues = malFilterBar.getMalFilterItemValues();
                        for (MalFilterItemValue malFilterItemValue : malFilterItemValues) {
                            // Long.valueOf requires each class facet value id to be numeric text.
                            classIds.add(Long.valueOf(malFilterItemValue.getFilterItemValueId()));
                        }
                    }
                }
                if (!classIds.isEmpty()) {
                    // Loads the pmm_categoryunion rows whose ecclass.id is among the facet ids;
                    // with no such rows the facets are left as they are.
                    Map<Object, DynamicObject> ecCategoryUnionDynMap = BusinessDataServiceHelper
                            .loadFromCache("pmm_categoryunion",
                                    new QFilter[]{new QFilter("ecclass.id", "in", classIds)});
                    if (!ecCategoryUnionDynMap.isEmpty() && !ObjectUtils.isEmpty(malFilterItemValues)) {
                        // 先把类目id和类目项放入map中，再把已映射的电商类目项替换为对应的自营类目项
                        Map<String, MalFilterItemValue> malFilterItemValueMap = new HashMap<>(
                                malFilterItemValues.size() << 2);
                        for (MalFilterItemValue malFilterItemValue : malFilterItemValues) {
                            malFilterItemValueMap.put(malFilterItemValue.getFilterItemValueId(), malFilterItemValue);
                        }
                        // Example: facet ids 10 and 20 with a row mapping ecclass 10 to selfclass
                        // 5 leave 20 plus a new item 5 named by selfclass.name; if selfclass 20
                        // were already present it would be kept, not duplicated.
                        for (DynamicObject categoryUnionDyn : ecCategoryUnionDynMap.values()) {
                            //移除已映射的电商类目项
                            malFilterItemValueMap.remove(categoryUnionDyn.getString("ecclass.id"));
                            // 如果map中没有自营的类目项，就添加上去
                            if (!malFilterItemValueMap.containsKey(categoryUnionDyn.getString("selfclass.id"))) {
                                MalFilterItemValue malFilterItemValue = new MalFilterItemValue(
                                        categoryUnionDyn.getString("selfclass.name"),
                                        categoryUnionDyn.getString("selfclass.id"));
                                malFilterItemValueMap.put(malFilterItemValue.getFilterItemValueId(), malFilterItemValue);
                            }
                        }
                        // The list obtained from the bar is cleared and refilled in place rather
                        // than replaced; its order follows HashMap iteration, so it can differ
                        // from the original facet order.
                        malFilterItemValues.clear();
                        malFilterItemValues.addAll(new ArrayList<>(malFilterItemValueMap.values()));
                    }
                }
            }
        }

        // The same result object is returned, whether or not it was changed.
        return malSearchResult;
    }
}
