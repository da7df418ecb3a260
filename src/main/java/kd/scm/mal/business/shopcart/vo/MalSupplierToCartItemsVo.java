package kd.scm.mal.business.shopcart.vo;

import java.io.Serializable;

/**
 * 按供应商分组的购物车子项
 */
public class MalSupplierToCartItemsVo implements Serializable {
}
