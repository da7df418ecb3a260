/*
 * Builds MalReceipt objects from address records in three ways. It loads a mall address by id. It
 * picks a default address, preferring the configured default and otherwise taking the newest
 * enabled shared address visible to the org. It lists every such shared address. Each path
 * converts records through structureMalReceiptByReceiptDyn. The single-address paths then look up
 * the administrative division record to fill the long number.
 */
package kd.scm.mal.business.receipt.service.impl;

import java.util.ArrayList;
import java.util.List;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.orm.util.CollectionUtils;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.basedata.BaseDataServiceHelper;
import kd.scm.mal.business.receipt.entity.MalReceipt;
import kd.scm.mal.business.receipt.service.MalReceiptService;
import kd.scm.mal.common.util.MalAddressUtil;

public class MalReceiptServiceImpl implements MalReceiptService {
    private static final Log log = LogFactory.getLog(MalReceiptServiceImpl.class);

    /**
     * 获取商城收货地址
     */
    @Override
    public MalReceipt getReceiptById(Long receiptId) {
        // A null id returns null rather than an empty receipt.
        if (receiptId == null) {
            return null;
        }
        // If the record is missing, the builder returns null and so does this method. The check
        // below keeps the division lookup from running on null.
        DynamicObject receiptDyn = BusinessDataServiceHelper.loadSingleFromCache(receiptId, "mal_address");
        MalReceipt malReceipt = structureMalReceiptByReceiptDyn(receiptDyn);

        if (receiptDyn != null) {
            // The record's "address" field holds the administrative division id.
            DynamicObject admindivisionDyn = BusinessDataServiceHelper.loadSingleFromCache(receiptDyn.getLong("address"), "bd_admindivision");
            if (admindivisionDyn != null) {
                malReceipt.setLongNumber(admindivisionDyn.getString("longnumber"));
            }
        }

        return malReceipt;
    }

    /**
     * 获取当前用户当前组织默认收货地址
     */
    @Override
    public MalReceipt getDetaultReceipt() {
        // 获取当前登录人默认地址信息
        Long orgId = RequestContext.get().getOrgId();
        // The org comes from the current request context.
        return getDefaultReceiptByOrg(orgId);
    }

    @Override
    public MalReceipt getDefaultReceiptByOrg(Long orgId) {
        log.info("@@@kd.scm.mal.business.receipt.service.impl.MalReceiptServiceImpl.getDefaultReceiptByOrg");
        // 检查是否有设置默认地址
        DynamicObject defaultAddress = MalAddressUtil.getDefaultAddress();
        MalReceipt malReceipt = new MalReceipt();

        if (defaultAddress == null) {
            log.info("查询共享地址");
            List<MalReceipt> allSharingReceiptByOrg = this.getAllSharingReceiptByOrg(orgId);

            if (CollectionUtils.isEmpty(allSharingReceiptByOrg)) {
                log.info("未维护地址。");
                // When no address exists at all, an empty MalReceipt is returned, not null, and no
                // division lookup is made.
                return malReceipt;
            }

            // The query orders by createtime descending, so the first element is the most recently
            // created shared address.
            malReceipt = allSharingReceiptByOrg.get(0);
        } else {
            malReceipt = structureMalReceiptByReceiptDyn(defaultAddress);
        }

        // This needs a numeric division id. An empty or non-numeric value throws
        // NumberFormatException here.
        DynamicObject admindivisionDyn = BusinessDataServiceHelper.loadSingleFromCache(Long.valueOf(malReceipt.getAdmindivisionId()), "bd_admindivision");
        if (admindivisionDyn != null) {
            malReceipt.setLongNumber(admindivisionDyn.getString("longnumber"));
        }
        return malReceipt;
    }


    @Override
    public List<MalReceipt> getAllSharingReceiptByOrg(Long orgId) {
        log.info("@@@kd.scm.mal.business.receipt.service.impl.MalReceiptServiceImpl.getUserAllReceipt");

        // 拼接搜索条件：共享地址 + 启用 + org
        QFilter sharingQFilter = new QFilter("type", "=", "B");
        // Only records with enable "1" qualify.
        sharingQFilter.and("enable", "=", "1");
        // The base-data filter limits results to pmm_address records that are visible to the given
        // org.
        QFilter baseDataFilter = BaseDataServiceHelper.getBaseDataFilter("pmm_address", orgId);
        sharingQFilter.and(baseDataFilter);

        String selectFields = "id,name,phone,address,wholeaddress,mapaddress,jdaddressnum,email,postalcode,type";
        // This queries pmm_address, whereas getReceiptById loads from mal_address.
        DynamicObjectCollection allAddress = QueryServiceHelper.query("pmm_address", selectFields, sharingQFilter.toArray(),
                "createtime desc");
        // An empty result gives an empty list, never null.
        List<MalReceipt> malReceipts = new ArrayList<>(allAddress.size());
        if (CollectionUtils.isEmpty(allAddress)) {
            log.info("无共享地址。");
        } else {
            for (DynamicObject address : allAddress) {
                MalReceipt malReceipt = structureMalReceiptByReceiptDyn(address);
                malReceipts.add(malReceipt);
            }
        }
        return malReceipts;
    }

    /**
     * 通用收货地址消息体构造
     */
    private MalReceipt structureMalReceiptByReceiptDyn(DynamicObject receiptDyn) {
        // A null record gives a null receipt, and callers check for this.
        MalReceipt malReceipt = null;
        // 地址
        if (receiptDyn != null) {
            malReceipt = new MalReceipt();
            malReceipt.setReceiptId(receiptDyn.getLong("id"));
            // The division id is copied as a string. Fields missing from the record keep their
            // empty-string defaults only if getString returns them as such.
            malReceipt.setAdmindivisionId(receiptDyn.getString("address"));
            malReceipt.setReceiptName(receiptDyn.getString("name"));
            malReceipt.setPhone(receiptDyn.getString("phone"));
            malReceipt.setEmail(receiptDyn.getString("email"));
            malReceipt.setWholeAddress(receiptDyn.getString("wholeaddress"));
            malReceipt.setPostalCode(receiptDyn.getString("postalcode"));
            malReceipt.setMapAddress(receiptDyn.getString("mapaddress"));
            malReceipt.setType(receiptDyn.getString("type"));
        }
        return malReceipt;
    }

}
