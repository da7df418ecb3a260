/*
 * Builds the place-order view and turns it into saved mall orders. toPlaceOrder merges request
 * rows by goods id and loads the receipt, goods and prices. It groups lines into one entity per
 * supplier, then fills freight, surcharge and totals. createMalOrder writes one mal_order per
 * supplier entity and submits every non-self-platform order to its platform; submission failures
 * become messages, not exceptions. validateGoods checks each goods id for mall status, price,
 * stock, minimum order quantity and org availability, and collects every error instead of stopping
 * at the first.
 */
package kd.scm.mal.business.placeorder.service.impl;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.exception.KDBizException;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.TimeServiceHelper;
import kd.bos.servicehelper.basedata.BaseDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.scm.common.ecapi.enums.EcPlatformEnum;
import kd.scm.common.ecapi.util.PayTypeUtil;
import kd.scm.mal.business.factory.MalBusinessFactory;
import kd.scm.mal.business.org.entity.MalOrgRelation;
import kd.scm.mal.business.org.service.MalOrgRelationService;
import kd.scm.mal.business.placeorder.entity.MalCreateOrderResult;
import kd.scm.mal.business.placeorder.entity.MalFeeGoods;
import kd.scm.mal.business.placeorder.entity.MalFreightInfo;
import kd.scm.mal.business.placeorder.entity.MalFreightParam;
import kd.scm.mal.business.placeorder.entity.MalFreightResult;
import kd.scm.mal.business.placeorder.entity.MalPlaceOrderEntity;
import kd.scm.mal.business.placeorder.entity.MalPlaceOrderItem;
import kd.scm.mal.business.placeorder.entity.MalPlaceOrderValidateOption;
import kd.scm.mal.business.placeorder.entity.MalPlaceOrderValidateResult;
import kd.scm.mal.business.placeorder.entity.MalSurchargeInfo;
import kd.scm.mal.business.placeorder.entity.MalSurchargeParam;
import kd.scm.mal.business.placeorder.entity.MalSurchargeResult;
import kd.scm.mal.business.placeorder.entity.MalToPlaceOrderItem;
import kd.scm.mal.business.placeorder.entity.MalToPlaceOrderParam;
import kd.scm.mal.business.placeorder.service.MalEcSubmitOrderService;
import kd.scm.mal.business.placeorder.service.MalFreightService;
import kd.scm.mal.business.placeorder.service.MalPlaceOrderService;
import kd.scm.mal.business.placeorder.service.MalSurchargeService;
import kd.scm.mal.business.placeorder.vo.MalPlaceOrderVo;
import kd.scm.mal.business.receipt.entity.MalReceipt;
import kd.scm.mal.business.receipt.service.MalReceiptService;
import kd.scm.mal.domain.model.goods.MalGoods;
import kd.scm.mal.domain.model.goods.MalMatGoodsInitParam;
import kd.scm.mal.domain.model.goods.MalPrice;

/**
 * 商城下单服务实现
 */
public class MalPlaceOrderServiceImpl implements MalPlaceOrderService {

    private static final Log log = LogFactory.getLog(MalPlaceOrderServiceImpl.class);
    /**
     * Platform value of self-operated goods; these are priced from pmm_prodmanage and are never
     * submitted to a platform.
     */
    private static final String SELF = EcPlatformEnum.ECPLATFORM_SELF.getVal();
    // 电商平台库存状态：下单数量无货
    private static final String NO_STOCK = "无货";

