package kd.scm.mal.business.receipt.service;

import java.util.List;

import kd.scm.mal.business.receipt.entity.MalReceipt;

/**
 * 收货地址服务
 */
public interface MalReceiptService {

    /**
     * 获取商城配置收货地址
     */
    MalReceipt getReceiptById(Long receiptId);

    /**
     * 获取当前用户当前组织默认收货地址
     */
    MalReceipt getDetaultReceipt();

    /**
     * 获取当前用户指定组织的默认收货地址
     */
    MalReceipt getDefaultReceiptByOrg(Long orgId);

    /**
     * 获取指定组织全部共享收货地址
     */
    List<MalReceipt> getAllSharingReceiptByOrg(Long orgId);
}
