/*
 * Builds the platform-neutral submit-order parameter for an e-commerce order from a saved mall
 * order, leaving SKU formatting and the platform code to subclasses. Each order line is looked up
 * in the goods cache to total tax-inclusive and tax-exclusive amounts and to produce the platform
 * SKU object through prepareEcSkus. The delivery receipt, an optional platform address mapping,
 * invoice details from the invoicing organisation, payment type, freight and requester are then
 * attached.
 */
package kd.scm.mal.business.placeorder.service.impl;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.exception.KDBizException;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.scm.common.ecapi.util.PayTypeUtil;
import kd.scm.mal.business.factory.MalBusinessFactory;
import kd.scm.mal.business.placeorder.entity.MalEcSubmitOrderParam;
import kd.scm.mal.business.placeorder.entity.MalInvoicingInfo;
import kd.scm.mal.business.placeorder.entity.MalReqPerson;
import kd.scm.mal.business.placeorder.service.MalEcSubmitOrderService;
import kd.scm.mal.business.receipt.entity.MalEcAddressMapping;
import kd.scm.mal.business.receipt.entity.MalReceipt;
import kd.scm.mal.business.receipt.service.MalEcAddressMappingService;
import kd.scm.mal.business.receipt.service.MalReceiptService;
import kd.scm.mal.domain.model.goods.MalCacheGoodsInfo;
import kd.scm.malcore.cache.CacheKeyHelper;
import kd.scm.malcore.cache.MalObjectCache;

/**
 * 提交电商订单的通用实现类
 */
public abstract class MalGenericEcSubmitOrderServiceImpl implements MalEcSubmitOrderService {
    @Override
    public MalEcSubmitOrderParam prepareSubmitOrderParam(DynamicObject malOrderDyn) {
        MalEcSubmitOrderParam malEcSubmitOrderParam = new MalEcSubmitOrderParam();
        malEcSubmitOrderParam.setThirdOrder(malOrderDyn.getString("billno"));  //设置订单的编号
        DynamicObjectCollection entryCol = malOrderDyn.getDynamicObjectCollection("entryentity");
        // SKU objects and goods ids are appended in the same loop, so both lists stay aligned by
        // order line.
        List<Object> submitOrderSkus = new ArrayList<>(entryCol.size());  //初始化SKU的大小
        List<Long> goodsIdList = new ArrayList<>();
        BigDecimal sumTaxAmount = BigDecimal.ZERO;
        BigDecimal sumAmount = BigDecimal.ZERO;
        MalObjectCache<MalCacheGoodsInfo> malObjectCache = MalObjectCache.get(MalCacheGoodsInfo.class);
        for (DynamicObject entry : entryCol) {
            long goodsId = entry.getLong("goods_id");  //获取商品的ID
            // Every line's goods must be in the cache under its trace key, since the cached prices
            // are used without a null check.
            MalCacheGoodsInfo malCacheGoodsInfo = malObjectCache.get(CacheKeyHelper.keyForTrace(entry.getString("goods_id")));  //获取缓存数据
            // e.g. tax price 11.3 × quantity 2 adds 22.6 to the tax-inclusive total.
            sumTaxAmount = sumTaxAmount.add(malCacheGoodsInfo.getTaxPrice().multiply(entry.getBigDecimal("qty")));  //含税价乘以数量合计
            sumAmount = sumAmount.add(malCacheGoodsInfo.getPrice().multiply(entry.getBigDecimal("qty"))); //不含税价乘以数量合计
            Object submitOrderSku = prepareEcSkus(malCacheGoodsInfo,entry);
            submitOrderSkus.add(submitOrderSku);
            goodsIdList.add(goodsId);
        }
        malEcSubmitOrderParam.setGoodsIdList(goodsIdList);
        malEcSubmitOrderParam.setEcSkus(submitOrderSkus); //设置提交的SKU

        MalReceipt malReceipt = MalBusinessFactory.serviceOf(MalReceiptService.class).getReceiptById(malOrderDyn.getLong("receipt_id"));  //获取新版商城订单地址
        // A missing receipt stops the submission with a business exception.
        if(malReceipt == null){
            throw new KDBizException(ResManager.loadKDString("收货地址不能为空。","MalGenericEcSubmitOrderServiceImpl_0","scm-mal-business"));
        }
        malEcSubmitOrderParam.setMalReceipt(malReceipt);

        MalEcAddressMappingService malEcAddressMappingService =
                MalBusinessFactory.serviceOf(MalEcAddressMappingService.class,malOrderDyn.getString("platform")); //获取电商的地址映射服务
        // Platforms without a registered mapping service submit without an address mapping.
        if(malEcAddressMappingService != null){
            MalEcAddressMapping malEcAddressMapping = malEcAddressMappingService.map(malReceipt.getAdmindivisionId(),malOrderDyn.getString("platform"));
            malEcSubmitOrderParam.setMalEcAddressMapping(malEcAddressMapping);
        }

        MalInvoicingInfo malInvoicingInfo = fillMalInvoicingInfo(malOrderDyn);  //设置发票参数
        malEcSubmitOrderParam.setMalInvoicingInfo(malInvoicingInfo);
        malEcSubmitOrderParam.setRemark(malOrderDyn.getString("remark"));
        // Turns the stored pay type id into the platform's pay type number, using the subclass's
        // platform code.
        malEcSubmitOrderParam.setPaymentType(PayTypeUtil.getNumberByPayTypeId(malOrderDyn.getLong("malpaytype_id"),getPlatform()));  //这里给的是对应的number
        malEcSubmitOrderParam.setDepOrgId(malOrderDyn.getLong("deporg_id"));
        malEcSubmitOrderParam.setSumTaxAmount(sumTaxAmount);  //设置含税总额
        malEcSubmitOrderParam.setSumAmount(sumAmount);//设置不含税总额
        // Freight is taken as saved on the order, not recomputed.
        malEcSubmitOrderParam.setFreight(malOrderDyn.getBigDecimal("freight")); //设置运费
        MalReqPerson malReqPerson = fillMalReqPersonInfo(malOrderDyn);
        malEcSubmitOrderParam.setMalReqPerson(malReqPerson);  //设置申请人
        return malEcSubmitOrderParam;
    }

