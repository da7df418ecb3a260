/*
 * Small shared helpers: one creates a new entity object through BusinessDataServiceHelper, and one
 * turns a failed operation result into a KDBizException.
 */
package kd.scm.common.util;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.exception.KDBizException;
import kd.bos.servicehelper.BusinessDataServiceHelper;

public class CommonUtil {

    /**
     * 新建实体对象（带默认值，分录为空集合）
     */
    public static DynamicObject createDefaultDyn(String entityName) {
        return BusinessDataServiceHelper.newDynamicObject(entityName);
    }

    /**
     * 操作失败时抛出操作的提示信息
     */
    public static void check(OperationResult result) {
        // A successful result returns silently; a failure throws with the operation's message
        // placed into the localized text.
        if (!result.isSuccess()) {
            throw new KDBizException(ResManager.loadKDString("操作失败：{0}", "CommonUtil_0", "scm-common",
                    result.getMessage()));
        }
    }
}
