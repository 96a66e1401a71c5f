/*
 * Defines the string keys and action names carried by Android intents. MSG_TYPE, MSG_VALUE and
 * EXTRA_KEY name the extras. The action strings for sign-in and test events each put a shared
 * dotted prefix before the event name, so the sender and the receiver must use the same constant.
 */
package cn.com.belsalor.cms.constant;

/**
 * Intent定义常量类.
 */

public final class Intent {
    /**
     * 获取消息类型.
     */
    public static final String MSG_TYPE = "TYPE";
    /**
     * 获取消息值.
     */
    public static final String MSG_VALUE = "VALUE";
    /**
     * The key string is the constant's own name, so it cannot clash with the TYPE and VALUE keys.
     */
    public static final String EXTRA_KEY = "EXTRA_KEY";
    
    /**
     * The + only splits the literal across lines; the value is one constant string made of the
     * prefix and ".ACTION_SIGN_IN_EVENT".
     */
    public static final String ACTION_SIGN_IN_EVENT = "cn.com.belsalor.mobile.android.cms" +
            ".ACTION_SIGN_IN_EVENT";
    public static final String ACTION_TEST_EVENT = "cn.com.belsalor.mobile.android.cms" +
            ".ACTION_TEST_EVENT";
    public static final String ACTION_TEST_EVENT_START = "cn.com.belsalor.mobile.android.cms" +
            ".ACTION_TEST_EVENT_START";
    /**
     * The start, answer-success and answer-fail actions add a suffix to the test event name, so a
     * filter on the plain test action will not match them.
     */
    public static final String ACTION_TEST_EVENT_ANSWER_SUCCESS = "cn.com.belsalor.mobile" +
            ".android.cms.ACTION_TEST_EVENT_ANSWER_SUCCESS";
    public static final String ACTION_TEST_EVENT_ANSWER_FAIL = "cn.com.belsalor.mobile" +
            ".android.cms.ACTION_TEST_EVENT_ANSWER_FAIL";
    /**
     * The sign-in start, success and fail actions add a suffix to the sign-in event name in the
     * same way.
     */
    public static final String ACTION_SIGN_IN_EVENT_START = "cn.com.belsalor.mobile.android" +
            ".cms.ACTION_SIGN_IN_EVENT_START";
    public static final String ACTION_SIGN_IN_EVENT_SUCCESS = "cn.com.belsalor.mobile" +
            ".android.cms.ACTION_SIGN_IN_EVENT_SUCCESS";
    public static final String ACTION_SIGN_IN_EVENT_FAIL = "cn.com.belsalor.mobile.android" +
            ".cms.ACTION_SIGN_IN_EVENT_FAIL";

}
