/*
 * Reuses the JD submit-order adapter and overrides only the platform code, which the generic base
 * uses to look up the pay type number.
 */
package kd.scm.mal.business.placeorder.service.impl;

import kd.scm.common.ecapi.enums.EcPlatformEnum;

/**
 * 京东Pro下单参数数据适配类
 */
public class MalJdProSubmitOrderServiceImpl extends MalJdSubmitOrderServiceImpl{
    @Override
    public String getPlatform() {
        return EcPlatformEnum.ECPLATFORM_JDPRO.getVal();
    }
}
