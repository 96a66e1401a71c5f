/*
 * Does for test answers what SignInEventDispatcher does for sign-in. Answer results update the
 * stored message's status, then a broadcast on the test action carries TYPE for the stage and
 * VALUE for the message id. The start event only broadcasts.
 */
package cn.com.belsalor.cms.event.dispatcher;

import android.content.Context;
import android.os.Bundle;

import cn.com.belsalor.cms.db.bean.MessageModel;
import cn.com.belsalor.cms.db.manager.MessageDBManager;
import cn.com.belsalor.cms.event.dispatcher.base.BaseEventDispatcher;

public class TestEventDispatcher extends BaseEventDispatcher {

    public TestEventDispatcher(Context context) {
        super(context);
    }

    public final void dispatchTestStartEvent() {
        Bundle ex = new Bundle();
        ex.putString("TYPE", "cn.com.belsalor.mobile.android.cms.ACTION_TEST_EVENT_START");
        // Only TYPE is set, so receivers reading VALUE get null here.
        mLocalBroadcaster.dispatchMessage("cn.com.belsalor.mobile.android.cms.ACTION_TEST_EVENT", ex);
    }

    public final void dispatchAnswerSuccessEvent(String messageId) {
        MessageModel messageModel = MessageDBManager.getInstance().findById(messageId);
        // A missing message skips the update, yet the answer event is still broadcast.
        if (messageModel != null) {
            messageModel.setStatus("STATUS_SUCCESS");
            // Written before sending, so receivers that reload the message read the new status.
            MessageDBManager.getInstance().update(messageModel);
        }
        Bundle ex = new Bundle();
        ex.putString("TYPE", "cn.com.belsalor.mobile.android.cms.ACTION_TEST_EVENT_ANSWER_SUCCESS");
        ex.putString("VALUE", messageId);
        mLocalBroadcaster.dispatchMessage("cn.com.belsalor.mobile.android.cms.ACTION_TEST_EVENT", ex);
    }

    public final void dispatchAnswerFailEvent(String messageId) {
        MessageModel messageModel = MessageDBManager.getInstance().findById(messageId);
        if (messageModel != null) {
            // Mirrors the success path but stores STATUS_FAIL.
            messageModel.setStatus("STATUS_FAIL");
            MessageDBManager.getInstance().update(messageModel);
        }
        Bundle ex = new Bundle();
        ex.putString("TYPE", "cn.com.belsalor.mobile.android.cms.ACTION_TEST_EVENT_ANSWER_FAIL");
        ex.putString("VALUE", messageId);
        mLocalBroadcaster.dispatchMessage("cn.com.belsalor.mobile.android.cms.ACTION_TEST_EVENT", ex);
    }
}
