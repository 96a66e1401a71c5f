// Plain stand-in for the push service's client (the push service is not rebuilt): it keeps the
// alias and tags it was given and answers the callback with code 0 on the main thread.
package cn.jpush.android.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Set;

public class JPushInterface {

    /** The broadcast action of a custom message, and its extra holding the message's text. */
    public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
    public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";

    private static String alias;
    private static Set<String> tags;
    private static boolean started;

    public static void setDebugMode(boolean debug) {
    }

    public static void init(Context context) {
        started = true;
    }

    public static void setAliasAndTags(Context context, final String alias, final Set<String> tags,
                                       final TagAliasCallback callback) {
        JPushInterface.alias = alias;
        JPushInterface.tags = tags;
        if (callback != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    callback.gotResult(0, alias, tags);
                }
            });
        }
    }

    /** The stand-in shows no notifications, so there are none of its own to clear. */
    public static void clearAllNotifications(Context context) {
    }

    /** For tests: the alias last set. */
    public static String getAlias() {
        return alias;
    }

    /** For tests: the tags last set. */
    public static Set<String> getTags() {
        return tags;
    }

    /** For tests: whether init was called. */
    public static boolean isStarted() {
        return started;
    }
}
