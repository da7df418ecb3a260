/*
 * Shop-center service for the "mal_address" form: one fixed "all addresses" tab followed by the
 * configured tabs the base class loads. Its bill parameters carry only the tab key, so no id list
 * is built for this form.
 */
package kd.scm.mal.business.shopcenter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.resource.ResManager;

/**
 * The inherited no-arg constructor leaves the base formId empty, so the getFormId override is what
 * points the base queries (configured tabs, permission check) at "mal_address".
 */
public class MalAddressService extends MalDefaultService {
    @Override
    public List<Map<String, Object>> getTabData() {
        List<Map<String, Object>> datas = new ArrayList<>();
        Map<String, Object> data = new HashMap<>();
        // The fixed tab gets type "1"; the configured tabs from getExtTabData are type "0".
        data.put("id","alladdress");
        data.put("name",ResManager.loadKDString( "全部地址", "MalAddressService_0", "scm-mal-business", new Object[0]));
        data.put("type","1");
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
    public String getFormId() {
        return "mal_address";
    }
}
