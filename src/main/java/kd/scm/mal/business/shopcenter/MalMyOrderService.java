/*
 * Supplies the order list view with its tab, query parameters, default filter and, for each tab,
 * the set of mal_order ids to show. getInfoIds either applies the filter stored on the tab record
 * or picks a private helper by tab key. Each helper runs its own QueryServiceHelper query on
 * mal_order with the caller's filter added, and collects the order ids into a new HashSet. The
 * status tabs are judged from billstatus and each line's erplogstatus. The finish tab is what
 * remains after the other status sets are subtracted, so it depends on every other helper's rule.
 */
package kd.scm.mal.business.shopcenter;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.TimeServiceHelper;
import kd.scm.common.util.DateUtil;
import kd.scm.mal.common.util.MalAuthorityUtils;

/**
 * 获取商城我的订单数据
 */
public class MalMyOrderService extends MalDefaultService {

    /**
     * Returns the fixed allorder tab first, with type 1 and a localized label, followed by
     * whatever tabs getExtTabData supplies.
     */
    @Override
    public List<Map<String, Object>> getTabData() {
        List<Map<String, Object>> datas = new ArrayList<>();
        Map<String, Object> data = new HashMap<>();
        data.put("id", "allorder");
        data.put("name", ResManager.loadKDString("全部订单", "MalMyOrderService_0", "scm-mal-business"));
        data.put("type", "1");
        datas.add(data);
        datas.addAll(getExtTabData());
        return datas;
    }

    /**
     * Collects the ids of every mal_order row matching the filter. A null filter is passed to the
     * query as null instead of calling toArray on it. The HashSet collapses repeated ids, because
     * the selected entry fields can give several rows for one order.
     */
    private Set<Long> getOrderIds(QFilter qFilter) {
        DynamicObjectCollection infoCol = QueryServiceHelper.query("mal_order", "id,billstatus," +
                "entryentity.erplogstatus,entryentity.purtype.checktype", qFilter == null ? null : qFilter.toArray());
        Set<Long> ids = new HashSet<>(1024);
        for (DynamicObject row : infoCol) {
            Long id = row.getLong("id");
            ids.add(id);
        }
        return ids;
    }

    /**
     * The tab key is passed through unchanged as the status parameter and is not checked against
     * the known tabs.
     */
    @Override
    public Map<String, Object> getBillParams(String tabKey) {
        Map<String, Object> paramMap = new HashMap<>(1024);
        paramMap.put("status", tabKey);
        return paramMap;
    }

    /**
     * Limits orders to a rolling three-month window on billdate. For a call at instant T, it keeps
     * dates from T minus three months, inclusive, up to T, exclusive. The current user's
     * view-authority filter, keyed on deporg.id, is added only when the helper returns one;
     * otherwise only the date window applies.
     */
    @Override
    public QFilter getDefaultFilters() {
        Date now = TimeServiceHelper.now();
        QFilter qFilter = new QFilter("billdate", "<", now);
        qFilter.and(new QFilter("billdate", ">=", DateUtil.addMonth(now, -3)));
        QFilter userQFilter = MalAuthorityUtils.getMalOrderViewAuthorityFilter(RequestContext.get().getUserId(), "deporg.id", "mal_order");
        if (null != userQFilter) {
            qFilter.and(userQFilter);
        }
        return qFilter;
    }

    @Override
    public String getFormId() {
        return "mal_order";
    }

    /**
     * A non-empty filter_tag on the tab record takes priority: its parsed filter, joined to the
     * caller's filter when that is non-null, goes through getOrderIds and the tab key is ignored.
     * With no tab record, no filter_tag, or a null result from getCommonFilters, the tab key picks
     * the helper. An unknown key leaves the empty set, and a null tabKey on that path throws
     * NullPointerException from the String switch.
     */
    @Override
    public Set<Long> getInfoIds(DynamicObject tabInfo, QFilter qFilter, String tabKey) {
        Set<Long> ids = new HashSet<>(1024);
        QFilter tabFilter = null;
        if (null != tabInfo && null != tabInfo.getString("filter_tag") && !tabInfo.getString("filter_tag").isEmpty()) {
            String filterStr = tabInfo.getString("filter_tag");
            tabFilter = super.getCommonFilters(filterStr);
        }
        if (tabFilter != null) {
            if (null != qFilter) {
                ids = getOrderIds(qFilter.and(tabFilter));
            } else {
                ids = getOrderIds(tabFilter);
            }
        } else {

            switch (tabKey) {
                case "savesubmit":
                    ids = getSaveSubmitIds(qFilter);
                    break;
                case "saloutcount":
                    ids = getsaloutIDs(qFilter);
                    break;
                case "receivecount":
                    ids = getReceiveIds(qFilter);
                    break;
                case "finishcount":
                    ids = getFinishIds(qFilter);
                    break;
                case "allorder":
                    ids = getAllIds(qFilter);
                    break;
                case "cancelcount":
                    ids = getCancelIds(qFilter);
                    break;
                default:
                    break;
            }
        }
        return ids;
    }

