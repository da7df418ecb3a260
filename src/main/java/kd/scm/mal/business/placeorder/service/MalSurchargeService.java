package kd.scm.mal.business.placeorder.service;

import kd.scm.mal.business.placeorder.entity.MalSurchargeParam;
import kd.scm.mal.business.placeorder.entity.MalSurchargeResult;

/**
 * 调用加工服务费接口
 */
public interface MalSurchargeService {

    /**
     * 获取商城加工服务费
     * @param malSurchargeParam
     * @return
     */
    public MalSurchargeResult getMalSurcharge(MalSurchargeParam malSurchargeParam);

}
