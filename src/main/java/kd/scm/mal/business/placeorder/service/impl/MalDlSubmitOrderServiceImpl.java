/*
 * Places an order on the DL e-commerce platform and records it locally. prepareEcSkus turns each
 * cached goods entry into a MalDlSubmitOrderSku. submitEcOrder flattens the order parameter,
 * receiver, invoicing data and those skus into a request map, calls the SRM_DL_ORDER_submitOrderV2
 * API, and lets parseResult build a MalEcSubmitOrderResult. saveEcOrder then writes that result as
 * a pbd_order_dl record with one entry row per sku. parseResult takes only the order id and
 * freight from the reply; every price, tax and amount comes from the values the skus were prepared
 * with.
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
import kd.scm.mal.business.placeorder.entity.MalDlSubmitOrderSku;
import kd.scm.mal.business.placeorder.entity.MalEcSubmitOrderParam;
import kd.scm.mal.business.placeorder.entity.MalEcSubmitOrderResult;
import kd.scm.mal.business.placeorder.entity.MalEcSubmitOrderResultSku;
import kd.scm.mal.domain.model.goods.MalCacheGoodsInfo;

import net.sf.json.JSONArray;

/**
 * Overrides the generic submit service's request building, saving and sku preparation, and uses
 * the parent's beforeSubmitEcOrder and afterSubmitEcOrder hooks around the API call.
 */
public class MalDlSubmitOrderServiceImpl extends MalGenericEcSubmitOrderServiceImpl {
	private static final Log log = LogFactory.getLog(MalDlSubmitOrderServiceImpl.class);

	@Override
	public MalEcSubmitOrderResult submitEcOrder(MalEcSubmitOrderParam malEcSubmitOrderParam) {
		Map<String, Object> params = new HashMap<>(32);
		// The caller's third-party order number is sent as pxOrderId, and parseResult reads the
		// platform order id back from the same key in the reply.
		params.put("pxOrderId", malEcSubmitOrderParam.getThirdOrder());
		
		params.put("name", malEcSubmitOrderParam.getMalReceipt().getReceiptName());
		params.put("province", malEcSubmitOrderParam.getMalEcAddressMapping().getMappingProvinceId());
		params.put("city", malEcSubmitOrderParam.getMalEcAddressMapping().getMappingCityId());
		params.put("county", malEcSubmitOrderParam.getMalEcAddressMapping().getMappingCountyId());
		params.put("address", malEcSubmitOrderParam.getMalReceipt().toString());
		params.put("mobile", malEcSubmitOrderParam.getMalReceipt().getPhone());
		params.put("email", malEcSubmitOrderParam.getMalReceipt().getEmail());
		params.put("zip", malEcSubmitOrderParam.getMalReceipt().getPostalCode());
		params.put("remark", malEcSubmitOrderParam.getRemark());

		// The invoice title, tax number, bank name, bank account and phone are trimmed, so each
		// must be non-null or a NullPointerException stops the submit before any API call; the
		// invoiceTitle entry gets the same title untrimmed.
		params.put("companyName",malEcSubmitOrderParam.getMalInvoicingInfo().getTitle().trim());
		params.put("payType", malEcSubmitOrderParam.getPaymentType());
		params.put("orderPrice", malEcSubmitOrderParam.getSumTaxAmount());
		params.put("orderNakedPrice", malEcSubmitOrderParam.getSumAmount());
		// The tax total is derived as tax-inclusive minus net, so 113.00 and 100.00 send 13.00.
		params.put("orderTaxPrice", malEcSubmitOrderParam.getSumTaxAmount().subtract(malEcSubmitOrderParam.getSumAmount()));
		params.put("invoiceType", malEcSubmitOrderParam.getMalInvoicingInfo().getInvoiceType());
		params.put("invoiceState", "2");	//开票状态默认设置为已开票
		params.put("invoiceTitle", malEcSubmitOrderParam.getMalInvoicingInfo().getTitle());
		params.put("invoiceIdNo", malEcSubmitOrderParam.getMalInvoicingInfo().getTaxRegNum().trim());
		params.put("invoiceBankName", malEcSubmitOrderParam.getMalInvoicingInfo().getDepositBank().trim());
		params.put("invoiceBankNo", malEcSubmitOrderParam.getMalInvoicingInfo().getBankAccount().trim());
		params.put("invoiceAddress", malEcSubmitOrderParam.getMalInvoicingInfo().getAddress());
		params.put("invoiceTelephone", malEcSubmitOrderParam.getMalInvoicingInfo().getPhone().trim());

		// Each sku bean is serialized to a JSON object by its properties. goodsId, the local goods
		// id set in prepareEcSkus, is removed so it is not sent in orderDetails, while the param's
		// own sku list keeps it for parseResult.
		JSONArray skus = JSONArray.fromObject(malEcSubmitOrderParam.getEcSkus());
		for (int i = 0; i < skus.size(); i++) {
			skus.getJSONObject(i).remove("goodsId");
		}
		params.put("orderDetails", skus);
		// toBigInteger drops the fraction, so a freight of 12.80 is sent as 12.
		params.put("freight", malEcSubmitOrderParam.getFreight().toBigInteger());

		// The map returned by the parent hook replaces params, so whatever it returns is what gets
		// sent and logged.
		params = beforeSubmitEcOrder(params, malEcSubmitOrderParam);
		log.info("生成得力预占库存单接口参数" + params);
		
		
		// The parsed reply is cast unchecked to a map, and parseResult reads pxOrderId and freight
		// from it.
		Map<String, Object> submitResult = (Map<String, Object>) EcApiUtil
				.parseResful(ApiAccessor.invoke("SRM_DL_ORDER_submitOrderV2", params));

		MalEcSubmitOrderResult malEcSubmitOrderResult = parseResult(submitResult, malEcSubmitOrderParam);

		// The after-hook receives both the built result and the raw reply, and its return value is
		// what the caller gets.
		malEcSubmitOrderResult = afterSubmitEcOrder(malEcSubmitOrderResult, submitResult);
		log.info("调用生成得力预占库存单接口返回信息："+submitResult);
		return malEcSubmitOrderResult;
	}

