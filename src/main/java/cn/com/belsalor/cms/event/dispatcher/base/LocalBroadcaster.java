/*
 * Builds an Intent from an action plus string extras and sends it as a broadcast. The shorter
 * overloads fill missing parts with empty strings and chain down to the Bundle overload, which
 * does the sending.
 */
package cn.com.belsalor.cms.event.dispatcher.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class LocalBroadcaster {

    private Context mContext;

    public LocalBroadcaster(Context context) {
        mContext = context;
    }

    public void dispatchMessage(String action){
        // For example, dispatchMessage("A") sends action A with TYPE, VALUE and EXTRA_KEY all set
        // to "".
        dispatchMessage(action, "", "");
    }

    public void dispatchMessage(String action, String key) {
        dispatchMessage(action, key, "");
    }

    public void dispatchMessage(String action, String key, String value) {
        dispatchMessage(action, key, value, "");
    }


    public void dispatchMessage(String action, String key, String value, String extra){
        Bundle ex = new Bundle();
        ex.putString("TYPE", key);
        ex.putString("VALUE", value);
        ex.putString("EXTRA_KEY", extra);
        dispatchMessage(action, ex);
    }

    public void dispatchMessage(String action, Bundle extras) {
        // Callers passing their own Bundle, like the dispatchers, choose its keys; EXTRA_KEY
        // appears only when the string overloads build it.
        Intent intent = new Intent();
        intent.setAction(action);
        intent.putExtras(extras);
        broadcast(intent);
    }

    /**
     * Sent with Context.sendBroadcast, limited to this app's own package and matched by action.
     */
    private void broadcast(Intent intent) {
        intent.setPackage(mContext.getPackageName());
        mContext.sendBroadcast(intent);
    }
}