    /**
     * Rows are keyed by goods id in insertion order. All rows for a goods id add to its quantity,
     * but only its first row supplies platform, invoice, pay type and ERP source fields. Example:
     * rows (A,2), (B,1), (A,3) give A=5 and B=1, and A's item is built from the first A row.
     */
    @Override
    public MalPlaceOrderVo toPlaceOrder(MalToPlaceOrderParam param) {
        // 同一商品的多行合并数量
        Map<Long, BigDecimal> goodsIdToQtyMap = new LinkedHashMap<>(16);
        Map<Long, MalToPlaceOrderItem> goodsIdToItemMap = new LinkedHashMap<>(16);
        for (MalToPlaceOrderItem toItem : param.getMalToPlaceOrderItemList()) {
            // Map.merge throws NullPointerException if a row's quantity is null.
            goodsIdToQtyMap.merge(toItem.getGoodsId(), toItem.getQty(), BigDecimal::add);
            goodsIdToItemMap.putIfAbsent(toItem.getGoodsId(), toItem);
        }
        MalReceiptService receiptService = MalBusinessFactory.serviceOf(MalReceiptService.class);
        // Without a receipt id, the department org's default receipt is used. Its admin division
        // goes into every goods init param, so a receipt must be found.
        MalReceipt malReceipt = param.getReceiptId() == null ? receiptService.getDefaultReceiptByOrg(param.getDptOrgId())
                : receiptService.getReceiptById(param.getReceiptId());
        List<MalMatGoodsInitParam> initParams = new ArrayList<>(goodsIdToItemMap.size());
        goodsIdToItemMap.forEach((goodsId, toItem) -> initParams.add(MalMatGoodsInitParam.buildGeneralParam(goodsId,
                toItem.getPlatform(), goodsIdToQtyMap.get(goodsId), malReceipt.getAdmindivisionId(), param.getDptOrgId())));
        // Goods are loaded in one batch keyed by goods id; the loop below expects an entry for
        // every merged id.
        Map<Long, MalGoods> goodsMap = MalGoods.batchInstance(initParams, false, true);
        // Validation is optional. When it runs, stock is checked too, and all messages are joined
        // with line separators into one exception before any pricing or building happens.
        if (param.isValidateGoodsForPlaceOrder()) {
            List<String> errorInfos = validateGoodsForPlaceOrder(goodsIdToQtyMap, goodsMap, true, param.getDptOrgId()).getErrorInfos();
            if (!errorInfos.isEmpty()) {
                throw new KDBizException(String.join(System.lineSeparator(), errorInfos));
            }
        }
        // 电商商品取平台价格，同时放入本次请求的商品缓存供提交电商订单读取
        Map<Long, MalPrice> priceMap = getPrices(initParams);
        // Looked up once and shared by every supplier entity built below.
        MalOrgRelation malOrgRelation = MalBusinessFactory.serviceOf(MalOrgRelationService.class).getOrgRelationByDptOrgId(param.getDptOrgId());
        Set<Long> supplierIds = new HashSet<>(16);
        // Goods supplier ids are strings; they are converted to Long for the bd_supplier cache
        // load and lookups.
        goodsMap.values().forEach(goods -> supplierIds.add(Long.valueOf(goods.getSupplierId())));
        Map<Object, DynamicObject> supplierMap = BusinessDataServiceHelper.loadFromCache(supplierIds.toArray(), "bd_supplier");

        MalPlaceOrderVo vo = new MalPlaceOrderVo();
        MalFreightParam freightParam = new MalFreightParam();
        freightParam.setMalReceipt(malReceipt);
        // First pass, once per merged goods id. The first goods of a supplier creates that
        // supplier's entity, so header settings such as invoice type and pay type come from that
        // first row. Later goods of the same supplier only add items.
        for (Map.Entry<Long, MalToPlaceOrderItem> itemEntry : goodsIdToItemMap.entrySet()) {
            MalToPlaceOrderItem toItem = itemEntry.getValue();
            MalGoods goods = goodsMap.get(itemEntry.getKey());
            DynamicObject supplier = supplierMap.get(Long.valueOf(goods.getSupplierId()));
            // The entity map is keyed by the supplier id string.
            MalPlaceOrderEntity entity = vo.getSupplierIdToPlaceOrderEntityMap().computeIfAbsent(goods.getSupplierId(),
                    k -> buildEntity(param, toItem, goods, malReceipt, malOrgRelation));
            // buildItem reads the price without a null check, so getPrices must have returned a
            // price for every goods id.
            MalPlaceOrderItem item = buildItem(toItem, goods, priceMap.get(goods.getId()), goodsIdToQtyMap.get(goods.getId()));
            // A supplier missing from the cache just leaves the name null.
            item.setSupplierName(supplier == null ? null : supplier.getString("name"));
            entity.getPlaceOrderItemList().add(item);

            // One fee line per goods, priced at the tax-inclusive unit price and carrying the
            // supplier entity's pay-type number.
            MalFeeGoods feeGoods = new MalFeeGoods();
            feeGoods.setGoodsId(item.getGoodsId());
            feeGoods.setGoodsNumber(goods.getGoodsInfo().getProductNumber());
            feeGoods.setPlatform(item.getPlatform());
            feeGoods.setSupplierId(item.getSupplierId());
            feeGoods.setSupplierName(item.getSupplierName());
            feeGoods.setQty(item.getQty());
            feeGoods.setFeePrice(item.getTaxPrice());
            feeGoods.setPayType(entity.getPayType());
            freightParam.addMalFeeGoods(feeGoods);
        }

        // Freight is computed once for the fee lines of all suppliers together.
        MalFreightResult freightResult = MalBusinessFactory.serviceOf(MalFreightService.class).getMalFreight(freightParam);
        MalSurchargeParam surchargeParam = new MalSurchargeParam();
        // Surcharges are computed from the merged quantities.
        surchargeParam.setGoodsIdToQtyMap(goodsIdToQtyMap);
        MalSurchargeResult surchargeResult = MalBusinessFactory.serviceOf(MalSurchargeService.class).getMalSurcharge(surchargeParam);
        // Second pass, run once all items exist. It sets each supplier's freight, each item's
        // average freight and surcharge (zero when absent) and the running totals.
        vo.getSupplierIdToPlaceOrderEntityMap().forEach((supplierId, entity) -> {
            // Entity keys are strings while the freight map is keyed by Long, hence the
            // conversion; a supplier with no freight entry gets zero freight.
            MalFreightInfo freightInfo = freightResult.getSupplierIdToFreightInfoMap().get(Long.valueOf(supplierId));
            entity.setMalFreightInfo(freightInfo);
            entity.setFreight(freightInfo == null ? BigDecimal.ZERO : freightInfo.getFreight());
            for (MalPlaceOrderItem item : entity.getPlaceOrderItemList()) {
                item.setAvgFreight(freightResult.getGoodsIdToAvgFreightMap().getOrDefault(item.getGoodsId(), BigDecimal.ZERO));
                MalSurchargeInfo surchargeInfo = surchargeResult.getGoodsIdToSurchargeInfo().get(item.getGoodsId());
                item.setExtAmount(surchargeInfo == null ? BigDecimal.ZERO : surchargeInfo.getRowTotalExtAmount());
                // The goods total adds the tax-inclusive line amount. The subtotal adds the net
                // amount, goodsAmount minus taxAmount; for example 226 minus 26 adds 200.
                entity.setTotalGoodsAmt(entity.getTotalGoodsAmt().add(item.getGoodsAmount()));
                entity.setSubTotalAmount(entity.getSubTotalAmount().add(item.getGoodsAmount().subtract(item.getTaxAmount())));
                entity.setTotalExtAmount(entity.getTotalExtAmount().add(item.getExtAmount()));
            }
            // The overall sum adds each supplier's goods total, freight and surcharge, for example
            // 226 + 10 + 5 = 241; the net subtotal is not included.
            vo.setSumAmount(vo.getSumAmount().add(entity.getTotalGoodsAmt()).add(entity.getFreight()).add(entity.getTotalExtAmount()));
        });
        return vo;
    }

