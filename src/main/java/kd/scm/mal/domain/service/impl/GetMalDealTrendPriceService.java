/*
 * Builds the deal-price trend for a mall goods item from the tax prices on audited or closed mall
 * orders, optionally limited to a recent number of days. getMalHistoryPrice restricts the order
 * query to the goods' own organisation. It keeps that organisation only when getPurOrgIds lists it
 * among the purchasing organisations the current user holds permission for on mall orders. It
 * returns one date list paired with one price list, both in audit-date order. setShowMalPoint lets
 * a caller walking the points keep the one with the lowest Y, and getFilterTabMap supplies the day
 * ranges offered as tabs.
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
import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QCP;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.TimeServiceHelper;
import kd.bos.servicehelper.permission.PermissionServiceHelper;
import kd.scm.common.enums.BillStatusEnum;
import kd.scm.common.util.DateUtil;
import kd.scm.mal.common.util.MalAuthorityUtils;
import kd.scm.mal.domain.model.goods.MalGoods;
import kd.scm.mal.domain.model.trend.MalPoint;
import kd.scm.mal.domain.service.IGetMalTrendPriceService;

public class GetMalDealTrendPriceService implements IGetMalTrendPriceService {

    private static final Log log = LogFactory.getLog(GetMalDealTrendPriceService.class);

    @Override
    public MalPoint setShowMalPoint(MalPoint showMalPoint, MalPoint newMalPoint, int index) {
        // The first point (index 0) is always taken; after that a point replaces the shown one
        // only when its Y is strictly lower, so on a tie the earlier point stays.
        if (index == 0 || showMalPoint.getPointY().compareTo(newMalPoint.getPointY()) > 0) {
            showMalPoint = newMalPoint;
        }
        return showMalPoint;
    }

    @Override
    public Map<String, Integer> getFilterTabMap() {
        // A LinkedHashMap keeps the tabs in insertion order: 180, then 90, then 30 days.
        Map<String, Integer> filterTabMap = new LinkedHashMap<String, Integer>();
        filterTabMap.put(ResManager.loadKDString("180天", "GetMalDealTrendPriceService_0", "scm-mal-mservice", new Object[0]), 180);
        filterTabMap.put(ResManager.loadKDString("90天", "GetMalDealTrendPriceService_1", "scm-mal-mservice", new Object[0]), 90);
        filterTabMap.put(ResManager.loadKDString("30天", "GetMalDealTrendPriceService_2", "scm-mal-mservice", new Object[0]), 30);
        return filterTabMap;
    }

    @Override
    public Map<List<Date>, List<BigDecimal>> getMalHistoryPrice(MalGoods malGoods, Integer time) {
        Date timeFilter = null;
        // A time of 0 or less leaves the query without a date bound; for example, 30 gives a lower
        // bound of now minus 30 days on auditdate.
        if (time > 0) {
            timeFilter = DateUtil.addDays(TimeServiceHelper.now(), -time);
        }
        // Order entries are matched when their ERP bill status is either audited or closed.
        QFilter qFilter = new QFilter("entryentity.erpbillstatus", QCP.equals, BillStatusEnum.AUDIT.getVal())
                .or("entryentity.erpbillstatus", QCP.equals, BillStatusEnum.CLOSED.getVal());
        if (null != timeFilter) {
            qFilter.and(new QFilter("auditdate", QCP.large_equals, timeFilter));
        }
        qFilter.and(new QFilter("entryentity.goods", QCP.equals, malGoods.getId()));
        List<Long> orgIds = getPurOrgIds();
        if (orgIds.contains(malGoods.getOrgId())) {// 采购组织中存在，那只查询当前采购组织下的订单
            orgIds.clear();
            orgIds.add(malGoods.getOrgId());
        } else {
            // If the goods' organisation is not among the user's purchasing organisations, the
            // list is emptied, so the deporg "in" filter is given an empty set.
            orgIds.clear();
        }
        qFilter.and(new QFilter("deporg", QCP.in, orgIds));
        // A view-permission filter for the current user on deporg.id is also added to the query.
        QFilter authorityFilter = MalAuthorityUtils.getMalOrderViewAuthorityFilter(RequestContext.get().getUserId(), "deporg.id", "mal_order");
        qFilter.and(authorityFilter);
        // Rows are sorted by auditdate, so the dates and prices come out in time order; the entry
        // tax price is aliased to "taxprice".
        DynamicObjectCollection malOrderDynColl = QueryServiceHelper.query("mal_order",
                "id,auditdate,entryentity.goods,deporg,entryentity.erpbillstatus,entryentity.taxprice taxprice",
                new QFilter[] {qFilter}, "auditdate");
        List<BigDecimal> historyDealPriceList = new ArrayList<BigDecimal>(malOrderDynColl.size() * 2);
        List<Date> dateList = new ArrayList<Date>(malOrderDynColl.size() * 2);
        // Each returned row adds one date and one price at the same index, so the two lists stay
        // aligned.
        for (DynamicObject dynamicObject : malOrderDynColl) {
            historyDealPriceList.add(dynamicObject.getBigDecimal("taxprice"));
            dateList.add(dynamicObject.getDate("auditdate"));
        }
        Map<List<Date>, List<BigDecimal>> res = new HashMap<List<Date>, List<BigDecimal>>();
        // When no rows match, an empty map is returned rather than a map holding empty lists.
        if (dateList.size() > 0 && historyDealPriceList.size() > 0) {
            res.put(dateList, historyDealPriceList);
        }
        log.info("商品id:{" + malGoods.getId() + "}获取" + time + "内的历史成交价数据为:" + SerializationUtils.toJsonString(res));
        return res;
    }

    /**
     * Lists the organisations the current user holds the given permission item for on mall orders,
     * keeps only those flagged as purchasing (fispurchase = "1"), and returns them ordered by
     * organisation number.
     */
    private List<Long> getPurOrgIds() {
        List<Long> permissionOrgs = PermissionServiceHelper
                .getAllPermissionOrgs(RequestContext.get().getCurrUserId(), "mal_order", "47150e89000000ac");
        QFilter qFilter = new QFilter("fispurchase", QCP.equals, "1");
        qFilter.and("id", QCP.in, permissionOrgs);
        List<Long> purOrgs = new ArrayList<>();
        // Try-with-resources closes the DataSet after its rows have been copied into the list.
        try (DataSet dataSet = QueryServiceHelper.queryDataSet("orgUtil", "bos_org", "id", new QFilter[]{qFilter}, "number")) {
            dataSet.forEach(row -> purOrgs.add(row.getLong(0)));
        }
        return purOrgs;
    }
}
