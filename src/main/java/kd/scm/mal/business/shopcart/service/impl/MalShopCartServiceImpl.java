/*
 * Implements the shopping cart service interface without adding any members.
 */
package kd.scm.mal.business.shopcart.service.impl;

import kd.scm.mal.business.shopcart.service.MalShopCartService;

public class MalShopCartServiceImpl implements MalShopCartService {
}
