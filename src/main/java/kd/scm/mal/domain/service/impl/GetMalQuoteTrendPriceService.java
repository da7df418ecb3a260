/*
 * Builds the quote-price trend for a mall goods item, choosing its data source by the goods'
 * platform. Goods from external e-commerce platforms use their price-change log plus the current
 * price. Self-built platform goods use the new price log first. If that log has nothing, they fall
 * back to confirmed price-audit records, and then to the goods' own price at its creation time.
 * Goods whose platform is unknown get an empty map. Every path returns at most one entry: a date
 * list and a price list at matching indexes in time order.
 */
package kd.scm.mal.domain.service.impl;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QCP;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.TimeServiceHelper;
import kd.scm.common.ecapi.enums.EcPlatformEnum;
import kd.scm.common.enums.ConfirmStatusEnum;
import kd.scm.common.util.DateUtil;
import kd.scm.mal.domain.model.goods.MalGoods;
import kd.scm.mal.domain.model.trend.MalPoint;
import kd.scm.mal.domain.service.IGetMalTrendPriceService;

/**
 * @Description 获取商品报价的trendPriceService实现
 */
public class GetMalQuoteTrendPriceService implements IGetMalTrendPriceService {

    private static final Log log = LogFactory.getLog(GetMalQuoteTrendPriceService.class);

    @Override
    public MalPoint setShowMalPoint(MalPoint showMalPoint, MalPoint newMalPoint, int index) {
        // Index 0 always sets the shown point; later points replace it only when strictly lower,
        // so the lowest Y is kept and ties keep the earlier point.
        if (index == 0 || showMalPoint.getPointY().compareTo(newMalPoint.getPointY()) > 0) {
            showMalPoint = newMalPoint;
        }
        return showMalPoint;
    }

    @Override
    public Map<String, Integer> getFilterTabMap() {
        Map<String, Integer> filterTabMap = new LinkedHashMap<String, Integer>();
        // Insertion order in the LinkedHashMap fixes the tab order at 180, 90, 30 days.
        filterTabMap.put(ResManager.loadKDString("180天", "GetMalQuoteTrendPriceService_0", "scm-mal-mservice", new Object[0]), 180);
        filterTabMap.put(ResManager.loadKDString("90天", "GetMalQuoteTrendPriceService_1", "scm-mal-mservice", new Object[0]), 90);
        filterTabMap.put(ResManager.loadKDString("30天", "GetMalQuoteTrendPriceService_2", "scm-mal-mservice", new Object[0]), 30);
        return filterTabMap;
    }

    @Override
    public Map<List<Date>, List<BigDecimal>> getMalHistoryPrice(MalGoods malGoods, Integer time) {
        Date timeFilter = null;
        // A time of 0 or less means no lower date bound; a positive value gives now minus that
        // many days.
        if (time > 0) {
            timeFilter = DateUtil.addDays(TimeServiceHelper.now(), -time);
        }
        Map<List<Date>, List<BigDecimal>> malHistoryPrice = new HashMap<List<Date>, List<BigDecimal>>();
        // Any platform other than self-built or unknown is treated as external; unknown matches
        // neither branch and leaves the map empty.
        if (!EcPlatformEnum.ECPLATFORM_SELF.getVal().equals(malGoods.getPlatform())
            && !EcPlatformEnum.UNKNOW.getVal().equals(malGoods.getPlatform())) {
            malHistoryPrice = getEcMalHistoryPrice(malGoods, timeFilter);
        } else if (EcPlatformEnum.ECPLATFORM_SELF.getVal().equals(malGoods.getPlatform())) {
            malHistoryPrice = getSelfMalHistoryPrice(malGoods, timeFilter);
        }
        log.info("商品id：{" + malGoods.getId() + "}类型为{" + malGoods.getPlatform() + "}获取" + time + "天内的历史报价数据："
            + SerializationUtils.toJsonString(malHistoryPrice));
        return malHistoryPrice;
    }

