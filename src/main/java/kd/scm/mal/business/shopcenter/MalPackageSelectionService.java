/*
 * Describes a selection view with two tabs, in this order: an org tab on pmm_packageselection_org
 * with type 1, and a personal tab on mal_purscheme with type 0. The class adds no default filter,
 * no bill parameters and no ids of its own. getInfoIds returns a new empty set whatever tab,
 * record or filter it receives.
 */
package kd.scm.mal.business.shopcenter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.orm.query.QFilter;

/**
 * 组织&个人选型
 *
 */
public class MalPackageSelectionService extends MalDefaultService {
    @Override
    public List<Map<String, Object>> getTabData() {
        List<Map<String, Object>> datas = new ArrayList<>();
        Map<String, Object> tabPackageSelection = new HashMap<>();
        tabPackageSelection.put("id", "pmm_packageselection_org");
        tabPackageSelection.put("name", ResManager.loadKDString("组织", "MalPackageSelectionService_0", "scm-mal-business"));
        tabPackageSelection.put("type", "1");
        datas.add(tabPackageSelection);
        Map<String, Object> tabPurscheme = new HashMap<>();
        tabPurscheme.put("id", "mal_purscheme");
        tabPurscheme.put("name", ResManager.loadKDString("个人", "MalPackageSelectionService_1", "scm-mal-business"));
        tabPurscheme.put("type", "0");
        datas.add(tabPurscheme);
        return datas;
    }

    @Override
    public Map<String, Object> getBillParams(String tabKey) {
        return new HashMap<>();
    }

    /**
     * Returning null means this class adds no default condition to the query.
     */
    @Override
    public QFilter getDefaultFilters() {
        return null;
    }

    @Override
    public String getFormId() {
        return "pmm_packageselection_org";
    }

    @Override
    public Set<Long> getInfoIds(DynamicObject tabInfo, QFilter qFilter, String tabKey) {
        return new HashSet<>();
    }
}
