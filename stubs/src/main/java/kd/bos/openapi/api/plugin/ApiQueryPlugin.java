// Stand-in for the host platform's ApiQueryPlugin (kd.bos, not available): open-API query plug-in hook.
package kd.bos.openapi.api.plugin;

import java.util.Map;

import kd.bos.orm.query.QFilter;

public interface ApiQueryPlugin {
    QFilter getFilter(QFilter filter, Map<String, Object> map);
}