    /**
     * 非自建平台商品的历史报价信息
     */
    private Map<List<Date>, List<BigDecimal>> getEcMalHistoryPrice(MalGoods malGoods, Date timeFilter) {
        // Reads the goods' price-change log in ascending modifytime order, then appends the
        // current price as the last point.
        Map<List<Date>, List<BigDecimal>> res = new HashMap<List<Date>, List<BigDecimal>>();
        DynamicObjectCollection mallGoodsPrice;
        List<BigDecimal> historyQuotePriceList = new ArrayList<BigDecimal>();
        List<Date> dateList = new ArrayList<Date>();
        // 根据商品主数据id和修改日期查询商品的修改记录
        QFilter qFilter = new QFilter("mallgoods", QCP.equals, malGoods.getId());
        if (null != timeFilter) {
            qFilter.and(new QFilter("modifytime", QCP.large_equals, timeFilter));
        }
        // Both lower bounds apply, so the later one wins; for example, a window starting on day
        // 100 and creation on day 120 keeps only log rows from day 120 on.
        qFilter.and(new QFilter("modifytime", QCP.large_equals, malGoods.getCreateTime()));
        mallGoodsPrice = QueryServiceHelper.query("pbd_mallgoods_pricelog",
            "id,mallgoods,price,modifytime", new QFilter[] {
                qFilter
        }, "modifytime");
        for (DynamicObject dynamicObject : mallGoodsPrice) {
            BigDecimal price = dynamicObject.getBigDecimal("price");
            historyQuotePriceList.add(price);
            dateList.add(dynamicObject.getDate("modifytime"));
        }
        // 保存商品当前的价格信息
        if (null != malGoods.getPriceModifyTime()
            && (null == timeFilter || malGoods.getPriceModifyTime().after(timeFilter))) {
            // The current price is added only when its modify time is set and strictly after the
            // window start, whereas log rows use >=, so a time exactly at the window start is
            // dropped here.
            dateList.add(malGoods.getPriceModifyTime());
            BigDecimal currentPrice = malGoods.getTaxPrice();
            historyQuotePriceList.add(currentPrice);
        }
        // 返回
        if (dateList.size() > 0 && historyQuotePriceList.size() > 0) {
            // No log rows and no qualifying current price yield an empty map.
            res.put(dateList, historyQuotePriceList);
        }
        return res;
    }

