/*
 * Reuses all of MalJdProductServiceImpl and only asks JdApiParser for the sync flow number under
 * the ECPLATFORM_JDPRO value.
 */
package kd.scm.mal.business.product.service.impl;

import kd.scm.common.ecapi.enums.EcPlatformEnum;
import kd.scm.common.helper.apiconnector.api.parser.JdApiParser;

public class MalJdProProductServiceImpl extends MalJdProductServiceImpl{
    @Override
    public String getEcSyncServiceFlowNumber() {
        return JdApiParser.getJdApiNumber(EcPlatformEnum.ECPLATFORM_JDPRO.getVal(),"SRM_JD_GOODS_INIT_SUB");
    }
}
