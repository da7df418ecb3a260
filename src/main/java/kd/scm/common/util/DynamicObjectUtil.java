/*
 * Builds comma-separated field lists for loading entity data from the entity's metadata. fields()
 * supplies the names, with id first when requested, and the public methods join them for header or
 * entry use.
 */
package kd.scm.common.util;

import java.util.ArrayList;
import java.util.List;

import kd.bos.servicehelper.MetadataServiceHelper;

/**
 * 按实体元数据拼装加载用的字段列表
 */
public class DynamicObjectUtil {

    /**
     * 单据头全部字段，逗号分隔；withId 为 true 时含主键 id
     */
    public static String getSelectfields(String entity, boolean withId) {
        return String.join(",", fields(entity, null, withId));
    }

    /**
     * 在 selectors 后追加分录 entryKey 的全部字段（entryKey.字段）
     */
    public static String getEntrySelectfields(String selectors, String entity, String entryKey, boolean withId) {
        // E.g. selectors "billno" and entry "entry" with fields qty and price, and withId true,
        // gives "billno,entry.id,entry.qty,entry.price".
        List<String> selects = new ArrayList<>();
        selects.add(selectors);
        for (String field : fields(entity, entryKey, withId)) {
            selects.add(entryKey + "." + field);
        }
        return String.join(",", selects);
    }

    private static List<String> fields(String entity, String entryKey, boolean withId) {
        List<String> fields = new ArrayList<>();
        if (withId) {
            fields.add("id");
        }
        fields.addAll(MetadataServiceHelper.getDataEntityType(entity).getFieldNames(entryKey));
        return fields;
    }
}
