package kd.scm.mal.business.shopcart.service;

/**
 * 购物车服务
 */
public interface MalShopCartService {
}
