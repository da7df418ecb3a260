/*
 * Declares confirming receipt of mall orders, given a list of order ids.
 */
package kd.scm.mal.business.order.service;

import java.util.List;

import kd.scm.mal.business.order.entity.MalEcOrderConfirmResult;

/**
 * 确认收货
 *
 */
public interface MalEcOrderConfirmService {

    MalEcOrderConfirmResult confirmReceived(List<Object> malOrderIds);
}
