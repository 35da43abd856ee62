// Stand-in for the cloud back end SDK (cn.bmob.v3), which no registry serves: the error a
// back end call answers with. Written from the app's callers only.
package cn.bmob.v3.exception;

/**
 * Error of a back end call: a code (e.g. 202 username taken, 101 wrong login / no such record)
 * and a message.
 */
public class BmobException extends Exception {

    private final int errorCode;

    public BmobException(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
