package cn.com.belsalor.cms.coursetable.time.wheelview;

import android.view.View;
import android.widget.NumberPicker;

import cn.com.belsalor.cms.R;

import java.util.Locale;

/**
 * 时间滚轮: the hour and minute wheels (R.id.hour, R.id.min) inside a popup's view. The date given
 * to initDateTimePicker is kept as is; the wheels choose the time of day.
 */
public class WheelMain {

    private final NumberPicker wvHours;
    private final NumberPicker wvMins;
    private final boolean hasSelectTime;
    public int screenheight;
    private int year;
    private int month;
    private int day;

    public WheelMain(View view, boolean hasSelectTime) {
        this.hasSelectTime = hasSelectTime;
        wvHours = (NumberPicker) view.findViewById(R.id.hour);
        wvMins = (NumberPicker) view.findViewById(R.id.min);
        setUp(wvHours, 23);
        setUp(wvMins, 59);
    }

    private void setUp(NumberPicker wheel, int max) {
        wheel.setMinValue(0);
        wheel.setMaxValue(max);
        wheel.setWrapSelectorWheel(true);
        wheel.setFormatter(new NumberPicker.Formatter() {
            @Override
            public String format(int value) {
                return String.format(Locale.CHINA, "%02d", value);
            }
        });
        wheel.setVisibility(hasSelectTime ? View.VISIBLE : View.GONE);
    }

    /**
     * @param month 0-based, as Calendar.MONTH
     */
    public void initDateTimePicker(int year, int month, int day, int hour, int minute) {
        this.year = year;
        this.month = month;
        this.day = day;
        wvHours.setValue(hour);
        wvMins.setValue(minute);
    }

    /**
     * @return "yyyy-MM-dd HH:mm"
     */
    public String getTime() {
        return String.format(Locale.CHINA, "%04d-%02d-%02d %s", year, month + 1, day, getHours());
    }

    /**
     * @return the chosen time of day, "HH:mm"
     */
    public String getHours() {
        return String.format(Locale.CHINA, "%02d:%02d", wvHours.getValue(), wvMins.getValue());
    }
}
