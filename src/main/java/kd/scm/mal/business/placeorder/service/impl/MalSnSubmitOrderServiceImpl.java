/*
 * Reserves stock on the Suning platform for a mall order, then reads back the created order to
 * build a result with amounts split into net and tax, and stores that result as a pbd_order_sn
 * record. prepareEcSkus builds the MalSnSubmitOrderSku objects that end up in the parameter's
 * ecSkus. submitEcOrder serializes them into the request. parseResult casts ecSkus back to that
 * type to map each returned line to its local goods id. saveEcOrder then persists a result of the
 * shape parseResult produces, with one entry row per result line.
 */
package kd.scm.mal.business.placeorder.service.impl;

import java.math.BigDecimal;
import java.math.RoundingMode;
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
import kd.scm.common.store.SRMStoreDataTraceHelper;
import kd.scm.common.util.CommonUtil;
import kd.scm.common.util.MalOrderUtil;
import kd.scm.mal.business.placeorder.entity.MalEcSubmitOrderParam;
import kd.scm.mal.business.placeorder.entity.MalEcSubmitOrderResult;
import kd.scm.mal.business.placeorder.entity.MalEcSubmitOrderResultSku;
import kd.scm.mal.business.placeorder.entity.MalSnSubmitOrderSku;
import kd.scm.mal.domain.model.goods.MalCacheGoodsInfo;

import net.sf.json.JSONArray;

/**
 * 苏宁生成预占库存接口
 */
public class MalSnSubmitOrderServiceImpl extends MalGenericEcSubmitOrderServiceImpl {
    /**
     * Logs the outgoing parameter map and the raw platform response of each submission.
     */
    private static final Log log = LogFactory.getLog(MalSnSubmitOrderServiceImpl.class);

