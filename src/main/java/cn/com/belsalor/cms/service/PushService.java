/*
 * Brings class activities to a student from two sources: a polling thread that asks the server
 * about once a second for the current test and sign-in, and push intents handled in
 * onStartCommand. When InteractMessageManager says an item needs handling, the handler opens
 * StudentTestActivity or StudentSignInActivity for it. Items then go to handlePushMessage, which
 * fetches their schedule; pushed items go there whether or not they passed that check. A fetched
 * schedule returns through the handler to onLoadScheduleSuccess, which saves a pending
 * MessageModel and dispatches a start event. The volatile flags keep polling to one request at a
 * time and end the loop in onDestroy.
 */
package cn.com.belsalor.cms.service;

import android.content.Intent;
import android.os.Message;
import android.util.Log;

import cn.com.belsalor.cms.constant.RequestUrlConstants;
import cn.com.belsalor.cms.db.bean.MessageModel;
import cn.com.belsalor.cms.db.manager.MessageDBManager;
import cn.com.belsalor.cms.event.dispatcher.SignInEventDispatcher;
import cn.com.belsalor.cms.event.dispatcher.TestEventDispatcher;
import cn.com.belsalor.cms.manager.InteractMessageManager;
import cn.com.belsalor.cms.model.PushMessageModel;
import cn.com.belsalor.cms.model.ScheduleModel;
import cn.com.belsalor.cms.net.BaseRequestParams;
import cn.com.belsalor.cms.service.base.BaseService;
import cn.com.belsalor.cms.ui.activity.StudentSignInActivity;
import cn.com.belsalor.cms.ui.activity.StudentTestActivity;
import cn.com.belsalor.cms.utils.LogUtil;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.x;

public class PushService extends BaseService {
    private static final String TAG = PushService.class.getSimpleName();

    /**
     * Value of the "INTENT_TYPE" extra marking an intent that carries a PushMessageModel in
     * "INTENT_VALUE".
     */
    public static final String INTENT_TYPE_PUSH = "INTENT_TYPE_PUSH";

    /**
     * what codes for onHandler: two report the schedule fetch result and two ask for a student
     * screen to open.
     */
    private static final int HANDLER_MSG_LOAD_SCHEDULE_SUCCESS = 1001;
    private static final int HANDLER_MSG_LOAD_SCHEDULE_FAIL = 1002;

    private static final int HANDLER_MSG_START_SIGN = 1003;
    private static final int HANDLER_MSG_START_TEST = 1004;

    private SignInEventDispatcher mSignInEventDispatcher;
    private TestEventDispatcher mTestEventDispatcher;

    /**
     * Last model given to handlePushMessage or read from a push intent; each new message
     * overwrites it.
     */
    private PushMessageModel pushMessageModel;
    /**
     * Last schedule parsed by getSchedule; the handler message carries its own reference to it.
     */
    private ScheduleModel scheduleModel;
    /**
     * threadFlag keeps the polling loop running until onDestroy. isQuerying is true while a poll
     * request is in flight, so the loop skips ticks instead of stacking requests.
     */
    private volatile boolean threadFlag = false;
    private volatile boolean isQuerying = false;

    private Thread queryThread;

