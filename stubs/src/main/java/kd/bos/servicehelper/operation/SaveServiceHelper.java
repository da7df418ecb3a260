// Stand-in for the host platform's SaveServiceHelper (kd.bos, not available): saves objects into standin.Store.
// A new bill (an entity with a billno field) saved without a billno gets one, as the bill's coding rule would give.
package kd.bos.servicehelper.operation;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.utils.StringUtils;
import standin.Schema;
import standin.Store;

public class SaveServiceHelper {
    public static DynamicObject[] save(DynamicObject[] objects) {
        for (DynamicObject obj : objects) {
            boolean numbered = Schema.fields(obj.getEntityName(), null).containsKey("billno") && StringUtils.isBlank(obj.getString("billno"));
            Store.save(obj);
            if (numbered) {
                obj.set("billno", obj.getEntityName().toUpperCase() + "-" + obj.getPkValue());
                Store.save(obj);
            }
        }
        return objects;
    }
}
