// Stand-in for the host platform's KDException (kd.bos, not available): unchecked platform error.
package kd.bos.exception;

public class KDException extends RuntimeException {
    public KDException(ErrorCode errorCode) {
        super(errorCode.getMessage());
    }

    protected KDException(String message) {
        super(message);
    }
}
