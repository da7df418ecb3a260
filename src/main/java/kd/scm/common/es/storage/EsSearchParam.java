/*
 * Bundles one search request: the filter conditions, paging and sort order. The filter list starts
 * empty and stays live through its getter. pageNum and pageSize both default to 0, which per the
 * class comment means the first page with no paging. orderBy stays null unless set.
 */
package kd.scm.common.es.storage;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 搜索引擎查询参数：过滤条件；页码从0开始，页大小为0时不分页；排序如 "price asc"
 */
public class EsSearchParam implements Serializable {
    private static final long serialVersionUID = 1L;

    private List<EsFilterField> esFilterFields = new ArrayList<>();
    private int pageNum;
    private int pageSize;
    private String orderBy;

    public List<EsFilterField> getEsFilterFields() {
        return esFilterFields;
    }

    public void setEsFilterFields(List<EsFilterField> esFilterFields) {
        this.esFilterFields = esFilterFields;
    }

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

    public String getOrderBy() {
        return orderBy;
    }

    public void setOrderBy(String orderBy) {
        this.orderBy = orderBy;
    }
}
