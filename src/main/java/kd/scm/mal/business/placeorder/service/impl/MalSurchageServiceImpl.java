/*
 * Computes surcharges for a set of goods and quantities. Each goods' surcharge ids and supplier
 * are read from pmm_prodmanage, and the referenced ent_surcharge records are loaded from cache.
 * For each goods that has a quantity, every surcharge's cost is capped by its maxcost, and the
 * capped costs are added into a per-goods info and a per-supplier total. Empty input returns an
 * empty result.
 */
package kd.scm.mal.business.placeorder.service.impl;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.algo.DataSet;
import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.scm.common.util.MalOrderUtil;
import kd.scm.mal.business.placeorder.entity.MalSurchargeInfo;
import kd.scm.mal.business.placeorder.entity.MalSurchargeParam;
import kd.scm.mal.business.placeorder.entity.MalSurchargeResult;
import kd.scm.mal.business.placeorder.service.MalSurchargeService;

/**
 * 获取商品附加费
 */
public class MalSurchageServiceImpl implements MalSurchargeService {

    private static final Log log = LogFactory.getLog(MalSurchageServiceImpl.class);

    /**
     * The map's capacity is set to four times the goods count to avoid rehashing. The precision
     * from getDefaultPricePrecision is used only when a capped cost is spread per unit.
     */
    @Override
    public MalSurchargeResult getMalSurcharge(MalSurchargeParam malSurchargeParam) {
        log.info("获取附加费:" + malSurchargeParam);
        MalSurchargeResult res = new MalSurchargeResult();
        if (malSurchargeParam.getGoodsIdToQtyMap().isEmpty()) {
            return res;
        }
        // 精度
        int pricePrecision = getDefaultPricePrecision();
        // 商品与附加费的关系
        Map<Long, List<Long>> goodsIdToSurchargeIdsMap = new HashMap<>(malSurchargeParam.getGoodsIdToQtyMap().size()
                << 2);
        String selectFields = "id,surchargeid,supplier.id";
        QFilter filter = new QFilter("id", "in", malSurchargeParam.getGoodsIdToQtyMap().keySet());
        // 所有附加费
        Set<Long> allSurchargeIdSet = new HashSet<>(16);
        Map<Long, Long> goodsIdToSupplierIdMap = new HashMap<>();
        // Queries under the request trace id; try-with-resources closes the DataSet after
        // iteration.
        try (DataSet dataSet = QueryServiceHelper.queryDataSet(RequestContext.get().getTraceId(), "pmm_prodmanage",
                selectFields, new QFilter[] {filter}, null)) {
            dataSet.forEach(row -> {
                // getOrDefault lets several rows for the same goods add to one list; repeated ids
                // are not removed.
                List<Long> surchargeIdList = goodsIdToSurchargeIdsMap.getOrDefault(row.getLong("id"), new ArrayList<>());
                String surchargeIds = row.getString("surchargeid");
                if (StringUtils.isNotBlank(surchargeIds)) {
                    // surchargeid is a comma-separated id list: "11,,12" yields [11, 12] because
                    // blank pieces are skipped. A non-numeric piece throws NumberFormatException.
                    for (String surchargeId : surchargeIds.split(",")) {
                        if (StringUtils.isNotBlank(surchargeId)) {
                            surchargeIdList.add(Long.valueOf(surchargeId));
                        }
                    }
                }
                allSurchargeIdSet.addAll(surchargeIdList);
                goodsIdToSurchargeIdsMap.put(row.getLong("id"), surchargeIdList);
                // Every supplier found gets a zero entry, so suppliers whose goods carry no
                // surcharge still appear in the result.
                res.getSupplierIdToExtAmountMap().put(row.getLong("supplier.id"), BigDecimal.ZERO);
                goodsIdToSupplierIdMap.put(row.getLong("id"), row.getLong("supplier.id"));
            });
        }
        if (!allSurchargeIdSet.isEmpty()) {
            Map<Object, DynamicObject> surchargeDynMap = BusinessDataServiceHelper.loadFromCache(allSurchargeIdSet
                    .toArray(), "ent_surcharge");
            for (Map.Entry<Long, List<Long>> goodsIdToSurchargeIdsEntry : goodsIdToSurchargeIdsMap.entrySet()) {
                BigDecimal qty = malSurchargeParam.getGoodsIdToQtyMap().get(goodsIdToSurchargeIdsEntry.getKey());
                // Goods returned by the query but mapped to a null quantity are skipped.
                if (qty == null) {
                    continue;
                }
                MalSurchargeInfo malSurchargeInfo = new MalSurchargeInfo();
                for (Long surchargeId : goodsIdToSurchargeIdsEntry.getValue()) {
                    DynamicObject surchargeDyn = surchargeDynMap.get(surchargeId);
                    if (surchargeDyn != null) {
                        BigDecimal perCost = surchargeDyn.getBigDecimal("cost");
                        BigDecimal maxCost = surchargeDyn.getBigDecimal("maxcost");
                        BigDecimal actualCost;
                        // With cost 5 and maxcost 30: qty 4 gives 20 ≤ 30, so 20 is charged and 5
                        // is added per unit. qty 10 gives 50 > 30, so 30 is charged and 30/10 = 3
                        // is added per unit. qty 0 takes the first branch whenever maxcost ≥ 0, so
                        // no division by zero occurs.
                        if (qty.multiply(perCost).compareTo(maxCost) <= 0) {
                            actualCost = perCost.multiply(qty);
                            malSurchargeInfo.setPerAmount(perCost.add(malSurchargeInfo.getPerAmount()));
                        } else {
                            actualCost = maxCost;
                            // 超过上限时按上限分摊到单件后累加
                            malSurchargeInfo.setPerAmount(maxCost.divide(qty, pricePrecision, RoundingMode.HALF_UP)
                                    .add(malSurchargeInfo.getPerAmount()));
                        }
                        malSurchargeInfo.setRowTotalExtAmount(actualCost.add(malSurchargeInfo
                                .getRowTotalExtAmount()));
                        // Called after each matched surcharge with the same accumulating info
                        // object, so its totals include every surcharge processed so far for this
                        // goods.
                        res.addGoodsIdToExtAmount(goodsIdToSurchargeIdsEntry.getKey(), malSurchargeInfo);
                        // 计算供应商总附加费
                        Long supplierId = goodsIdToSupplierIdMap.get(goodsIdToSurchargeIdsEntry.getKey());
                        // The supplier total adds the capped actual cost, never the uncapped
                        // quantity × cost.
                        BigDecimal supExtAmount = res.getSupplierIdToExtAmountMap().
                                getOrDefault(supplierId, BigDecimal.ZERO);
                        supExtAmount = supExtAmount.add(actualCost);
                        res.getSupplierIdToExtAmountMap().put(supplierId, supExtAmount);
                    }
                }
            }
        }
        log.info("获取运费结果" + res);
        return res;
    }

    /**
     * Returns the price precision of the default currency, using currency id "1" when none is
     * configured. Returns 6 when that currency record is not found; a non-numeric currency id
     * throws NumberFormatException.
     */
    private int getDefaultPricePrecision() {
        int pricePrecision = 6;
        String defaultCurrency = MalOrderUtil.getDefaultCurrency();
        if (StringUtils.isBlank(defaultCurrency)) {
            defaultCurrency = "1";
        }
        DynamicObject currencyDyn = BusinessDataServiceHelper.loadSingleFromCache(Long.valueOf(defaultCurrency),
                "bd_currency");
        if (currencyDyn != null) {
            pricePrecision = currencyDyn.getInt("priceprecision");
        }
        return pricePrecision;
    }

}
