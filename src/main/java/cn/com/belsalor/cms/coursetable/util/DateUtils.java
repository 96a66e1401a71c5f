package cn.com.belsalor.cms.coursetable.util;

import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 日期工具. The day, week and month bounds are Timestamps, whose text starts with
 * "yyyy-MM-dd "; a week runs from Monday to Sunday.
 */
public class DateUtils {

    private DateUtils() {
    }

    /**
     * @param time "yyyy-MM-dd HH:mm:ss"
     * @return true when the time is after now; false when it is not, or cannot be read
     */
    public static boolean TimeCompare(String time) {
        try {
            Date date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).parse(time.trim());
            return date.after(new Date());
        } catch (ParseException e) {
            e.printStackTrace();
            return false;
        }
    }

    /** 今天开始时间 */
    public static Timestamp getDayBegin() {
        return new Timestamp(dayStart(Calendar.getInstance()).getTimeInMillis());
    }

    /** 本周开始时间 (星期一) */
    public static Timestamp getBeginDayOfWeek() {
        Calendar cal = dayStart(Calendar.getInstance());
        int dayOfWeek = cal.get(Calendar.DAY_OF_WEEK);
        // Sunday is the last day of the week, six days after Monday.
        int fromMonday = dayOfWeek == Calendar.SUNDAY ? 6 : dayOfWeek - Calendar.MONDAY;
        cal.add(Calendar.DAY_OF_MONTH, -fromMonday);
        return new Timestamp(cal.getTimeInMillis());
    }

    /** 本周结束时间 (星期日) */
    public static Timestamp getEndDayOfWeek() {
        Calendar cal = Calendar.getInstance();
        cal.setTime(getBeginDayOfWeek());
        cal.add(Calendar.DAY_OF_MONTH, 6);
        return new Timestamp(dayEnd(cal).getTimeInMillis());
    }

    /** 本月开始时间 */
    public static Timestamp getBeginDayOfMonth() {
        Calendar cal = dayStart(Calendar.getInstance());
        cal.set(Calendar.DAY_OF_MONTH, 1);
        return new Timestamp(cal.getTimeInMillis());
    }

    /** 本月结束时间 */
    public static Timestamp getEndDayOfMonth() {
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.DAY_OF_MONTH, cal.getActualMaximum(Calendar.DAY_OF_MONTH));
        return new Timestamp(dayEnd(cal).getTimeInMillis());
    }

    private static Calendar dayStart(Calendar cal) {
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        return cal;
    }

    private static Calendar dayEnd(Calendar cal) {
        cal.set(Calendar.HOUR_OF_DAY, 23);
        cal.set(Calendar.MINUTE, 59);
        cal.set(Calendar.SECOND, 59);
        cal.set(Calendar.MILLISECOND, 0);
        return cal;
    }
}