    /**
     * Picks audited orders (billstatus C) for the receive tab, judging each order across all its
     * lines in two passes over the same rows. The first pass adds any order that has a B, D or F
     * line, and records which orders have a C, E or G line. The second pass then adds an order
     * through one of its A, C or E lines, according to those records.
     */
    private Set<Long> getReceiveIds(QFilter qFilter) {
        Set<Long> receiveStatusSet = new HashSet<>(1024);
        QFilter billStatusFilter = new QFilter("billstatus", "=", "C");
        billStatusFilter.and(qFilter);
        DynamicObjectCollection
                infoCol = QueryServiceHelper.query("mal_order",
                "id,billstatus," +
                        "entryentity.erplogstatus,entryentity.purtype.checktype", billStatusFilter.toArray());
        Set<Long> saloutSet = new HashSet<>(1024);
        Set<Long> receiveSet = new HashSet<>(1024);
        Set<Long> instockSet = new HashSet<>(1024);
        for (DynamicObject row : infoCol) {
            String erplogstatus = row.getString("entryentity.erplogstatus");
            if ("B".equals(erplogstatus) || "D".equals(erplogstatus) || "F".equals(erplogstatus)) {
                receiveStatusSet.add(row.getLong("id"));
            } else if ("C".equals(erplogstatus)) {
                saloutSet.add(row.getLong("id"));
            }
            if ("E".equals(erplogstatus)) {
                receiveSet.add(row.getLong("id"));
            }
            if ("G".equals(erplogstatus)) {
                instockSet.add(row.getLong("id"));
            }
        }
        // Example: an order with lines A and E went only into receiveSet in the first pass, so its
        // A row adds it here. An order whose only lines are E matches none of the checks below and
        // is left out. A C row always finds its order in saloutSet, since that row put it there.
        for (DynamicObject row : infoCol) {
            String erplogstatus = row.getString("entryentity.erplogstatus");
            Long id = row.getLong("id");
            if ("A".equals(erplogstatus) || "C".equals(erplogstatus)) {
                if (saloutSet.contains(id)) {
                    receiveStatusSet.add(id);
                    continue;
                }
            }
            if ("A".equals(erplogstatus) || "C".equals(erplogstatus)) {
                if (receiveSet.contains(id)) {
                    receiveStatusSet.add(id);
                    continue;
                }
            }
            // An E line counts only when the same order also has a G line. An order with lines A
            // and G is added through its A row.
            if ("A".equals(erplogstatus) || "C".equals(erplogstatus) || "E".equals(erplogstatus)) {
                if (instockSet.contains(id)) {
                    receiveStatusSet.add(id);
                }
            }
        }
        return receiveStatusSet;
    }

    private int getFinishCount(QFilter qFilter) {
        Set<Long> finishSet = getFinishIds(qFilter);
        return finishSet.size();
    }

    /**
     * Finds the finish tab by elimination: all matching orders minus the save-submit, salout,
     * receive and cancel sets, at the cost of five queries. Example: orders 1 to 4, where 1 has
     * billstatus A, 2 is audited with only A lines, 3 has billstatus Z and 4 is audited with only
     * E lines. Only 4 remains, because it fits neither the salout rule nor the receive rule.
     */
    private Set<Long> getFinishIds(QFilter qFilter) {
        // getOrderIds gives a new set, so the removeAll calls do not touch the other tabs'
        // results.
        Set<Long> orderIds = getOrderIds(qFilter);
        Set<Long> saveSubmitIds = getSaveSubmitIds(qFilter);
        Set<Long> saloutIDs = getsaloutIDs(qFilter);
        Set<Long> receiveIds = getReceiveIds(qFilter);
        Set<Long> cancelIds = getCancelIds(qFilter);
        orderIds.removeAll(saveSubmitIds);
        orderIds.removeAll(saloutIDs);
        orderIds.removeAll(receiveIds);
        orderIds.removeAll(cancelIds);
        return orderIds;
    }

