/*
 * Supplies the after-sales list over mal_returnreq: a fixed allreturnreq tab plus extension tabs,
 * the tab key as the status parameter, a default filter, and the id set for each tab. getInfoIds
 * either applies the filter stored on the tab record or maps the tab key to a cfmstatus condition.
 * Each condition is joined to the caller's filter and run through getBillIDS, while the all tab
 * uses the inherited getIds with only the caller's filter.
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
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.TimeServiceHelper;
import kd.scm.common.util.DateUtil;
import kd.scm.mal.common.util.MalAuthorityUtils;

/**
 * 获取商城了售后服务数据
 *
 */
public class MalReturnReqService extends MalDefaultService {

    @Override
    public List<Map<String, Object>> getTabData() {
        List<Map<String, Object>> datas = new ArrayList<>();
        Map<String, Object> data = new HashMap<>();
        data.put("id", "allreturnreq");
        data.put("name", ResManager.loadKDString("全部售后", "MalReturnReqService_0", "scm-mal-business"));
        data.put("type", "1");
        datas.add(data);
        datas.addAll(getExtTabData());
        return datas;
    }

    /**
     * Routes like the order view. A non-empty filter_tag wins and is joined to the caller's
     * filter; otherwise the tab key picks a status helper. An unknown key leaves the empty set,
     * and a null tabKey on the switch path throws NullPointerException.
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
                ids = super.getIds(qFilter.and(tabFilter));
            } else {
                ids = super.getIds(tabFilter);
            }
        } else {
            switch (tabKey) {
                case "allreturnreq":
                    ids = super.getIds(qFilter);
                    break;
                case "allsubmit":
                    ids = getAllSubmitIds(qFilter);
                    break;
                case "allaudit":
                    ids = getAllAuditIds(qFilter);
                    break;
                case "allfinish":
                    ids = getAllfinishIds(qFilter);
                    break;
                case "allcancel":
                    ids = getAllCancelIds(qFilter);
                    break;
                default:
                    break;
            }
        }
        return ids;
    }

    @Override
    public Map<String, Object> getBillParams(String tab) {
        Map<String, Object> paramMap = new HashMap<>(1024);
        paramMap.put("status", tab);
        return paramMap;
    }

    @Override
    public String getFormId() {
        return "mal_returnreq";
    }

    /**
     * Keeps bills dated from three months before the current instant up to, but not including,
     * that instant, and excludes platform '0', given here as a char literal. The authority filter
     * is keyed on purorg.id for mal_returnreq and is added only when it is non-null.
     */
    @Override
    public QFilter getDefaultFilters() {
        Date now = TimeServiceHelper.now();
        QFilter qFilter = new QFilter("billdate", "<", now);
        qFilter.and(new QFilter("billdate", ">=", DateUtil.addMonth(now, -3)));
        QFilter platformFilter = new QFilter("platform", "!=", '0');
        qFilter.and(platformFilter);
        //权限过滤
        QFilter malBizPersonFilter = MalAuthorityUtils.getMalOrderViewAuthorityFilter(RequestContext.get().getUserId(), "purorg.id"
                , "mal_returnreq");
        if (malBizPersonFilter != null) {
            qFilter.and(malBizPersonFilter);
        }
        return qFilter;
    }


    /**
     * Cancel tab: cfmstatus C or E, with the caller's filter added.
     */
    private Set<Long> getAllCancelIds(QFilter qFilter) {
        QFilter cfmStatusQFilter = new QFilter("cfmstatus", "=", "C");
        cfmStatusQFilter.or(new QFilter("cfmstatus", "=", "E"));
        cfmStatusQFilter.and(qFilter);
        return getBillIDS(cfmStatusQFilter);
    }

    /**
     * Each caller hands in a filter it has just built, so toArray is never called on null here.
     * Only id is selected, and the set drops repeats.
     */
    private Set<Long> getBillIDS(QFilter qFilter) {
        DynamicObjectCollection infoCol = QueryServiceHelper.query("mal_returnreq",
       "id",qFilter.toArray());
        Set<Long> ids = new HashSet<>(1024);
        for (DynamicObject row : infoCol) {
            Long id = row.getLong("id");
            ids.add(id);
        }
        return ids;
    }

    /**
     * Finish tab: cfmstatus F only.
     */
    private Set<Long> getAllfinishIds(QFilter qFilter) {
        QFilter cfmStatusQFilter = new QFilter("cfmstatus", "=", "F");
        cfmStatusQFilter.and(qFilter);
        return getBillIDS(cfmStatusQFilter);
    }

    /**
     * Audit tab: cfmstatus B or G.
     */
    private Set<Long> getAllAuditIds(QFilter qFilter) {
        QFilter cfmStatusQFilter = new QFilter("cfmstatus", "=", "B");
        cfmStatusQFilter.or(new QFilter("cfmstatus", "=", "G"));
        cfmStatusQFilter.and(qFilter);
        return getBillIDS(cfmStatusQFilter);
    }

    /**
     * Submit tab: cfmstatus A. The four status tabs test disjoint cfmstatus values: A, then B and
     * G, then C and E, then F.
     */
    private Set<Long> getAllSubmitIds(QFilter qFilter) {
        QFilter cfmStatusQFilter = new QFilter("cfmstatus", "=", "A");
        cfmStatusQFilter.and(qFilter);
        return getBillIDS(cfmStatusQFilter);
    }


}
