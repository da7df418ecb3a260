/*
 * Places a stock-reservation order on the platform named by getPlatform and stores the reply as a
 * local order record. submitEcOrder turns the order parameter into a flat request map, lets the
 * beforeSubmitEcOrder hook adjust it, calls the remote service "SRM_CG_ORDER_order" and converts
 * the reply with parseResult before the afterSubmitEcOrder hook. parseResult expects getEcSkus to
 * hold the MalCgSubmitOrderSku objects built by prepareEcSkus, because it matches reply lines to
 * them by SKU to recover goods ids. saveEcOrder then turns a parsed result into a pbd_order_cg
 * record with one entry row per SKU.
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
import kd.scm.common.store.SRMStoreDataTraceHelper;
import kd.scm.common.util.CommonUtil;
import kd.scm.common.util.MalOrderUtil;
import kd.scm.mal.business.placeorder.entity.MalCgSubmitOrderSku;
import kd.scm.mal.business.placeorder.entity.MalEcSubmitOrderParam;
import kd.scm.mal.business.placeorder.entity.MalEcSubmitOrderResult;
import kd.scm.mal.business.placeorder.entity.MalEcSubmitOrderResultSku;
import kd.scm.mal.domain.model.goods.MalCacheGoodsInfo;
import kd.scm.malcore.cache.CacheKeyHelper;
import kd.scm.malcore.cache.MalObjectCache;

import net.sf.json.JSONArray;

/**
 * 晨光预占库存单提交接口服务实现类
 */
public class MalCgSubmitOrderServiceImpl extends MalGenericEcSubmitOrderServiceImpl {
	private static final Log log = LogFactory.getLog(MalCgSubmitOrderServiceImpl.class);

	@Override
	public MalEcSubmitOrderResult submitEcOrder(MalEcSubmitOrderParam malEcSubmitOrderParam) {
		Map<String, Object> params = new HashMap<>(32);
		params.put("thirdOrder", malEcSubmitOrderParam.getThirdOrder());
		// The SKU objects are serialized into new JSON objects, and goodsId is stripped only from
		// those copies. The original list keeps its goods ids, which parseResult reads later.
		JSONArray skus = JSONArray.fromObject(malEcSubmitOrderParam.getEcSkus());
		for (int i = 0; i < skus.size(); i++) {
			skus.getJSONObject(i).remove("goodsId");
		}
		params.put("sku", skus);
		params.put("receiverName", malEcSubmitOrderParam.getMalReceipt().getReceiptName());
		params.put("provinceId", malEcSubmitOrderParam.getMalEcAddressMapping().getMappingProvinceId());
		params.put("cityId", malEcSubmitOrderParam.getMalEcAddressMapping().getMappingCityId());
		params.put("countyId", malEcSubmitOrderParam.getMalEcAddressMapping().getMappingCountyId());
		// The whole receipt object is sent as the address through its toString text.
		params.put("address", malEcSubmitOrderParam.getMalReceipt().toString());
		params.put("mobile", malEcSubmitOrderParam.getMalReceipt().getPhone());
		params.put("email", malEcSubmitOrderParam.getMalReceipt().getEmail());
		params.put("zip", malEcSubmitOrderParam.getMalReceipt().getPostalCode());
		params.put("remark", malEcSubmitOrderParam.getRemark());
		params.put("invoiceType", malEcSubmitOrderParam.getMalInvoicingInfo().getInvoiceType());
		// companyName is the trimmed title while invoiceTitle is sent untrimmed. Here and in the
		// trimmed fields below, a null value throws NullPointerException before any request is
		// made.
		params.put("companyName", malEcSubmitOrderParam.getMalInvoicingInfo().getTitle().trim());
		params.put("invoiceTitle", malEcSubmitOrderParam.getMalInvoicingInfo().getTitle());
		params.put("paymentType", malEcSubmitOrderParam.getPaymentType());
		params.put("amount", malEcSubmitOrderParam.getSumTaxAmount());
        params.put("servFee", malEcSubmitOrderParam.getFreight());
		params.put("regCode", malEcSubmitOrderParam.getMalInvoicingInfo().getTaxRegNum().trim());
		params.put("regBank", malEcSubmitOrderParam.getMalInvoicingInfo().getDepositBank().trim());
		params.put("regBankAccount", malEcSubmitOrderParam.getMalInvoicingInfo().getBankAccount().trim());
		params.put("invoicePhone", malEcSubmitOrderParam.getMalInvoicingInfo().getPhone().trim());
		params.put("invoiceAddress", malEcSubmitOrderParam.getMalInvoicingInfo().getAddress());

		// 提交电商订单前调用，组装参数
		params = beforeSubmitEcOrder(params, malEcSubmitOrderParam);
		log.info("生成晨光预占库存单接口参数" + params);
		// The reply is parsed and cast to a map. The raw reply is logged only after parseResult
		// and the after-hook finish, so an exception in either skips that log line.
		Map<String, Object> submitResult = (Map<String, Object>) EcApiUtil.parseResful(ApiAccessor.invoke("SRM_CG_ORDER_order", params));
		MalEcSubmitOrderResult malEcSubmitOrderResult = parseResult(submitResult, malEcSubmitOrderParam);
		// 提交电商订单后调用，组装结果以及其他操作
		malEcSubmitOrderResult = afterSubmitEcOrder(malEcSubmitOrderResult, submitResult);
		log.info("调用生成晨光预占库存单接口返回信息："+submitResult);
		return malEcSubmitOrderResult;
	}

