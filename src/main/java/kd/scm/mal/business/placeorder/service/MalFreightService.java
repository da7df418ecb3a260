package kd.scm.mal.business.placeorder.service;

import kd.scm.mal.business.placeorder.entity.MalFreightParam;
import kd.scm.mal.business.placeorder.entity.MalFreightResult;

/**
 * 调用运费计算接口
 */
public interface MalFreightService {

    /**
     * 获取商城运费
     *
     * @param malFreightParam
     * @return
     */
    public MalFreightResult getMalFreight(MalFreightParam malFreightParam);

}
