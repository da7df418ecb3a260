/*
 * Places an order on the platform named by getPlatform and records it locally. prepareEcSkus turns
 * each cart entry into a MalXySubmitOrderSku. submitEcOrder serializes those SKUs with receipt,
 * address-mapping and invoicing details into a request map, runs the map through
 * beforeSubmitEcOrder and calls the submit API under a number resolved by JdApiParser. parseResult
 * reads order totals, tax and freight from a follow-up order-detail call, but builds the line
 * items from the sku list in the submit response, matching each by skuId to recover the internal
 * goods id. saveEcOrder writes the result to a pbd_order_xy document with one entry row per line.
 */
package kd.scm.mal.business.placeorder.service.impl;

import java.math.BigDecimal;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.scm.common.ecapi.enums.EcPlatformEnum;
import kd.scm.common.helper.apiconnector.api.ApiAccessor;
import kd.scm.common.helper.apiconnector.api.parser.JdApiParser;
import kd.scm.common.helper.apiconnector.api.util.EcApiUtil;
import kd.scm.common.store.SRMStoreDataTraceHelper;
import kd.scm.common.util.CommonUtil;
import kd.scm.common.util.MalOrderUtil;
import kd.scm.mal.business.placeorder.entity.MalEcSubmitOrderParam;
import kd.scm.mal.business.placeorder.entity.MalEcSubmitOrderResult;
import kd.scm.mal.business.placeorder.entity.MalEcSubmitOrderResultSku;
import kd.scm.mal.business.placeorder.entity.MalXySubmitOrderSku;
import kd.scm.mal.domain.model.goods.MalCacheGoodsInfo;
import kd.scm.malcore.cache.CacheKeyHelper;
import kd.scm.malcore.cache.MalObjectCache;

import net.sf.json.JSONArray;

public class MalXySubmitOrderServiceImpl extends MalGenericEcSubmitOrderServiceImpl{
	
	private static final Log log = LogFactory.getLog(MalXySubmitOrderServiceImpl.class);
	
	@Override
	public MalEcSubmitOrderResult submitEcOrder(MalEcSubmitOrderParam malEcSubmitOrderParam){
		Map<String,Object> params = new HashMap<String, Object>(32);
		params.put("thirdOrder", malEcSubmitOrderParam.getThirdOrder());
		// The invoice title goes out untrimmed as orderCompany and companyName, while the tax
		// number, bank name and bank account below are trimmed before sending.
		params.put("orderCompany",malEcSubmitOrderParam.getMalInvoicingInfo().getTitle());
		//处理传到后台的sku
		JSONArray skus = JSONArray.fromObject(malEcSubmitOrderParam.getEcSkus());
		//sku里移除内部商品id字段
		for (int i = 0; i < skus.size(); i++) {
			// JSONArray.fromObject turns each bean property into a key, so goodsId is stripped
			// only from this JSON copy; the MalXySubmitOrderSku objects keep it for parseResult's
			// skuId matching.
			skus.getJSONObject(i).remove("goodsId");
		}
		params.put("sku", skus);
		
		// The receiver name, phone, receipt text and province, city and county mapping are sent
		// again as the invoice recipient and invoice address fields; town is sent only for
		// delivery.
		params.put("name", malEcSubmitOrderParam.getMalReceipt().getReceiptName());
		//省ID
		params.put("province", malEcSubmitOrderParam.getMalEcAddressMapping().getMappingProvinceId());
		//市ID
		params.put("city", malEcSubmitOrderParam.getMalEcAddressMapping().getMappingCityId());
		//县区ID
		params.put("county", malEcSubmitOrderParam.getMalEcAddressMapping().getMappingCountyId());
		//乡镇ID
		params.put("town", malEcSubmitOrderParam.getMalEcAddressMapping().getMappingTownId());
		//详细地址
		params.put("address", malEcSubmitOrderParam.getMalReceipt().toString());
		
		//手机号
		params.put("mobile", malEcSubmitOrderParam.getMalReceipt().getPhone());
		//email
		params.put("email", malEcSubmitOrderParam.getMalReceipt().getEmail());
		//邮编
		params.put("zip", malEcSubmitOrderParam.getMalReceipt().getPostalCode());
		
		//备注
		params.put("remark", malEcSubmitOrderParam.getRemark());
		// From here on, the logistics remark, promiseDate, invoiceState and the four purchaser
		// fields are fixed literals, not read from the parameter. invoiceType and the company
		// phone and address come from the invoicing info.
		params.put("logisticalRemark", "");
		//可选 送货时间
		params.put("promiseDate", "1");
		//可选 开票标识
		params.put("invoiceState", "2");
		//可选 发票类型
		params.put("invoiceType", malEcSubmitOrderParam.getMalInvoicingInfo().getInvoiceType());
		//可选 发票抬头
		params.put("companyName", malEcSubmitOrderParam.getMalInvoicingInfo().getTitle());
		//可选 单位电话
		params.put("receiptCompanyTel", malEcSubmitOrderParam.getMalInvoicingInfo().getPhone());
		//可选 单位注册地址
		params.put("receiptCompanyAddr", malEcSubmitOrderParam.getMalInvoicingInfo().getAddress());
		//可选 纳税人识别号
		params.put("receiptTaxNo", malEcSubmitOrderParam.getMalInvoicingInfo().getTaxRegNum().trim());
		//可选 发票开户行
		params.put("receiptBankName", malEcSubmitOrderParam.getMalInvoicingInfo().getDepositBank().trim());
		//可选 发票开户行账户
		params.put("receiptAccount", malEcSubmitOrderParam.getMalInvoicingInfo().getBankAccount().trim());

		//可选 收票人姓名
		params.put("invoiceName", malEcSubmitOrderParam.getMalReceipt().getReceiptName());
		//可选 收票人电话
		params.put("invoicePhone", malEcSubmitOrderParam.getMalReceipt().getPhone());
		//可选 省ID
		params.put("invoiceProvice", malEcSubmitOrderParam.getMalEcAddressMapping().getMappingProvinceId());
		//可选 市ID
		params.put("invoiceCity", malEcSubmitOrderParam.getMalEcAddressMapping().getMappingCityId());
		//可选 县ID
		params.put("invoiceCounty", malEcSubmitOrderParam.getMalEcAddressMapping().getMappingCountyId());
		//可选 详细地址
		params.put("invoiceAddress", malEcSubmitOrderParam.getMalReceipt().toString());
		
		//可选 采购人ID
		params.put("purchaseId", "");
		//可选 采购人名称
		params.put("purchaseName", "");
		//可选 采购人邮箱
		params.put("purchaseAccount", "");
		//可选 采购人电话
		params.put("purchaseMobile", "");
		
		// The hook's return value replaces the map, so the logged and sent map is whatever
		// beforeSubmitEcOrder returns.
		params = beforeSubmitEcOrder(params, malEcSubmitOrderParam);
		log.info("生成西域预占库存单接口参数"+params);
		// The API code is not passed directly. JdApiParser.getJdApiNumber is given the platform
		// value and the base code, and ApiAccessor invokes the number it returns.
		Map<String,Object> submitResult = (Map<String,Object>) EcApiUtil.parseResful(ApiAccessor.invoke(JdApiParser.getJdApiNumber(EcPlatformEnum.ECPLATFORM_XY.getVal(), "SRM_XY_ORDER_submitOrder"),params));
		
		MalEcSubmitOrderResult malEcSubmitOrderResult = parseResult(submitResult,malEcSubmitOrderParam);

		// afterSubmitEcOrder gets the parsed result and the raw response, and its return value is
		// what the caller receives.
		malEcSubmitOrderResult = afterSubmitEcOrder(malEcSubmitOrderResult, submitResult);
		
		log.info("调用生成西域预占库存单接口返回信息："+submitResult);
		return malEcSubmitOrderResult;
	}

