// Stand-in for the QQ sign-in SDK: an error answer. No network.
package com.tencent.tauth;

public class UiError {
    /** Error code. */
    public final int a;
    /** Error detail. */
    public final String b;
    /** Error message. */
    public final String c;

    public UiError(int code, String message, String detail) {
        this.a = code;
        this.c = message;
        this.b = detail;
    }

    @Override
    public String toString() {
        return "code: " + a + ", msg: " + c + ", detail: " + b;
    }
}
