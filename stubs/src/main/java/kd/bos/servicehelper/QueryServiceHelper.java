// Stand-in for the host platform's QueryServiceHelper (kd.bos, not available): queries over standin.Store
// (see standin.Query for the row model).
package kd.bos.servicehelper;

import java.util.ArrayList;
import java.util.List;

import kd.bos.algo.DataSet;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.query.QFilter;
import standin.Query;
import standin.RowSet;

public class QueryServiceHelper {
    public static DynamicObjectCollection query(String entity, String select, QFilter[] filters) {
        return Query.query(entity, select, filters, null, 0, -1);
    }

    public static DynamicObjectCollection query(String entity, String select, QFilter[] filters, String orderBy) {
        return Query.query(entity, select, filters, orderBy, 0, -1);
    }

    public static DynamicObjectCollection query(String entity, String select, QFilter[] filters, String orderBy, int top) {
        return Query.query(entity, select, filters, orderBy, 0, top);
    }

    public static DynamicObject queryOne(String entity, String select, QFilter[] filters) {
        DynamicObjectCollection rows = Query.query(entity, select, filters, null, 0, 1);
        return rows.isEmpty() ? null : rows.get(0);
    }

    public static DataSet queryDataSet(String algoKey, String entity, String select, QFilter[] filters, String orderBy) {
        return new RowSet(Query.query(entity, select, filters, orderBy, 0, -1));
    }

    public static List<Object> queryPrimaryKeys(String entity, QFilter[] filters, String orderBy, int limit) {
        List<Object> ids = new ArrayList<>();
        for (DynamicObject row : Query.query(entity, "id", filters, orderBy, 0, limit)) {
            ids.add(row.get("id"));
        }
        return ids;
    }

    public static boolean exists(String entity, QFilter[] filters) {
        return !Query.query(entity, "id", filters, null, 0, 1).isEmpty();
    }
}