    /**
     * Fills the request map field by field, lets the inherited beforeSubmitEcOrder hook replace
     * it, and calls the remote order API. If the call fails with a KDBizException and the receipt
     * has a blank postal code, the error is replaced by a postal-code message; otherwise the
     * original exception propagates. On success, parseResult and the afterSubmitEcOrder hook shape
     * the returned result in that order.
     */
    @Override
    public MalEcSubmitOrderResult submitEcOrder(MalEcSubmitOrderParam malEcSubmitOrderParam) {
        // 参数
        Map<String, Object> params = new HashMap<>(32);
        //第三方订单号
        params.put("thirdOrder", malEcSubmitOrderParam.getThirdOrder());
        //sku
        JSONArray skus = JSONArray.fromObject(malEcSubmitOrderParam.getEcSkus());
        // goodsId is a local field that parseResult later uses to match returned lines, so it is
        // dropped only from this JSON copy of the SKUs; the MalSnSubmitOrderSku objects in the
        // parameter keep it.
        for (int i = 0; i < skus.size(); i++) {
            skus.getJSONObject(i).remove("goodsId");
        }
        params.put("sku", skus);
        //收货人姓名
        params.put("receiverName", malEcSubmitOrderParam.getMalReceipt().getReceiptName());
        //收货人省Code
        params.put("provinceId", malEcSubmitOrderParam.getMalEcAddressMapping().getMappingProvinceId());
        //收货人市Code
        params.put("cityId", malEcSubmitOrderParam.getMalEcAddressMapping().getMappingCityId());
        //区县Code
        params.put("countyId", malEcSubmitOrderParam.getMalEcAddressMapping().getMappingCountyId());

        // A mapped town id of "0" is sent as an empty string, and the same adjusted value is
        // reused below as invoiceAddress.
        String mappingTownId = malEcSubmitOrderParam.getMalEcAddressMapping().getMappingTownId();
        if ("0".equals(mappingTownId)) {
            mappingTownId = "";
        }
        //乡、镇、街道Code
        params.put("townId", mappingTownId);

        //详细地址
        params.put("address", malEcSubmitOrderParam.getMalReceipt().toString());
        //用户手机
        params.put("mobile", malEcSubmitOrderParam.getMalReceipt().getPhone());
        //用户邮箱
        params.put("email", malEcSubmitOrderParam.getMalReceipt().getEmail());
        //用户邮编
        params.put("zip", malEcSubmitOrderParam.getMalReceipt().getPostalCode());
        //备注
        params.put("remark", malEcSubmitOrderParam.getRemark());

        /* 发票相关  */
        //发票状态
        params.put("invoiceState", "0");
        //发票类型
        params.put("invoiceType", malEcSubmitOrderParam.getMalInvoicingInfo().getInvoiceType());
        //发票抬头
        params.put("invoiceTitle", malEcSubmitOrderParam.getMalInvoicingInfo().getTitle());
        //发票内容
        params.put("invoiceContent", "1");

        //支付类型
        params.put("paymentType", malEcSubmitOrderParam.getPaymentType());
        //订单金额
        BigDecimal freight = malEcSubmitOrderParam.getFreight();
        // The remote amount excludes freight, which goes separately as servFee; sumTaxAmount is the
        // goods total alone. Freight must be non-null here, and both values are scaled to 8 places.
        params.put("amount", malEcSubmitOrderParam.getSumTaxAmount()
                .setScale(8, RoundingMode.HALF_UP));
        //服务费 -- 邮费
        params.put("servFee", freight.setScale(8, RoundingMode.HALF_UP));

        //纳税人识别号
        params.put("regCode", malEcSubmitOrderParam.getMalInvoicingInfo().getTaxRegNum().trim());
        //付款方全称
        params.put("regCompanyName", malEcSubmitOrderParam.getMalInvoicingInfo().getTitle().trim());
        //电话
        params.put("regPhone", malEcSubmitOrderParam.getMalInvoicingInfo().getPhone().trim());
        //地址
        params.put("regAddr", malEcSubmitOrderParam.getMalInvoicingInfo().getAddress().trim());
        //开户行
        params.put("regBank", malEcSubmitOrderParam.getMalInvoicingInfo().getDepositBank().trim());
        //账号
        params.put("regBankAccount", malEcSubmitOrderParam.getMalInvoicingInfo().getBankAccount().trim());
        //收票人
        params.put("invoiceName", malEcSubmitOrderParam.getMalReceipt().getReceiptName());
        //收票人手机
        params.put("invoicePhone", malEcSubmitOrderParam.getMalReceipt().getPhone());
        //收票人地址
        params.put("invoiceAddress", mappingTownId);
        //收票人省
        params.put("invoiceProvice", malEcSubmitOrderParam.getMalEcAddressMapping().getMappingProvinceId());
        //收票人市
        params.put("invoiceCity", malEcSubmitOrderParam.getMalEcAddressMapping().getMappingCityId());
        //收票人县
        params.put("invoiceCounty", malEcSubmitOrderParam.getMalEcAddressMapping().getMappingCountyId());
        // 生成预占库存单之前处理
        params = beforeSubmitEcOrder(params, malEcSubmitOrderParam);

        log.info("生成苏宁预占库存单接口参数" + params);
        Map<String, Object> submitResult;
        // The response is assumed to parse into a map whose orderId entry parseResult reads.
        try {
            submitResult = (Map<String, Object>) EcApiUtil.parseResful(
                    ApiAccessor.invoke("SRM_SN_ORDER_addMixpayorder", params));
        } catch (KDBizException e) {
            // A blank postal code is reported as the cause of any platform rejection, since the
            // raw platform error is less useful to the user in that case.
            if (StringUtils.isBlank(malEcSubmitOrderParam.getMalReceipt().getPostalCode())) {
                throw new KDBizException(
                        ResManager.loadKDString("收货地址的邮编不能为空。", "MalSnSubmitOrderServiceImpl_1", "scm-mal-business"));
            } else {
                throw e;
            }
        }

        // parseResult issues a second remote call for the order detail, so the returned amounts
        // come from the platform rather than from the submitted parameters.
        MalEcSubmitOrderResult malEcSubmitOrderResult = parseResult(submitResult, malEcSubmitOrderParam);
        malEcSubmitOrderResult = afterSubmitEcOrder(malEcSubmitOrderResult, submitResult);
        log.info("调用生成苏宁预占库存单接口返回信息：" + submitResult);
        return malEcSubmitOrderResult;
    }

