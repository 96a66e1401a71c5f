// Plain stand-in for the share service's logger (the share service is not rebuilt).
package com.umeng.socialize.utils;

public class Log {
    public static void d(String tag, String msg) {
        android.util.Log.d(tag, msg);
    }
}
