/*
 * Holds search inputs taken from a recommendation: category number, product name, product id and
 * source platform, all text fields with plain getters and setters.
 */
package kd.scm.mal.domain.model.recommend;

/**
 * 由推荐规则转换出的搜索参数
 */
public class SearchParam {
    private String categoryNumber;
    private String productName;
    /**
     * Text, like MalGoods.getProductId, which renders the goods id as text.
     */
    private String productId;
    // 商品来源（电商平台）
    private String source;

    public String getCategoryNumber() {
        return categoryNumber;
    }

    public void setCategoryNumber(String categoryNumber) {
        this.categoryNumber = categoryNumber;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }
}
