package kd.scm.mal.business.placeorder.service;

import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.scm.mal.business.placeorder.entity.MalEcSubmitOrderParam;
import kd.scm.mal.business.placeorder.entity.MalEcSubmitOrderResult;

/**
 * 提交电商订单接口
 */
public interface MalEcSubmitOrderService {

	/**
	 * 提交电商订单
	 *
	 * @param malEcSubmitOrderParam
	 * @return
	 */
	MalEcSubmitOrderResult submitEcOrder(MalEcSubmitOrderParam malEcSubmitOrderParam);

	/**
	 * 准备电商订单参数
	 *
	 * @param orderDyn
	 * @return
	 */
	MalEcSubmitOrderParam prepareSubmitOrderParam(DynamicObject orderDyn);

	/**
	 * 保存电商订单
	 *
	 * @param malEcSubmitOrderResult
	 * @return
	 */
	DynamicObject saveEcOrder(MalEcSubmitOrderResult malEcSubmitOrderResult);

	/**
	 * 订单状态
	 * @return
	 */
	String getOrderStatusFieldKey();

	/**
	 * 提交订单前调用
	 *
	 * @param ecParams
	 * @param malEcSubmitOrderParam
	 * @return
	 */
	default Map<String, Object> beforeSubmitEcOrder(Map<String, Object> ecParams, MalEcSubmitOrderParam malEcSubmitOrderParam) {
		// Default hook that returns the parameter map unchanged. Implementations may add, drop or
		// replace entries, and the caller sends whatever map is returned.
		return ecParams;
	}

	/**
	 * 提交订单后调用
	 *
	 * @param malEcSubmitOrderResult
	 * @param submitResult
	 * @return
	 */
	default MalEcSubmitOrderResult afterSubmitEcOrder(MalEcSubmitOrderResult malEcSubmitOrderResult, Map<String, Object> submitResult) {
		// Default hook that returns the parsed result unchanged. Implementations may enrich it
		// from the raw response map.
		return malEcSubmitOrderResult;
	}

	/**
	 * 获取平台
	 * @return
	 */
	String getPlatform();
}
