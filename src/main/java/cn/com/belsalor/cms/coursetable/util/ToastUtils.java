package cn.com.belsalor.cms.coursetable.util;

import android.content.Context;

import cn.com.belsalor.cms.utils.ToastUtil;

/**
 * Toast工具, the same toast as {@link ToastUtil}.
 */
public final class ToastUtils {

    private ToastUtils() {
    }

    public static void showToast(Context context, String msg) {
        ToastUtil.showShortToast(context, msg);
    }
}
