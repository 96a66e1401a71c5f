package cn.com.belsalor.cms.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 日期工具: the current week (Monday to Sunday) and the weekday name of a date.
 */
public class DateTools {

    private static final String[] WEEK_NAMES = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};

    private DateTools() {
    }

    /**
     * @return Monday of this week, "yyyy-MM-dd 00:00:00"
     */
    public static String getWeekStartTime() {
        return format(monday(), "yyyy-MM-dd 00:00:00");
    }

    /**
     * @return Sunday of this week, "yyyy-MM-dd 23:59:59"
     */
    public static String getWeekEndTime() {
        Calendar cal = monday();
        cal.add(Calendar.DAY_OF_MONTH, 6);
        return format(cal, "yyyy-MM-dd 23:59:59");
    }

    /**
     * @param date "yyyy-MM-dd" (anything after it is ignored)
     * @return "星期一" .. "星期日", or null when the date cannot be read
     */
    public static String dateToWeek(String date) {
        try {
            Calendar cal = Calendar.getInstance();
            cal.setTime(new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).parse(date));
            return WEEK_NAMES[cal.get(Calendar.DAY_OF_WEEK) - 1];
        } catch (ParseException e) {
            return null;
        }
    }

    private static Calendar monday() {
        Calendar cal = Calendar.getInstance();
        cal.setTime(new Date());
        int dayOfWeek = cal.get(Calendar.DAY_OF_WEEK);
        cal.add(Calendar.DAY_OF_MONTH, dayOfWeek == Calendar.SUNDAY ? -6 : Calendar.MONDAY - dayOfWeek);
        return cal;
    }

    private static String format(Calendar cal, String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(cal.getTime());
    }
}