    /**
     * Builds the result from the platform's own order detail. Freight and order total are set only
     * when present. Each item in orderItemList becomes one result line, and the order-level tax is
     * the sum of per-unit tax times quantity. The net amount is the order total minus that tax,
     * and the invoice type is copied from the request.
     */
    private MalEcSubmitOrderResult parseResult(Map<String, Object> submitResult,
                                               MalEcSubmitOrderParam malEcSubmitOrderParam) {
        MalEcSubmitOrderResult malEcSubmitOrderResult = new MalEcSubmitOrderResult();
        malEcSubmitOrderResult.setEcOrderId(String.valueOf(submitResult.get("orderId")));

        // 根据商城订单id查询商品总额、运费等
        Map<String, Object> data = EcApiUtil.getSnOrderDetail(malEcSubmitOrderResult.getEcOrderId());

        Object freight = data.get("totalFreight");
        if (freight != null) {
            malEcSubmitOrderResult.setFreight(new BigDecimal(String.valueOf(freight)));
        }
        Object taxAmount = data.get("orderAmt");
        if (taxAmount != null) {
            malEcSubmitOrderResult.setTaxAmount(new BigDecimal(String.valueOf(taxAmount)));
        }
        // orderItemList is iterated directly, so the detail must contain it. The cast on ecSkus
        // requires that prepareEcSkus produced every SKU in the parameter.
        List<Map<String, Object>> orderItemList = (List<Map<String, Object>>) data.get("orderItemList");
        List<MalSnSubmitOrderSku> ecSkus = (List<MalSnSubmitOrderSku>) malEcSubmitOrderParam.getEcSkus();
        BigDecimal sumTax = BigDecimal.ZERO;
        for (Map<String, Object> orderItem : orderItemList) {
            // 商品信息
            String skuId = String.valueOf(orderItem.get("commdtyCode"));
            MalEcSubmitOrderResultSku malEcSubmitOrderResultSku = new MalEcSubmitOrderResultSku();
            for (MalSnSubmitOrderSku malSnSubmitOrderSku : ecSkus) {
                // SKU ids are compared as strings against commdtyCode. A line with no match keeps
                // no goodsId, and if several SKUs match, the last one's goodsId wins.
                if (StringUtils.equals(String.valueOf(malSnSubmitOrderSku.getSkuId()), skuId)) {
                    malEcSubmitOrderResultSku.setGoodsId(malSnSubmitOrderSku.getGoodsId());
                }
            }
            malEcSubmitOrderResultSku.setQty(new BigDecimal(orderItem.get("skuNum").toString()));
            malEcSubmitOrderResultSku.setTaxPrice(new BigDecimal(orderItem.get("unitPrice").toString()));
            malEcSubmitOrderResultSku.setTaxRate(new BigDecimal(orderItem.get("taxRate").toString()));

            // taxRate is a fraction. For example, unitPrice 113 with taxRate 0.13 gives a net
            // price of 113 / 1.13 = 100.00 at two decimals and a per-unit tax of 13.00.
            malEcSubmitOrderResultSku.setPrice(malEcSubmitOrderResultSku.getTaxPrice()
                    .divide(BigDecimal.ONE.add(malEcSubmitOrderResultSku.getTaxRate()), 2, RoundingMode.HALF_UP));
            malEcSubmitOrderResultSku.setTax(malEcSubmitOrderResultSku.getTaxPrice().
                    subtract(malEcSubmitOrderResultSku.getPrice()));
            // Rounding happens on the unit price before multiplying, so with qty 3 the example
            // adds 13.00 × 3 = 39.00 to sumTax.
            sumTax = sumTax.add(malEcSubmitOrderResultSku.getTax().multiply(malEcSubmitOrderResultSku.getQty()));

            // The line's tax-inclusive total is taken as skuAmt from the platform, not computed
            // from price and quantity.
            malEcSubmitOrderResultSku.setTaxAmount(new BigDecimal(orderItem.get("skuAmt").toString()));
            // 子订单Id
            malEcSubmitOrderResultSku.setSubOrderId(String.valueOf(orderItem.get("orderItemId")));
            malEcSubmitOrderResult.getMalEcSubmitOrderResultSkuList().add(malEcSubmitOrderResultSku);
        }

        malEcSubmitOrderResult.setTax(sumTax);
        // For example, orderAmt 339 with sumTax 39.00 gives a net amount of 300.00. This
        // subtraction relies on orderAmt having been present in the detail.
        malEcSubmitOrderResult.setAmount(malEcSubmitOrderResult.getTaxAmount().subtract(
                sumTax));
        // 发票类型
        malEcSubmitOrderResult.setInvoiceType(malEcSubmitOrderParam.getMalInvoicingInfo().getInvoiceType());
        return malEcSubmitOrderResult;
    }

