/*
 * Sets up the personal scheme view on mal_purscheme with one fixed tab of type 1 and form type 1.
 * getBillParams returns a new empty map on each call, so the tab passes no parameters to the form.
 */
package kd.scm.mal.business.shopcenter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.resource.ResManager;

/**
 * 商城·个人方案
 */
public class MalPurschemeService extends MalDefaultService {
    @Override
    public List<Map<String, Object>> getTabData() {
        List<Map<String, Object>> datas = new ArrayList<>();
        Map<String, Object> data = new HashMap<>();
        data.put("id", "mal_purscheme");
        data.put("name", ResManager.loadKDString("个人", "MalPurschemeService_2", "scm-mal-business"));
        data.put("type", "1");
        datas.add(data);
        return datas;
    }

    @Override
    public Map<String, Object> getBillParams(String tab) {
        return new HashMap<>(16);
    }

    @Override
    public String getFormId() {
        return "mal_purscheme";
    }
    @Override
    public String getFormType() {
        return "1";
    }

}
