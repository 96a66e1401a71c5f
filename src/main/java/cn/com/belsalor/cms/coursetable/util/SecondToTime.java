package cn.com.belsalor.cms.coursetable.util;

/**
 * Elapsed seconds as "HH:mm:ss" (the inverse of utils.TimeForSecond).
 */
public class SecondToTime {

    public static String getTime(int seconds) {
        return String.format("%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
    }
}
