package cn.com.belsalor.cms.utils;

/**
 * Time of day to seconds since midnight: "HH:mm" or "HH:mm:ss".
 */
public class TimeForSecond {

    public static int Time2Second(String time) {
        String[] parts = time.trim().split(":");
        int seconds = 0;
        for (int i = 0; i < 3; i++) {
            seconds = seconds * 60 + (i < parts.length ? Integer.parseInt(parts[i].trim()) : 0);
        }
        return seconds;
    }
}