    /**
     * Called only for a supplier's first goods, so that goods' platform and currency and its row's
     * invoice and pay settings become the order header. reqPersonId is the current user, while
     * personId comes from the request.
     */
    private MalPlaceOrderEntity buildEntity(MalToPlaceOrderParam param, MalToPlaceOrderItem toItem, MalGoods goods,
                                            MalReceipt malReceipt, MalOrgRelation malOrgRelation) {
        MalPlaceOrderEntity entity = new MalPlaceOrderEntity();
        entity.setPlatform(goods.getPlatform());
        entity.setPlatformName(EcPlatformEnum.fromVal(goods.getPlatform()).getName());
        entity.setBusinessTypeId(param.getBusinessType());
        entity.setPersonId(param.getPersonId());
        entity.setReqPersonId(RequestContext.get().getCurrUserId());
        entity.setCurr(goods.getCurrency());
        entity.setMalOrgRelation(malOrgRelation);
        entity.setMalReceipt(malReceipt);
        entity.setInvoiceType(toItem.getInvoiceType());
        entity.setInvoiceTypeId(toItem.getInvoiceTypeId());
        entity.setMalPayTypeId(toItem.getMalPayTypeId());
        // With no pay type id the pay type number is an empty string, not null; otherwise it is
        // the platform number for that id.
        entity.setPayType(toItem.getMalPayTypeId() == null ? "" : PayTypeUtil.getNumberByPayTypeId(toItem.getMalPayTypeId(), goods.getPlatform()));
        return entity;
    }

