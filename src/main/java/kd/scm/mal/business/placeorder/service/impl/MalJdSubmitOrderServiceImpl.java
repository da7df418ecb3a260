/*
 * Adapts a mall order to the JD platform. submitEcOrder builds the request map, strips goodsId
 * from each sku, runs the beforeSubmitEcOrder hook and calls the submit API. parseResult then
 * fetches the order detail by the returned orderId to fill totals and lines, and
 * afterSubmitEcOrder runs last. saveEcOrder persists that result as a pbd_order_jd record with one
 * entry per line. prepareEcSkus builds the per-line maps whose skuId and goodsId keys parseResult
 * matches on. Interface codes are resolved through JdApiParser from getPlatform.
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
import kd.scm.mal.domain.model.goods.MalCacheGoodsInfo;

import net.sf.json.JSONArray;

/**
 * 京东下单参数数据适配类；接口编码随平台（京东Pro）变化
 */
public class MalJdSubmitOrderServiceImpl extends MalGenericEcSubmitOrderServiceImpl {
    private static final Log log = LogFactory.getLog(MalJdSubmitOrderServiceImpl.class);

    @Override
    public MalEcSubmitOrderResult submitEcOrder(MalEcSubmitOrderParam malEcSubmitOrderParam) {
        Map<String, Object> params = new HashMap<>(32);
        params.put("thirdOrder", malEcSubmitOrderParam.getThirdOrder());
        // goodsId only matters on the mall side, for matching result lines back to goods, so it is
        // removed from each sku object before the request is sent.
        JSONArray skus = JSONArray.fromObject(malEcSubmitOrderParam.getEcSkus());
        for (int i = 0; i < skus.size(); i++) {
            skus.getJSONObject(i).remove("goodsId");
        }
        params.put("sku", skus);
        params.put("name", malEcSubmitOrderParam.getMalReceipt().getReceiptName());
        params.put("province", malEcSubmitOrderParam.getMalEcAddressMapping().getMappingProvinceId());
        params.put("city", malEcSubmitOrderParam.getMalEcAddressMapping().getMappingCityId());
        params.put("county", malEcSubmitOrderParam.getMalEcAddressMapping().getMappingCountyId());
        params.put("town", malEcSubmitOrderParam.getMalEcAddressMapping().getMappingTownId());
        // The full address text comes from the receipt's toString; the mapped province, city,
        // county and town ids above give the platform its region codes.
        params.put("address", malEcSubmitOrderParam.getMalReceipt().toString());
        params.put("mobile", malEcSubmitOrderParam.getMalReceipt().getPhone());
        params.put("email", malEcSubmitOrderParam.getMalReceipt().getEmail());
        params.put("zip", malEcSubmitOrderParam.getMalReceipt().getPostalCode());
        params.put("remark", malEcSubmitOrderParam.getRemark());
        params.put("invoiceType", malEcSubmitOrderParam.getMalInvoicingInfo().getInvoiceType());
        params.put("companyName", malEcSubmitOrderParam.getMalInvoicingInfo().getTitle());
        params.put("paymentType", malEcSubmitOrderParam.getPaymentType());
        // The hook runs after every field is filled, so it can override any of them, and its
        // return value replaces the map.
        params = beforeSubmitEcOrder(params, malEcSubmitOrderParam);
        log.info("生成京东订单接口参数" + params);
        // The interface code is looked up with this class's platform value; the response map must
        // carry orderId, which parseResult reads.
        Map<String, Object> submitResult = (Map<String, Object>) EcApiUtil.parseResful(
                ApiAccessor.invoke(JdApiParser.getJdApiNumber(getPlatform(), "SRM_JD_ORDER_submitOrder"), params));
        MalEcSubmitOrderResult malEcSubmitOrderResult = parseResult(submitResult, malEcSubmitOrderParam);
        // afterSubmitEcOrder gets both the parsed result and the raw response, after the detail
        // query has already run.
        malEcSubmitOrderResult = afterSubmitEcOrder(malEcSubmitOrderResult, submitResult);
        log.info("调用生成京东订单接口返回信息：" + submitResult);
        return malEcSubmitOrderResult;
    }

