/*
 * Mutable generic holder for one page of results and its paging numbers. Every field has a plain
 * getter and setter, and nothing ties total or the items size to pageSize.
 */
package kd.scm.mal.common.info;

import java.util.List;

/**
 * 分页结果：页码、每页条数、总条数和当前页数据
 */
public class PageInfo<T> {

    private int pageNum;

    private int pageSize;

    private int total;

    private List<T> items;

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

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public List<T> getItems() {
        return items;
    }

    public void setItems(List<T> items) {
        this.items = items;
    }
}
