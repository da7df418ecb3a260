/*
 * Turns a mall order into a submission to the ZKH e-commerce platform and stores the platform's
 * reply as a local order record. prepareEcSkus builds one SKU item per goods line, and
 * prepareSubmitOrderParam builds and checks the parameter object that carries those items.
 * submitEcOrder flattens that object into a request map, reshapes the underscore-separated
 * delivery address, calls the remote submit API, and then reads back the created order's detail to
 * fill a result. saveEcOrder writes that result into a pbd_order_zkh record with one entry per
 * returned SKU. The SKU list in the parameter object is shared state: its items are created here
 * as MalZkhSubmitOrderSku, cast back on submit, and scanned again to map returned SKU ids to goods
 * ids.
 */
package kd.scm.mal.business.placeorder.service.impl;

import java.math.BigDecimal;
import java.util.ArrayList;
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
import kd.scm.common.enums.PurEcInvoiceEnum;
import kd.scm.common.helper.apiconnector.api.ApiAccessor;
import kd.scm.common.helper.apiconnector.api.util.EcApiUtil;
import kd.scm.common.helper.apiconnector.api.util.EcGroupApiUtil;
import kd.scm.common.store.SRMStoreDataTraceHelper;
import kd.scm.common.util.CommonUtil;
import kd.scm.common.util.MalOrderUtil;
import kd.scm.mal.business.placeorder.entity.MalEcSubmitOrderParam;
import kd.scm.mal.business.placeorder.entity.MalEcSubmitOrderResult;
import kd.scm.mal.business.placeorder.entity.MalEcSubmitOrderResultSku;
import kd.scm.mal.business.placeorder.entity.MalInvoicingInfo;
import kd.scm.mal.business.placeorder.entity.MalReqPerson;
import kd.scm.mal.business.placeorder.entity.MalZkhSubmitOrderSku;
import kd.scm.mal.business.receipt.entity.MalReceipt;
import kd.scm.mal.common.constant.MalPlaceOrderConstant;
import kd.scm.mal.domain.model.goods.MalCacheGoodsInfo;
import kd.scm.malcore.cache.CacheKeyHelper;
import kd.scm.malcore.cache.MalObjectCache;

/**
 * Platform-specific version of the generic submit service that overrides SKU preparation,
 * parameter checks, submission and saving, and reuses the inherited parameter assembly through
 * super.
 */
public class MalZkhSubmitOrderServiceImpl extends MalGenericEcSubmitOrderServiceImpl {

	private static final Log log = LogFactory.getLog(MalZkhSubmitOrderServiceImpl.class);

	@Override
	public Object prepareEcSkus(MalCacheGoodsInfo malCacheGoodsInfo, DynamicObject goodsEntryDyn) {
		// Without a cache entry there is no platform SKU number or price for the line, so the
		// order is stopped with a localized error.
		if (malCacheGoodsInfo == null) {
			throw new KDBizException(ResManager.loadKDString("系统异常，请联系管理员。",
					"MalZkhSubmitOrderServiceImpl_0", "scm-mal-business", new Object[0]));
		}
		// Carries the goods id alongside the platform SKU so parseResult can later map SKUs
		// returned by the platform back to local goods. Price is the tax-inclusive cached price
		// and nakedPrice the cached price without tax.
		MalZkhSubmitOrderSku malZkhSubmitOrderSku = new MalZkhSubmitOrderSku();
		malZkhSubmitOrderSku.setGoodsId(goodsEntryDyn.getLong("goods_id"));
		malZkhSubmitOrderSku.setSkuId(malCacheGoodsInfo.getProductNumber());
		malZkhSubmitOrderSku.setNum(goodsEntryDyn.getInt("qty"));
		malZkhSubmitOrderSku.setPrice(malCacheGoodsInfo.getTaxPrice());
		malZkhSubmitOrderSku.setNakedPrice(malCacheGoodsInfo.getPrice());
		return malZkhSubmitOrderSku;
	}

