/*
 * Plain holder for one business card on the mall personal center page; it carries only the values
 * its creator sets.
 */
package kd.scm.mal.business.model.menu;

/**
 * 商城个人中心首页业务卡片：页签名称、单据数量和跳转地址
 */
public class BussinessCard {

    private Long id;

    private String name;

    /**
     * Number of bills shown on the card; it is 0 until set.
     */
    private int count;

    private String url;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
