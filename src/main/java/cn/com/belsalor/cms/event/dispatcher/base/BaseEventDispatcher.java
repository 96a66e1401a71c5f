/*
 * Gives dispatcher subclasses the context and one LocalBroadcaster built from it in the
 * constructor.
 */
package cn.com.belsalor.cms.event.dispatcher.base;

import android.content.Context;

public class BaseEventDispatcher {

    protected Context mContext;
    protected final LocalBroadcaster mLocalBroadcaster;

    protected BaseEventDispatcher(Context context) {
        mContext = context;
        mLocalBroadcaster = new LocalBroadcaster(context);
    }
}
