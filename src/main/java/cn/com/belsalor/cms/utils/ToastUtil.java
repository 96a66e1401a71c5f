/*
 * Shows a short toast through the application context, so the toast never holds on to the caller's
 * activity.
 */
package cn.com.belsalor.cms.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * Toast工具.
 */
public final class ToastUtil {

    private ToastUtil() {
    }

    public static void showShortToast(Context context, String msg) {
        Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
    }
}
