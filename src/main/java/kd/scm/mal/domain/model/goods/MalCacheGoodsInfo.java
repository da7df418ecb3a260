/*
 * Holds one goods' prices, copied from a MalPrice when it is built and keyed by the platform SKU:
 * tax-inclusive price, price, platform shop price and tax rate, exposed through getters only.
 */
package kd.scm.mal.domain.model.goods;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * 本次请求中缓存的商品价格快照（下单时读取）
 */
public class MalCacheGoodsInfo implements Serializable {
    // 电商sku
    private String productNumber;
    private BigDecimal taxPrice;
    private BigDecimal price;
    // 电商平台价
    private BigDecimal ecPrice;
    private BigDecimal taxRate;

    /**
     * Reads the four values from malPrice one by one, so malPrice must not be null; ecPrice comes
     * from getShopprice, and later setter calls on malPrice are not seen here.
     */
    public MalCacheGoodsInfo(String productNumber, MalPrice malPrice) {
        this.productNumber = productNumber;
        this.taxPrice = malPrice.getTaxprice();
        this.price = malPrice.getPrice();
        this.ecPrice = malPrice.getShopprice();
        this.taxRate = malPrice.getTaxrate();
    }

    public String getProductNumber() {
        return productNumber;
    }

    public BigDecimal getTaxPrice() {
        return taxPrice;
    }

    public BigDecimal getPrice() {
        return price;
    }

    public BigDecimal getEcPrice() {
        return ecPrice;
    }

    public BigDecimal getTaxRate() {
        return taxRate;
    }
}
