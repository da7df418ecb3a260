/*
 * Places an order on the e-commerce platform named by getPlatform and records it locally.
 * prepareEcSkus turns each cart entry and its cached goods info into a MalXfsSubmitOrderSku.
 * submitEcOrder serializes those SKUs with the receipt, the invoice title and the mapped address
 * into a request map, passes the map through the inherited beforeSubmitEcOrder hook, calls the
 * pre-order API and hands the response to parseResult. parseResult takes only the order number
 * from that response and reads totals and line items from a separate order-detail call, mapping
 * each line back to an internal goods id. saveEcOrder then stores the result as a pbd_order_xfs
 * document with one entry row per line.
 */
package kd.scm.mal.business.placeorder.service.impl;

import java.math.BigDecimal;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.exception.KDBizException;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.scm.common.ecapi.enums.EcPlatformEnum;
import kd.scm.common.helper.apiconnector.api.ApiAccessor;
import kd.scm.common.helper.apiconnector.api.util.EcApiUtil;
import kd.scm.common.helper.apiconnector.api.util.EcGroupApiUtil;
import kd.scm.common.store.SRMStoreDataTraceHelper;
import kd.scm.common.util.CommonUtil;
import kd.scm.common.util.MalOrderUtil;
import kd.scm.mal.business.placeorder.entity.MalEcSubmitOrderParam;
import kd.scm.mal.business.placeorder.entity.MalEcSubmitOrderResult;
import kd.scm.mal.business.placeorder.entity.MalEcSubmitOrderResultSku;
import kd.scm.mal.business.placeorder.entity.MalXfsSubmitOrderSku;
import kd.scm.mal.domain.model.goods.MalCacheGoodsInfo;
import kd.scm.malcore.cache.CacheKeyHelper;
import kd.scm.malcore.cache.MalObjectCache;

import net.sf.json.JSONArray;

public class MalXfsSubmitOrderServiceImpl extends MalGenericEcSubmitOrderServiceImpl{
	
	private static final Log log = LogFactory.getLog(MalXfsSubmitOrderServiceImpl.class);
	
	@Override
	public MalEcSubmitOrderResult submitEcOrder(MalEcSubmitOrderParam malEcSubmitOrderParam){
		// With the default load factor, a capacity of 32 holds 24 entries before resizing; fifteen
		// keys are set below.
		Map<String,Object> params = new HashMap<String, Object>(32);
		params.put("projectId", "");
		params.put("thirdOrder", malEcSubmitOrderParam.getThirdOrder());
		//订单金额，单位：元
		params.put("amount",malEcSubmitOrderParam.getSumTaxAmount());
		//渠道运费 ，单位：元
		params.put("servFee",malEcSubmitOrderParam.getFreight());
		//处理传到后台的sku
		JSONArray skus = JSONArray.fromObject(malEcSubmitOrderParam.getEcSkus());
		//sku里移除内部商品id字段
		for (int i = 0; i < skus.size(); i++) {
			// JSONArray.fromObject serializes each bean's properties, so goodsId appears as a key.
			// It is removed only from this JSON copy, and the MalXfsSubmitOrderSku objects keep it
			// so parseResult can map platform lines back to internal goods.
			skus.getJSONObject(i).remove("goodsId");
		}
		params.put("sku", skus);
		
		params.put("receiverName", malEcSubmitOrderParam.getMalReceipt().getReceiptName());
		// The invoice title is trimmed and sent twice, as receiverCompany here and as
		// chnCustomerName below.
		params.put("receiverCompany", malEcSubmitOrderParam.getMalInvoicingInfo().getTitle().trim());
		//省ID
		params.put("provinceId", malEcSubmitOrderParam.getMalEcAddressMapping().getMappingProvinceId());
		//市ID
		params.put("cityId", malEcSubmitOrderParam.getMalEcAddressMapping().getMappingCityId());
		//县区ID
		params.put("countyId", malEcSubmitOrderParam.getMalEcAddressMapping().getMappingCountyId());
		//乡镇ID
		params.put("townId", malEcSubmitOrderParam.getMalEcAddressMapping().getMappingTownId());
		//详细地址
		params.put("address", malEcSubmitOrderParam.getMalReceipt().toString());
		
		//收货时公司名称
		params.put("chnCustomerName", malEcSubmitOrderParam.getMalInvoicingInfo().getTitle().trim());

		//手机号
		params.put("mobile", malEcSubmitOrderParam.getMalReceipt().getPhone());
		//备注
		params.put("remark", malEcSubmitOrderParam.getRemark());

		// The hook's return value replaces the map, so what is logged and sent is whatever
		// beforeSubmitEcOrder returns, not necessarily the map built above.
		params = beforeSubmitEcOrder(params, malEcSubmitOrderParam);
		log.info("生成鑫方盛预占库存单接口参数"+params);
		// The parsed response is cast unchecked to a map, and parseResult reads only its orderNo
		// key.
		Map<String,Object> submitResult = (Map<String,Object>) EcApiUtil.parseResful(ApiAccessor.invoke("SRM_XFS_ORDER_submitPreOrder",params));
		
		MalEcSubmitOrderResult malEcSubmitOrderResult = parseResult(submitResult,malEcSubmitOrderParam);
		// afterSubmitEcOrder receives both the parsed result and the raw response, and its return
		// value is what the caller gets.
		malEcSubmitOrderResult = afterSubmitEcOrder(malEcSubmitOrderResult, submitResult);
		
		log.info("调用生成鑫方盛预占库存单接口返回信息："+submitResult);
		return malEcSubmitOrderResult;
	}

