package cn.com.belsalor.cms.utils;

/**
 * 防止按钮连续点击.
 */
public final class ButtonUtils {

    private static final long INTERVAL = 1000;
    private static long lastClickTime;
    private static int lastViewId = -1;

    private ButtonUtils() {
    }

    /**
     * True when the same view was clicked again within one second.
     */
    public static boolean isFastDoubleClick(int viewId) {
        long time = System.currentTimeMillis();
        boolean fast = viewId == lastViewId && time - lastClickTime < INTERVAL;
        lastClickTime = time;
        lastViewId = viewId;
        return fast;
    }
}
