/*
 * Runs a mall product search against the JD e-commerce API and shapes the reply for the search
 * page. search first turns MalSearchParam into API parameters through convert2ApiParam and calls
 * the SRM_JD_GOODS_search connector. It then builds filter bars from the category and brand
 * aggregates. Each hit becomes both a plain map in the result data and a row in the
 * search_entryentity collection of the form object, which is cleared first. Prices then come from
 * the JD product service, and a database lookup attaches any existing mall goods id, optionally
 * dropping rows that already have one.
 */
package kd.scm.mal.business.search.service.impl;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;
import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.ObjectUtils;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.scm.common.ecapi.enums.EcPlatformEnum;
import kd.scm.common.es.storage.EsFilterField;
import kd.scm.common.helper.apiconnector.api.ApiAccessor;
import kd.scm.common.util.CommonUtil;
import kd.scm.mal.business.factory.MalBusinessFactory;
import kd.scm.mal.business.product.service.MalProductService;
import kd.scm.mal.business.search.service.MalSearchService;
import kd.scm.mal.domain.model.goods.MalMatGoodsInitParam;
import kd.scm.mal.domain.model.goods.MalPrice;
import kd.scm.mal.domain.model.search.MalFilterBar;
import kd.scm.mal.domain.model.search.MalFilterItem;
import kd.scm.mal.domain.model.search.MalFilterItemValue;
import kd.scm.mal.domain.model.search.MalSearchParam;
import kd.scm.mal.domain.model.search.MalSearchResult;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

public class MalJdSearchServiceImpl implements MalSearchService {
    private static final Log logger = LogFactory.getLog(MalJdSearchServiceImpl.class);
    //京东一级分类
    private static final String FILTER_ITEM_FIRST_CATEGORY_ID = "11";
    //京东二级分类
    private static final String FILTER_ITEM_SECOND_CATEGORY_ID = "12";
    //京东三级分类
    private static final String FILTER_ITEM_THIRD_CATEGORY_ID = "13";
    //京东品牌
    private static final String FILTER_ITEM_BRAND_ID = "21";

