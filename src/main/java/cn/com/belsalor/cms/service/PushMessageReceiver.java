/*
 * Reacts only to JPush's custom-message broadcast. The message text is parsed as JSON and turned
 * into a PushMessageModel. That model is sent to PushService in a start intent under the
 * INTENT_TYPE and INTENT_VALUE keys, with INTENT_TYPE_PUSH as the type.
 */
package cn.com.belsalor.cms.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.com.belsalor.cms.model.PushMessageModel;
import cn.com.belsalor.cms.utils.LogUtil;
import cn.jpush.android.api.JPushInterface;

import org.json.JSONObject;

/**
 * Hands a custom push message (the JSON that PushMessageModel.create reads) to PushService, which
 * handles it like a new item of its poll.
 */
public class PushMessageReceiver extends BroadcastReceiver {
    private static final String TAG = PushMessageReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        // Any other action delivered to this receiver is ignored.
        if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
            try {
                JSONObject message = new JSONObject(intent.getStringExtra(JPushInterface.EXTRA_MESSAGE));
                Intent service = new Intent(context, PushService.class);
                service.putExtra("INTENT_TYPE", PushService.INTENT_TYPE_PUSH);
                service.putExtra("INTENT_VALUE", PushMessageModel.create(message));
                context.startService(service);
            } catch (Exception e) {
                LogUtil.e(TAG, "push message not handled: " + e);
            }
        }
    }
}
