/*
 * Looks up the current request user's enabled default shipping address in mal_address, and exposes
 * either the row or its administrative division id.
 */
package kd.scm.mal.common.util;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;

/**
 * 商城收货地址工具
 */
public class MalAddressUtil {

    private MalAddressUtil() {
    }

    /**
     * 当前用户的默认收货地址，没有时返回空
     */
    public static DynamicObject getDefaultAddress() {
        // The address owner is matched through the creator field against the current request user.
        QFilter filter = new QFilter("creator", "=", RequestContext.get().getCurrUserId())
                .and("isdefault", "=", true).and("enable", "=", "1");
        return QueryServiceHelper.queryOne("mal_address", "id,address,name,phone,email,wholeaddress,postalcode,mapaddress,type",
                new QFilter[]{filter});
    }

    /**
     * 当前用户默认收货地址的行政区划id，没有默认地址时返回空
     */
    public static Long getDefaultAdmindivisionId() {
        DynamicObject defaultAddress = getDefaultAddress();
        // The address field holds the division reference, so its id is read straight from that
        // column.
        return defaultAddress == null ? null : defaultAddress.getLong("address");
    }
}
