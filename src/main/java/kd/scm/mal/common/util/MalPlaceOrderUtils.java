/*
 * Helpers for mall ordering: a material filter derived from a purchase type, a city-code lookup
 * for an address division, and batch receipt confirmation. Confirmation loads the orders and
 * rejects those that are unaudited or come from the self platform. For each remaining order it
 * calls the platform's confirm-received API, marks every order line received and saves. Business
 * failures for one order are collected into a single message instead of stopping the batch.
 */
package kd.scm.mal.common.util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.exception.KDBizException;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.scm.common.ecapi.enums.EcPlatformEnum;
import kd.scm.common.ecapi.util.AddressUtil;
import kd.scm.common.enums.BillStatusEnum;
import kd.scm.common.helper.apiconnector.api.ApiAccessor;
import kd.scm.common.helper.apiconnector.api.util.EcApiUtil;
import kd.scm.mal.common.constant.MalPlaceOrderConstant;

/**
 * 商城下单工具
 */
public class MalPlaceOrderUtils {

    private MalPlaceOrderUtils() {
    }

    /**
     * 采购类型限定的物料范围：物料的服务属性须与采购类型的服务属性一致；采购类型为空或未设置服务属性时不限定
     */
    public static QFilter getMaterialFiltersByPurtype(DynamicObject purTypeDyn) {
        // getLong reads 0 when no service attribute is set, and a null return means the caller
        // adds no material filter.
        if (purTypeDyn == null || purTypeDyn.getLong("serviceattribute_id") == 0L) {
            return null;
        }
        return new QFilter("serviceattribute", "=", purTypeDyn.getLong("serviceattribute_id"));
    }

    /**
     * 商城行政区划id对应的苏宁城市编码
     */
    public static String getCityId(String admindivisionId) {
        // The id text is parsed with Long.valueOf, so non-numeric input throws
        // NumberFormatException. CITY_INDEX 1 picks the second code of the array.
        String[] numberArr = AddressUtil.getNumberArr(Long.valueOf(admindivisionId), EcPlatformEnum.ECPLATFORM_SUNING.getVal());
        return numberArr[MalPlaceOrderConstant.CITY_INDEX];
    }

    /**
     * 电商订单确认收货；只有已审核的电商订单可以确认收货
     *
     * @return totalMsg：未能确认收货的订单及原因，全部成功时为空
     */
    public static Map<String, Object> malConfirmRecevie(Object[] malOrderIds) {
        List<String> errorMsgs = new ArrayList<>();
        QFilter filter = new QFilter("id", "in", Arrays.asList(malOrderIds));
        for (DynamicObject order : BusinessDataServiceHelper.load("mal_order", "billno,billstatus,platform,entryentity.erplogstatus", new QFilter[]{filter})) {
            String billno = order.getString("billno");
            // Status is checked before platform, so an unaudited self-platform order reports only
            // the unaudited message.
            if (!BillStatusEnum.AUDIT.getVal().equals(order.getString("billstatus"))) {
                errorMsgs.add(ResManager.loadKDString("{0}：订单未审核，不能确认收货。", "MalPlaceOrderUtils_0", "scm-mal-business", billno));
            } else if (EcPlatformEnum.ECPLATFORM_SELF.getVal().equals(order.getString("platform"))) {
                errorMsgs.add(ResManager.loadKDString("{0}：不是电商订单，不能确认收货。", "MalPlaceOrderUtils_1", "scm-mal-business", billno));
            } else {
                // Only KDBizException is collected per order, and any other exception ends the
                // whole batch.
                try {
                    confirmEcOrderReceived(order);
                } catch (KDBizException e) {
                    errorMsgs.add(ResManager.loadKDString("{0}：{1}", "MalPlaceOrderUtils_2", "scm-mal-business", billno, e.getMessage()));
                }
            }
        }
        Map<String, Object> result = new HashMap<>(2);
        // Messages are joined one per line, and the value is null when every order succeeded.
        result.put("totalMsg", errorMsgs.isEmpty() ? null : String.join("\n", errorMsgs));
        return result;
    }

    /**
     * 在电商平台确认收货（平台按商城订单号识别订单），之后商城订单各行的物流状态为已收货（E，不再计入待收货）
     */
    private static void confirmEcOrderReceived(DynamicObject order) {
        Map<String, Object> orderParam = new HashMap<>(2);
        orderParam.put("thirdOrder", order.getString("billno"));
        Map<String, Object> params = new HashMap<>(2);
        // The request is keyed by the order's own platform and carries the mall bill number as
        // thirdOrder.
        params.put(order.getString("platform"), orderParam);
        // The platform call runs before the lines change, so if it throws, the order is neither
        // updated nor saved.
        EcApiUtil.parseResful(ApiAccessor.invoke("SRM_GROUP_ORDER_confirmReceived", params));
        for (DynamicObject entry : order.getDynamicObjectCollection("entryentity")) {
            entry.set("erplogstatus", "E");
        }
        SaveServiceHelper.save(new DynamicObject[]{order});
    }
}
