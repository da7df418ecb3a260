/*
 * Holds the surcharge figures for one goods item: its share of the line postage and the total
 * extra amount of its line. Both start at zero so they can be added before being set.
 */
package kd.scm.mal.business.placeorder.entity;

import java.io.Serializable;
import java.math.BigDecimal;

public class MalSurchargeInfo implements Serializable {

    /**
     * 每个商品分配的行邮费
     */
    private BigDecimal perAmount = BigDecimal.ZERO;
    /**
     * 商品行总金额
     */
    private BigDecimal rowTotalExtAmount = BigDecimal.ZERO;

    public BigDecimal getRowTotalExtAmount() {
        return rowTotalExtAmount;
    }

    public void setRowTotalExtAmount(BigDecimal rowTotalExtAmount) {
        this.rowTotalExtAmount = rowTotalExtAmount;
    }

    public BigDecimal getPerAmount() {
        return perAmount;
    }

    public void setPerAmount(BigDecimal perAmount) {
        this.perAmount = perAmount;
    }

    @Override
    public String toString() {
        // Prints both amounts with BigDecimal.toString, so a scaled value such as 1.50 keeps its
        // trailing zero.
        return "MalSurchargeInfo{" +
                "perAmount=" + perAmount +
                ", rowTotalExtAmount=" + rowTotalExtAmount +
                '}';
    }
}