	private MalEcSubmitOrderResult parseResult(Map<String, Object> submitResult,
			MalEcSubmitOrderParam malEcSubmitOrderParam) {
		MalEcSubmitOrderResult malEcSubmitOrderResult = new MalEcSubmitOrderResult();
		// String.valueOf turns a missing pxOrderId into the text "null" rather than failing.
		malEcSubmitOrderResult.setEcOrderId(String.valueOf(submitResult.get("pxOrderId")));

		// Freight is set only when the reply carries it; otherwise the result keeps its default.
		Object freight = submitResult.get("freight");
		if (freight != null) {
			malEcSubmitOrderResult.setFreight(new BigDecimal(String.valueOf(freight)));
		}

		

			malEcSubmitOrderResult.setTaxAmount(malEcSubmitOrderParam.getSumTaxAmount());
			// The skus are those built by prepareEcSkus, so each element must be a
			// MalDlSubmitOrderSku; the raw cast means a wrong type only fails inside the loop.
			List<MalDlSubmitOrderSku> ecSkus = (List) malEcSubmitOrderParam.getEcSkus();

			BigDecimal sumTax = BigDecimal.ZERO;
			for (MalDlSubmitOrderSku ecSku : ecSkus) {
				String skuId = ecSku.getPxSku();
				// 遍历商品信息，找到对应的商品号
				MalEcSubmitOrderResultSku malEcSubmitOrderResultSku = new MalEcSubmitOrderResultSku();
				// This scans the whole list for the same pxSku, so when pxSku values repeat, the
				// last match supplies goodsId.
				for (MalDlSubmitOrderSku malDlSubmitOrderSku : ecSkus) {
					if (StringUtils.equals(String.valueOf(malDlSubmitOrderSku.getPxSku()), skuId)) {
						malEcSubmitOrderResultSku.setGoodsId(malDlSubmitOrderSku.getGoodsId());
					}
				}

				malEcSubmitOrderResultSku.setQty(new BigDecimal(ecSku.getNum().toString()));

				malEcSubmitOrderResultSku.setTaxPrice(ecSku.getPrice());
				malEcSubmitOrderResultSku.setTaxRate(ecSku.getTaxRate());

				malEcSubmitOrderResultSku.setPrice(ecSku.getNakedPrice());
				// Per-unit tax is the tax-inclusive price minus the net price; with price 11.30,
				// nakedPrice 10.00 and qty 3 this gives tax 1.30, adds 3.90 to sumTax and sets
				// taxAmount to 33.90.
				malEcSubmitOrderResultSku.setTax(malEcSubmitOrderResultSku.getTaxPrice()
						.subtract(malEcSubmitOrderResultSku.getPrice()));
				sumTax = sumTax.add(malEcSubmitOrderResultSku.getTax().multiply(malEcSubmitOrderResultSku.getQty()));

				malEcSubmitOrderResultSku.setTaxAmount(
						malEcSubmitOrderResultSku.getTaxPrice().multiply(malEcSubmitOrderResultSku.getQty()));
				// Every line shares the single order id as its sub-order id.
				malEcSubmitOrderResultSku.setSubOrderId(malEcSubmitOrderResult.getEcOrderId());

				malEcSubmitOrderResult.getMalEcSubmitOrderResultSkuList().add(malEcSubmitOrderResultSku);
				
			}
			malEcSubmitOrderResult.setTax(sumTax);
			// The net order amount is the tax-inclusive total taken from the request, not from the
			// response, minus sumTax.
			malEcSubmitOrderResult.setAmount(malEcSubmitOrderResult.getTaxAmount().subtract(sumTax));
			malEcSubmitOrderResult.setInvoiceType(malEcSubmitOrderParam.getMalInvoicingInfo().getInvoiceType());
		

		return malEcSubmitOrderResult;
	}

