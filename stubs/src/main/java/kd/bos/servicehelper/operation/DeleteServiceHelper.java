// Stand-in for the host platform's DeleteServiceHelper (kd.bos, not available): deletes rows of standin.Store.
package kd.bos.servicehelper.operation;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.MainEntityType;
import kd.bos.orm.query.QFilter;
import standin.Query;
import standin.Store;

public class DeleteServiceHelper {
    public static int delete(String entity, QFilter[] filters) {
        int n = 0;
        for (DynamicObject row : Query.headers(entity, filters, null)) {
            n += Store.delete(entity, row.getPkValue()) ? 1 : 0;
        }
        return n;
    }

    public static int delete(MainEntityType type, Object[] pks) {
        int n = 0;
        for (Object pk : pks) {
            n += Store.delete(type.getName(), pk) ? 1 : 0;
        }
        return n;
    }
}
