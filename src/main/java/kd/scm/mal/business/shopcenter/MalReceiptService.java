/*
 * Sets up the receipt list on pur_receipt: a fixed allreceipt tab first, then the tabs from
 * getExtTabData, with the selected tab key sent on as the status parameter. It does not override
 * getDefaultFilters or getInfoIds, so both come from MalDefaultService.
 */
package kd.scm.mal.business.shopcenter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.resource.ResManager;

/**
 * 获取商城了收货单数据
 *
 */
public class MalReceiptService extends MalDefaultService {

    @Override
    public List<Map<String, Object>> getTabData() {
        List<Map<String, Object>> datas = new ArrayList<>();
        Map<String, Object> data = new HashMap<>();
        data.put("id", "allreceipt");
        data.put("name", ResManager.loadKDString("全部收货", "MalReceiptService_0", "scm-mal-business"));
        data.put("type", "1");
        datas.add(data);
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
        return "pur_receipt";
    }
}
