// Stand-in for c_2's missing hidden-string helper of the payment SDK, which no registry serves.
// It decodes NOTHING: there is no decoder and no plain text here, so c_2's encrypt/decrypt stay
// unable to work. It exists only so that c_2 compiles.
package com.alipay.sdk.m.y;

public final class a_2 {

    private a_2() {
    }

    /** Decodes nothing: always an empty array, whatever the input. */
    public static byte[] a(String hidden) {
        return new byte[0];
    }
}