    /**
     * 自建平台商品的历史报价信息
     */
    private Map<List<Date>, List<BigDecimal>> getSelfMalHistoryPrice(MalGoods malGoods, Date timeFilter) {
        // Uses three sources in turn, each used only if the previous one gave no points: the new
        // price log, then confirmed price-audit records, then the goods' creation time and current
        // tax price.
        Map<List<Date>, List<BigDecimal>> res = new HashMap<List<Date>, List<BigDecimal>>();
        DynamicObjectCollection mallGoodsPrice = null;
        DynamicObjectCollection firstGoodsPrice = null;
        List<BigDecimal> historyQuotePriceList = new ArrayList<BigDecimal>();
        List<Date> dateList = new ArrayList<Date>();
        // The product pool id filters the first query even when it is 0, but the audit-record
        // query adds the pool condition only when it is non-zero.
        long prodPoolId = malGoods.getGoodsInfo().getProdPoolId();
        QFilter qFilter = new QFilter("entryentity.goods", QCP.equals, malGoods.getId());
        qFilter.and(new QFilter("goodspool", QCP.equals, prodPoolId));
        if (null != timeFilter) {
            qFilter.and(new QFilter("adjustdate", QCP.large_equals, timeFilter));
        }
        String selectors = "taxprice,lastprice,adjustdate";
        try (
                DataSet dataSet = QueryServiceHelper
                        .queryDataSet("getSelfMalHistoryPrice", "pmm_newpricelog", selectors, qFilter.toArray(),
                                "adjustdate asc")) {
            while (dataSet.hasNext()) {
                // Each log row gives one point, read in ascending adjustdate order.
                Row row = dataSet.next();
                historyQuotePriceList.add(row.getBigDecimal("taxprice"));
                dateList.add(row.getDate("adjustdate"));
            }
        }
        // The fallbacks run only when the new price log has no rows inside the window.
        if (dateList.size() == 0) {
            // 1.未查到到调价记录则查询报价记录
            // 2.如果未调根据商品表里的报价时间、报价价格进行赋值
            // 首先，查询自建平台商品的上一次的调价信息
            qFilter = new QFilter("entryentity.goods", QCP.equals, malGoods.getId());
            if (0L != prodPoolId) {
                qFilter.and(new QFilter("entryentity.prodpool", QCP.equals, prodPoolId));
            }
            qFilter.and(new QFilter("cfmstatus", QCP.equals, ConfirmStatusEnum.CONFIRM.getVal()));
            if (null != timeFilter) {
                qFilter.and(new QFilter("cfmdate", QCP.large_equals, timeFilter));
            }
            // 查询商品最早的一条已确认调价记录
            firstGoodsPrice = QueryServiceHelper.query("pmm_priceaudit",
                // 标识，调价时间，调整的价格 旧的
                "id,cfmdate,entryentity.taxprice_old", new QFilter[] {
                    new QFilter("entryentity.goods", QCP.equals, malGoods.getId()).and(new QFilter("cfmstatus",
                        QCP.equals, ConfirmStatusEnum.CONFIRM.getVal()))
            }, "cfmdate", 1);
            // 如果当前商品的报价信息不为空的时候，在时间区间内，根据商品主数据id，报价时间查询商品的报价历史
            if (!firstGoodsPrice.isEmpty()) {
                // 标识，调价时间，新的调整的价格
                mallGoodsPrice = QueryServiceHelper.query("pmm_priceaudit",
                    "id,cfmdate,entryentity.taxprice price", new QFilter[] {
                        qFilter
                    }, "cfmdate");
            }
            // 时间区间内存在调价记录时
            if (mallGoodsPrice != null && !mallGoodsPrice.isEmpty()) {
                // 如果区间内第一条调价记录就是最早的调价记录，放入调价前的价格及商品创建时间
                if (firstGoodsPrice.size() > 0
                    && StringUtils.equals(firstGoodsPrice.get(0).getString("id"), mallGoodsPrice.get(0).getString("id"))
                    && (null == timeFilter || malGoods.getCreateTime().after(timeFilter))) {
                    // The earliest confirmed audit for the goods overall (no window or pool, limit
                    // 1) is compared by id with the first audit in the window. If they match and
                    // the goods were created after the window start, the pre-adjustment price is
                    // placed at the creation time. Example: goods created on day 10, first audit
                    // on day 20 moving the price from 100 to 90, window from day 5 gives points
                    // (day 10, 100) and (day 20, 90).
                    DynamicObject dynamicObject = firstGoodsPrice.get(0);
                    BigDecimal oldTaxPrice = dynamicObject.getBigDecimal("entryentity.taxprice_old");
                    historyQuotePriceList.add(oldTaxPrice);
                    dateList.add(malGoods.getCreateTime());
                }
                // 放入调价记录
                for (DynamicObject dynamicObject : mallGoodsPrice) {
                    // Each confirmed audit in the window adds its new tax price at its confirm
                    // date; the in-window audits are queried only when some confirmed audit exists
                    // for the goods at all.
                    BigDecimal price = dynamicObject.getBigDecimal("price");
                    historyQuotePriceList.add(price);
                    dateList.add(dynamicObject.getDate("cfmdate"));
                }
            }
            // 如果报价和调价都没有，那么就以商品表里的报价时间、报价价格进行赋值
            if (dateList.isEmpty() && (null == timeFilter || malGoods.getCreateTime().after(timeFilter))) {
                // As a last resort, the current tax price is placed at the creation time, but only
                // when there is no window or the creation time is after its start.
                BigDecimal firstPrice = malGoods.getTaxPrice();
                Date auditDate = malGoods.getCreateTime();
                dateList.add(auditDate);
                historyQuotePriceList.add(firstPrice);
            }
        }
        // 返回
        if (dateList.size() > 0 && historyQuotePriceList.size() > 0) {
            // When every source is empty, the map is returned empty.
            res.put(dateList, historyQuotePriceList);
        }
        return res;
    }
}
