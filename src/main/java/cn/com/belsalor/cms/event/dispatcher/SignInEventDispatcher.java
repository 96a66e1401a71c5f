/*
 * Broadcasts sign-in progress on one action, with TYPE naming the stage and VALUE the message id.
 * Success and failure first set the stored message's status through MessageDBManager, then
 * broadcast. The start event touches no record and sends no id.
 */
package cn.com.belsalor.cms.event.dispatcher;

import android.content.Context;
import android.os.Bundle;

import cn.com.belsalor.cms.db.bean.MessageModel;
import cn.com.belsalor.cms.db.manager.MessageDBManager;
import cn.com.belsalor.cms.event.dispatcher.base.BaseEventDispatcher;

public class SignInEventDispatcher extends BaseEventDispatcher {

    public SignInEventDispatcher(Context context) {
        super(context);
    }

    public final void dispatchSignInStartEvent() {
        Bundle ex = new Bundle();
        ex.putString("TYPE", "cn.com.belsalor.mobile.android.cms.ACTION_SIGN_IN_EVENT_START");
        mLocalBroadcaster.dispatchMessage("cn.com.belsalor.mobile.android.cms.ACTION_SIGN_IN_EVENT", ex);
    }

    public final void dispatchSignInSuccessEvent(String messageId) {
        MessageModel messageModel = MessageDBManager.getInstance().findById(messageId);
        // An unknown id leaves the database alone, but the success broadcast below is still sent.
        if (messageModel != null) {
            messageModel.setStatus("STATUS_SUCCESS");
            // The status is saved before broadcasting, so a receiver that reloads the message sees
            // it, unless the write failed silently.
            MessageDBManager.getInstance().update(messageModel);
        }
        Bundle ex = new Bundle();
        ex.putString("TYPE", "cn.com.belsalor.mobile.android.cms.ACTION_SIGN_IN_EVENT_SUCCESS");
        ex.putString("VALUE", messageId);
        mLocalBroadcaster.dispatchMessage("cn.com.belsalor.mobile.android.cms.ACTION_SIGN_IN_EVENT", ex);
    }

    public final void dispatchSignInFailEvent(String messageId) {
        MessageModel messageModel = MessageDBManager.getInstance().findById(messageId);
        // Same order as the success path, with STATUS_FAIL instead.
        if (messageModel != null) {
            messageModel.setStatus("STATUS_FAIL");
            MessageDBManager.getInstance().update(messageModel);
        }
        Bundle ex = new Bundle();
        ex.putString("TYPE", "cn.com.belsalor.mobile.android.cms.ACTION_SIGN_IN_EVENT_FAIL");
        ex.putString("VALUE", messageId);
        mLocalBroadcaster.dispatchMessage("cn.com.belsalor.mobile.android.cms.ACTION_SIGN_IN_EVENT", ex);
    }
}
