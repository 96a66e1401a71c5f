/*
 * Static wrappers that send each message to android.util.Log at info, debug or error level under
 * the caller's tag, with nothing filtered.
 */
package cn.com.belsalor.cms.utils;

import android.util.Log;

/**
 * 日志工具. A null message is logged as "null".
 */
public final class LogUtil {

    private LogUtil() {
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
