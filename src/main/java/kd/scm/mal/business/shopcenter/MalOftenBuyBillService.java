/*
 * Sets up the often-buy list view: one fixed alloftenbuy tab with type 1, a parameter map that
 * marks the source as oftenbuy, and the mal_newshopcart form with form type 2.
 */
package kd.scm.mal.business.shopcenter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.resource.ResManager;

/**
 * 商城·常购清单
 *
 */
public class MalOftenBuyBillService extends MalDefaultService {
    @Override
    public List<Map<String, Object>> getTabData() {
        List<Map<String, Object>> datas = new ArrayList<>();
        Map<String, Object> data = new HashMap<>();
        data.put("id", "alloftenbuy");
        data.put("name", ResManager.loadKDString("全部收藏", "MalOftenBuyBillService_0", "scm-mal-business"));
        data.put("type", "1");
        datas.add(data);
        return datas;
    }

    /**
     * The tab argument is ignored. Every call returns the same single srcname entry, so the
     * parameters never differ by tab.
     */
    @Override
    public Map<String, Object> getBillParams(String tab) {
        Map<String, Object> paramMap = new HashMap<>(1024);
        paramMap.put("srcname", "oftenbuy");
        return paramMap;
    }

    @Override
    public String getFormId() {
        return "mal_newshopcart";
    }

    @Override
    public String getFormType() {
        return "2";
    }

}
