// Stand-in for the host platform's OperationServiceHelper (kd.bos, not available): runs the operations the module
// names on rows of standin.Store: delete; enable (enable = "1"); oneclickinit (initialises a search-engine
// configuration, which then is enabled). Other operations fail.
package kd.bos.servicehelper.operation;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.operate.result.OperationResult;
import standin.Store;

public class OperationServiceHelper {
    public static OperationResult executeOperate(String operationKey, String entity, Object[] pks, OperateOption option) {
        OperationResult result = new OperationResult();
        for (Object pk : pks) {
            DynamicObject row = Store.find(entity, pk);
            if (row == null) {
                result.setSuccess(false);
                result.setMessage("no " + entity + " row with id " + pk);
                continue;
            }
            switch (operationKey) {
                case "delete":
                    Store.delete(entity, pk);
                    break;
                case "enable":
                case "oneclickinit":
                    row.set("enable", "1");
                    break;
                default:
                    result.setSuccess(false);
                    result.setMessage("operation " + operationKey + " is not supported by the stand-in");
            }
        }
        return result;
    }
}
