package cn.com.belsalor.cms.constant;

/**
 * 一些项目常量.
 */

public final class Constants {
    /**
     * Debug模式常量.
     */
    public static final boolean IS_DEBUG = false;
    /**
     * Bugly上报ID
     */
    public static final String BUGLY_APP_ID = "YOUR_BUGLY_APP_ID";
}