    /**
     * Implemented per platform to turn one order line and its cached goods data into the SKU
     * object that platform expects.
     */
    abstract Object prepareEcSkus(MalCacheGoodsInfo malCacheGoodsInfo, DynamicObject entry);

    /**
     * 填充发票信息
     * @param malOrderDyn 订单对象
     */
    private MalInvoicingInfo fillMalInvoicingInfo(DynamicObject malOrderDyn) {
        // The invoicing org id is always set. Title, tax number, bank details, address, phone and
        // invoice type are filled only when that org loads.
        MalInvoicingInfo malInvoicingInfo = new MalInvoicingInfo();
        malInvoicingInfo.setInvoiceOrgId(malOrderDyn.getLong("invoiceorg_id"));
        DynamicObject invoiceOrgDyn = BusinessDataServiceHelper.loadSingle(malOrderDyn.getLong("invoiceorg_id"), "bos_org");
        if(invoiceOrgDyn != null){
            malInvoicingInfo.setTitle(invoiceOrgDyn.getString("ffirmname"));
            malInvoicingInfo.setTaxRegNum(invoiceOrgDyn.getString("ftaxregnum"));
            malInvoicingInfo.setDepositBank(invoiceOrgDyn.getString("depositbank"));
            malInvoicingInfo.setBankAccount(invoiceOrgDyn.getString("bankaccount"));
            malInvoicingInfo.setAddress(invoiceOrgDyn.getString("faddress"));
            malInvoicingInfo.setPhone(invoiceOrgDyn.getString("phone"));
            malInvoicingInfo.setInvoiceType(malOrderDyn.getString("invtype"));
        }

        return malInvoicingInfo;
    }


    /**
     * 填充申请人信息
     * @param malOrderDyn  新版商城下单参数
     */
    private MalReqPerson fillMalReqPersonInfo(DynamicObject malOrderDyn) {
        // Requester id, name and phone are read from the order's reqperson reference.
        MalReqPerson malReqPerson = new MalReqPerson();
        malReqPerson.setId(malOrderDyn.getLong("reqperson.id"));
        malReqPerson.setName(malOrderDyn.getString("reqperson.name"));
        malReqPerson.setPhone(malOrderDyn.getString("reqperson.phone"));
        return malReqPerson;
    }
}
