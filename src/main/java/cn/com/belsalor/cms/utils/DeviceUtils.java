/*
 * Static helpers for device facts: an id for the device, the build's brand and model, and whether
 * the screen's size class is large or above.
 */
package cn.com.belsalor.cms.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.UUID;

/**
 * 设备信息.
 */
public final class DeviceUtils {

    private DeviceUtils() {
    }

    /**
     * ANDROID_ID, or where the device has none a random id kept in "SP_CMS".
     */
    public static String getUniqueId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (TextUtils.isEmpty(id)) {
            PreferensesUtil preferensesUtil = new PreferensesUtil(context, "SP_CMS");
            id = preferensesUtil.getString("SP_DEVICE_UUID");
            if (TextUtils.isEmpty(id)) {
                // The fallback id is made once and saved. Later calls on a device without
                // ANDROID_ID read back the same 32 hex characters until those preferences are
                // cleared.
                id = UUID.randomUUID().toString().replace("-", "");
                preferensesUtil.saveString("SP_DEVICE_UUID", id);
            }
        }
        return id;
    }

    public static String getDeviceBrand() {
        return Build.BRAND;
    }

    public static String getSystemModel() {
        return Build.MODEL;
    }

    /**
     * Keeps only the size bits of screenLayout, so both LARGE and XLARGE count as tablets.
     */
    public static boolean isTablet(Context context) {
        return (context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }
}
