package kd.scm.mal.business.placeorder.service.impl;

import java.math.BigDecimal;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.scm.mal.business.placeorder.entity.MalCreateOrderResult;
import kd.scm.mal.business.placeorder.entity.MalPlaceOrderValidateResult;
import kd.scm.mal.business.placeorder.entity.MalToPlaceOrderParam;
import kd.scm.mal.business.placeorder.service.MalPlaceOrderService;
import kd.scm.mal.business.placeorder.vo.MalPlaceOrderVo;
import kd.scm.mal.domain.model.goods.MalGoods;

/**
 * 商城下单服务实现
 */
public class MalPlaceOrderServiceImpl implements MalPlaceOrderService {

    @Override
    public MalPlaceOrderVo toPlaceOrder(MalToPlaceOrderParam malToPlaceOrderParam) {
        throw new UnsupportedOperationException("not yet");
    }

    @Override
    public MalCreateOrderResult createMalOrder(MalPlaceOrderVo malPlaceOrderVo, Map<String, DynamicObject> orderDynMap) {
        throw new UnsupportedOperationException("not yet");
    }

    @Override
    public MalPlaceOrderValidateResult validateGoodsForPlaceOrder(Map<Long, BigDecimal> goodsIdToQtyMap, Map<Long, MalGoods> goodsMap, boolean checkStock, long customerId) {
        throw new UnsupportedOperationException("not yet");
    }
}