	/**
	 * Copies the reply's amounts into a result and builds one result line per entry of the "skus"
	 * list. A missing "yggc_order" becomes the text "null" through String.valueOf.
	 */
	private MalEcSubmitOrderResult parseResult(Map<String, Object> submitResult, MalEcSubmitOrderParam malEcSubmitOrderParam) {
		MalEcSubmitOrderResult malEcSubmitOrderResult = new MalEcSubmitOrderResult();
		malEcSubmitOrderResult.setEcOrderId(String.valueOf(submitResult.get("yggc_order")));
		// 设置订单的不含税金额
		Object orderNakedPrice = submitResult.get("order_naked_price");
		// Each amount is set only when its key is present and is parsed from its text form, so
		// "12.50" keeps its scale as 12.50.
		if (orderNakedPrice != null) {
			malEcSubmitOrderResult.setAmount(new BigDecimal(String.valueOf(orderNakedPrice)));
		}
		// 设置订单的含税金额
		Object orderPrice = submitResult.get("order_price");
		if (orderPrice != null) {
			malEcSubmitOrderResult.setTaxAmount(new BigDecimal(String.valueOf(orderPrice)));
		}
		// 设置运费
		Object freight = submitResult.get("freight");
		if (freight != null) {
			malEcSubmitOrderResult.setFreight(new BigDecimal(String.valueOf(freight)));
		}
		// 设置订单的税金
		Object orderTaxPrice = submitResult.get("order_taxprice_total");
		if (orderTaxPrice != null) {
			malEcSubmitOrderResult.setTax(new BigDecimal(String.valueOf(orderTaxPrice)));
		}
		// If "skus" is missing, the list is null and the loop throws NullPointerException.
		List<Map<String, Object>> bizSkus = (List<Map<String, Object>>) submitResult.get("skus");
		MalObjectCache<MalCacheGoodsInfo> malObjectCache = MalObjectCache.get(MalCacheGoodsInfo.class);
		for (Map<String, Object> bizSku : bizSkus) {
			MalEcSubmitOrderResultSku malEcSubmitOrderResultSku = new MalEcSubmitOrderResultSku();
			List<MalCgSubmitOrderSku> ecSkus = (List<MalCgSubmitOrderSku>) malEcSubmitOrderParam.getEcSkus();
			// Matching compares the SKU codes as strings. If no request line matches, goodsId
			// stays null; if several match, the last one wins.
			for (MalCgSubmitOrderSku malCgSubmitOrderSku : ecSkus) {
				if (StringUtils.equals(String.valueOf(malCgSubmitOrderSku.getSku()), String.valueOf(bizSku.get("sku")))) {
					malEcSubmitOrderResultSku.setGoodsId(malCgSubmitOrderSku.getGoodsId());
				}
			}
			Object num = bizSku.get("num");
			if (num != null) {
				malEcSubmitOrderResultSku.setQty(new BigDecimal (String.valueOf(num)));
			}
			Object price = bizSku.get("price");
			if (price != null) {
				malEcSubmitOrderResultSku.setTaxPrice (new BigDecimal(String.valueOf(price)));
			}
			Object taxPrice = bizSku.get("tax_price");
			if (taxPrice != null) {
				malEcSubmitOrderResultSku.setTax (new BigDecimal(String.valueOf(taxPrice)));
			}
			// 不含税单价：含税单价减单位税额
			if (price != null && taxPrice != null) {
				// For example, price 11.30 and tax_price 1.30 give a net unit price of 10.00.
				malEcSubmitOrderResultSku.setPrice(malEcSubmitOrderResultSku.getTaxPrice().subtract(malEcSubmitOrderResultSku.getTax()));
			}
			Object taxRate = bizSku.get("tax_rate");
			if (taxRate != null) {
				// The reply's rate is treated as a fraction and scaled to a percentage, so "0.13"
				// becomes 13.00.
				malEcSubmitOrderResultSku.setTaxRate (new BigDecimal(String.valueOf(taxRate)).multiply (new BigDecimal ("100")));
			}
			Object taxAmount = bizSku.get("price_total");
			if (taxAmount != null) {
				malEcSubmitOrderResultSku.setTaxAmount(new BigDecimal(String.valueOf(taxAmount)));
			}
			// The cache key is built from the goods id text, so a line with no matched goods id
			// looks up "null". ecPrice is left unset when nothing is cached.
			MalCacheGoodsInfo cacheGoodsInfo = malObjectCache.get(CacheKeyHelper.keyForTrace(String.valueOf(malEcSubmitOrderResultSku.getGoodsId())));
			if (cacheGoodsInfo != null) {
				malEcSubmitOrderResultSku.setEcPrice(cacheGoodsInfo.getEcPrice());
			}
			malEcSubmitOrderResult.getMalEcSubmitOrderResultSkuList().add(malEcSubmitOrderResultSku);
		}
		return malEcSubmitOrderResult;
	}

