// Stand-in for the host platform's ORM (kd.bos, not available): object factory and paged queries over standin.Store.
package kd.bos.orm;

import kd.bos.algo.DataSet;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.orm.query.WithDistinctable;
import standin.Query;
import standin.RowSet;
import standin.Store;

/**
 * The count ignores selectFields and the distinct marker and counts matching headers, where the
 * platform would apply both.
 */
public class ORM {
    public static ORM create() {
        return new ORM();
    }

    public DynamicObject newDynamicObject(String entity) {
        return Store.newObject(entity);
    }

    public int count(String algoKey, String entity, String selectFields, QFilter[] filters, WithDistinctable distinct) {
        return Query.headers(entity, filters, null).size();
    }

    public DataSet queryDataSet(String algoKey, String entity, String selectFields, QFilter[] filters, String orderBy,
                                int start, int limit, WithDistinctable distinct) {
        return new RowSet(Query.query(entity, selectFields, filters, orderBy, start, limit));
    }
}