	@Override
	public MalEcSubmitOrderParam prepareSubmitOrderParam(DynamicObject malOrderDyn) {
		// Reuses the generic parameter assembly and only adds the invoice checks for this
		// platform; every failure throws KDBizException with a localized message before any remote
		// call is made.
		MalEcSubmitOrderParam malEcSubmitOrderParam = super.prepareSubmitOrderParam(malOrderDyn);
		MalInvoicingInfo malInvoicingInfo = malEcSubmitOrderParam.getMalInvoicingInfo();
		if (malInvoicingInfo == null || StringUtils.isBlank(malInvoicingInfo.getTitle())) {
			throw new KDBizException(ResManager.loadKDString("震坤行商城：发票抬头不能为空。",
					"MalZkhSubmitOrderServiceImpl_6", "scm-mal-business", new Object[0]));
		}
		// For invoice type "2" the full company invoice details are also required, checked in the
		// order taxpayer number, bank, account, phone and address, so only the first blank one is
		// reported.
		if ("2".equals(malInvoicingInfo.getInvoiceType())) {
			if (StringUtils.isBlank(malInvoicingInfo.getTaxRegNum())) {
				throw new KDBizException(ResManager.loadKDString("震坤行商城：纳税人识别号不能为空。",
						"MalZkhSubmitOrderServiceImpl_7", "scm-mal-business", new Object[0]));
			}
			if (StringUtils.isBlank(malInvoicingInfo.getDepositBank())) {
				throw new KDBizException(
						ResManager.loadKDString("震坤行商城：开户银⾏不能为空。", "MalZkhSubmitOrderServiceImpl_8", "scm-mal-business", new Object[0]));
			}
			if (StringUtils.isBlank(malInvoicingInfo.getBankAccount())) {
				throw new KDBizException(ResManager.loadKDString("震坤行商城：银⾏账号不能为空。",
						"MalZkhSubmitOrderServiceImpl_9", "scm-mal-business", new Object[0]));
			}
			if (StringUtils.isBlank(malInvoicingInfo.getPhone())) {
				throw new KDBizException(ResManager.loadKDString("震坤行商城：公司电话不能为空。",
						"MalZkhSubmitOrderServiceImpl_10", "scm-mal-business", new Object[0]));
			}
			if (StringUtils.isBlank(malInvoicingInfo.getAddress())) {
				throw new KDBizException(ResManager.loadKDString("震坤行商城：公司地址不能为空。",
						"MalZkhSubmitOrderServiceImpl_11", "scm-mal-business", new Object[0]));
			}
		}
		return malEcSubmitOrderParam;
	}

