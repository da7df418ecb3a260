/*
 * Sets up the receipt-return list on pur_receipt_return. The fixed allreceiptreturn tab comes
 * first, followed by the tabs from getExtTabData, and the selected tab key is passed on as the
 * status parameter.
 */
package kd.scm.mal.business.shopcenter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.orm.query.QFilter;

/**
 * 获取商城了退货申请单数据
 */
public class MalReceiptReturnService extends MalDefaultService {

    @Override
    public List<Map<String, Object>> getTabData() {
        List<Map<String, Object>> datas = new ArrayList<>();
        Map<String, Object> data = new HashMap<>();
        data.put("id", "allreceiptreturn");
        data.put("name", ResManager.loadKDString("全部退货", "MalReceiptReturnService_0", "scm-mal-business"));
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

    /**
     * Returns null, so this class adds neither the date window nor the authority filter that the
     * order view builds.
     */
    @Override
    public QFilter getDefaultFilters() {
        return null;
    }

    @Override
    public String getFormId() {
        return "pur_receipt_return";
    }
}
