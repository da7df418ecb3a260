/*
 * Groups the switches for place-order validation: whether to check minimum order quantity, whether
 * to check stock, and a supplier limit. A new instance has both checks off and the limit at 0
 * until setters change them.
 */
package kd.scm.mal.business.placeorder.entity;

/**
 * 下单校验选项
 */
public class MalPlaceOrderValidateOption {

    /**
     * 是否校验最小起订量
     */
    private boolean validateMinOrderQty = false;
    /**
     * 是否校验库存
     */
    private boolean validateStock = false;
    /**
     * 最多允许的供应商数量
     */
    private int maxSupplierCount = 0;

    /**
     * Primitive int, so it is never null; unlike the two flags, no meaning for its zero default is
     * fixed in this class.
     */
    public int getMaxSupplierCount() {
        return maxSupplierCount;
    }

    public void setMaxSupplierCount(int maxSupplierCount) {
        this.maxSupplierCount = maxSupplierCount;
    }

    public boolean isValidateMinOrderQty() {
        return validateMinOrderQty;
    }

    public void setValidateMinOrderQty(boolean validateMinOrderQty) {
        this.validateMinOrderQty = validateMinOrderQty;
    }

    public boolean isValidateStock() {
        return validateStock;
    }

    public void setValidateStock(boolean validateStock) {
        this.validateStock = validateStock;
    }
}
