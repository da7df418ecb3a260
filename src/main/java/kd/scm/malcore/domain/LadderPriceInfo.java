/*
 * Serializable bean holding one price tier; the setters accept any values, so nothing here checks
 * that minQty is at most maxQty or that values are non-null.
 */
package kd.scm.malcore.domain;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * 商品阶梯价：购买数量在 [minQty, maxQty] 内时的含税单价
 */
public class LadderPriceInfo implements Serializable {
    private BigDecimal minQty;
    private BigDecimal maxQty;
    private BigDecimal price;

    public BigDecimal getMinQty() {
        return minQty;
    }

    public void setMinQty(BigDecimal minQty) {
        this.minQty = minQty;
    }

    public BigDecimal getMaxQty() {
        return maxQty;
    }

    public void setMaxQty(BigDecimal maxQty) {
        this.maxQty = maxQty;
    }

    public BigDecimal getPrice() {
        return price;
    }

    public void setPrice(BigDecimal price) {
        this.price = price;
    }
}
