package kd.scm.mal.business.factory;

import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import kd.scm.mal.business.shopcart.service.MalShopCartService;
import kd.scm.mal.business.shopcart.service.impl.MalShopCartServiceImpl;
import kd.scm.mal.business.stock.service.MalStockService;
import kd.scm.mal.business.stock.service.impl.MalStockServiceImpl;

class MalBusinessFactoryTest {

    @Test
    void factoryLoadsItsRegisteredServices() {
        assertTrue(MalBusinessFactory.serviceOf(MalShopCartService.class) instanceof MalShopCartServiceImpl);
        assertTrue(MalBusinessFactory.serviceOf(MalStockService.class) instanceof MalStockServiceImpl);
    }
}
