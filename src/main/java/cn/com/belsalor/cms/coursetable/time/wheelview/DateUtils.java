/*
 * Formats a Date as minute-precision text for the time picker, with a new SimpleDateFormat on each
 * call because that class is not thread-safe.
 */
package cn.com.belsalor.cms.coursetable.time.wheelview;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 时间选择器的日期工具.
 */
public class DateUtils {

    private DateUtils() {
    }

    /**
     * @return the date as "yyyy-MM-dd HH:mm"
     */
    public static String currentTimeDeatil(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(date);
    }
}