    /**
     * When the API reply is empty, an empty MalSearchResult comes back with no totals, data or
     * form object; otherwise both the result data and the form object, passed in or newly created,
     * are set.
     */
    @Override
    public MalSearchResult search(MalSearchParam malSearchParam, DynamicObject malSearchDyn) {
        logger.info("京东搜索：" + malSearchParam);
        MalSearchResult malSearchResult = new MalSearchResult();
        // Page numbers are zero-based here; convert2ApiParam adds one, so page 0 becomes pageIndex
        // 1 for the API.
        if (malSearchParam.getPageNum() <= 0) {
            malSearchParam.setPageNum(0);
        }
        // A missing page size falls back to the pagesize field of the form object, so the form
        // object must be given in that case.
        if (malSearchParam.getPageSize() <= 0) {
            malSearchParam.setPageSize(malSearchDyn.getInt("pagesize"));
        }
        Map<String, Object> paramMap = convert2ApiParam(malSearchParam);
        // The reply is read as a map; resultCount, hitResult, categoryAggregate and brandAggregate
        // are the keys used below.
        Map<String, Object> result = (Map<String, Object>) ApiAccessor.invoke("SRM_JD_GOODS_search", paramMap);
        if (!ObjectUtils.isEmpty(result)) {
            Object resultCount = result.get("resultCount");
            if (resultCount != null) {
                // resultCount may arrive as a number or as text, so it is turned into a string
                // before parsing to long.
                malSearchResult.setTotals(Long.parseLong(String.valueOf(resultCount)));
            }

            // 处理列表结果
            List<Map<String, Object>> resultData = new ArrayList<>(malSearchParam.getPageSize());
            Object hitResult = result.get("hitResult");
            List<MalMatGoodsInitParam> malMatGoodsInitParamList = new ArrayList<>();
            // Filter bars and rows are built only when there are hits; the aggregates of a reply
            // without hits are ignored.
            if (!ObjectUtils.isEmpty(hitResult)) {
                // 处理聚合信息
                List<MalFilterBar> malFilterBars = convertAgg(result);
                malSearchResult.setMalFilterBars(malFilterBars);

                // A default mal_newsearch_v1 object is created when none was passed, so the rows
                // always have a collection to land in.
                if (malSearchDyn == null) {
                    malSearchDyn = CommonUtil.createDefaultDyn("mal_newsearch_v1");
                }
                List<Map<String, Object>> hitResultList = (List<Map<String, Object>>) hitResult;
                DynamicObjectCollection entryCol = malSearchDyn.getDynamicObjectCollection("search_entryentity");
                // Clearing drops rows from an earlier search so the collection holds only this
                // reply's hits.
                entryCol.clear();
                // These ids count up from 1 on each call and are not stored goods ids; they serve
                // as the goods ids in the price request.
                long virtualGoodsId = 1L;
                List<EsFilterField> customEsFilterFields = malSearchParam.getCustomEsFilterFields();
                Boolean filterNonSync = false;
                // filterNonSync comes from the custom filter named filterNonSync, whose first
                // keyword is cast to Boolean; if several match, the last one wins.
                for (EsFilterField customEsFilterField : customEsFilterFields) {
                    if("filterNonSync".equals(customEsFilterField.getName())) {
                        filterNonSync = (Boolean) customEsFilterField.getKeywords()[0];
                    }
                }
                // 虚拟商品id，价格从电商接口查询
                for (Map<String, Object> hitObj : hitResultList) {
                    MalMatGoodsInitParam malMatGoodsInitParam = new MalMatGoodsInitParam();
                    malMatGoodsInitParam.setGoodsId(virtualGoodsId++);
                    // Flags each request item so its price is queried from the e-commerce API.
                    malMatGoodsInitParam.setQueryFromEcApi(true);
                    malMatGoodsInitParam.setPlatform(EcPlatformEnum.ECPLATFORM_JD.getVal());

                    Map<String, Object> goodsObj = new HashMap<>(16);
                    DynamicObject entry = entryCol.addNew();
                    // The image path from the API is prefixed with the JD image host; without
                    // imageUrl the thumbnail and both image fields stay unset.
                    Object imageUrl = hitObj.get("imageUrl");
                    if (imageUrl != null) {
                        String thumbnail = "http://img13.360buyimg.com/n1/" + imageUrl;
                        goodsObj.put("thumbnail", thumbnail);
                        entry.set("searchgoods_img", thumbnail);
                        entry.set("searchgoods_img1", thumbnail);
                    }
                    malMatGoodsInitParam.setPlatform(EcPlatformEnum.ECPLATFORM_JD.getVal());
                    // wareId is the SKU: it is the map's number, the entry's searchgoods_sku and
                    // the request's sku, and these three later rejoin prices and goods ids.
                    goodsObj.put("number", hitObj.get("wareId"));
                    entry.set("searchgoods_sku", hitObj.get("wareId"));
                    malMatGoodsInitParam.setSku(String.valueOf(hitObj.get("wareId")));
                    goodsObj.put("name", hitObj.get("wareName"));
                    entry.set("searchgoods_name", hitObj.get("wareName"));
                    entry.set("searchgoods_name1", hitObj.get("wareName"));
                    goodsObj.put("brandname", hitObj.get("brand"));
                    entry.set("brandname1", hitObj.get("brand"));
                    goodsObj.put("source", EcPlatformEnum.ECPLATFORM_JD.getVal());
                    entry.set("productgoods_source", EcPlatformEnum.ECPLATFORM_JD.getVal());
                    goodsObj.put("suppliername", EcPlatformEnum.ECPLATFORM_JD.getName());
                    entry.set("supplier", EcPlatformEnum.ECPLATFORM_JD.getName());
                    entry.set("supplier1", EcPlatformEnum.ECPLATFORM_JD.getName());
                    // Every JD hit is labelled as group centralized purchase, with code 1 in the
                    // map and the localized name in both entry fields.
                    goodsObj.put("centralpurtype", "1");
                    String centralpurtypeName = ResManager.loadKDString("集团集采",
                            "MalJdSearchServiceImpl_0", "scm-mal-business");
                    goodsObj.put("centralpurtype_name", centralpurtypeName);
                    entry.set("centralpurtype", centralpurtypeName);
                    entry.set("centralpurtype1", centralpurtypeName);
                    resultData.add(goodsObj);
                    malMatGoodsInitParamList.add(malMatGoodsInitParam);
                }
                // 京东商品价格
                logger.info("从接口取电商价格");
                // One batch price call covers the whole page; goods missing from the returned map
                // get no price.
                Map<String, MalPrice> sku2PriceMap = getSku2PriceMap(malMatGoodsInitParamList);
                // Prices are matched to maps by number, the wareId as text; for example wareId
                // 100012 looks up the key "100012".
                for (Map<String, Object> goodsObj : resultData) {
                    MalPrice malPrice = sku2PriceMap.get(String.valueOf(goodsObj.get("number")));
                    if (malPrice != null) {
                        goodsObj.put("price", malPrice.getTaxprice());
                        goodsObj.put("shopprice", malPrice.getShopprice());
                    }
                }
                // 去掉已同步的商品
                Map<String, Long> sku2GoodsIdMap = getSku2GoodsIdMap(sku2PriceMap.keySet());
                for (DynamicObject entry : entryCol) {
                    MalPrice malPrice = sku2PriceMap.get(entry.getString("searchgoods_sku"));
                    if (malPrice != null) {
                        // 京东商品价格
                        entry.set("searchgoods_price", malPrice.getTaxprice());
                        entry.set("searchgoods_price1", malPrice.getTaxprice());
                        entry.set("searchgoods_shopprice1", malPrice.getShopprice());
                    }
                    // searchgoods_pk holds the id of the matching JD row in pbd_mallgoods, or null
                    // when there is none.
                    entry.set("searchgoods_pk", sku2GoodsIdMap.get(entry.getString("searchgoods_sku")));
                }
                // With filterNonSync set, rows that have a goods id are removed, leaving only
                // goods not yet in pbd_mallgoods.
                if (filterNonSync) {
                    entryCol.removeIf(entry -> StringUtils.isNotEmpty(entry.getString("searchgoods_pk")));
                }

            } else {
                // With no hits, rows from a previous search are cleared while resultData stays
                // empty.
                if (malSearchDyn != null) {
                    DynamicObjectCollection entryCol = malSearchDyn.getDynamicObjectCollection("search_entryentity");
                    entryCol.clear();
                }
            }

            malSearchResult.setResultData(resultData);
            malSearchResult.setMalNewSearchDyn(malSearchDyn);
        }

        return malSearchResult;
    }