    /**
     * Writes the platform order id to both porderid and orderid and stores the net, tax, freight
     * and total amounts. It sets fixed initial states and one entry row per result line, then
     * saves through SRMStoreDataTraceHelper.
     */
    @Override
    public DynamicObject saveEcOrder(MalEcSubmitOrderResult malEcSubmitOrderResult) {
        // 保存金额，保存子订单商品等
        DynamicObject snOrderDyn = CommonUtil.createDefaultDyn("pbd_order_sn");
        snOrderDyn.set("porderid", malEcSubmitOrderResult.getEcOrderId());
        snOrderDyn.set("orderid", malEcSubmitOrderResult.getEcOrderId());
        snOrderDyn.set("ordernakedamount", malEcSubmitOrderResult.getAmount());
        snOrderDyn.set("ordertaxamount", malEcSubmitOrderResult.getTax());
        snOrderDyn.set("freight", malEcSubmitOrderResult.getFreight());
        snOrderDyn.set("orderamount", malEcSubmitOrderResult.getTaxAmount());
        // Falls back to currency id "1" when no default currency is configured;
        // getDefaultPricePrecision in the surcharge service uses the same fallback.
        String currency = MalOrderUtil.getDefaultCurrency();
        if (StringUtils.isNotBlank(currency)) {
            snOrderDyn.set("currency", currency);
        } else {
            snOrderDyn.set("currency", "1");
        }
        // 初始化请求开票
        snOrderDyn.set("invoicestate", PurEcInvoiceEnum.PREREQUEST.getVal());
        snOrderDyn.set("suborderstate", "1");
        // 订单状态
        snOrderDyn.set("orderstate", "1");
        // 发票类型
        snOrderDyn.set("invoicetype", malEcSubmitOrderResult.getInvoiceType());
        // 初始化提交状态
        snOrderDyn.set("submitstate", "0");
        snOrderDyn.set("createtime", new Date());

        DynamicObjectCollection entryDyoCol = snOrderDyn.getDynamicObjectCollection("entryentity");
        for (MalEcSubmitOrderResultSku sku : malEcSubmitOrderResult.getMalEcSubmitOrderResultSkuList()) {
            DynamicObject entryDyo = entryDyoCol.addNew();
            entryDyo.set("goods", sku.getGoodsId());
            entryDyo.set("qty", sku.getQty());
            // price holds the tax-inclusive unit price, while the two amount fields below are
            // derived from the split per-unit values.
            entryDyo.set("price", sku.getTaxPrice());
            entryDyo.set("taxrate", sku.getTaxRate());
            // taxamount and nakedamount store the line's tax and net amount: the per-unit values
            // computed in parseResult times the quantity.
            entryDyo.set("taxamount", sku.getTax().multiply(sku.getQty()));
            entryDyo.set("nakedamount", sku.getPrice().multiply(sku.getQty()));
        }
        // Exactly one object is saved, so the first element of the returned array is the stored
        // order.
        DynamicObject[] savedOrderDyns = (DynamicObject[]) SRMStoreDataTraceHelper.saveStoreData(new DynamicObject[]{snOrderDyn});
        return savedOrderDyns[0];
    }

    @Override
    public String getOrderStatusFieldKey() {
        return "orderstate";
    }

    /**
     * Maps a cached goods entry to a Suning SKU: the product number becomes the platform SKU id,
     * the quantity is sent as a string, and the cached tax-inclusive price is the unit price.
     * Missing cache info is reported only as a generic system error.
     */
    @Override
    Object prepareEcSkus(MalCacheGoodsInfo malCacheGoodsInfo, DynamicObject goodsEntryDyn) {
        if (malCacheGoodsInfo == null) {
            throw new KDBizException(
                    ResManager.loadKDString("系统异常，请联系管理员。", "MalSnSubmitOrderServiceImpl_0", "scm-mal-business"));
        }
        MalSnSubmitOrderSku malSnSubmitOrderSku = new MalSnSubmitOrderSku();
        malSnSubmitOrderSku.setGoodsId(goodsEntryDyn.getLong("goods_id"));
        malSnSubmitOrderSku.setSkuId(malCacheGoodsInfo.getProductNumber());
        malSnSubmitOrderSku.setNum(String.valueOf(goodsEntryDyn.getInt("qty")));
        malSnSubmitOrderSku.setUnitPrice(malCacheGoodsInfo.getTaxPrice());
        return malSnSubmitOrderSku;
    }

    /**
     * 电商平台
     * @return 电商平台
     */
    @Override
    public String getPlatform() {
        // Identifies the Suning platform, on which this implementation is chosen.
        return EcPlatformEnum.ECPLATFORM_SUNING.getVal();
    }
}
