/*
 * Carries a platform's stock state text for one product; toString prints only that text, e.g.
 * StockInfo{stockStateDesc=null} when it is unset.
 */
package kd.scm.common.ecapi.entity;

import java.io.Serializable;

/**
 * 电商商品库存状态
 */
public class StockInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private String stockStateDesc;

    public String getStockStateDesc() {
        return stockStateDesc;
    }

    public void setStockStateDesc(String stockStateDesc) {
        this.stockStateDesc = stockStateDesc;
    }

    @Override
    public String toString() {
        return "StockInfo{stockStateDesc=" + stockStateDesc + "}";
    }
}
