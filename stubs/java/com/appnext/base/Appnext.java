/* Stand-in for the Appnext SDK (an outside ad service): only the members the Appnext adapter calls. */
package com.appnext.base;

import android.content.Context;
import android.util.Log;

public class Appnext {

    /**
     * In this stub init only logs.
     */
    public static void init(Context context) {
        Log.i("Appnext", "init");
    }

    public static void setParam(String key, String value) {
        Log.i("Appnext", "param " + key + "=" + value);
    }
}