	@Override
	public MalEcSubmitOrderResult submitEcOrder(MalEcSubmitOrderParam malEcSubmitOrderParam) {
		// Request body for the submit API; keys are the field names the remote interface reads,
		// and nested maps hold the SKUs, the invoice data and the region.
		Map<String, Object> params = new HashMap<>(32);
		params.put("thirdOrder", malEcSubmitOrderParam.getThirdOrder());

		// The cast holds because prepareEcSkus in this class produces MalZkhSubmitOrderSku items.
		List<MalZkhSubmitOrderSku> ecSkus = (List<MalZkhSubmitOrderSku>) malEcSubmitOrderParam.getEcSkus();
		List<Map<String, Object>> skuInfos = new ArrayList<>(ecSkus.size());
		for (MalZkhSubmitOrderSku sku : ecSkus) {
			Map<String, Object> skuInfo = new HashMap<>();
			skuInfo.put("skuId", sku.getSkuId());
			skuInfo.put("num", sku.getNum());
			skuInfo.put("price", sku.getPrice());
			skuInfo.put("nakedPrice", sku.getNakedPrice());
			skuInfos.add(skuInfo);
		}
		params.put("sku", skuInfos);

		MalInvoicingInfo malInvoicingInfo = malEcSubmitOrderParam.getMalInvoicingInfo();
		Map<String, Object> invoiceInfo = new HashMap<>(16);
		invoiceInfo.put("type", malInvoicingInfo.getInvoiceType());
		invoiceInfo.put("title", malInvoicingInfo.getTitle());
		// Invoice content is always a fixed localized text and is not taken from the order.
		invoiceInfo.put("content", ResManager.loadKDString("明细", "MalZkhSubmitOrderServiceImpl_1",
				"scm-mal-business", new Object[0]));
		// These company fields are sent even when blank; they are only checked for invoice type
		// "2".
		invoiceInfo.put("enterpriseTaxpayer", malInvoicingInfo.getTaxRegNum());
		invoiceInfo.put("bank", malInvoicingInfo.getDepositBank());
		invoiceInfo.put("account", malInvoicingInfo.getBankAccount());
		invoiceInfo.put("tel", malInvoicingInfo.getPhone());
		invoiceInfo.put("address", malInvoicingInfo.getAddress());
		params.put("invoiceInfo", invoiceInfo);

		MalReqPerson malReqPerson = malEcSubmitOrderParam.getMalReqPerson();
		params.put("purchaseAccount", malReqPerson.getName());
		params.put("purchaseMobile", malReqPerson.getPhone());

		MalReceipt malReceipt = malEcSubmitOrderParam.getMalReceipt();
		params.put("name", malReceipt.getReceiptName());
		String wholeAddress = malReceipt.getWholeAddress();
		// The raw address keeps its underscore separators, while invoiceAddress below is built
		// from the split parts joined without any separator.
		params.put("address", wholeAddress);
		params.put("mobile", malReceipt.getPhone());

		// After splitting and possible municipality prefixing, the array needs at least four parts
		// because positions 0 to 3 are read unconditionally. A fifth part, when present, becomes
		// the town and is appended. For example, A_B_C_D gives the address ABCD, while A_B_C_D_E
		// also sets town and gives ABCDE; the region values come from the MalPlaceOrderConstant
		// positions.
		String[] addr = specialAddressDeal(wholeAddress);
		Map<String, Object> region = new HashMap<>(8);
		int size = addr.length;
		region.put("province", addr[MalPlaceOrderConstant.PROVINCE_INDEX]);
		region.put("city", addr[MalPlaceOrderConstant.CITY_INDEX]);
		region.put("county", addr[MalPlaceOrderConstant.COUNTY_INDEX]);
		String address = addr[0] + addr[1] + addr[2] + addr[3];
		if (size > 4) {
			region.put("town", addr[MalPlaceOrderConstant.TOWN_INDEX]);
			address = address + addr[4];
		}
		params.put("region", region);

		params.put("remark", malEcSubmitOrderParam.getRemark());

		// Invoice recipient name and phone reuse the requesting person, not the receipt contact.
		params.put("invoiceName", malReqPerson.getName());
		params.put("invoicePhone", malReqPerson.getPhone());
		params.put("invoiceAddress", address);

		// Its return value replaces params, so the log line below shows the request that is
		// actually sent.
		params = beforeSubmitEcOrder(params, malEcSubmitOrderParam);
		log.info("生成震坤行预占库存单接口参数：" + params);

		// The parsed reply must be a map holding orderId; parseResult then makes a second call for
		// the order detail, which supplies the amounts and SKUs.
		Map<String, Object> submitResult = (Map<String, Object>) EcApiUtil
				.parseResful(ApiAccessor.invoke("SRM_ZKH_ORDER_submitOrder", params));
		MalEcSubmitOrderResult malEcSubmitOrderResult = parseResult(submitResult, malEcSubmitOrderParam);
		// The after-hook receives both the built result and the raw reply, and its return value is
		// what the caller gets.
		malEcSubmitOrderResult = afterSubmitEcOrder(malEcSubmitOrderResult, submitResult);
		log.info("调用生成震坤行预占库存单接口返回信息：" + submitResult);
		return malEcSubmitOrderResult;
	}

	/**
	 * 特殊省市处理（北京、天津、上海、重庆等直辖市省市无法直接区分）
	 *
	 * @param wholeAddress 全地址，省市区用下划线分隔
	 * @return
	 */
	private String[] specialAddressDeal(String wholeAddress) {
		// Only the first segment is tested, and the names are checked in a fixed order, so at most
		// one prefix is added; any other address is returned exactly as split.
		String[] addr = wholeAddress.split("_");
		String beijing = ResManager.loadKDString("北京", "MalZkhSubmitOrderServiceImpl_2", "scm-mal-business",
				new Object[0]);
		String tianjin = ResManager.loadKDString("天津", "MalZkhSubmitOrderServiceImpl_3", "scm-mal-business",
				new Object[0]);
		String shanghai = ResManager.loadKDString("上海", "MalZkhSubmitOrderServiceImpl_4", "scm-mal-business",
				new Object[0]);
		String chongqing = ResManager.loadKDString("重庆", "MalZkhSubmitOrderServiceImpl_5", "scm-mal-business",
				new Object[0]);
		// For a municipality the province and city share one name, so prepending it shifts every
		// part right by one and lets the first two slots both hold that name.
		if (addr[0].contains(beijing)) {
			addr = addrLoopDeal(addr, beijing);
		} else if (addr[0].contains(tianjin)) {
			addr = addrLoopDeal(addr, tianjin);
		} else if (addr[0].contains(shanghai)) {
			addr = addrLoopDeal(addr, shanghai);
		} else if (addr[0].contains(chongqing)) {
			addr = addrLoopDeal(addr, chongqing);
		}
		return addr;
	}