    /**
     * Amounts come from the price and the merged quantity: goodsAmount is taxprice × qty and
     * taxAmount is goodsAmount − price × qty. For example taxprice 113, price 100 and qty 2 give
     * 226 and 26.
     */
    private MalPlaceOrderItem buildItem(MalToPlaceOrderItem toItem, MalGoods goods, MalPrice price, BigDecimal qty) {
        MalPlaceOrderItem item = new MalPlaceOrderItem();
        item.setGoodsId(goods.getId());
        item.setGoodsNumber(goods.getNumber());
        item.setGoodsName(goods.getName());
        item.setPlatform(goods.getPlatform());
        item.setThumbnail(goods.getThumbnail());
        item.setProductUnitId(goods.getUnitId());
        // Converted to Long here, while the entity map keeps the string form.
        item.setSupplierId(Long.valueOf(goods.getSupplierId()));
        item.setStockDesc(goods.getGoodsInfo().getStockStateDesc());
        item.setQty(qty);
        item.setTaxPrice(price.getTaxprice());
        item.setGoodsPrice(price.getPrice());
        item.setTaxRate(price.getTaxrate());
        item.setTaxRateId(price.getTaxrateId());
        item.setGoodsAmount(price.getTaxprice().multiply(qty));
        item.setTaxAmount(item.getGoodsAmount().subtract(price.getPrice().multiply(qty)));
        item.setPurTypeId(toItem.getPurTypeId());
        item.setLineTypeId(toItem.getLineTypeId());
        item.setMaterialId(toItem.getMaterialId());
        item.setErpSourceBillType(toItem.getErpSourceBillType());
        item.setErpSourceId(toItem.getErpSourceId());
        item.setErpSourceEntryId(toItem.getErpSourceEntryId());
        item.setGoodsUseId(toItem.getGoodsUseId());
        item.setCostProjectId(toItem.getCostProjectId());
        item.setCompareId(toItem.getCompareId());
        return item;
    }

    /**
     * 电商商品取平台价格，自营商品取商品管理中的价格
     */
    private Map<Long, MalPrice> getPrices(List<MalMatGoodsInitParam> initParams) {
        List<MalMatGoodsInitParam> ecParams = new ArrayList<>(initParams.size());
        Set<Long> selfGoodsIds = new HashSet<>(16);
        for (MalMatGoodsInitParam initParam : initParams) {
            // Goods are split by platform value; only non-self goods go to the platform batch.
            if (SELF.equals(initParam.getPlatform())) {
                selfGoodsIds.add(initParam.getGoodsId());
            } else {
                ecParams.add(initParam);
            }
        }
        // Self prices are put into the map returned here, so an entry with the same id would be
        // replaced.
        Map<Long, MalPrice> priceMap = MalPrice.batchInstance(ecParams);
        for (DynamicObject row : QueryServiceHelper.query("pmm_prodmanage", "id,price,taxprice,taxrate",
                new QFilter[]{new QFilter("id", "in", selfGoodsIds)})) {
            // The price, taxprice and taxrate columns are read as stored, keyed by the row id.
            priceMap.put(row.getLong("id"), new MalPrice(row.getString("id"), row.getBigDecimal("taxprice"),
                    row.getBigDecimal("price"), row.getBigDecimal("taxprice"), row.getBigDecimal("taxrate"), null, null));
        }
        return priceMap;
    }

