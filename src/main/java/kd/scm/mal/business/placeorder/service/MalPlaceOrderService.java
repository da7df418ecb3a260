package kd.scm.mal.business.placeorder.service;

import java.math.BigDecimal;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.scm.mal.business.placeorder.entity.MalCreateOrderResult;
import kd.scm.mal.business.placeorder.entity.MalPlaceOrderValidateOption;
import kd.scm.mal.business.placeorder.entity.MalPlaceOrderValidateResult;
import kd.scm.mal.business.placeorder.entity.MalToPlaceOrderParam;
import kd.scm.mal.business.placeorder.vo.MalPlaceOrderVo;
import kd.scm.mal.domain.model.goods.MalGoods;

/**
 * 商城下单 服务接口
 */
public interface MalPlaceOrderService {

	/**
	 * 校验商品信息，包括校验库存，价格，是否上下架等，返回MalPlaceOrderVo，用于显示下单页面
	 *
	 * @param malToPlaceOrderParam
	 * @return
	 */
	MalPlaceOrderVo toPlaceOrder(MalToPlaceOrderParam malToPlaceOrderParam);

	/**
	 * 根据MalPlaceOrderVo生成商城订单
	 *
	 * @param malPlaceOrderVo
	 * @param orderDynMap     商城订单对象Map
	 * @return
	 */
	MalCreateOrderResult createMalOrder(MalPlaceOrderVo malPlaceOrderVo, Map<String, DynamicObject> orderDynMap);

	/**
	 * 校验所有商品，包括校验库存，价格，是否上下架等
	 *
	 * @param goodsIdToQtyMap
	 * @param goodsMap
	 * @param checkStock
	 * @param customerId
	 * @return
	 */
	MalPlaceOrderValidateResult validateGoodsForPlaceOrder(Map<Long, BigDecimal> goodsIdToQtyMap, Map<Long, MalGoods> goodsMap, boolean checkStock, long customerId);

	/**
	 * 校验商品信息
	 *
	 * @param goodsIdToQtyMap
	 * @param goodsMap
	 * @param orgId
	 * @param malPlaceOrderValidateOption
	 * @return
	 */
	default MalPlaceOrderValidateResult validateGoods(Map<Long, BigDecimal> goodsIdToQtyMap, Map<Long, MalGoods> goodsMap, Long orgId, MalPlaceOrderValidateOption malPlaceOrderValidateOption) {
		// The default returns an empty result and performs no checks. Implementations must
		// override this for any validation to happen.
		return new MalPlaceOrderValidateResult();
	}
}
