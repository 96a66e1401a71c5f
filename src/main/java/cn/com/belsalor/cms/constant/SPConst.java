/*
 * Gathers the SharedPreferences file name, the open mode and the key names under which the app
 * stores session, user, device, upload-quota and service-address values. It also gives the default
 * addresses for the two service-address keys.
 */
package cn.com.belsalor.cms.constant;

/**
 * SharedPreferences常量类.
 */

public final class SPConst {
    /**
     * Name of the preferences file that holds every key below.
     */
    public static final String SP_CMS = "SP_CMS";

    /**
     * Zero is the value of Android's Context.MODE_PRIVATE.
     */
    public static final int DEFAULT_SHAREDPERENCES_MODE = 0;

    public static final String SP_BASE_URL = "SP_BASE_URL";
    /**
     * This stored key does not follow the SP_ naming used by the other keys, so searching for
     * "SP_SESSION_ID" in the stored data finds nothing.
     */
    public static final String SP_SESSION_ID = "BelsaLorCMSAuthenticationID";
    public static final String SP_ID = "SP_ID";
    public static final String SP_IS_TEACHER = "SP_IS_TEACHER";
    public static final String SP_IS_ADMIN = "SP_IS_ADMIN";
    public static final String SP_SCHOOL_ID = "SP_SCHOOL_ID";
    public static final String SP_USER_ID = "SP_USER_ID";
    public static final String SP_USER_ACCOUNT = "SP_USER_ACCOUNT";
    public static final String SP_USER_PASSWORD = "SP_USER_PASSWORD";
    public static final String SP_USER_NAME = "SP_USER_NAME";
    public static final String SP_USER_TYPE = "SP_USER_TYPE";
    public static final String SP_CLASS_LIST = "SP_CLASS_LIST";
    public static final String SP_CURRENT_WEEK_NAME = "SP_CURRENT_WEEK_NAME";
    public static final String SP_USER_PLATFORM = "SP_USER_PLATFORM";
    public static final String SP_SCHOOL_YEAR_NAME = "SP_SCHOOL_YEAR_NAME";
    public static final String SP_DEVICE_ID = "SP_DEVICE_ID";
    /**
     * 考勤服务地址 (host[:port] of the outside attendance service); unset means DEFAULT_ATTEN_SERVER.
     */
    public static final String SP_ATTEN_SERVER = "SP_ATTEN_SERVER";
    /**
     * Bare host with no scheme, in the host[:port] form the key expects.
     */
    public static final String DEFAULT_ATTEN_SERVER = "10.4.144.43";
    /**
     * 学号.
     */
    public static final String SP_USER_NUMBER = "SP_USER_NUMBER";
    /**
     * 可上传视频最大大小.
     */
    public static final String SP_MAX_RECORD_VIDEO_SIZE = "SP_MAX_RECORD_VIDEO_SIZE";
    /**
     * 已经上传视频大小.
     */
    public static final String SP_TOTAL_RECORD_VIDEO_SIZE = "SP_TOTAL_RECORD_VIDEO_SIZE";

    /**
     * 可上传总计的最大的空间.
     */
    public static final String SP_MAX_UPLOAD_VIDEO_SIZE = "maxUploadVideoSize";
    /**
     * 已经上传总计的空间.
     */
    public static final String SP_TOTAL_UPLOAD_VIDEO_SIZE = "SP_TOTAL_UPLOAD_VIDEO_SIZE";

    /**
     * 学生服务地址 (座位查询), read by SearchClassRoomActivity; its default is the service's fixed address.
     */
    public static final String SP_STUDENT_SERVICE_URL = "SP_STUDENT_SERVICE_URL";
    /**
     * Unlike the attendance default, this value includes a scheme and an explicit port.
     */
    public static final String DEFAULT_STUDENT_SERVICE_URL = "http://203.0.113.43:80";
}