	/**
	 * The order id is the response's orderId, or the text "null" if it is absent. getXyOrderDetail
	 * on that id supplies the naked total, the tax-inclusive total, the freight and the total tax,
	 * and the invoice type is copied from the request's invoicing info.
	 */
	private MalEcSubmitOrderResult parseResult(Map<String, Object> submitResult,
			MalEcSubmitOrderParam malEcSubmitOrderParam) {
		MalEcSubmitOrderResult malEcSubmitOrderResult = new MalEcSubmitOrderResult();
		//生成的生态订单号
		String orderId = String.valueOf( submitResult.get("orderId"));
		malEcSubmitOrderResult.setEcOrderId(orderId);
		//调用获取西域生态订单详情接口，以便获取正确的订单金额等信息
		Map<String, Object> orderDetail = EcApiUtil.getXyOrderDetail(orderId);
		//订单不含税金额
		Object orderNakedPrice = orderDetail.get("orderNakedPrice");
		if(orderNakedPrice != null){
			// Values are converted through their string form, so orderNakedPrice 100 and
			// orderTaxPrice 13 become amount 100 and tax 13 as exact BigDecimals. A missing key
			// leaves that field unset.
			malEcSubmitOrderResult.setAmount(new BigDecimal(String.valueOf(orderNakedPrice)));
		}
		//订单含税总金额
		Object orderPrice = orderDetail.get("orderPrice");
		if(orderPrice != null){
			malEcSubmitOrderResult.setTaxAmount(new BigDecimal(String.valueOf(orderPrice)));
		}
		//运费
		Object freight = orderDetail.get("freight");
		if(freight != null){
			malEcSubmitOrderResult.setFreight(new BigDecimal(String.valueOf(freight)));
		}
		
		//订单商品总税
		Object orderTaxPrice = orderDetail.get("orderTaxPrice");
		if(orderTaxPrice != null){
			malEcSubmitOrderResult.setTax(new BigDecimal(String.valueOf(orderTaxPrice)));
		}
		//发票类型
		malEcSubmitOrderResult.setInvoiceType(malEcSubmitOrderParam.getMalInvoicingInfo().getInvoiceType());

		// Unlike the totals, the line items come from the submit response's sku list, not from the
		// detail call, and each entry adds one result line.
		List<Map<String,Object>> bizSkus = (List<Map<String,Object>>)submitResult.get("sku");
		
		MalObjectCache<MalCacheGoodsInfo> malObjectCache = MalObjectCache.get(MalCacheGoodsInfo.class);
		
		for (Map<String,Object> bizSku : bizSkus) {
			MalEcSubmitOrderResultSku malEcSubmitOrderResultSku = new MalEcSubmitOrderResultSku();

			List<MalXySubmitOrderSku> ecSkus = (List<MalXySubmitOrderSku>)malEcSubmitOrderParam.getEcSkus();
			for(MalXySubmitOrderSku malXySubmitOrderSku : ecSkus){
				// Both sides are compared as strings, so numeric and text skuIds match. If several
				// request SKUs share a skuId the last one wins, and if none match, goodsId stays
				// unset.
				if(StringUtils.equals(String.valueOf(malXySubmitOrderSku.getSkuId()),String.valueOf(bizSku.get("skuId")))){
					malEcSubmitOrderResultSku.setGoodsId(malXySubmitOrderSku.getGoodsId());
				}
			}
			
			//下单数量
			Object num = bizSku.get("num");
			if(num != null){
				malEcSubmitOrderResultSku.setQty(new BigDecimal(String.valueOf(num)));
			}
			//商品单价
			Object price = bizSku.get("price");
			if(price != null){
				malEcSubmitOrderResultSku.setTaxPrice(new BigDecimal(String.valueOf(price)));
			}
			//订单含商品的总税额：单位元
			Object taxPrice = bizSku.get("taxPrice");
			// The key names shift here. The response's taxPrice fills the line tax, nakedPrice
			// fills price (saved as nakedamount) and tax fills taxRate.
			if(taxPrice != null){
				malEcSubmitOrderResultSku.setTax(new BigDecimal(String.valueOf(taxPrice)));
			}
			//订单含商品不含税的总金额
			Object nakedPrice = bizSku.get("nakedPrice");
			if(nakedPrice != null){
				malEcSubmitOrderResultSku.setPrice(new BigDecimal(String.valueOf(nakedPrice)));
			}
			//订单含商品的税率
			Object taxRate = bizSku.get("tax");
			if(taxRate != null){
				malEcSubmitOrderResultSku.setTaxRate(new BigDecimal(String.valueOf(taxRate)));
			}
			//从商品缓存中取生态价格
			MalCacheGoodsInfo cacheGoodsInfo = malObjectCache.get(CacheKeyHelper.keyForTrace(String.valueOf(malEcSubmitOrderResultSku.getGoodsId())));
			// The ec price is read from the goods cache keyed by goodsId, and a cache miss leaves
			// it unset.
			if(cacheGoodsInfo != null){
				malEcSubmitOrderResultSku.setEcPrice(cacheGoodsInfo.getEcPrice());
			}
			
			malEcSubmitOrderResult.getMalEcSubmitOrderResultSkuList().add(malEcSubmitOrderResultSku);
		}
		return malEcSubmitOrderResult;
	}
	

