/*
 * Holds a point of a price trend chart with only its price, the Y value, which stays null until
 * set.
 */
package kd.scm.mal.domain.model.trend;

import java.math.BigDecimal;

/**
 * 价格走势图上的一个点，Y为价格
 */
public class MalPoint {
    private BigDecimal pointY;

    public BigDecimal getPointY() {
        return pointY;
    }

    public void setPointY(BigDecimal pointY) {
        this.pointY = pointY;
    }
}
