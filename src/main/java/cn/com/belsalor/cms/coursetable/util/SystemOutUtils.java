/*
 * Forwards messages to LogUtil under the tag SystemOutUtils only while the public ISshowLog switch
 * is on, and it starts off.
 */
package cn.com.belsalor.cms.coursetable.util;

import cn.com.belsalor.cms.utils.LogUtil;

/**
 * 日志开关.
 */
public final class SystemOutUtils {

    public static boolean ISshowLog = false;

    private SystemOutUtils() {
    }

    public static void ShowLog(String msg) {
        if (ISshowLog) {
            LogUtil.i("SystemOutUtils", msg);
        }
    }
}
