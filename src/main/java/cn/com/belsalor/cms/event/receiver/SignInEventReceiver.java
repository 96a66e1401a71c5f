/*
 * Turns broadcasts of one sign-in action into calls on a SignInEventListener. Register it with the
 * filter from getIntentFilter, which matches only that action. onReceive then picks the callback
 * from the TYPE extra, and for success or failure it passes the VALUE extra.
 */
package cn.com.belsalor.cms.event.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import cn.com.belsalor.cms.event.listener.SignInEventListener;
import cn.com.belsalor.cms.utils.LogUtil;

public class SignInEventReceiver extends BroadcastReceiver {
	private static final String TAG = "SignInEventReceiver";
	
	/**
	 * May be null; every callback call is guarded, so a null listener just drops events.
	 */
	private SignInEventListener mListener;

	public SignInEventReceiver(SignInEventListener mListener) {
		this.mListener = mListener;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		LogUtil.i(TAG, "onReceive");
		// Without extras there is no TYPE to dispatch on, so the broadcast is ignored.
		if (intent == null || intent.getExtras() == null) {
			return;
		}

		String type = intent.getExtras().getString("TYPE");
		String value = null;
		if ("cn.com.belsalor.mobile.android.cms.ACTION_SIGN_IN_EVENT_START".equals(type)) {
			if (mListener != null) {
				mListener.onSignInStartEvent();
			}
		} else if ("cn.com.belsalor.mobile.android.cms.ACTION_SIGN_IN_EVENT_SUCCESS".equals(type)) {
			value = intent.getExtras().getString("VALUE");
			// A missing or empty VALUE drops the event, so the listener never gets null or empty
			// text; an unmatched TYPE is likewise ignored.
			if (mListener != null && value != null && !"".equals(value)) {
				mListener.onSignInSuccessEvent(value);
			}
		} else if ("cn.com.belsalor.mobile.android.cms.ACTION_SIGN_IN_EVENT_FAIL".equals(type)) {
			value = intent.getExtras().getString("VALUE");
			if (mListener != null && value != null && !"".equals(value)) {
				mListener.onSignInFailEvent(value);
			}
		}

	}

	public final static IntentFilter getIntentFilter() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("cn.com.belsalor.mobile.android.cms.ACTION_SIGN_IN_EVENT");

		return filter;
	}
}
