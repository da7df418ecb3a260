/*
 * Shop-center service for "pur_instock" with a single fixed "all in-stock" tab. Unlike its
 * siblings it adds no configured tabs from "mal_tab", and its bill parameters carry only the tab
 * key.
 */
package kd.scm.mal.business.shopcenter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.resource.ResManager;

/**
 * Built with the base no-arg constructor, so the getFormId override below is what gives the
 * inherited queries their form.
 */
public class MalInstockService extends MalDefaultService {
    @Override
    public List<Map<String, Object>> getTabData() {
        List<Map<String, Object>> datas = new ArrayList<>();
        Map<String, Object> data = new HashMap<>();
        // This id is not prefixed with the form id as the base class's "all-" tab id is, so
        // callers see the literal "allinstock".
        data.put("id","allinstock");
        data.put("name",ResManager.loadKDString( "全部入库", "MalInstockService_0", "scm-mal-business", new Object[0]));
        data.put("type","1");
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
        return "pur_instock";
    }
}
