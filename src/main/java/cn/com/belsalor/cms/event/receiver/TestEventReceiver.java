/*
 * Dispatches broadcasts of one test action to a TestEventListener, mirroring the sign-in receiver.
 * Registration must use getIntentFilter's action, and the TYPE extra selects start, answer success
 * or answer failure.
 */
package cn.com.belsalor.cms.event.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import cn.com.belsalor.cms.event.listener.TestEventListener;
import cn.com.belsalor.cms.utils.LogUtil;

public class TestEventReceiver extends BroadcastReceiver {
	private static final String TAG = "TestEventReceiver";
	
	private TestEventListener mListener;

	public TestEventReceiver(TestEventListener mListener) {
		this.mListener = mListener;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		LogUtil.i(TAG, "onReceive");
		// Checking extras first keeps the later getExtras() lookups from running on null.
		if (intent == null || intent.getExtras() == null) {
			return;
		}

		String type = intent.getExtras().getString("TYPE");
		String value = null;
		if ("cn.com.belsalor.mobile.android.cms.ACTION_TEST_EVENT_START".equals(type)) {
			if (mListener != null) {
				mListener.onTestStartEvent();
			}
		} else if ("cn.com.belsalor.mobile.android.cms.ACTION_TEST_EVENT_ANSWER_SUCCESS".equals(type)) {
			value = intent.getExtras().getString("VALUE");
			// Both answer branches skip a null or empty VALUE instead of forwarding it.
			if (mListener != null && value != null && !"".equals(value)) {
				mListener.onAnswerSuccessEvent(value);
			}
		} else if ("cn.com.belsalor.mobile.android.cms.ACTION_TEST_EVENT_ANSWER_FAIL".equals(type)) {
			value = intent.getExtras().getString("VALUE");
			if (mListener != null && value != null && !"".equals(value)) {
				mListener.onAnswerFailEvent(value);
			}
		}

	}

	public final static IntentFilter getIntentFilter() {
		IntentFilter filter = new IntentFilter();
		// Senders must use this action and put the event kind in TYPE, not in the action.
		filter.addAction("cn.com.belsalor.mobile.android.cms.ACTION_TEST_EVENT");

		return filter;
	}
}
