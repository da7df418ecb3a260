/*
 * Maps an administrative division id to one platform's address codes.
 */
package kd.scm.mal.business.receipt.service;

import kd.scm.mal.business.receipt.entity.MalEcAddressMapping;

/**
 * 电商平台地址维度映射
 */
public interface MalEcAddressMappingService {

    MalEcAddressMapping map(String admindivisionId, String platform);
}
