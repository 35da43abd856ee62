// Stand-in for the QQ sign-in SDK: request codes and their actions. No network.
package com.tencent.open.utils;

public class i {
    /** The action a request code answers: 11101 (login) is "action_login"; others none. */
    public static String c(int requestCode) {
        return requestCode == 11101 ? "action_login" : null;
    }
}
