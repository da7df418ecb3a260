/*
 * Sets up a single-tab view over pur_thirddatafilter with form type 2. The startcheckdata tab is
 * the only tab, since no extension tabs are appended, and the selected tab key is passed on as the
 * status parameter.
 */
package kd.scm.mal.business.shopcenter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.resource.ResManager;

public class MalStartCheckService extends MalDefaultService {
    @Override
    public List<Map<String, Object>> getTabData() {
        List<Map<String, Object>> datas = new ArrayList<>();
        Map<String, Object> data = new HashMap<>();
        data.put("id", "startcheckdata");
        data.put("name", ResManager.loadKDString("全部", "MalStartCheckService_0", "scm-mal-business"));
        data.put("type", "1");
        datas.add(data);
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
        return "pur_thirddatafilter";
    }
    @Override
    public String getFormType() {
        return "2";
    }

}
