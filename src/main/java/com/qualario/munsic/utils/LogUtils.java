/*
 * Wraps android.util.Log behind the static switch isShowLog, which starts false, so nothing is
 * logged until that switch is set to true. A null or empty tag becomes "TAG".
 */
package com.qualario.munsic.utils;

import android.util.Log;

public class LogUtils {
    public static boolean isShowLog=false;
    public static void e(String TAG, String Mark, String result) {
        if(isShowLog) {
            if (TAG==null||TAG.length()==0)TAG = "TAG";
            // e and d add "()" after the mark and i does not: with mark "load" and result "ok", e
            // logs "load() returned: ok".
            Log.e(TAG, Mark + "() returned: " + result);
        }
    }

    public static void i(String TAG, String Mark, String result) {
        if(isShowLog) {
            if (TAG==null||TAG.length()==0)TAG = "TAG";
            Log.i(TAG, Mark + " returned: " + result);
        }
    }


    //TAG调试信息
    public static void d(String TAG, String Mark, String result) {
        if(isShowLog) {
            if (TAG==null||TAG.length()==0) TAG = "TAG";
            Log.d(TAG, Mark + "() returned: " + result);
        }
    }
}