	/**
	 * 省市重复向后面遍历
	 *
	 * @param addr
	 * @param address
	 * @return
	 */
	private String[] addrLoopDeal(String[] addr, String address) {
		// Copies into a new array one element longer, with the given name at index 0. For example,
		// [上海市, 浦东新区, 张江镇, 1号] with 上海 becomes [上海, 上海市, 浦东新区, 张江镇, 1号]; with five parts,
		// submitEcOrder also fills a town.
		String[] newAddr = new String[addr.length + 1];
		newAddr[0] = address;
		for (int i = 0; i < addr.length; i++) {
			newAddr[i + 1] = addr[i];
		}
		return newAddr;
	}

	/**
	 * Builds the result from the order detail rather than from the submit reply, which only
	 * supplies the order id.
	 */
	private MalEcSubmitOrderResult parseResult(Map<String, Object> submitResult,
			MalEcSubmitOrderParam malEcSubmitOrderParam) {
		MalEcSubmitOrderResult malEcSubmitOrderResult = new MalEcSubmitOrderResult();
		// String.valueOf turns a missing orderId into the text "null", which is then used for the
		// detail lookup.
		malEcSubmitOrderResult.setEcOrderId(String.valueOf(submitResult.get("orderId")));
		// The detail call returns a map keyed by platform value, and this platform's entry is the
		// order detail map.
		Map<String, Object> orderDetail = (Map<String, Object>) EcGroupApiUtil.getEcOrderDetail(malEcSubmitOrderResult.getEcOrderId(),
				EcPlatformEnum.ECPLATFORM_ZKH.getVal()).get(EcPlatformEnum.ECPLATFORM_ZKH.getVal());
		// Each amount is converted through its string form, so a number of any type becomes a
		// BigDecimal; an absent key leaves the result field unset.
		Object orderPrice = orderDetail.get("orderPrice");
		if (orderPrice != null) {
			malEcSubmitOrderResult.setTaxAmount(new BigDecimal(String.valueOf(orderPrice)));
		}
		Object orderNakedPrice = orderDetail.get("orderNakedPrice");
		if (orderNakedPrice != null) {
			malEcSubmitOrderResult.setAmount(new BigDecimal(String.valueOf(orderNakedPrice)));
		}
		Object freight = orderDetail.get("freight");
		if (freight != null) {
			malEcSubmitOrderResult.setFreight(new BigDecimal(String.valueOf(freight)));
		}
		Object orderTaxPrice = orderDetail.get("orderTaxPrice");
		if (orderTaxPrice != null) {
			malEcSubmitOrderResult.setTax(new BigDecimal(String.valueOf(orderTaxPrice)));
		}
		Object orderState = orderDetail.get("orderState");
		if (orderState != null) {
			malEcSubmitOrderResult.setOrderStatus(String.valueOf(orderState));
		}
		List<Map<String, Object>> bizSkus = (List<Map<String, Object>>) orderDetail.get("sku");
		// 取出单价
		MalObjectCache<MalCacheGoodsInfo> malObjectCache = MalObjectCache.get(MalCacheGoodsInfo.class);
		for (Map<String, Object> bizSku : bizSkus) {
			MalEcSubmitOrderResultSku malEcSubmitOrderResultSku = new MalEcSubmitOrderResultSku();
			List<MalZkhSubmitOrderSku> ecSkus = (List<MalZkhSubmitOrderSku>) malEcSubmitOrderParam.getEcSkus();
			// Goods id is found by comparing SKU ids as strings against the SKUs that were sent.
			// If several sent SKUs share an id, the last one wins; with no match, goods id stays
			// unset.
			for (MalZkhSubmitOrderSku malZkhSubmitOrderSku : ecSkus) {
				if (StringUtils.equals(String.valueOf(malZkhSubmitOrderSku.getSkuId()),
						String.valueOf(bizSku.get("skuId")))) {
					malEcSubmitOrderResultSku.setGoodsId(malZkhSubmitOrderSku.getGoodsId());
				}
			}
			Object num = bizSku.get("num");
			if (num != null) {
				malEcSubmitOrderResultSku.setQty(new BigDecimal(String.valueOf(num)));
			}
			Object price = bizSku.get("price");
			if (price != null) {
				malEcSubmitOrderResultSku.setTaxPrice(new BigDecimal(String.valueOf(price)));
			}
			Object tax = bizSku.get("tax");
			if (tax != null) {
				malEcSubmitOrderResultSku.setTaxRate(new BigDecimal(String.valueOf(tax)));
			}
			Object nakedPrice = bizSku.get("nakedPrice");
			if (nakedPrice != null) {
				malEcSubmitOrderResultSku.setPrice(new BigDecimal(String.valueOf(nakedPrice)));
			}
			// Per-unit tax is derived only when both prices exist; for example, price 113.00 and
			// nakedPrice 100.00 give tax 13.00.
			if (price != null && nakedPrice != null) {
				malEcSubmitOrderResultSku.setTax(
						new BigDecimal(String.valueOf(price)).subtract(new BigDecimal(String.valueOf(nakedPrice))));
			}
			// Reads the cache with the trace key of the matched goods id to copy its ecPrice onto
			// the line; with no cache entry, ecPrice stays unset.
			MalCacheGoodsInfo cacheGoodsInfo = malObjectCache
					.get(CacheKeyHelper.keyForTrace(String.valueOf(malEcSubmitOrderResultSku.getGoodsId())));
			if (cacheGoodsInfo != null) {
				malEcSubmitOrderResultSku.setEcPrice(cacheGoodsInfo.getEcPrice());
			}
			malEcSubmitOrderResult.getMalEcSubmitOrderResultSkuList().add(malEcSubmitOrderResultSku);
			// Invoice type is set inside the loop, so it stays unset when the order detail has no
			// SKUs.
			malEcSubmitOrderResult.setInvoiceType(malEcSubmitOrderParam.getMalInvoicingInfo().getInvoiceType());
		}
		return malEcSubmitOrderResult;
	}