    @Override
    public void onCreate() {
        super.onCreate();
        mSignInEventDispatcher = new SignInEventDispatcher(mContext);
        mTestEventDispatcher = new TestEventDispatcher(mContext);

        // Set before the thread starts, so the loop's first check passes.
        threadFlag = true;

        queryThread = new Thread(new Runnable() {
            @Override
            public void run() {
                while (threadFlag) {
                    try {
                        // The sleep comes first, so the first poll goes out about 1 s after
                        // onCreate. An interrupt is only logged, and the loop keeps going.
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    if (isQuerying) {
                        continue;
                    }
                    // 教师用户不轮询
                    if (getPreferensesUtil().getInt("SP_USER_TYPE") == 1) {
                        continue;
                    }
                    try {
                        String url = RequestUrlConstants.SERVERURL + "/Interface/app/Active/StudentCurrent";
                        BaseRequestParams params = new BaseRequestParams();
                        params.setUri(url);
                        params.addParameter("StudentID",getPreferensesUtil().getString("SP_USER_ID"));
                        // Set before posting and cleared in onFinished and in both catch blocks,
                        // so a failed parse or post does not leave polling paused.
                        isQuerying = true;
                        x.http().post(params, new Callback.CommonCallback<String>() {

                            @Override
                            public void onCancelled(Callback.CancelledException arg0) {
                                LogUtil.i("lwb", "onCancelled +");
                            }

                            @Override
                            public void onError(Throwable throwable, boolean isOnCallback) {
                                LogUtil.i("lwb", "onError   isOnCallback= " + isOnCallback);
                            }

                            @Override
                            public void onFinished() {
                                LogUtil.i("lwb", "onFinished +");
                                isQuerying  =false;
                            }

                            @Override
                            public void onSuccess(String out) {
                                Log.i("lwb", "response:" + out);
                                try {
                                    JSONObject object = new JSONObject(out);
                                    // Only a response with Success true is read; any other shape
                                    // ends quietly. getString returns the text "null" for a JSON
                                    // null, which is how empty ask, testList and sign fields are
                                    // detected below.
                                    if (object.has("Success")) {
                                        if (object.getBoolean("Success")) {
                                            if (object.get("Value") != null) {
                                                PushMessageModel pushMessageModel = new PushMessageModel();
                                                JSONObject data = object.getJSONObject("Value");
                                                String ask = data.getString("ask");
                                                String testList = data.getString("testList");
                                                String sign = data.getString("sign");
                                                if(!ask.equals("null")){

                                                }
                                                if(!testList.equals("null")){
                                                    JSONArray jsonArray = data.getJSONArray("testList");
                                                    // Only the last test in the array is used. With
                                                    // three entries, index is 2; an empty array gives -1
                                                    // and is skipped.
                                                    int index = jsonArray.length()-1;
                                                    if(index>=0){
                                                        JSONObject item = jsonArray.getJSONObject(index);
                                                        pushMessageModel.setPushType("test");
                                                        pushMessageModel.setChooseNum(item.getString("chooseNum"));
                                                        pushMessageModel.setQuestionTitle(item.getString("questionTitle"));
                                                        pushMessageModel.setScheduleId(item.getString("ScheduleId"));
                                                        pushMessageModel.setSignInID("");
                                                        pushMessageModel.setTestId(item.getString("testId"));
                                                        pushMessageModel.setTestSecond(item.getString("testSecont"));
                                                        pushMessageModel.setIsSingle(item.getString("isSingle"));

                                                        // The open-screen message is queued before the
                                                        // schedule fetch starts, so the screen opens whether
                                                        // or not the schedule loads.
                                                        if (InteractMessageManager.getInstance().isNeedHandleMessage(pushMessageModel)) {
                                                            Message msg = new Message();
                                                            msg.what = HANDLER_MSG_START_TEST;
                                                            msg.obj = pushMessageModel;
                                                            handler.sendMessage(msg);
                                                            handlePushMessage(pushMessageModel);
                                                        }
                                                    }
                                                }

                                                if(!sign.equals("null")){
                                                    JSONObject signItem = data.getJSONObject("sign");
                                                    String scheduleId = signItem.getString("ScheduleId");
                                                    String signInId  = signItem.getString("SignInID");
                                                    // A fresh model is created, so the test model
                                                    // already handed to the handler is not changed by
                                                    // the sign-in fields.
                                                    pushMessageModel = new PushMessageModel();
                                                    pushMessageModel.setPushType("signIn");
                                                    pushMessageModel.setScheduleId(scheduleId);
                                                    pushMessageModel.setSignInID(signInId);

                                                    if (InteractMessageManager.getInstance().isNeedHandleMessage(pushMessageModel)) {
                                                        Message msg = new Message();
                                                        msg.what = HANDLER_MSG_START_SIGN;
                                                        msg.obj = pushMessageModel;
                                                        handler.sendMessage(msg);
                                                        handlePushMessage(pushMessageModel);
                                                    }
                                                }
                                            }
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    isQuerying =false;
                                }

                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                        isQuerying =false;
                    }
                }
            }
        });
        queryThread.start();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent or an unrecognised type does nothing here beyond the base class's
        // handling.
        if (intent != null) {
            String type = intent.getStringExtra("INTENT_TYPE");
            if ("INTENT_TYPE_CREATE".equals(type)) {
                LogUtil.i(TAG, "消息 Service  开始创建");
            } else if (INTENT_TYPE_PUSH.equals(type)) {
                pushMessageModel = (PushMessageModel) intent.getSerializableExtra("INTENT_VALUE");
                if (pushMessageModel != null) {
                    LogUtil.i(TAG, "pushMessageModel = " + pushMessageModel);
                    // Pushed models always reach handlePushMessage, so their schedule is fetched
                    // and saved even when InteractMessageManager says no screen should open.
                    // Polled models get there only after that check.
                    handlePushMessage(pushMessageModel);

                    if (InteractMessageManager.getInstance().isNeedHandleMessage(pushMessageModel)) {
                        if ("signIn".equals(pushMessageModel.getPushType())) {
                            Message msg = new Message();
                            msg.what = HANDLER_MSG_START_SIGN;
                            msg.obj = pushMessageModel;
                            handler.sendMessage(msg);
                        } else if ("test".equals(pushMessageModel.getPushType())) {
                            Message msg = new Message();
                            msg.what = HANDLER_MSG_START_TEST;
                            msg.obj = pushMessageModel;
                            handler.sendMessage(msg);
                        }
                    }
                }
            }
        }

        // The restart behaviour comes from the base service's return value.
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * The model is stored in a field, and handed with the fetched schedule to
     * onLoadScheduleSuccess.
     */
    private synchronized void handlePushMessage(PushMessageModel pushMessageModel) {
        // Synchronized because both the polling callbacks and onStartCommand call it. A null
        // model, or a null or empty schedule id, skips the fetch, so no MessageModel is saved for
        // that item.
        LogUtil.i(TAG, "handlePushMessage");
        this.pushMessageModel = pushMessageModel;
        if (pushMessageModel != null) {
            String scheduleId = pushMessageModel.getScheduleId();
            if (scheduleId != null && !"".equals(scheduleId)) {
                getSchedule(scheduleId, pushMessageModel);
            }
        }
    }

    /**
     * 获取schedule对象
     */
    private void getSchedule(String scheduleId, final PushMessageModel pushMessageModel) {
        // Sends SchoolID and ScheduleID as query-string parameters. A parsed schedule is packed
        // with the model into an Object[] because a Message carries one obj. A failed request,
        // Success false, a null result from ScheduleModel.create or a parse exception each send
        // the fail message. A response without a Success key sends nothing, and an exception while
        // building or posting the request is swallowed.
        LogUtil.i(TAG, "getSchedule");
        try {
            String url = RequestUrlConstants.SERVERURL + "/Interface/App/Schedule/Get";
            BaseRequestParams params = new BaseRequestParams();
            params.addQueryStringParameter("SchoolID", getPreferensesUtil().getString("SP_SCHOOL_ID"));
            params.addQueryStringParameter("ScheduleID", scheduleId);
            params.setUri(url);
            x.http().post(params, new Callback.CommonCallback<String>() {

                @Override
                public void onCancelled(Callback.CancelledException arg0) {
                }

                @Override
                public void onError(Throwable arg0, boolean arg1) {
                    handler.sendEmptyMessage(HANDLER_MSG_LOAD_SCHEDULE_FAIL);
                }

                @Override
                public void onFinished() {

                }

                @Override
                public void onSuccess(String out) {
                    try {
                        JSONObject object = new JSONObject(out);
                        if (object.has("Success")) {
                            if (object.getBoolean("Success")) {
                                JSONObject data = object.getJSONObject("Value");
                                if (data != null) {
                                    scheduleModel = ScheduleModel.create(data);
                                    if (scheduleModel != null) {
                                        handler.sendMessage(handler.obtainMessage(HANDLER_MSG_LOAD_SCHEDULE_SUCCESS,
                                                new Object[]{pushMessageModel, scheduleModel}));
                                    } else {
                                        handler.sendEmptyMessage(HANDLER_MSG_LOAD_SCHEDULE_FAIL);
                                    }

                                }
                            } else {
                                handler.sendEmptyMessage(HANDLER_MSG_LOAD_SCHEDULE_FAIL);
                            }
                        }
                    } catch (Exception e) {
                        handler.sendEmptyMessage(HANDLER_MSG_LOAD_SCHEDULE_FAIL);
                    }
                }
            });
        } catch (Exception e) {

        }
    }

    @Override
    public void onHandler(int what, int arg1, int arg2, Object obj) {
        switch (what) {
            case HANDLER_MSG_LOAD_SCHEDULE_SUCCESS:
                // Unpacks the array built in getSchedule: index 0 is the push model and index 1
                // the schedule.
                onLoadScheduleSuccess((PushMessageModel) ((Object[]) obj)[0], (ScheduleModel) ((Object[]) obj)[1]);
                break;
            case HANDLER_MSG_LOAD_SCHEDULE_FAIL:
                onLoadScheduleFail();
                break;
            case HANDLER_MSG_START_SIGN:
                PushMessageModel pushMessageModel2 = (PushMessageModel) obj;
                Intent intent = new Intent(this, StudentSignInActivity.class);
                // NEW_TASK is needed to start an activity from a service context. CLEAR_TOP
                // removes any screens above an existing instance of this activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("ScheduleID", pushMessageModel2.getScheduleId());
                intent.putExtra("SignInID", pushMessageModel2.getSignInID());
                startActivity(intent);
                break;
            case HANDLER_MSG_START_TEST:
                PushMessageModel pushMessageModel3 = (PushMessageModel) obj;
                Intent intent2 = new Intent(this, StudentTestActivity.class);
                intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // The test screen receives the whole model, which is Serializable, as
                // onStartCommand's getSerializableExtra cast shows.
                intent2.putExtra("PushMessageModel", pushMessageModel3);
                startActivity(intent2);
                break;

        }
    }

    private void onLoadScheduleSuccess(PushMessageModel pushMessageModel, ScheduleModel scheduleModel) {
        LogUtil.i(TAG, "onLoadScheduleSuccess");
        if (scheduleModel != null) {
            // Only the signIn and test types are recorded; any other type saves nothing. Each
            // record takes the sign-in or test id, the user id from preferences, the course name
            // and the schedule's creation time, with status STATUS_UN_DISPOSED. It is saved before
            // the matching start event is dispatched, so it is already stored when listeners get
            // that event.
            String pushType = pushMessageModel.getPushType();
            MessageModel messageModel = new MessageModel();

            if ("signIn".equals(pushType)) {
                messageModel.setId(pushMessageModel.getSignInID());
                messageModel.setUserId(getPreferensesUtil().getString("SP_USER_ID"));
                messageModel.setType("TYPE_SIGNIN");
                messageModel.setTitle("签到消息");
                messageModel.setStatus("STATUS_UN_DISPOSED");
                messageModel.setContent(scheduleModel.getCourseName());
                messageModel.setTime(scheduleModel.getCreateTime());
                MessageDBManager.getInstance().save(messageModel);
                mSignInEventDispatcher.dispatchSignInStartEvent();

            } else if ("test".equals(pushType)) {
                messageModel.setId(pushMessageModel.getTestId());
                messageModel.setUserId(getPreferensesUtil().getString("SP_USER_ID"));
                messageModel.setType("TYPE_TEST");
                messageModel.setTitle("测试消息");
                messageModel.setStatus("STATUS_UN_DISPOSED");
                messageModel.setContent(scheduleModel.getCourseName());
                messageModel.setTime(scheduleModel.getCreateTime());
                MessageDBManager.getInstance().save(messageModel);
                mTestEventDispatcher.dispatchTestStartEvent();
            }
        }
    }

    /**
     * A failed schedule fetch is only logged; the student screen may already be open from the
     * earlier start message.
     */
    private void onLoadScheduleFail() {
        LogUtil.i(TAG, "onLoadScheduleFail");
    }

    @Override
    public void onDestroy() {
        // The loop sees this only at the top of its next pass, so one more poll can still be
        // posted. The thread is not interrupted.
        threadFlag = false;
        super.onDestroy();
    }

    /**
     * Runs only while threadFlag is false, so not while the polling thread is active. Each call
     * sleeps 1 s on the calling thread, then posts the StudentCurrent request without the
     * isQuerying guard. onFinished calls it again, and a posting exception recurses at once, so
     * one call starts a chain of requests. The chain only logs each response and stops once
     * threadFlag is true.
     */
    void doQueryMessageFormPlatfrom() {
        if (threadFlag) {
            return;
        }
        try {
            Thread.sleep(1000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        try {
            String url = RequestUrlConstants.SERVERURL + "/Interface/app/Active/StudentCurrent";
            BaseRequestParams params = new BaseRequestParams();
            params.setUri(url);
            params.addParameter("StudentID",getPreferensesUtil().getString("SP_USER_ID"));
            x.http().post(params, new Callback.CommonCallback<String>() {

                @Override
                public void onCancelled(Callback.CancelledException arg0) {
                    LogUtil.i(TAG, "onCancelled +");
                }

                @Override
                public void onError(Throwable throwable, boolean isOnCallback) {
                    LogUtil.i(TAG, "onError   isOnCallback= " + isOnCallback);
                }

                @Override
                public void onFinished() {
                    doQueryMessageFormPlatfrom();
                }

                @Override
                public void onSuccess(String out) {
                    Log.i("lwb",out);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            doQueryMessageFormPlatfrom();
        }

    }

}
