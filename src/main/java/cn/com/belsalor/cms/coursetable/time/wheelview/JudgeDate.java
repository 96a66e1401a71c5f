package cn.com.belsalor.cms.coursetable.time.wheelview;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * 判断日期文字的格式.
 */
public class JudgeDate {

    private JudgeDate() {
    }

    /**
     * @return whether the value reads as a date in the pattern
     */
    public static boolean isDate(String value, String pattern) {
        try {
            new SimpleDateFormat(pattern, Locale.CHINA).parse(value);
            return true;
        } catch (ParseException | RuntimeException e) {
            return false;
        }
    }
}