	/**
	 * Null cached goods info is tolerated here: skuId stays unset, but qty, goods id and price are
	 * still filled from the cart entry.
	 */
	@Override
	Object prepareEcSkus(MalCacheGoodsInfo malCacheGoodsInfo,DynamicObject goodsEntryDyn) {
		MalXySubmitOrderSku malXySubmitOrderSku = new MalXySubmitOrderSku();
		if(malCacheGoodsInfo!=null){
			malXySubmitOrderSku.setSkuId(malCacheGoodsInfo.getProductNumber());
		}
		// num is the entry's qty read as an int, and the price sent is the entry's own taxprice
		// rather than a cached price.
		malXySubmitOrderSku.setNum(goodsEntryDyn.getInt("qty"));
		malXySubmitOrderSku.setGoodsId(goodsEntryDyn.getLong("goods_id"));
		//含税单价
		malXySubmitOrderSku.setPrice(goodsEntryDyn.getBigDecimal("taxprice"));
		return malXySubmitOrderSku;
		
	}
	
	/**
	 * For this platform parseResult fills the naked amount, tax, invoice type and per-line tax
	 * rate, tax and naked amount, so these columns hold whatever the response and the detail call
	 * supplied.
	 */
	@Override
	public DynamicObject saveEcOrder(MalEcSubmitOrderResult malEcSubmitOrderResult){
		DynamicObject ecOrderDyn = CommonUtil.createDefaultDyn("pbd_order_xy");
		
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
		
		// saveStoreData receives a one-element array, and the first saved object is returned.
		DynamicObject[] savedOrderDyns = (DynamicObject[]) SRMStoreDataTraceHelper.saveStoreData(new DynamicObject[] { ecOrderDyn });
		return savedOrderDyns[0];
	}

	@Override
	public String getOrderStatusFieldKey() {
		// The status field is named orderstate for this platform, while the other implementation
		// uses state.
		return "orderstate";
	}
	
	
	
	@Override
	public String getPlatform() {
		return EcPlatformEnum.ECPLATFORM_XY.getVal();
	}

}