    /**
     * Maps each SKU to the id of the pbd_mallgoods row with that number and JD source, sized at
     * four times the SKU count; a duplicate number keeps the last row read, and try-with-resources
     * closes the DataSet.
     */
    private Map<String, Long> getSku2GoodsIdMap(Set<String> skus) {
        Map<String, Long> res = new HashMap<>(skus.size() << 2);
        try (DataSet dataSet = QueryServiceHelper.queryDataSet(RequestContext.get().getTraceId(), "pbd_mallgoods",
                "id, number", new QFilter[]{new QFilter("number", "in", skus)
                .and("source", "=", EcPlatformEnum.ECPLATFORM_JD.getVal())}, null)) {
            for (Row row : dataSet) {
                res.put(row.getString("number"), row.getLong("id"));
            }
        }
        return res;
    }

    /**
     * 转换聚合属性和品牌信息
     */
    private List<MalFilterBar> convertAgg(Map<String, Object> apiSearchResult) {
        List<MalFilterBar> malFilterBars = new ArrayList<>(4);
        // Category bars come first in level order, then the brand bar, which is left out when the
        // reply has no brandAggregate.
        malFilterBars.addAll(convertCategoryAggregate(apiSearchResult.get("categoryAggregate")));
        MalFilterBar brandFilterBar = convertBrandAgg(apiSearchResult.get("brandAggregate"));
        if (brandFilterBar != null) {
            malFilterBars.add(brandFilterBar);
        }
        return malFilterBars;
    }