	private MalEcSubmitOrderResult parseResult(Map<String, Object> submitResult,
			MalEcSubmitOrderParam malEcSubmitOrderParam) {
		// The parse has two steps. orderNo from the submit response becomes the platform order id,
		// then getEcOrderDetail is called with that id and the platform value, and the map under
		// the platform key supplies the totals and the skuInfos lines. If orderNo is absent,
		// String.valueOf(null) stores the text "null" as the id.
		MalEcSubmitOrderResult malEcSubmitOrderResult = new MalEcSubmitOrderResult();
		//生成的生态订单号
		malEcSubmitOrderResult.setEcOrderId(String.valueOf( submitResult.get("orderNo")));
		
		//调用获取鑫方盛生态订单详情接口，以便获取正确的订单金额等信息
		Map<String, Object> orderDetail = (Map<String, Object>) EcGroupApiUtil.getEcOrderDetail(malEcSubmitOrderResult.getEcOrderId(),EcPlatformEnum.ECPLATFORM_XFS.getVal())
				.get(EcPlatformEnum.ECPLATFORM_XFS.getVal());
		
		//订单总金额。
		Object orderPrice = orderDetail.get("orderAmount");
		// Each amount goes through its string form, so a numeric 12.5 becomes BigDecimal 12.5
		// exactly rather than a binary double expansion. A missing key leaves the field as the
		// result object holds it.
		if(orderPrice != null){
			malEcSubmitOrderResult.setTaxAmount(new BigDecimal(String.valueOf(orderPrice)));
		}
		//订单运费 单位：元
		Object freight = orderDetail.get("freight");
		if(freight != null){
			malEcSubmitOrderResult.setFreight(new BigDecimal(String.valueOf(freight)));
		}
		List<Map<String,Object>> bizSkus = (List<Map<String,Object>>)orderDetail.get("skuInfos");
		
		MalObjectCache<MalCacheGoodsInfo> malObjectCache = MalObjectCache.get(MalCacheGoodsInfo.class);
		
		for (Map<String,Object> bizSku : bizSkus) {
			MalEcSubmitOrderResultSku malEcSubmitOrderResultSku = new MalEcSubmitOrderResultSku();

			// Both sides are compared as String.valueOf, so an Integer 1001 and a String "1001"
			// match. If several request SKUs share a skuNo, the last match wins; if none match,
			// goodsId stays unset.
			List<MalXfsSubmitOrderSku> ecSkus = (List<MalXfsSubmitOrderSku>)malEcSubmitOrderParam.getEcSkus();
			for(MalXfsSubmitOrderSku malXfsSubmitOrderSku : ecSkus){
				if(StringUtils.equals(String.valueOf(malXfsSubmitOrderSku.getSkuNo()),String.valueOf(bizSku.get("skuNo")))){
					malEcSubmitOrderResultSku.setGoodsId(malXfsSubmitOrderSku.getGoodsId());
				}
			}
			
			//下单数量
			Object num = bizSku.get("buyNum");
			if(num != null){
				malEcSubmitOrderResultSku.setQty(new BigDecimal(String.valueOf(num)));
			}
			//生态商品含税单价
			Object price = bizSku.get("settlePrice");
			if(price != null){
				malEcSubmitOrderResultSku.setTaxPrice(new BigDecimal(String.valueOf(price)));
			}
			
			//从商品缓存中取生态价格
			MalCacheGoodsInfo cacheGoodsInfo = malObjectCache.get(CacheKeyHelper.keyForTrace(String.valueOf(malEcSubmitOrderResultSku.getGoodsId())));
			// The ec price comes from the goods cache keyed by goodsId, not from the detail
			// response, and a cache miss leaves it unset.
			if(cacheGoodsInfo != null){
				malEcSubmitOrderResultSku.setEcPrice(cacheGoodsInfo.getEcPrice());
			}

			malEcSubmitOrderResult.getMalEcSubmitOrderResultSkuList().add(malEcSubmitOrderResultSku);
		}
		return malEcSubmitOrderResult;
	}

