// Stand-in only (replaces the category mapping service "IPmmCategoryMappingService" of app pmm, reached through
// DispatchServiceHelper.invokeBizService). Mappings are rows of pmm_categoryunion (ecclass: a platform class of
// pmm_ecclass with number, name, longnumber, platform; selfclass: a self-run class of pmm_selfclass with number, name,
// longnumber). A mapped class is given as PmmCategoryMappingInfo (id, number, longNumber, palform; "0" for self-run).
package standin;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.scm.common.es.storage.EsFilterField;
import kd.scm.malcore.domain.PmmCategoryMappingInfo;

public class IPmmCategoryMappingService {
    private static final String SELF = "0";

    /** Self-run class long number -> the platform classes mapped to it. */
    public Map<String, Set<PmmCategoryMappingInfo>> getEcCategoryMapBySelf(Set<String> selfLongNumbers) {
        Map<String, Set<PmmCategoryMappingInfo>> res = new HashMap<>();
        for (DynamicObject row : mappings(new QFilter("selfclass.longnumber", "in", selfLongNumbers))) {
            res.computeIfAbsent(row.getString("selfclass.longnumber"), k -> new HashSet<>()).add(info(row, "ecclass"));
        }
        return res;
    }

    /** Platform class long number (of platform source) -> the self-run class mapped to it. */
    public Map<String, PmmCategoryMappingInfo> getSelfCategoryMapByEc(Set<String> ecLongNumbers, String source) {
        Map<String, PmmCategoryMappingInfo> res = new HashMap<>();
        for (DynamicObject row : mappings(new QFilter("ecclass.longnumber", "in", ecLongNumbers).and("ecclass.platform", "=", source))) {
            res.put(row.getString("ecclass.longnumber"), info(row, "selfclass"));
        }
        return res;
    }

    /** The classes mapped to the classes that the filters (classnumber, classname, classid) pick, on either side. */
    public Set<PmmCategoryMappingInfo> getCategorySetCustomEsFilterFields(List<EsFilterField> fields) {
        Set<PmmCategoryMappingInfo> res = new HashSet<>();
        String[][] sides = {{"selfclass", "ecclass"}, {"ecclass", "selfclass"}};
        for (String[] side : sides) {
            QFilter picked = null;
            for (EsFilterField field : fields) {
                QFilter f = new QFilter(side[0] + "." + field.getName().substring("class".length()), "in", field.getKeywords());
                picked = picked == null ? f : picked.and(f);
            }
            for (DynamicObject row : mappings(picked)) {
                res.add(info(row, side[1]));
            }
        }
        return res;
    }

    private static List<DynamicObject> mappings(QFilter filter) {
        return Query.headers("pmm_categoryunion", filter.toArray(), null);
    }

    private static PmmCategoryMappingInfo info(DynamicObject row, String side) {
        PmmCategoryMappingInfo info = new PmmCategoryMappingInfo();
        info.setId(row.getLong(side + ".id"));
        info.setNumber(row.getString(side + ".number"));
        info.setLongNumber(row.getString(side + ".longnumber"));
        info.setPalform("ecclass".equals(side) ? row.getString("ecclass.platform") : SELF);
        return info;
    }
}
