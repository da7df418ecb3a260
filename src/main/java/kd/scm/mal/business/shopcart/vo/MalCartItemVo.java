package kd.scm.mal.business.shopcart.vo;

import java.io.Serializable;

/**
 * 购物车子项
 */
public class MalCartItemVo implements Serializable {
}