	@Override
	public DynamicObject saveEcOrder(MalEcSubmitOrderResult malEcSubmitOrderResult) {
		// Both porderid and orderid store the platform order id.
		DynamicObject ecOrderDyn = CommonUtil.createDefaultDyn("pbd_order_zkh");
		ecOrderDyn.set("porderid", malEcSubmitOrderResult.getEcOrderId());
		ecOrderDyn.set("orderid", malEcSubmitOrderResult.getEcOrderId());
		ecOrderDyn.set("ordernakedamount", malEcSubmitOrderResult.getAmount());
		ecOrderDyn.set("ordertaxamount", malEcSubmitOrderResult.getTax());
		ecOrderDyn.set("freight", malEcSubmitOrderResult.getFreight());
		ecOrderDyn.set("orderamount", malEcSubmitOrderResult.getTaxAmount());
		// New records start with state and submitstate "0" and orderstate "1"; state is the field
		// that getOrderStatusFieldKey reports.
		ecOrderDyn.set("state", "0");
		ecOrderDyn.set("submitstate", "0");
		ecOrderDyn.set("orderstate", "1");
		// 获取商城的默认币别
		String currency = MalOrderUtil.getDefaultCurrency();
		// Falls back to "1" when no default mall currency is returned.
		if (StringUtils.isNotBlank(currency)) {
			ecOrderDyn.set("currency", currency);
		} else {
			ecOrderDyn.set("currency", "1");
		}
		ecOrderDyn.set("invoicetype", malEcSubmitOrderResult.getInvoiceType());
		ecOrderDyn.set("invoicestate", PurEcInvoiceEnum.PREREQUEST.getVal());
		ecOrderDyn.set("createtime", new Date());

		DynamicObjectCollection entryDyoCol = ecOrderDyn.getDynamicObjectCollection("entryentity");
		for (MalEcSubmitOrderResultSku sku : malEcSubmitOrderResult.getMalEcSubmitOrderResultSkuList()) {
			DynamicObject entryDyo = entryDyoCol.addNew();
			entryDyo.set("goods", sku.getGoodsId());
			entryDyo.set("qty", sku.getQty());
			entryDyo.set("price", sku.getTaxPrice());
			entryDyo.set("taxrate", sku.getTaxRate());
			// Line amounts multiply per-unit values by quantity; for example, tax 13.00 × qty 2
			// gives taxamount 26.00. Tax, price and qty must be set, and parseResult sets them
			// only when the detail carried price, nakedPrice and num.
			entryDyo.set("taxamount", sku.getTax().multiply(sku.getQty()));
			entryDyo.set("nakedamount", sku.getPrice().multiply(sku.getQty()));
		}
		// The single record is saved through the store data trace helper, and the saved instance
		// is returned rather than the unsaved one.
		DynamicObject[] savedOrderDyns = (DynamicObject[]) SRMStoreDataTraceHelper.saveStoreData(new DynamicObject[]{ecOrderDyn});
		return savedOrderDyns[0];
	}

	/**
	 * Names the order status field, the one saveEcOrder initialises to "0".
	 */
	@Override
	public String getOrderStatusFieldKey() {
		return "state";
	}

	/**
	 * Identifies this implementation as the ZKH platform; parseResult uses the same value to pick
	 * out the order detail.
	 */
	@Override
	public String getPlatform() {
		return EcPlatformEnum.ECPLATFORM_ZKH.getVal();
	}

}