    private int getOrderCancelCount(QFilter qFilter) {
        Set<Long> cancelIds = getCancelIds(qFilter);
        return cancelIds.size();
    }

    /**
     * Orders with billstatus Z inside the caller's filter. The helper builds its own non-null
     * filter first, so it calls toArray on it directly.
     */
    private Set<Long> getCancelIds(QFilter qFilter) {
        QFilter cancelQfilter = new QFilter("billstatus", "=", "Z");
        cancelQfilter.and(qFilter);
        DynamicObjectCollection infoCol = QueryServiceHelper.query("mal_order",
                "id,billstatus," +
                        "entryentity.erplogstatus,entryentity.purtype.checktype", cancelQfilter.toArray());
        Set<Long> ids = new HashSet<>(1024);
        for (DynamicObject row : infoCol) {
            Long id = row.getLong("id");
            ids.add(id);
        }
        return ids;
    }

    /**
     * Like getOrderIds but selects only the id field; a null filter is passed as null.
     */
    private Set<Long> getAllIds(QFilter qFilter) {
        DynamicObjectCollection infoCol = QueryServiceHelper.query("mal_order",
                "id", qFilter == null ? null : qFilter.toArray());
        Set<Long> ids = new HashSet<>(1024);
        for (DynamicObject row : infoCol) {
            Long id = row.getLong("id");
            ids.add(id);
        }
        return ids;
    }

    private int getOrderSaloutCOunt(QFilter qFilter) {
        Set<Long> saloutSet = getsaloutIDs(qFilter);
        return saloutSet.size();
    }

    private Set<Long> getsaloutIDs(QFilter qFilter) {
        // Audited orders whose lines are all blank or A: every line is read, and an order with a
        // line in another state is dropped after the loop.
        QFilter saloutQfilter = new QFilter("billstatus", "=", "C");
        saloutQfilter.and(qFilter);
        Set<Long> saloutSet = new HashSet<>(1024);
        Set<Long> otherSet = new HashSet<>(1024);
        DynamicObjectCollection
                infoCol = QueryServiceHelper.query("mal_order",
                "id,billstatus," +
                        "entryentity.erplogstatus,entryentity.purtype.checktype", saloutQfilter.toArray());
        for (DynamicObject row : infoCol) {
            String erplogstatus = row.getString("entryentity.erplogstatus");
            Long id = row.getLong("id");
            saloutSet.add(id);
            // StringUtils.isEmpty lets a null or empty status pass just as A does. For example, an
            // order with lines A and blank is kept, while one with lines A and C is removed.
            if (!"A".equals(erplogstatus) && !StringUtils.isEmpty(erplogstatus)) {
                otherSet.add(id);
            }
        }
        saloutSet.removeAll(otherSet);
        return saloutSet;
    }

    private int getOrderSaveSubmitCOunt(QFilter qFilter) {
        Set<Long> saveSubmitIds = getSaveSubmitIds(qFilter);
        return saveSubmitIds.size();
    }

    /**
     * Orders with billstatus A or B inside the caller's filter. Line statuses play no part in this
     * set.
     */
    private Set<Long> getSaveSubmitIds(QFilter qFilter) {
        QFilter saveSubmitQfilter = new QFilter("billstatus", "=", "A");
        saveSubmitQfilter.or(new QFilter("billstatus", "=", "B"));
        saveSubmitQfilter.and(qFilter);
        DynamicObjectCollection infoCol = QueryServiceHelper.query("mal_order",
                "id,billstatus," +
                        "entryentity.erplogstatus,entryentity.purtype.checktype", saveSubmitQfilter.toArray());
        Set<Long> ids = new HashSet<>(1024);
        for (DynamicObject row : infoCol) {
            Long id = row.getLong("id");
            ids.add(id);
        }

        return ids;
    }

}
