package kd.scm.mal.domain.model.goods;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

/**
 * 商品详情信息，由各电商平台的商品服务填充
 */
public class MalGoodsInfo implements Serializable {
    // 电商sku
    private String productNumber;
    private String productName;
    // 电商平台
    private String productSource;
    // 收货地址（行政区划id）
    private String shippingAddress;
    private BigDecimal taxPrice;
    // 商品池id
    private long prodPoolId;
    private String noReasonToReturnText;
    private String guarantee;
    private String promiseTips;
    private String isJDLogistics;
    private List<MalSimilarGoods> malSimilarGoodsList;

    public String getProductNumber() {
        return productNumber;
    }

    public String getProductName() {
        return productName;
    }

    public String getProductSource() {
        return productSource;
    }

    public String getShippingAddress() {
        return shippingAddress;
    }

    public BigDecimal getTaxPrice() {
        return taxPrice;
    }

    public long getProdPoolId() {
        return prodPoolId;
    }

    public void setProdPoolId(long prodPoolId) {
        this.prodPoolId = prodPoolId;
    }

    public String getNoReasonToReturnText() {
        return noReasonToReturnText;
    }

    public void setNoReasonToReturnText(String noReasonToReturnText) {
        this.noReasonToReturnText = noReasonToReturnText;
    }

    public void setGuarantee(String guarantee) {
        this.guarantee = guarantee;
    }

    public void setPromiseTips(String promiseTips) {
        this.promiseTips = promiseTips;
    }

    public void setIsJDLogistics(String isJDLogistics) {
        this.isJDLogistics = isJDLogistics;
    }

    public List<MalSimilarGoods> getMalSimilarGoodsList() {
        return malSimilarGoodsList;
    }

    public void setMalSimilarGoodsList(List<MalSimilarGoods> malSimilarGoodsList) {
        this.malSimilarGoodsList = malSimilarGoodsList;
    }
}
