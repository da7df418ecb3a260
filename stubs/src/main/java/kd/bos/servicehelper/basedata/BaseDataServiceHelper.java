// Stand-in for the host platform's BaseDataServiceHelper (kd.bos, not available): base data rows are usable by the
// org in their "createorg" field, rows without one by every org.
package kd.bos.servicehelper.basedata;

import kd.bos.orm.query.QFilter;

public class BaseDataServiceHelper {
    public static QFilter getBaseDataFilter(String entity, Long orgId) {
        return new QFilter("createorg", "=", orgId).or(new QFilter("createorg", "is null", null));
    }
}
