/*
 * Shop-center service for "mal_order_comment". It checks view permission against the "mal_order"
 * form instead of its own, builds a fixed "all" tab plus the configured tabs, and passes the tab
 * key and form id as bill parameters without computing ids.
 */
package kd.scm.mal.business.shopcenter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.permission.PermissionServiceHelper;

/**
 * Configured tabs still come from "mal_tab" rows for "mal_order_comment", because getExtTabData
 * calls the overridden getFormId.
 */
public class MalMyOrderCommentService extends MalDefaultService {

    @Override
    public String getFormId(){
        return "mal_order_comment";
    }

    @Override
    public boolean checkPermission() {
        // Rights on "mal_order" decide access here, whatever rights exist on "mal_order_comment"
        // itself; if no bos_entityobject row is found for "mal_order", the result is false.
        QFilter qFilter = new QFilter("id", "=", "mal_order");
        DynamicObject bos_entityobject = QueryServiceHelper.queryOne("bos_entityobject", "bizappid.id", qFilter.toArray());
        if(null != bos_entityobject){
            String bizappid = bos_entityobject.getString("bizappid.id");
            return PermissionServiceHelper.hasViewPermission(RequestContext.get().getCurrUserId(),bizappid,"mal_order");
        }
        return false;
    }

    @Override
    public List<Map<String, Object>> getTabData() {
        List<Map<String, Object>> datas = new ArrayList<>();
        Map<String, Object> data = new HashMap<>();
        // Type "1" marks this fixed tab; the configured tabs added after it are type "0".
        data.put("id","allordercomment");
        data.put("name",ResManager.loadKDString( "全部", "MalMyOrderCommentService_0", "scm-mal-business", new Object[0]));
        data.put("type","1");
        datas.add(data);
        //查询页签信息
        datas.addAll(getExtTabData());
        return datas;
    }

    @Override
    public Map<String, Object> getBillParams(String tabKey) {
        Map<String, Object> paramMap = new HashMap<>(1024);
        paramMap.put("status", tabKey);
        // The form id is written as a literal that must match getFormId, so renaming the form
        // means changing both places.
        paramMap.put("formId","mal_order_comment");
        return paramMap;
    }
}
