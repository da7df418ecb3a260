// Stand-in for the host platform's OperateOption (kd.bos, not available): named variables of an operation; the
// stand-in's operations (OperationServiceHelper) read none, so they are not kept.
package kd.bos.dataentity;

public class OperateOption {
    public static OperateOption create() {
        return new OperateOption();
    }

    public void setVariableValue(String name, String value) {
    }
}