    /**
     * Each supplier entity becomes one mal_order. A record from orderDynMap under the same
     * supplier id string is reused with its entries cleared; otherwise a new one is created. Each
     * order is saved before its platform submission, so a failed submission still leaves the saved
     * order in the result.
     */
    @Override
    public MalCreateOrderResult createMalOrder(MalPlaceOrderVo malPlaceOrderVo, Map<String, DynamicObject> orderDynMap) {
        MalCreateOrderResult result = new MalCreateOrderResult();
        for (Map.Entry<String, MalPlaceOrderEntity> entityEntry : malPlaceOrderVo.getSupplierIdToPlaceOrderEntityMap().entrySet()) {
            MalPlaceOrderEntity entity = entityEntry.getValue();
            DynamicObject orderDyn = orderDynMap == null ? null : orderDynMap.get(entityEntry.getKey());
            if (orderDyn == null) {
                orderDyn = BusinessDataServiceHelper.newDynamicObject("mal_order");
            }
            MalOrgRelation malOrgRelation = entity.getMalOrgRelation();
            // Status is reset to "A" on every call, including reused records.
            orderDyn.set("billstatus", "A");
            orderDyn.set("billdate", TimeServiceHelper.now());
            orderDyn.set("supplier", Long.valueOf(entityEntry.getKey()));
            orderDyn.set("platform", entity.getPlatform());
            orderDyn.set("biztype", entity.getBusinessTypeId());
            orderDyn.set("curr", entity.getCurr());
            orderDyn.set("deporg", malOrgRelation.getDepOrgId());
            orderDyn.set("purorg", malOrgRelation.getPurOrgId());
            orderDyn.set("invoiceorg", malOrgRelation.getInvoiceOrgId());
            orderDyn.set("receipt", entity.getMalReceipt().getReceiptId());
            orderDyn.set("reqperson", entity.getReqPersonId());
            orderDyn.set("malpaytype", entity.getMalPayTypeId());
            orderDyn.set("invtype", entity.getInvoiceType());
            orderDyn.set("remark", entity.getRemark());
            orderDyn.set("freight", entity.getFreight());
            // Tax-inclusive goods total plus freight plus surcharge, the same supplier share that
            // toPlaceOrder adds to the overall sum.
            orderDyn.set("totalamount", entity.getTotalGoodsAmt().add(entity.getFreight()).add(entity.getTotalExtAmount()));
            DynamicObjectCollection entryCol = orderDyn.getDynamicObjectCollection("entryentity");
            // Clearing keeps a reused record from gaining duplicate lines.
            entryCol.clear();
            for (MalPlaceOrderItem item : entity.getPlaceOrderItemList()) {
                DynamicObject entry = entryCol.addNew();
                entry.set("goods", item.getGoodsId());
                entry.set("supplier", item.getSupplierId());
                entry.set("qty", item.getQty());
                entry.set("price", item.getGoodsPrice());
                entry.set("taxprice", item.getTaxPrice());
                entry.set("amountandtax", item.getGoodsAmount());
                entry.set("purtype", item.getPurTypeId());
            }
            // Saved one order at a time, so earlier orders stay saved if a later save throws.
            SaveServiceHelper.save(new DynamicObject[]{orderDyn});
            result.getMalOrderDynList().add(orderDyn);
            // Only non-self platforms are submitted, using the order record just saved.
            if (!SELF.equals(entity.getPlatform())) {
                submitEcOrder(orderDyn, result);
            }
        }
        return result;
    }

    /**
     * 电商平台商品的订单提交到电商平台
     */
    private void submitEcOrder(DynamicObject orderDyn, MalCreateOrderResult result) {
        // The submit service is looked up by the order's platform value.
        MalEcSubmitOrderService submitService = MalBusinessFactory.serviceOf(MalEcSubmitOrderService.class, orderDyn.getString("platform"));
        try {
            // Prepare, submit and save the platform order in sequence. Any exception in these
            // steps is logged and added to the result's error messages, so the remaining supplier
            // orders are still processed.
            submitService.saveEcOrder(submitService.submitEcOrder(submitService.prepareSubmitOrderParam(orderDyn)));
        } catch (Exception e) {
            log.error("提交电商订单失败：" + e.getMessage());
            result.getErrorMsgs().add(ResManager.loadKDString("{0}订单提交失败：{1}", "MalPlaceOrderServiceImpl_0",
                    "scm-mal-business", EcPlatformEnum.fromVal(orderDyn.getString("platform")).getName(), e.getMessage()));
        }
    }

    @Override
    public MalPlaceOrderValidateResult validateGoodsForPlaceOrder(Map<Long, BigDecimal> goodsIdToQtyMap, Map<Long, MalGoods> goodsMap, boolean checkStock, long customerId) {
        MalPlaceOrderValidateOption option = new MalPlaceOrderValidateOption();
        option.setValidateStock(checkStock);
        option.setValidateMinOrderQty(true);
        return validateGoods(goodsIdToQtyMap, goodsMap, customerId, option);
    }

