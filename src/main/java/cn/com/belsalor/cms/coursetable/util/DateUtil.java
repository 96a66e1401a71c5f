package cn.com.belsalor.cms.coursetable.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * 日期工具: the weekday of a date.
 */
public class DateUtil {

    private DateUtil() {
    }

    /**
     * @param date "yyyy-MM-dd HH:mm:ss" (only the date part is read)
     * @return 0 for Sunday, 1 for Monday .. 6 for Saturday; -1 when the date cannot be read
     */
    public static int getWeekOfDate(String date) {
        try {
            Calendar cal = Calendar.getInstance();
            cal.setTime(new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).parse(date));
            return cal.get(Calendar.DAY_OF_WEEK) - 1;
        } catch (ParseException e) {
            return -1;
        }
    }
}
