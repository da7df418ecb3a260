/*
 * Invoice list service for "pur_invoice" that limits records to a three-month billdate window and
 * picks ids by tab. getDefaultFilters builds the window. getInfoIds ANDs the window with a tab's
 * saved filter when there is one; otherwise it switches on the tab key to a query by confirmation
 * status "A", "B" or "C", limited to bills with the audit status whose origin is "1" or "2". This
 * class's getBillParams returns only the tab key and does not call getInfoIds.
 */
package kd.scm.mal.business.shopcenter;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.TimeServiceHelper;
import kd.scm.common.enums.BillStatusEnum;
import kd.scm.common.util.DateUtil;

/**
 * 我的发票查询条件
 */
public class MalMyInvoiceService extends MalDefaultService {

    @Override
    public List<Map<String, Object>> getTabData() {
        List<Map<String, Object>> datas = new ArrayList<>();
        Map<String, Object> data = new HashMap<>();
        // "myallinvoicedata" is also a case in getInfoIds, where it yields the ids inside the
        // billdate window.
        data.put("id", "myallinvoicedata");
        data.put("name", ResManager.loadKDString("全部", "MalMyInvoiceService_0", "scm-mal-business", new Object[0]));
        data.put("type", "1");
        datas.add(data);
        //查询页签信息
        datas.addAll(getExtTabData());
        return datas;
    }


    @Override
    public Map<String, Object> getBillParams(String tab) {
        Map<String, Object> paramMap = new HashMap<>(1024);
        paramMap.put("status", tab);
        return paramMap;
    }

    @Override
    public QFilter getDefaultFilters() {
        // The window runs from three months before now, inclusive, up to now, exclusive, so a bill
        // dated exactly now or later is left out.
        Date now = TimeServiceHelper.now();
        QFilter qFilter = new QFilter("billdate", "<", now);
        qFilter.and(new QFilter("billdate", ">=", DateUtil.addMonth(now, -3)));
        return qFilter;
    }

    /**
     * The qFilter parameter is the default window filter, and the tab's filter_tag is parsed with
     * the base getCommonFilters.
     */
    @Override
    public Set<Long> getInfoIds(DynamicObject tabInfo, QFilter qFilter, String tabKey) {
        Set<Long> ids = new HashSet<>(1024);
        QFilter tabFilter = null;
        if (null != tabInfo && null != tabInfo.getString("filter_tag") && !tabInfo.getString("filter_tag").isEmpty()) {
            String filterStr = tabInfo.getString("filter_tag");
            tabFilter = super.getCommonFilters(filterStr);
        }

        // Here the window filter is the receiver of and, so the caller's qFilter object itself
        // gains the tab filter.
        if (tabFilter != null) {
            if (null != qFilter) {
                ids = this.getIds(qFilter.and(tabFilter));
            } else {
                ids = this.getIds(tabFilter);
            }
        } else {
            // With no tab filter the tab key decides. An unknown key falls through to default and
            // returns the empty set, and a null key makes the switch throw NullPointerException.
            switch (tabKey) {
                case "myallinvoicedata":
                    ids = this.getIds(qFilter);
                    break;
                case "myinvoicedata":
                    ids = this.getMyCheckDataIds(qFilter);
                    break;
                case "myinvoiceeddata":
                    ids = this.getMyCheckedDataIds(qFilter);
                    break;
                case "myrejectinvoicedata":
                    ids = this.getmyRejectCheckDataIds(qFilter);
                    break;
                default:
                    break;
            }

        }
        return ids;
    }

    //我的待核对发票:核对状态为未核对，单据状态为已审核，且来源为对账单&发货通知单
    private Set<Long> getMyCheckDataIds(QFilter qFilter) {
        //A:未核对
        QFilter cfmStatusQFilter = new QFilter("cfmstatus", "=", "A");
        // The window is ANDed in before the audit-status and origin conditions, so all three
        // narrow the same query.
        cfmStatusQFilter.and(qFilter);
        //1:对账单,2:发货通知单
        cfmStatusQFilter.and(new QFilter("billstatus", "=", BillStatusEnum.AUDIT.getVal()).and(new QFilter("origin", "=", "1").or("origin", "=", "2")));
        // Each tab call runs one query and returns only ids, collected into a set.
        DynamicObjectCollection infoCol = QueryServiceHelper.query(this.getFormId(), "id", cfmStatusQFilter.toArray());
        Set<Long> ids = new HashSet<>(1024);
        for (DynamicObject row : infoCol) {
            Long id = row.getLong("id");
            ids.add(id);
        }

        return ids;

    }

    //我的已核对发票:核对状态为已核对，单据状态为已审核，且来源为对账单&发货通知单
    private Set<Long> getMyCheckedDataIds(QFilter qFilter) {
        //B:已核对
        QFilter cfmStatusQFilter = new QFilter("cfmstatus", "=", "B");
        // Same construction as the pending case, except the confirmation status is "B".
        cfmStatusQFilter.and(qFilter);
        //1:对账单,2:发货通知单
        cfmStatusQFilter.and(new QFilter("billstatus", "=", BillStatusEnum.AUDIT.getVal()).and(new QFilter("origin", "=", "1").or("origin", "=", "2")));
        DynamicObjectCollection infoCol = QueryServiceHelper.query(this.getFormId(), "id", cfmStatusQFilter.toArray());
        Set<Long> ids = new HashSet<>(1024);
        for (DynamicObject row : infoCol) {
            Long id = row.getLong("id");
            ids.add(id);
        }

        return ids;
    }

    //我的驳回发票:核对状态为驳回，单据状态为已审核，且来源为对账单&发货通知单
    private Set<Long> getmyRejectCheckDataIds(QFilter qFilter) {
        //C:驳回
        QFilter cfmStatusQFilter = new QFilter("cfmstatus", "=", "C");
        // Same construction again, with confirmation status "C".
        cfmStatusQFilter.and(qFilter);
        //1:对账单,2:发货通知单
        cfmStatusQFilter.and(new QFilter("billstatus", "=", BillStatusEnum.AUDIT.getVal()).and(new QFilter("origin", "=", "1").or("origin", "=", "2")));
        DynamicObjectCollection infoCol = QueryServiceHelper.query(this.getFormId(), "id", cfmStatusQFilter.toArray());
        Set<Long> ids = new HashSet<>(1024);
        for (DynamicObject row : infoCol) {
            Long id = row.getLong("id");
            ids.add(id);
        }

        return ids;
    }

    @Override
    public String getFormId() {
        return "pur_invoice";
    }

    @Override
    public String getFormType(){
        return "1";
    }

}
