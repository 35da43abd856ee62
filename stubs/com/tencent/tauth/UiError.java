// Stand-in for the QQ sign-in SDK: an error answer. No network.
package com.tencent.tauth;

public class UiError {
    /** Error code. */
    public final int errorCode;
    /** Error detail. */
    public final String errorDetail;
    /** Error message. */
    public final String errorMessage;

    public UiError(int code, String message, String detail) {
        this.errorCode = code;
        this.errorMessage = message;
        this.errorDetail = detail;
    }

    @Override
    public String toString() {
        return "code: " + errorCode + ", msg: " + errorMessage + ", detail: " + errorDetail;
    }
}
