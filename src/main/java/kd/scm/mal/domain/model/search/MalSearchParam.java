/*
 * Collects what a mall search request carries: paging, free text, category number, level and two
 * more category numbers, price range, brands, sort key, source platforms, picked filter values and
 * extra search-engine filter fields. Both filter lists start empty and redisStore starts FALSE.
 * Other references start null and the ints start at zero. toString leaves out the two extra
 * category numbers, redisStore and both filter lists, so log lines never show them.
 */
package kd.scm.mal.domain.model.search;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import kd.scm.common.es.storage.EsFilterField;

/**
 * 商城搜索请求
 */
public class MalSearchParam {
    // 页码，从0开始
    private int pageNum;
    /**
     * Defaults to zero like pageNum; callers set it explicitly.
     */
    private int pageSize;
    private String searchText;
    private String categoryNumber;
    // 分类级次
    private int categoryLevel;
    private String categoryNumber1;
    private String categoryNumber2;
    /**
     * Either price bound may be null, and nothing in this class orders the two.
     */
    private BigDecimal startPrice;
    private BigDecimal endPrice;
    /**
     * Unlike the two filter lists, this starts null, so readers must check it before iterating.
     */
    private List<String> brandNumbers;
    // 排序：modifytime_false、price_true、price_false、sales_true、sales_false
    private String sort;
    /**
     * A boxed Boolean defaulting to FALSE; after setRedisStore(null), getRedisStore returns null,
     * and unboxing that throws.
     */
    private Boolean redisStore = Boolean.FALSE;
    // 商品来源（电商平台）
    private String sources;
    /**
     * Both lists start empty rather than null, so callers can add to them right after
     * construction; a setter can still replace either with null.
     */
    private List<MalFilterItem> malFilterItemList = new ArrayList<>();
    private List<EsFilterField> customEsFilterFields = new ArrayList<>();

    public int getPageNum() {
        return pageNum;
    }

    public void setPageNum(int pageNum) {
        this.pageNum = pageNum;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public String getSearchText() {
        return searchText;
    }

    public void setSearchText(String searchText) {
        this.searchText = searchText;
    }

    public String getCategoryNumber() {
        return categoryNumber;
    }

    public void setCategoryNumber(String categoryNumber) {
        this.categoryNumber = categoryNumber;
    }

    public int getCategoryLevel() {
        return categoryLevel;
    }

    public void setCategoryLevel(int categoryLevel) {
        this.categoryLevel = categoryLevel;
    }

    public String getCategoryNumber1() {
        return categoryNumber1;
    }

    public void setCategoryNumber1(String categoryNumber1) {
        this.categoryNumber1 = categoryNumber1;
    }

    public String getCategoryNumber2() {
        return categoryNumber2;
    }

    public void setCategoryNumber2(String categoryNumber2) {
        this.categoryNumber2 = categoryNumber2;
    }

    public BigDecimal getStartPrice() {
        return startPrice;
    }

    public void setStartPrice(BigDecimal startPrice) {
        this.startPrice = startPrice;
    }

    public BigDecimal getEndPrice() {
        return endPrice;
    }

    public void setEndPrice(BigDecimal endPrice) {
        this.endPrice = endPrice;
    }

    public List<String> getBrandNumbers() {
        return brandNumbers;
    }

    public void setBrandNumbers(List<String> brandNumbers) {
        this.brandNumbers = brandNumbers;
    }

    public String getSort() {
        return sort;
    }

    public void setSort(String sort) {
        this.sort = sort;
    }

    public Boolean getRedisStore() {
        return redisStore;
    }

    public void setRedisStore(Boolean redisStore) {
        this.redisStore = redisStore;
    }

    public String getSources() {
        return sources;
    }

    public void setSources(String sources) {
        this.sources = sources;
    }

    public List<MalFilterItem> getMalFilterItemList() {
        return malFilterItemList;
    }

    public void setMalFilterItemList(List<MalFilterItem> malFilterItemList) {
        // Stores the given list itself; later changes by the caller show through here.
        this.malFilterItemList = malFilterItemList;
    }

    public List<EsFilterField> getCustomEsFilterFields() {
        return customEsFilterFields;
    }

    public void setCustomEsFilterFields(List<EsFilterField> customEsFilterFields) {
        this.customEsFilterFields = customEsFilterFields;
    }

    @Override
    public String toString() {
        // Example: page 0, size 20, text "pen", no price range gives pageNum=0, pageSize=20,
        // searchText='pen', startPrice=null, endPrice=null.
        return "MalSearchParam{pageNum=" + pageNum + ", pageSize=" + pageSize + ", searchText='" + searchText
                + "', categoryNumber='" + categoryNumber + "', categoryLevel=" + categoryLevel
                + ", startPrice=" + startPrice + ", endPrice=" + endPrice + ", brandNumbers=" + brandNumbers
                + ", sort='" + sort + "', sources='" + sources + "'}";
    }
}
