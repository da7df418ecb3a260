/*
 * Carries the error message of one receipt confirmation; it is null when none is set.
 */
package kd.scm.mal.business.order.entity;

/**
 * 电商订单确认收货结果
 */
public class MalEcOrderConfirmResult {

    private String errorMsg;

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }
}
