/*
 * Contract for one shop-center page type: its tab list, the parameters for a chosen tab, the
 * record ids a tab shows, a view-permission check, and the form id and form type.
 */
package kd.scm.mal.business.shopcenter;

import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;

public interface INewShopCenterService {
    List<Map<String, Object>> getTabData();
    Map<String, Object> getBillParams(String tabKey);
    Set<Long> getInfoIds(DynamicObject tabInfo,QFilter defaultFilters, String tabKey);
    boolean checkPermission();
    default QFilter getDefaultFilters(){return null;}
    String getFormId();
    default String getFormType(){return "1";}
}
