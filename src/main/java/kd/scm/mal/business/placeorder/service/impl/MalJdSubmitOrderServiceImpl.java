package kd.scm.mal.business.placeorder.service.impl;

import kd.bos.dataentity.entity.DynamicObject;
import kd.scm.common.ecapi.enums.EcPlatformEnum;
import kd.scm.mal.business.placeorder.entity.MalEcSubmitOrderParam;
import kd.scm.mal.business.placeorder.entity.MalEcSubmitOrderResult;
import kd.scm.mal.domain.model.goods.MalCacheGoodsInfo;

/**
 * 京东下单参数数据适配类
 */
public class MalJdSubmitOrderServiceImpl extends MalGenericEcSubmitOrderServiceImpl {

    @Override
    public MalEcSubmitOrderResult submitEcOrder(MalEcSubmitOrderParam malEcSubmitOrderParam) {
        throw new UnsupportedOperationException("not yet");
    }

    @Override
    public DynamicObject saveEcOrder(MalEcSubmitOrderResult malEcSubmitOrderResult) {
        throw new UnsupportedOperationException("not yet");
    }

    @Override
    public String getOrderStatusFieldKey() {
        throw new UnsupportedOperationException("not yet");
    }

    @Override
    Object prepareEcSkus(MalCacheGoodsInfo malCacheGoodsInfo, DynamicObject entry) {
        throw new UnsupportedOperationException("not yet");
    }

    @Override
    public String getPlatform() {
        return EcPlatformEnum.ECPLATFORM_JD.getVal();
    }
}
