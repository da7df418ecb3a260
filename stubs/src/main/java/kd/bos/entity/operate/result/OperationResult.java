// Stand-in for the host platform's OperationResult (kd.bos, not available): outcome of an operation.
package kd.bos.entity.operate.result;

public class OperationResult {
    private boolean success = true;
    private String message;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