	@Override
	public DynamicObject saveEcOrder(MalEcSubmitOrderResult malEcSubmitOrderResult) {
		// The platform order id is written to both porderid and orderid.
		DynamicObject ecOrderDyn = CommonUtil.createDefaultDyn("pbd_order_cg");
		ecOrderDyn.set("porderid", malEcSubmitOrderResult.getEcOrderId());
		ecOrderDyn.set("orderid", malEcSubmitOrderResult.getEcOrderId());
		ecOrderDyn.set("ordernakedamount", malEcSubmitOrderResult.getAmount());
		ecOrderDyn.set("ordertaxamount", malEcSubmitOrderResult.getTax());
		ecOrderDyn.set("freight", malEcSubmitOrderResult.getFreight());
		ecOrderDyn.set("orderamount", malEcSubmitOrderResult.getTaxAmount());
		String currency = MalOrderUtil.getDefaultCurrency();
		// The fixed value "1" is used only when no default currency is configured.
		if(StringUtils.isNotBlank(currency)){
			ecOrderDyn.set("currency", currency);
		}else{
			ecOrderDyn.set("currency", "1");
		}
		// parseResult never sets the invoice type, so this value comes from afterSubmitEcOrder or
		// stays at the result's default.
		ecOrderDyn.set("invoicetype", malEcSubmitOrderResult.getInvoiceType());
		ecOrderDyn.set("createtime", new Date());

		DynamicObjectCollection entryDyoCol = ecOrderDyn.getDynamicObjectCollection("entryentity");
		for (MalEcSubmitOrderResultSku sku : malEcSubmitOrderResult.getMalEcSubmitOrderResultSkuList()) {
			DynamicObject entryDyo = entryDyoCol.addNew();
			entryDyo.set("goods", sku.getGoodsId());
			entryDyo.set("qty", sku.getQty());
			entryDyo.set("price", sku.getTaxPrice());
			entryDyo.set("taxrate", sku.getTaxRate());
			// Line totals are unit values times quantity. For example, qty 3 with tax 1.30 and net
			// price 10.00 gives 3.90 and 30.00. These lines need num, price and tax_price in the
			// reply; otherwise getTax, getPrice or getQty is null and the multiplication throws.
			entryDyo.set("taxamount", sku.getTax().multiply(sku.getQty()));
			entryDyo.set("nakedamount", sku.getPrice().multiply(sku.getQty()));
		}
		// Only one order is passed in, so the first element of the returned array is that order.
		DynamicObject[] savedOrderDyns = (DynamicObject[]) SRMStoreDataTraceHelper.saveStoreData(new DynamicObject[]{ecOrderDyn});
		return savedOrderDyns[0];
	}

	@Override
	public String getOrderStatusFieldKey() {
		return "state";
	}

	@Override
	public Object prepareEcSkus(MalCacheGoodsInfo malCacheGoodsInfo, DynamicObject goodsEntryDyn) {
		if(malCacheGoodsInfo == null){
			throw new KDBizException (ResManager.loadKDString ("系统异常，请联系管理员。", "MalCgSubmitOrderServiceImpl_0", "scm-mal-business", new Object[0]));
		}
		MalCgSubmitOrderSku malCgSubmitOrderSku = new MalCgSubmitOrderSku();
		malCgSubmitOrderSku.setGoodsId(goodsEntryDyn.getLong("goods_id"));
		malCgSubmitOrderSku.setSku(malCacheGoodsInfo.getProductNumber());
		malCgSubmitOrderSku.setNum(goodsEntryDyn.getInt("qty"));
		malCgSubmitOrderSku.setPrice(malCacheGoodsInfo.getTaxPrice());
		return malCgSubmitOrderSku;
	}

	@Override
	public String getPlatform() {
		return EcPlatformEnum.ECPLATFORM_CG.getVal();
	}
}