    @Override
    public MalPlaceOrderValidateResult validateGoods(Map<Long, BigDecimal> goodsIdToQtyMap, Map<Long, MalGoods> goodsMap, Long orgId, MalPlaceOrderValidateOption option) {
        MalPlaceOrderValidateResult result = new MalPlaceOrderValidateResult();
        // 采购组织可用的商品及其最小起订量
        QFilter filter = new QFilter("id", "in", goodsIdToQtyMap.keySet()).and(BaseDataServiceHelper.getBaseDataFilter("pmm_prodmanage", orgId));
        Map<Long, BigDecimal> orgGoodsMinQtyMap = new HashMap<>(16);
        // Goods absent from this query are outside the org's range. A row with a null minorderqty
        // still counts as in range but skips the minimum check.
        for (DynamicObject row : QueryServiceHelper.query("pmm_prodmanage", "id,minorderqty", filter.toArray())) {
            orgGoodsMinQtyMap.put(row.getLong("id"), row.getBigDecimal("minorderqty"));
        }
        Set<String> supplierIds = new HashSet<>(16);
        for (Map.Entry<Long, BigDecimal> qtyEntry : goodsIdToQtyMap.entrySet()) {
            MalGoods goods = goodsMap.get(qtyEntry.getKey());
            // Falls back to the goods id as the display number when the goods could not be loaded.
            String number = goods == null ? String.valueOf(qtyEntry.getKey()) : goods.getNumber();
            if (goods == null || !goods.validateMallStatus()) {
                addInvalid(result, result.getInvalidMallStatusProdNumberList(), number,
                        ResManager.loadKDString("商品{0}已下架。", "MalPlaceOrderServiceImpl_1", "scm-mal-business", number));
                continue;
            }
            supplierIds.add(goods.getSupplierId());
            // A missing, zero or negative tax price is invalid.
            if (goods.getTaxPrice() == null || goods.getTaxPrice().signum() <= 0) {
                addInvalid(result, result.getInvalidPriceProdNumberList(), number,
                        ResManager.loadKDString("商品{0}价格无效。", "MalPlaceOrderServiceImpl_2", "scm-mal-business", number));
            }
            // Stock is judged only by the platform's stock description text.
            if (option.isValidateStock() && NO_STOCK.equals(goods.getGoodsInfo().getStockStateDesc())) {
                addInvalid(result, result.getInvalidStockProdNumberList(), number,
                        ResManager.loadKDString("商品{0}库存不足。", "MalPlaceOrderServiceImpl_3", "scm-mal-business", number));
            }
            BigDecimal minOrderQty = orgGoodsMinQtyMap.get(qtyEntry.getKey());
            // compareTo ignores scale, so 10 and 10.00 are equal. The message shows the minimum
            // without trailing zeros, for example 10.00 becomes 10.
            if (option.isValidateMinOrderQty() && minOrderQty != null && qtyEntry.getValue().compareTo(minOrderQty) < 0) {
                addInvalid(result, result.getInvalidMinOrderQtyList(), number, ResManager.loadKDString("商品{0}未达到最小起订量{1}。",
                        "MalPlaceOrderServiceImpl_4", "scm-mal-business", number, minOrderQty.stripTrailingZeros().toPlainString()));
            }
            if (!orgGoodsMinQtyMap.containsKey(qtyEntry.getKey())) {
                addInvalid(result, result.getInvalidOrgProdNumberList(), number,
                        ResManager.loadKDString("商品{0}不在当前组织的可采范围内。", "MalPlaceOrderServiceImpl_5", "scm-mal-business", number));
            }
        }
        // Only goods that passed the mall status check count toward the supplier total, and a
        // limit of zero or less turns the check off.
        if (option.getMaxSupplierCount() > 0 && supplierIds.size() > option.getMaxSupplierCount()) {
            result.getErrorInfos().add(ResManager.loadKDString("一次最多向{0}个供应商下单。", "MalPlaceOrderServiceImpl_6",
                    "scm-mal-business", option.getMaxSupplierCount()));
        }
        return result;
    }

    /**
     * Records the number in the specific list and the combined list, plus the message, so a goods
     * failing two checks appears twice in the combined list.
     */
    private void addInvalid(MalPlaceOrderValidateResult result, List<String> invalidList, String number, String errorInfo) {
        invalidList.add(number);
        result.getInvalidProdNumberList().add(number);
        result.getErrorInfos().add(errorInfo);
    }
}