	@Override
	public DynamicObject saveEcOrder(MalEcSubmitOrderResult malEcSubmitOrderResult) {
		// parseResult here sets only the order id, total, freight and per-line goods, qty, tax
		// price and ec price. The naked amount, tax, invoice type and line tax fields therefore
		// carry whatever the result object holds beyond those.
		DynamicObject ecOrderDyn = CommonUtil.createDefaultDyn("pbd_order_xfs");
		
		// The platform order id is written to both porderid and orderid.
		ecOrderDyn.set("porderid", malEcSubmitOrderResult.getEcOrderId());
		ecOrderDyn.set("orderid", malEcSubmitOrderResult.getEcOrderId());
		ecOrderDyn.set("ordernakedamount", malEcSubmitOrderResult.getAmount());
		ecOrderDyn.set("ordertaxamount", malEcSubmitOrderResult.getTax());
		ecOrderDyn.set("freight", malEcSubmitOrderResult.getFreight());
		ecOrderDyn.set("orderamount", malEcSubmitOrderResult.getTaxAmount());
		// When the default currency is blank, a fixed fallback value is stored instead.
		String currency = MalOrderUtil.getDefaultCurrency();
		if(StringUtils.isNotBlank(currency)) {
			ecOrderDyn.set("currency", currency);
		} else {
			ecOrderDyn.set("currency", "1");
		}
		ecOrderDyn.set("invoicetype", malEcSubmitOrderResult.getInvoiceType());
		ecOrderDyn.set("createtime", new Date());
		
		DynamicObjectCollection entryDyoCol = ecOrderDyn.getDynamicObjectCollection("entryentity");
		for(MalEcSubmitOrderResultSku sku : malEcSubmitOrderResult.getMalEcSubmitOrderResultSkuList()){
			DynamicObject entryDyo = entryDyoCol.addNew();
			entryDyo.set("goods", sku.getGoodsId());
			entryDyo.set("qty", sku.getQty());
			entryDyo.set("price", sku.getTaxPrice());
			entryDyo.set("taxrate", sku.getTaxRate());
			entryDyo.set("taxamount", sku.getTax());
			entryDyo.set("nakedamount", sku.getPrice());
		}
		
		// saveStoreData is given a one-element array, and the first saved object is returned.
		DynamicObject[] savedOrderDyns = (DynamicObject[]) SRMStoreDataTraceHelper.saveStoreData(new DynamicObject[] { ecOrderDyn });
		return savedOrderDyns[0];
	}
	
	@Override
	public String getOrderStatusFieldKey() {
		// The order document's status field is named state for this platform, while the other
		// implementation uses orderstate.
		return "state";
	}

	@Override
	public Object prepareEcSkus( MalCacheGoodsInfo malCacheGoodsInfo,
			DynamicObject goodsEntryDyn) {
		// Cached goods info is required because both skuNo and the settle price come from it, and
		// null raises a business exception with a localized message.
		if(malCacheGoodsInfo==null) {
			throw new KDBizException(ResManager.loadKDString("系统异常，请联系管理员。", "MalXfsSubmitOrderServiceImpl_0", "scm-mal-business", new Object[0]));
		}
		MalXfsSubmitOrderSku malXfsSubmitOrderSku = new MalXfsSubmitOrderSku();
		malXfsSubmitOrderSku.setGoodsId(goodsEntryDyn.getLong("goods_id"));
		// This product number is the skuNo that parseResult matches against the detail lines. The
		// settle price below is the cached tax price, not a price from the cart entry, and buyNum
		// is the entry's qty read as an int.
		malXfsSubmitOrderSku.setSkuNo(malCacheGoodsInfo.getProductNumber());
		// 商品属性 "qty"下单数量
		malXfsSubmitOrderSku.setBuyNum(goodsEntryDyn.getInt("qty"));
		//sku 含税价
		malXfsSubmitOrderSku.setSettlePrice(malCacheGoodsInfo.getTaxPrice());
		
		return malXfsSubmitOrderSku;
	}

	@Override
	public String getPlatform() {
		return EcPlatformEnum.ECPLATFORM_XFS.getVal();
	}

}