	@Override
	public DynamicObject saveEcOrder(MalEcSubmitOrderResult malEcSubmitOrderResult) {
		DynamicObject ecOrderDyn = CommonUtil.createDefaultDyn("pbd_order_dl");
		ecOrderDyn.set("porderid", malEcSubmitOrderResult.getEcOrderId());
		ecOrderDyn.set("orderid", malEcSubmitOrderResult.getEcOrderId());
		ecOrderDyn.set("ordernakedamount", malEcSubmitOrderResult.getAmount());
		ecOrderDyn.set("ordertaxamount", malEcSubmitOrderResult.getTax());
		ecOrderDyn.set("freight", malEcSubmitOrderResult.getFreight());
		ecOrderDyn.set("orderamount", malEcSubmitOrderResult.getTaxAmount());
		// A blank default currency falls back to the fixed id "1".
		String currency = MalOrderUtil.getDefaultCurrency();
		if (StringUtils.isNotBlank(currency)) {
			ecOrderDyn.set("currency", currency);
		} else {
			ecOrderDyn.set("currency", "1");
		}
		ecOrderDyn.set("invoicetype", malEcSubmitOrderResult.getInvoiceType());
		ecOrderDyn.set("createtime", new Date());
		DynamicObjectCollection entryDyoCol = ecOrderDyn.getDynamicObjectCollection("entryentity");
		// One entry row is added per result sku, in the order parseResult added them.
		for (MalEcSubmitOrderResultSku sku : malEcSubmitOrderResult.getMalEcSubmitOrderResultSkuList()) {
			DynamicObject entryDyo = entryDyoCol.addNew();
			entryDyo.set("goods", sku.getGoodsId());
			entryDyo.set("qty", sku.getQty());
			entryDyo.set("price", sku.getTaxPrice());
			entryDyo.set("taxrate", sku.getTaxRate());
			// The per-unit tax and net price from parseResult times the quantity give the line's
			// tax amount and naked amount.
			entryDyo.set("taxamount", sku.getTax().multiply(sku.getQty()));
			entryDyo.set("nakedamount", sku.getPrice().multiply(sku.getQty()));
		}

		// Only one record is passed to saveStoreData, so the first returned element is the saved
		// order.
		DynamicObject[] savedOrderDyns = (DynamicObject[]) SRMStoreDataTraceHelper.saveStoreData(new DynamicObject[] { ecOrderDyn });

		return savedOrderDyns[0];
	}

	@Override
	public String getOrderStatusFieldKey() {
		return "state";
	}

	@Override
	public Object prepareEcSkus(MalCacheGoodsInfo malCacheGoodsInfo, DynamicObject goodsEntryDyn) {
		// A missing cache entry is reported as a generic system error instead of building a sku
		// with null prices.
		if(malCacheGoodsInfo == null) {
			throw new KDBizException(ResManager.loadKDString("系统异常，请联系管理员。", "MalDlSubmitOrderServiceImpl_0", "scm-mal-business", new Object[0]));
		}
		
		MalDlSubmitOrderSku malDlSubmitOrderSku = new MalDlSubmitOrderSku();
		
		malDlSubmitOrderSku.setGoodsId(goodsEntryDyn.getLong("goods_id"));
		// Both sku and pxSku hold the product number, and parseResult matches lines on pxSku.
		malDlSubmitOrderSku.setSku(malCacheGoodsInfo.getProductNumber());
		malDlSubmitOrderSku.setPxSku(malCacheGoodsInfo.getProductNumber());
		malDlSubmitOrderSku.setNum(goodsEntryDyn.getInt("qty"));
		// price carries the tax-inclusive unit price and nakedPrice the net one, which parseResult
		// maps to the result's taxPrice and price; the taxPrice field here holds the per-unit tax
		// difference instead.
		malDlSubmitOrderSku.setPrice(malCacheGoodsInfo.getTaxPrice());
		malDlSubmitOrderSku.setNakedPrice(malCacheGoodsInfo.getPrice());
		malDlSubmitOrderSku.setTaxPrice(malCacheGoodsInfo.getTaxPrice().subtract(malCacheGoodsInfo.getPrice()));
		malDlSubmitOrderSku.setTaxRate(malCacheGoodsInfo.getTaxRate());
		
		return malDlSubmitOrderSku;
	}

	@Override
	public String getPlatform() {
		// Tags this implementation with the ECPLATFORM_DL enum value.
		return EcPlatformEnum.ECPLATFORM_DL.getVal();
	}

}
