// Stand-in for the host platform's KDBizException (kd.bos, not available): unchecked business error shown to the user.
package kd.bos.exception;

public class KDBizException extends KDException {
    public KDBizException(String message) {
        super(message);
    }

    public KDBizException(ErrorCode errorCode) {
        super(errorCode);
    }
}