    /**
     * 分类信息
     */
    private List<MalFilterBar> convertCategoryAggregate(Object categoryAggregate) {
        List<MalFilterBar> categoryFilterBars = new ArrayList<>(3);
        // A null aggregate gives an empty list; otherwise three bars are always added, even for
        // empty arrays, and a missing firstCategory, secondCategory or thridCategory key makes
        // json-lib throw.
        if (categoryAggregate != null) {
            JSONObject categoryAggregateJo = JSONObject.fromObject(categoryAggregate);
            // 一级
            JSONArray firstCategoryJa = categoryAggregateJo.getJSONArray("firstCategory");
            List<MalFilterItemValue> firstFilterItemValues = new ArrayList<>(firstCategoryJa.size());
            for (int i = 0; i < firstCategoryJa.size(); i++) {
                JSONObject category = firstCategoryJa.getJSONObject(i);
                // The label is the category name and the value id is catId, which convert2ApiParam
                // later sends back as cid1, cid2 or catId.
                MalFilterItemValue malFilterItemValue = new MalFilterItemValue(category.getString("name"), category.getString("catId"));
                firstFilterItemValues.add(malFilterItemValue);
            }
            categoryFilterBars.add(new MalFilterBar(
                    ResManager.loadKDString("一级分类", "MalJdSearchServiceImpl_1", "scm-mal-business"),
                    FILTER_ITEM_FIRST_CATEGORY_ID, firstFilterItemValues));
            // 二级
            JSONArray secondCategoryJa = categoryAggregateJo.getJSONArray("secondCategory");
            List<MalFilterItemValue> secondFilterItemValues = new ArrayList<>(secondCategoryJa.size());
            for (int i = 0; i < secondCategoryJa.size(); i++) {
                JSONObject category = secondCategoryJa.getJSONObject(i);
                MalFilterItemValue malFilterItemValue = new MalFilterItemValue(category.getString("name"), category.getString("catId"));
                secondFilterItemValues.add(malFilterItemValue);
            }
            categoryFilterBars.add(new MalFilterBar(
                    ResManager.loadKDString("二级分类", "MalJdSearchServiceImpl_2", "scm-mal-business"),
                    FILTER_ITEM_SECOND_CATEGORY_ID, secondFilterItemValues));
            // 三级
            JSONArray thridCategoryJa = categoryAggregateJo.getJSONArray("thridCategory");
            List<MalFilterItemValue> thirdFilterItemValues = new ArrayList<>(thridCategoryJa.size());
            for (int i = 0; i < thridCategoryJa.size(); i++) {
                JSONObject category = thridCategoryJa.getJSONObject(i);
                MalFilterItemValue malFilterItemValue = new MalFilterItemValue(category.getString("name"), category.getString("catId"));
                thirdFilterItemValues.add(malFilterItemValue);
            }
            categoryFilterBars.add(new MalFilterBar(
                    ResManager.loadKDString("三级分类", "MalJdSearchServiceImpl_3", "scm-mal-business"),
                    FILTER_ITEM_THIRD_CATEGORY_ID, thirdFilterItemValues));
        }
        return categoryFilterBars;
    }

    /**
     * 品牌信息
     */
    private MalFilterBar convertBrandAgg(Object brandAggregateObj) {
        if (brandAggregateObj != null) {
            JSONObject brandAggregateJo = JSONObject.fromObject(brandAggregateObj);
            JSONArray brandList = brandAggregateJo.getJSONArray("brandList");
            List<MalFilterItemValue> malFilterItemValues = new ArrayList<>(brandList.size());
            for (int i = 0; i < brandList.size(); i++) {
                JSONObject brand = brandList.getJSONObject(i);
                // The brand name is both label and value id, so selecting a brand sends its name
                // in the brands parameter.
                MalFilterItemValue malFilterItemValue = new MalFilterItemValue(brand.getString("name"),
                        brand.getString("name"));
                malFilterItemValues.add(malFilterItemValue);
            }
            return new MalFilterBar(ResManager.loadKDString("商品品牌", "MalJdSearchServiceImpl_4", "scm-mal-business"),
                    FILTER_ITEM_BRAND_ID, malFilterItemValues);
        }
        return null;
    }

