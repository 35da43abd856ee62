// Stand-in for the QQ sign-in SDK: JSON helper. No network.
package com.tencent.open.utils;

import org.json.JSONException;
import org.json.JSONObject;

public class k {
    /** Parses a QQ answer into JSON. */
    public static JSONObject q(String response) throws JSONException {
        return new JSONObject(response);
    }
}
