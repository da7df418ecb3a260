/*
 * Turns an administrative division id into a platform's province, city, county and town codes
 * using AddressUtil. At least three codes are required; fewer raises a KDException after the id,
 * codes and platform are logged. A missing fourth code becomes town "0". The platform field of the
 * result is not filled here.
 */
package kd.scm.mal.business.receipt.service.impl;

import java.util.Arrays;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.exception.ErrorCode;
import kd.bos.exception.KDException;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.scm.common.ecapi.util.AddressUtil;
import kd.scm.mal.business.receipt.entity.MalEcAddressMapping;
import kd.scm.mal.business.receipt.service.MalEcAddressMappingService;

/**
 * 默认电商平台地址维度映射
 */
public class MalDefaultEcAddressMappingService implements MalEcAddressMappingService {

    private static final Log log = LogFactory.getLog(MalDefaultEcAddressMappingService.class);

    @Override
    public MalEcAddressMapping map(String admindivisionId, String platform) {
        // Long.valueOf throws NumberFormatException when the id is not numeric text.
        String[] numberArr = AddressUtil.getNumberArr(Long.valueOf(admindivisionId), platform);
        // Both a null result and one with fewer than three codes are rejected. Codes beyond the
        // fourth are ignored.
        if (null == numberArr || numberArr.length < 3) {
            log.error("新版商城单地址失败，行政区划id为 "
                    + admindivisionId + "获取的地址编码为"
                    + Arrays.toString(numberArr)
                    + "电商平台为" + platform);

            throw new KDException(new ErrorCode("get address error", ResManager.loadKDString("获取电商下单地址失败。", "MalDefaultEcAddressMappingService_0",
                    "scm-mal-business")));
        }

        MalEcAddressMapping malEcAddressMapping = new MalEcAddressMapping();
        malEcAddressMapping.setMappingProvinceId(numberArr[0]);
        malEcAddressMapping.setMappingCityId(numberArr[1]);
        malEcAddressMapping.setMappingCountyId(numberArr[2]);
        if (numberArr.length > 3) {
            malEcAddressMapping.setMappingTownId(numberArr[3]);
        } else {
            // A three-code result such as ["p","c","d"] gives town "0".
            malEcAddressMapping.setMappingTownId("0");
        }

        return malEcAddressMapping;
    }
}
