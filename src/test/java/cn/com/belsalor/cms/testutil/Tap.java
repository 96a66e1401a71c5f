package cn.com.belsalor.cms.testutil;

import android.view.View;

import java.lang.reflect.Field;

/**
 * Clicks a view wired with xUtils' @Event. xUtils drops a click that comes within 300 ms of the
 * last one (a static time, read from the clock that Robolectric fakes and resets for each test),
 * so the last click is forgotten first.
 */
public final class Tap {

    private Tap() {
    }

    public static void on(View view) throws Exception {
        Field last = Class.forName("org.xutils.view.EventListenerManager$DynamicHandler")
                .getDeclaredField("lastClickTime");
        last.setAccessible(true);
        last.setLong(null, Long.MIN_VALUE / 2);
        view.performClick();
    }
}
