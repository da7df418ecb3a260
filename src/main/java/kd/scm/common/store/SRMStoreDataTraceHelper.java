/*
 * Saves bill objects through SaveServiceHelper, then logs each returned object's primary key with
 * the current request's trace id so that saves can be matched to requests.
 */
package kd.scm.common.store;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.servicehelper.operation.SaveServiceHelper;

/**
 * 保存单据并记录保存轨迹
 */
public class SRMStoreDataTraceHelper {
    private static final Log log = LogFactory.getLog(SRMStoreDataTraceHelper.class);

    /**
     * 保存并按传入顺序返回保存后的对象（DynamicObject[]）
     */
    public static Object saveStoreData(DynamicObject[] objs) {
        DynamicObject[] saved = SaveServiceHelper.save(objs);
        // Logs the returned objects, so the ids are the ones present after saving.
        for (DynamicObject obj : saved) {
            log.info("saveStoreData traceId:" + RequestContext.get().getTraceId() + ",id:" + obj.getPkValue());
        }
        return saved;
    }
}