    /**
     * 金额与商品行取自订单详情
     */
    private MalEcSubmitOrderResult parseResult(Map<String, Object> submitResult, MalEcSubmitOrderParam malEcSubmitOrderParam) {
        MalEcSubmitOrderResult malEcSubmitOrderResult = new MalEcSubmitOrderResult();
        // A missing orderId becomes the text "null" here, and that text is what the detail query
        // receives.
        malEcSubmitOrderResult.setEcOrderId(String.valueOf(submitResult.get("orderId")));
        Map<String, Object> params = new HashMap<>(2);
        params.put("orderId", malEcSubmitOrderResult.getEcOrderId());
        // A second call: totals and lines come from the order detail, not from the submit
        // response.
        Map<String, Object> orderDetail = (Map<String, Object>) EcApiUtil.parseResful(
                ApiAccessor.invoke(JdApiParser.getJdApiNumber(getPlatform(), "SRM_JD_ORDER_getOrderDetail"), params));
        // Each amount goes through String.valueOf into new BigDecimal. A missing key gives "null",
        // and new BigDecimal then throws NumberFormatException. orderPrice becomes the
        // tax-inclusive total, orderNakedPrice the net amount and orderTaxPrice the tax.
        malEcSubmitOrderResult.setTaxAmount(new BigDecimal(String.valueOf(orderDetail.get("orderPrice"))));
        malEcSubmitOrderResult.setAmount(new BigDecimal(String.valueOf(orderDetail.get("orderNakedPrice"))));
        malEcSubmitOrderResult.setTax(new BigDecimal(String.valueOf(orderDetail.get("orderTaxPrice"))));
        malEcSubmitOrderResult.setFreight(new BigDecimal(String.valueOf(orderDetail.get("freight"))));
        malEcSubmitOrderResult.setInvoiceType(malEcSubmitOrderParam.getMalInvoicingInfo().getInvoiceType());
        List<Map<String, Object>> ecSkus = (List<Map<String, Object>>) malEcSubmitOrderParam.getEcSkus();
        // Lines follow the detail response, not the request. Each detail sku is matched to a
        // request sku by comparing skuId as strings. If none matches, goodsId stays null; if
        // several request skus share a skuId, the last one wins because the loop does not stop.
        for (Map<String, Object> bizSku : (List<Map<String, Object>>) orderDetail.get("sku")) {
            MalEcSubmitOrderResultSku malEcSubmitOrderResultSku = new MalEcSubmitOrderResultSku();
            for (Map<String, Object> ecSku : ecSkus) {
                if (StringUtils.equals(String.valueOf(ecSku.get("skuId")), String.valueOf(bizSku.get("skuId")))) {
                    // The cast relies on prepareEcSkus storing goodsId from entry.getLong.
                    malEcSubmitOrderResultSku.setGoodsId((Long) ecSku.get("goodsId"));
                }
            }
            malEcSubmitOrderResultSku.setQty(new BigDecimal(String.valueOf(bizSku.get("num"))));
            malEcSubmitOrderResultSku.setTaxPrice(new BigDecimal(String.valueOf(bizSku.get("price"))));
            malEcSubmitOrderResultSku.setPrice(new BigDecimal(String.valueOf(bizSku.get("nakedPrice"))));
            // Per-unit tax, for example price 113 and nakedPrice 100 give 13; saveEcOrder
            // multiplies it by the quantity.
            malEcSubmitOrderResultSku.setTax(malEcSubmitOrderResultSku.getTaxPrice().subtract(malEcSubmitOrderResultSku.getPrice()));
            malEcSubmitOrderResultSku.setTaxRate(new BigDecimal(String.valueOf(bizSku.get("tax"))));
            malEcSubmitOrderResult.getMalEcSubmitOrderResultSkuList().add(malEcSubmitOrderResultSku);
        }
        return malEcSubmitOrderResult;
    }

    @Override
    public DynamicObject saveEcOrder(MalEcSubmitOrderResult malEcSubmitOrderResult) {
        DynamicObject ecOrderDyn = CommonUtil.createDefaultDyn("pbd_order_jd");
        ecOrderDyn.set("porderid", malEcSubmitOrderResult.getEcOrderId());
        ecOrderDyn.set("orderid", malEcSubmitOrderResult.getEcOrderId());
        // ordernakedamount takes the net total, ordertaxamount the tax total and orderamount the
        // tax-inclusive total, matching what parseResult read from the detail.
        ecOrderDyn.set("ordernakedamount", malEcSubmitOrderResult.getAmount());
        ecOrderDyn.set("ordertaxamount", malEcSubmitOrderResult.getTax());
        ecOrderDyn.set("freight", malEcSubmitOrderResult.getFreight());
        ecOrderDyn.set("orderamount", malEcSubmitOrderResult.getTaxAmount());
        String currency = MalOrderUtil.getDefaultCurrency();
        // Falls back to "1" when no default currency is configured.
        ecOrderDyn.set("currency", StringUtils.isNotBlank(currency) ? currency : "1");
        ecOrderDyn.set("invoicetype", malEcSubmitOrderResult.getInvoiceType());
        ecOrderDyn.set("createtime", new Date());
        DynamicObjectCollection entryDyoCol = ecOrderDyn.getDynamicObjectCollection("entryentity");
        for (MalEcSubmitOrderResultSku sku : malEcSubmitOrderResult.getMalEcSubmitOrderResultSkuList()) {
            // One entry per result line, in detail-response order.
            DynamicObject entryDyo = entryDyoCol.addNew();
            entryDyo.set("goods", sku.getGoodsId());
            entryDyo.set("qty", sku.getQty());
            entryDyo.set("price", sku.getTaxPrice());
            entryDyo.set("taxrate", sku.getTaxRate());
            // Line amounts come from per-unit values times the quantity. With tax 13, net price
            // 100 and qty 2, taxamount is 26 and nakedamount is 200. Both need getTax and getPrice
            // set, as parseResult does for every line.
            entryDyo.set("taxamount", sku.getTax().multiply(sku.getQty()));
            entryDyo.set("nakedamount", sku.getPrice().multiply(sku.getQty()));
        }
        // The single record is saved through the store trace helper, and the first element of the
        // returned array is the saved order.
        return ((DynamicObject[]) SRMStoreDataTraceHelper.saveStoreData(new DynamicObject[]{ecOrderDyn}))[0];
    }

    @Override
    public String getOrderStatusFieldKey() {
        // Key of the status field on this platform's order record.
        return "state";
    }

    @Override
    Object prepareEcSkus(MalCacheGoodsInfo malCacheGoodsInfo, DynamicObject entry) {
        Map<String, Object> sku = new HashMap<>(8);
        sku.put("goodsId", entry.getLong("goods_id"));
        sku.put("skuId", malCacheGoodsInfo.getProductNumber());
        sku.put("num", entry.getInt("qty"));
        sku.put("price", malCacheGoodsInfo.getTaxPrice());
        return sku;
    }

    @Override
    public String getPlatform() {
        // Every interface code in this class is looked up with this value, so overriding it
        // changes which codes JdApiParser returns.
        return EcPlatformEnum.ECPLATFORM_JD.getVal();
    }
}