    /**
     * 转换搜索参数为京东接口参数
     */
    private Map<String, Object> convert2ApiParam(MalSearchParam malSearchParam) {
        // Later puts overwrite earlier ones: the level-based category is replaced by
        // categoryNumber1 or categoryNumber2, and all of these by selected filter items.
        Map<String, Object> res = new HashMap<>(24);
        res.put("pageIndex", malSearchParam.getPageNum() + 1);
        res.put("pageSize", malSearchParam.getPageSize());
        if (StringUtils.isNotEmpty(malSearchParam.getSearchText())) {
            res.put("keyword", malSearchParam.getSearchText());
        }
        if (StringUtils.isNotEmpty(malSearchParam.getCategoryNumber())) {
            // Level 1 maps to cid1, level 2 to cid2, and any other level, including 3, to catId.
            if (malSearchParam.getCategoryLevel() == 1) {
                res.put("cid1", malSearchParam.getCategoryNumber());
            } else if (malSearchParam.getCategoryLevel() == 2) {
                res.put("cid2", malSearchParam.getCategoryNumber());
            } else {
                res.put("catId", malSearchParam.getCategoryNumber());
            }
        }
        // Zero or negative bounds count as unset; an open side is filled so both bounds are sent,
        // e.g. start 50.50 alone gives startPrice 50.5 and endPrice 2147483647, while end 200.00
        // alone gives startPrice 0 and endPrice 200.
        if (malSearchParam.getStartPrice() != null
                && malSearchParam.getStartPrice().compareTo(BigDecimal.ZERO) > 0) {
            res.put("startPrice", malSearchParam.getStartPrice().stripTrailingZeros().toPlainString());
        } else if (malSearchParam.getEndPrice() != null
                && malSearchParam.getEndPrice().compareTo(BigDecimal.ZERO) > 0) {
            res.put("startPrice", "0");
        }
        if (malSearchParam.getEndPrice() != null
                && malSearchParam.getEndPrice().compareTo(BigDecimal.ZERO) > 0) {
            res.put("endPrice", malSearchParam.getEndPrice().stripTrailingZeros().toPlainString());
        } else if (malSearchParam.getStartPrice() != null
                && malSearchParam.getStartPrice().compareTo(BigDecimal.ZERO) > 0) {
            res.put("endPrice", String.valueOf(Integer.MAX_VALUE));
        }
        if (!ObjectUtils.isEmpty(malSearchParam.getBrandNumbers())) {
            // Brand numbers are joined with commas, so a and b become a,b.
            res.put("brands", String.join(",", malSearchParam.getBrandNumbers()));
        }
        if (StringUtils.isNotEmpty(malSearchParam.getCategoryNumber1())) {
            res.put("cid1", malSearchParam.getCategoryNumber1());
        }
        if (StringUtils.isNotEmpty(malSearchParam.getCategoryNumber2())) {
            res.put("cid2", malSearchParam.getCategoryNumber2());
        }
        if (StringUtils.isNotEmpty(malSearchParam.getSort())) {
            res.put("sortType", convertSortType(malSearchParam.getSort()));
        }
        // redisStore is only sent when true.
        if (malSearchParam.getRedisStore()) {
            res.put("redisStore", malSearchParam.getRedisStore());
        }
        // 解析分类、品牌
        List<MalFilterItem> malFilterItemList = malSearchParam.getMalFilterItemList();
        // aggId is compared as text, so it may be a number or a string; a selected brand item
        // replaces the joined brand numbers with its single value.
        for (MalFilterItem malFilterItem : malFilterItemList) {
            // 品牌
            if (FILTER_ITEM_BRAND_ID.equals(String.valueOf(malFilterItem.getAggId()))) {
                res.put("brands", malFilterItem.getFilterItemValueId());
            }
            if (FILTER_ITEM_FIRST_CATEGORY_ID.equals(String.valueOf(malFilterItem.getAggId()))) {
                res.put("cid1", malFilterItem.getFilterItemValueId());
            }
            if (FILTER_ITEM_SECOND_CATEGORY_ID.equals(String.valueOf(malFilterItem.getAggId()))) {
                res.put("cid2", malFilterItem.getFilterItemValueId());
            }
            if (FILTER_ITEM_THIRD_CATEGORY_ID.equals(String.valueOf(malFilterItem.getAggId()))) {
                res.put("catId", malFilterItem.getFilterItemValueId());
            }
        }
        return res;
    }

    /**
     * 转换排序类型
     * 入参：modifytime_false、price_true、price_false、sales_true、sales_false
     * 京东参数sortType：sale_asc、sale_desc、price_asc、price_desc、winsdate_desc，其他值原样传递
     */
    private Object convertSortType(String sort) {
        if ("sales_true".equals(sort)) {
            return "sale_asc";
        } else if ("sales_false".equals(sort)) {
            return "sale_desc";
        } else if ("price_true".equals(sort)) {
            return "price_asc";
        } else if ("price_false".equals(sort)) {
            return "price_desc";
        } else if ("modifytime_false".equals(sort)) {
            return "winsdate_desc";
        }
        // Any other sort value, such as one already in JD form, is passed on unchanged.
        return sort;
    }

    /**
     * Gets JD prices from the platform's MalProductService and rekeys them by SKU; when no service
     * is registered for JD the map is empty, so no prices are filled in and getSku2GoodsIdMap
     * receives no SKUs.
     */
    private Map<String, MalPrice> getSku2PriceMap(List<MalMatGoodsInitParam> malMatGoodsInitParamList) {
        Map<String, MalPrice> res = new HashMap<>(malMatGoodsInitParamList.size() << 2);
        MalProductService malProductService = MalBusinessFactory.serviceOf(MalProductService.class, EcPlatformEnum.ECPLATFORM_JD.getVal());
        if (malProductService != null) {
            Map<Long, MalPrice> malPrices = malProductService.getMalPrices(malMatGoodsInitParamList);
            for (MalPrice malPrice : malPrices.values()) {
                // A later price with the same SKU replaces an earlier one.
                res.put(malPrice.getSku(), malPrice);
            }
        }
        return res;
    }
}
