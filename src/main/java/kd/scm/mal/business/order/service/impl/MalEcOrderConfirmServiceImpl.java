/*
 * Confirms receipt of mall orders by passing the ids to MalPlaceOrderUtils.malConfirmRecevie and
 * returning only its summary message.
 */
package kd.scm.mal.business.order.service.impl;

import java.util.List;
import java.util.Map;

import kd.scm.mal.business.order.entity.MalEcOrderConfirmResult;
import kd.scm.mal.business.order.service.MalEcOrderConfirmService;
import kd.scm.mal.common.util.MalPlaceOrderUtils;

public class MalEcOrderConfirmServiceImpl implements MalEcOrderConfirmService {


    @Override
    public MalEcOrderConfirmResult confirmReceived(List<Object> malOrderIds) {
        MalEcOrderConfirmResult malEcOrderConfirmResult = new MalEcOrderConfirmResult();
        // The list is turned into an Object[] for the utility, so a null list throws
        // NullPointerException here.
        Map<String, Object> result = MalPlaceOrderUtils.malConfirmRecevie(malOrderIds.toArray());
        // Only the totalMsg entry is read. A missing key gives null, and the cast throws
        // ClassCastException if the entry is not a String.
        String resultstr = (String)result.get("totalMsg");
        malEcOrderConfirmResult.setErrorMsg(resultstr);
        return malEcOrderConfirmResult;
    }
}
