/*
 * Drives a remote classroom recording screen: it plays a live preview stream of the schedule's
 * classroom, polls the server every second for recording state and elapsed time, and lets one
 * image button start, pause and resume recording. Each server call is an xUtils HTTP POST. Its
 * JSON reply is checked for a true Success field and turned into a success or failure message
 * code. onHandler then updates the toasts, the button image and the shared flags for that code.
 * The Intent must carry a ScheduleModel, since every request reads its ScheduleID or ClassRoomID,
 * and the poll runs until onDestroy clears runningFlag.
 */
package cn.com.belsalor.cms.ui.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.belsalor.cms.R;
import cn.com.belsalor.cms.constant.RequestUrlConstants;
import cn.com.belsalor.cms.coursetable.util.SecondToTime;
import cn.com.belsalor.cms.model.ScheduleModel;
import cn.com.belsalor.cms.net.BaseRequestParams;
import cn.com.belsalor.cms.ui.activity.base.BaseActivity;
import cn.com.belsalor.cms.utils.LogUtil;
import cn.com.belsalor.cms.utils.ToastUtil;

import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import tcking.github.com.giraffeplayer.GiraffePlayer;

/**
 * 录制界面
 */

@ContentView(R.layout.activity_record)
public class RecordActivity extends BaseActivity{
    private static final String TAG = "RecordActivity";
    @ViewInject(R.id.record_time)
    private TextView record_time;
    /**
     * Single toggle button whose background switches between the record and record-stop drawables
     * as state messages arrive; onBtnClick routes its taps.
     */
    @ViewInject(R.id.iv_record_player)
    private ImageView iv_record_player;
    /**
     * Created in initUI; onGetRtmpPrewStreamSuccess plays the preview URL on it and onDestroy
     * releases it.
     */
    private GiraffePlayer giraffe_player;
    /**
     * Read from the launching Intent under the key ScheduleModel; control requests send its
     * ScheduleID, while preview and time requests send its ClassRoomID.
     */
    private ScheduleModel scheduleModel;
    /**
     * Set only by the start-success message or by a poll reporting state 2 or 6; while it is false
     * a tap asks to start, otherwise it pauses or resumes.
     */
    private boolean startRecordFlag = false; // 录制开始或停止标记
    /**
     * Chooses between pause and resume once recording has started; it flips only when the server
     * confirms, so after a failed request the next tap repeats the same action.
     */
    private boolean pauseRecordFlag = false; // 录制暂停或恢复标记
    /**
     * Checked each time the one-second poll fires; onDestroy clears it so the poll stops posting
     * itself again.
     */
    private boolean runningFlag = true; // 是否继续轮询录制时间
    /**
     * Cleared to null before each preview request and filled only when the reply holds Video1Url;
     * onGetRtmpPrewStreamSuccess plays it only when it is non-null.
     */
    private String video1Url;
    /**
     * Last State value from the time poll; onHandler treats 2 and 6 as a recording under way and
     * ignores any other value.
     */
    private int state;//录制状态
    /**
     * Elapsed recording seconds from RecordTime in the poll reply, 0 when that key is absent
     * because optInt is used.
     */
    private int recordSeconds;

    /**
     * Message codes posted by the HTTP callbacks and dispatched by the switch in onHandler; each
     * server action has a success code and a failure code.
     */
    private static final int HANDLER_MSG_GET_RTMP_PREW_STREAM_FAIL = 1001; // 获取预览流的服务地址失败
    private static final int HANDLER_MSG_GET_RTMP_PREW_STREAM_SUCCESS= 1002; // 获取预览流的服务地址成功
    private static final int HANDLER_MSG_START_RECORD_SUCCESS = 1003; // 开始录制成功
    private static final int HANDLER_MSG_START_RECORD_FAIL = 1004; // 开始录制失败
    private static final int HANDLER_MSG_STOP_RECORD_SUCCESS = 1005; // 停止录制成功
    private static final int HANDLER_MSG_STOP_RECORD_FAIL = 1006; // 停止录制失败

    private static final int HANDLER_MSG_GET_RECORD_TIME_SUCCESS = 1007; // 获取录制时间成功
    private static final int HANDLER_MSG_GET_RECORD_TIME_FAIL= 1008; // 获取录制时间失败
    /**
     * A self-rescheduling timer tick rather than a reply: handling it fires getRecordTime and
     * posts the code again one second later.
     */
    private static final int HANDLER_MSG_GET_RECORD_TIME= 1009; // 获取录制时间间隔1秒

    private static final int HANDLER_MSG_RESUME_RECORD_SUCCESS= 1010; // 恢复录制成功
    private static final int HANDLER_MSG_RESUME_RECORD_FAIL= 1011; // 恢复录制失败

    private static final int HANDLER_MSG_PAUSE_RECORD_SUCCESS= 1012; // 暂停录制成功
    private static final int HANDLER_MSG_PAUSE_RECORD_FAIL= 1013; // 暂停录制失败

    /**
     * Server-supplied failure text shared between the callbacks and onHandler; each control
     * request resets it to null first, so a failure toast shows this request's Message, or the
     * default text when it is null.
     */
    private String errorMessage;

    @Override
    protected void initData(Intent intent) {
        // A null Intent skips both the preview request and the finish, which leaves the screen
        // open without a schedule.
        if(intent != null) {
            scheduleModel = (ScheduleModel) intent.getSerializableExtra("ScheduleModel");
            // Without a schedule no request can be built, so the screen reports bad parameters and
            // closes.
            if(scheduleModel == null){
                ToastUtil.showShortToast(mContext,"参数错误，请重试");
                finish();
            }else{
                // Only a valid schedule triggers the preview request; the poll started in initUI
                // runs separately from this call.
                getRtmpPrewStream();
            }
        }
    }

    @Override
    protected void initUI() {
        iv_record_player.setVisibility(View.VISIBLE);
        // The player is bound to this activity and restricted to full-screen mode for the preview.
        giraffe_player = new GiraffePlayer(this);
        giraffe_player.setFullScreenOnly(true);
        giraffe_player.setTitle("录制预览");
        // Starts the one-second poll: the first tick comes a second after the UI is built, and
        // each tick posts the next one while runningFlag holds.
        handler.sendEmptyMessageDelayed(HANDLER_MSG_GET_RECORD_TIME,1000);
        giraffe_player.show(1000);
    }

    @Override
    protected void initListeners() {

    }

    @Override
    public void onHandler(int msg, int Value1, int Value2, Object obj) {
        switch (msg){
            // The progress dialog shown by getRtmpPrewStream is hidden on both the failure path
            // and the success path.
            case HANDLER_MSG_GET_RTMP_PREW_STREAM_FAIL:
                hideProgressDialog();
                ToastUtil.showShortToast(mContext,"获取预览失败");
                break;
            case HANDLER_MSG_GET_RTMP_PREW_STREAM_SUCCESS:
                onGetRtmpPrewStreamSuccess();
                break;

            case HANDLER_MSG_START_RECORD_SUCCESS:
                ToastUtil.showShortToast(getApplicationContext(), "录制开启成功");
                iv_record_player.setBackgroundResource(R.drawable.record_stop_select);

                // Recording counts as started only once the server confirms it, so the next tap
                // goes to pause rather than start.
                startRecordFlag = true;

                break;
            case HANDLER_MSG_START_RECORD_FAIL:
                // errorMessage is non-null only when the reply had Success false and a Message.
                // For example, {Success:false, Message:"busy"} shows " busy", while a network
                // error or a reply without Success shows the default text.
                if(errorMessage != null){
                    ToastUtil.showShortToast(mContext, " " + errorMessage);
                }else{
                    ToastUtil.showShortToast(mContext,"开始录制失败");
                }
                break;
            case HANDLER_MSG_STOP_RECORD_SUCCESS:
                ToastUtil.showShortToast(getApplicationContext(), "录制停止成功");
                iv_record_player.setBackgroundResource(R.drawable.record_select);

                startRecordFlag = false;
                break;
            case HANDLER_MSG_STOP_RECORD_FAIL:
                if(errorMessage != null){
                    ToastUtil.showShortToast(mContext, " " + errorMessage);
                }else{
                    ToastUtil.showShortToast(mContext,"停止录制失败");
                }
                break;

            case HANDLER_MSG_GET_RECORD_TIME_SUCCESS:
                // Example: a reply Value of {State:6, RecordTime:75} marks recording as started
                // and passes 75 seconds to SecondToTime for the label; any other state leaves the
                // flags and the label unchanged.
                if(state == 2 || state == 6){ // 2为正在录制，6为录制暂停
                    startRecordFlag = true;
                    record_time.setText("录制时间: " + SecondToTime.getTime(recordSeconds));
                    iv_record_player.setBackgroundResource(R.drawable.record_stop_select);
                }

                break;
            case HANDLER_MSG_GET_RECORD_TIME_FAIL:
                break;
            case HANDLER_MSG_GET_RECORD_TIME:
                // The request is asynchronous, so the next tick is scheduled without waiting for
                // this reply, and ticks and replies run independently of each other.
                getRecordTime();
                // Once onDestroy clears the flag, at most the tick already queued is handled and
                // no further tick is posted.
                if (runningFlag) {
                    handler.sendEmptyMessageDelayed(HANDLER_MSG_GET_RECORD_TIME, 1000);
                }
                break;
            case HANDLER_MSG_RESUME_RECORD_SUCCESS:
                ToastUtil.showShortToast(getApplicationContext(), "录制恢复成功");
                iv_record_player.setBackgroundResource(R.drawable.record_stop_select);

                // Clearing the pause flag sends the next tap to pauseRecord.
                pauseRecordFlag = false;
                break;
            case HANDLER_MSG_RESUME_RECORD_FAIL:
                if(errorMessage != null){
                    ToastUtil.showShortToast(mContext, " " + errorMessage);
                }else{
                    ToastUtil.showShortToast(mContext,"恢复录制失败");
                }
                break;
            case HANDLER_MSG_PAUSE_RECORD_SUCCESS:
                ToastUtil.showShortToast(getApplicationContext(), "录制开启、、暂停成功");
                iv_record_player.setBackgroundResource(R.drawable.record_stop_select);

                // Setting the pause flag sends the next tap to resumeRecord.
                pauseRecordFlag = true;
                break;
            case HANDLER_MSG_PAUSE_RECORD_FAIL:
                if(errorMessage != null){
                    ToastUtil.showShortToast(mContext, " " + errorMessage);
                }else{
                    ToastUtil.showShortToast(mContext,"暂停录制失败");
                }
                break;

            default:
                break;
        }
    }

    /**
     * xUtils binds this private method as the click listener of the record button.
     */
    @Event(value = R.id.iv_record_player, type = View.OnClickListener.class)
    private void onBtnClick(View view){
        if(view.getId() == R.id.iv_record_player){
            // Three-way choice: not started means start, started and paused means resume, and
            // started and running means pause.
            if(!startRecordFlag){
                startRecord();
            }else{

                if(pauseRecordFlag){
                    resumeRecord();
                }else{
                    pauseRecord();
                }
            }
        }
    }

    private void stopRecord(){
        LogUtil.i(TAG, "stopRecord");
        try{
            if(scheduleModel != null) {
                errorMessage = null;

                String url = RequestUrlConstants.SERVERURL + "/Interface/App/RecordLive/StopRecord";
                BaseRequestParams params = new BaseRequestParams();
                params.setUri(url);
                params.addBodyParameter("ScheduleID",String.valueOf(scheduleModel.getScheduleID()));
                x.http().post(params, new Callback.CommonCallback<String>() {
                    @Override
                    public void onSuccess(String response) {
                        try {
                            JSONObject jo = new JSONObject(response);
                            if(jo.has("Success")){
                                if(jo.getBoolean("Success")){
                                    handler.sendEmptyMessage(HANDLER_MSG_STOP_RECORD_SUCCESS);
                                    return;
                                }else{
                                    if(jo.has("Message")){
                                        errorMessage = jo.getString("Message");
                                    }
                                }
                            }
                            handler.sendEmptyMessage(HANDLER_MSG_STOP_RECORD_FAIL);
                        }catch (Exception e){
                            handler.sendEmptyMessage(HANDLER_MSG_STOP_RECORD_FAIL);
                        }
                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        handler.sendEmptyMessage(HANDLER_MSG_STOP_RECORD_FAIL);
                    }

                    @Override
                    public void onCancelled(Callback.CancelledException cex) {

                    }

                    @Override
                    public void onFinished() {

                    }

                });
            }
        }catch (Exception e){
            LogUtil.e(TAG, "stopRecord  exception");
        }
    }

    /**
     * Asks the server to pause recording of this schedule; the reply maps to the pause success or
     * failure message.
     */
    private void pauseRecord(){
        LogUtil.i(TAG, "pauseRecord");
        try{
            if(scheduleModel != null) {
                // Reset so that a failure without a Message falls back to the default toast
                // instead of an older server text.
                errorMessage = null;

                String url = RequestUrlConstants.SERVERURL + "/Interface/App/RecordLive/PauseRecord";
                BaseRequestParams params = new BaseRequestParams();
                params.setUri(url);
                params.addBodyParameter("ScheduleID",String.valueOf(scheduleModel.getScheduleID()));
                x.http().post(params, new Callback.CommonCallback<String>() {
                    @Override
                    public void onSuccess(String response) {
                        try {
                            JSONObject jo = new JSONObject(response);
                            // A reply counts as success only when Success is present and true.
                            // Success false with a Message stores that text, and a missing
                            // Success, a non-JSON body or any parse exception all post the failure
                            // code.
                            if(jo.has("Success")){
                                if(jo.getBoolean("Success")){
                                    handler.sendEmptyMessage(HANDLER_MSG_PAUSE_RECORD_SUCCESS);
                                    return;
                                }else{
                                    if(jo.has("Message")){
                                        errorMessage = jo.getString("Message");
                                    }
                                }
                            }
                            handler.sendEmptyMessage(HANDLER_MSG_PAUSE_RECORD_FAIL);
                        }catch (Exception e){
                            handler.sendEmptyMessage(HANDLER_MSG_PAUSE_RECORD_FAIL);
                        }
                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        // Network or HTTP errors post the same failure code, with errorMessage
                        // still null from the reset.
                        handler.sendEmptyMessage(HANDLER_MSG_PAUSE_RECORD_FAIL);
                    }

                    @Override
                    public void onCancelled(Callback.CancelledException cex) {

                    }

                    @Override
                    public void onFinished() {

                    }

                });
            }
        }catch (Exception e){
            LogUtil.e(TAG, "pauseRecord  exception");
        }
    }

    /**
     * Follows pauseRecord but calls the ResumeRecord endpoint and ends in the resume success or
     * failure message.
     */
    private void resumeRecord(){
        LogUtil.i(TAG,"resumeRecord");
        try{
            if(scheduleModel != null) {
                errorMessage = null;

                String url = RequestUrlConstants.SERVERURL + "/Interface/App/RecordLive/ResumeRecord";
                BaseRequestParams params = new BaseRequestParams();
                params.setUri(url);
                params.addBodyParameter("ScheduleID",String.valueOf(scheduleModel.getScheduleID()));
                x.http().post(params, new Callback.CommonCallback<String>() {
                    @Override
                    public void onSuccess(String response) {
                        try {
                            JSONObject jo = new JSONObject(response);
                            if(jo.has("Success")){
                                if(jo.getBoolean("Success")){
                                    handler.sendEmptyMessage(HANDLER_MSG_RESUME_RECORD_SUCCESS);
                                    return;
                                }else{
                                    if(jo.has("Message")){
                                        errorMessage = jo.getString("Message");
                                    }
                                }
                            }
                            handler.sendEmptyMessage(HANDLER_MSG_RESUME_RECORD_FAIL);
                        }catch (Exception e){
                            handler.sendEmptyMessage(HANDLER_MSG_RESUME_RECORD_FAIL);
                        }
                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        handler.sendEmptyMessage(HANDLER_MSG_RESUME_RECORD_FAIL);
                    }

                    @Override
                    public void onCancelled(Callback.CancelledException cex) {

                    }

                    @Override
                    public void onFinished() {

                    }

                });
            }
        }catch (Exception e){
            LogUtil.e(TAG, "resumeRecord  exception");
        }
    }


    /**
     * Same request and reply handling as pauseRecord but against StartRecord; on success,
     * onHandler sets startRecordFlag.
     */
    private void startRecord(){
        LogUtil.i(TAG, "startRecord");
        try{
            if(scheduleModel != null) {
                errorMessage = null;

                String url = RequestUrlConstants.SERVERURL + "/Interface/App/RecordLive/StartRecord";
                BaseRequestParams params = new BaseRequestParams();
                params.setUri(url);
                // Control endpoints identify the recording by ScheduleID, unlike the preview and
                // time queries, which send ClassRoomID.
                params.addBodyParameter("ScheduleID",String.valueOf(scheduleModel.getScheduleID()));
                x.http().post(params, new Callback.CommonCallback<String>() {
                    @Override
                    public void onSuccess(String response) {
                        try {
                            JSONObject jo = new JSONObject(response);
                            if(jo.has("Success")){
                                if(jo.getBoolean("Success")){
                                    handler.sendEmptyMessage(HANDLER_MSG_START_RECORD_SUCCESS);
                                    return;
                                }else{
                                    if(jo.has("Message")){
                                        errorMessage = jo.getString("Message");
                                    }
                                }
                            }
                            handler.sendEmptyMessage(HANDLER_MSG_START_RECORD_FAIL);
                        }catch (Exception e){
                            handler.sendEmptyMessage(HANDLER_MSG_START_RECORD_FAIL);
                        }
                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        handler.sendEmptyMessage(HANDLER_MSG_START_RECORD_FAIL);
                    }

                    @Override
                    public void onCancelled(Callback.CancelledException cex) {

                    }

                    @Override
                    public void onFinished() {

                    }

                });
            }
        }catch (Exception e){
            LogUtil.e(TAG, "startRecord  exception");
        }
    }


    /**
     * Runs on the success message and expects giraffe_player to have been created in initUI
     * already.
     */
    private void onGetRtmpPrewStreamSuccess(){
        LogUtil.i(TAG, "onGetRtmpPrewStreamSuccess");
        hideProgressDialog();
        if (video1Url != null) {
            giraffe_player.play(video1Url);
        }
    }

    /**
     * Requests the preview stream address for the schedule's classroom and shows a progress dialog
     * that the success or failure message hides.
     */
    public void getRtmpPrewStream() {
        LogUtil.i(TAG, "getRtmpPrewStream");
        try {
            if (scheduleModel != null) {
                showProgressDialog();
                video1Url = null;

                String url = RequestUrlConstants.SERVERURL + "/Interface/App/RecordLive/GetRtmpPrewStream";
                BaseRequestParams params = new BaseRequestParams();
                params.setUri(url);
                params.addBodyParameter("ClassRoomID",String.valueOf(scheduleModel.getClassRoomID()));
                x.http().post(params, new Callback.CommonCallback<String>() {
                    @Override
                    public void onSuccess(String response) {
                        try {
                            JSONObject jo = new JSONObject(response);
                            // Success must be present and true, and Value must then be an object;
                            // if Value is missing, getJSONObject throws and the catch posts the
                            // failure code, and if Video1Url is missing the failure code is posted
                            // after the checks.
                            if(jo.has("Success") && jo.getBoolean("Success")){
                                jo = jo.getJSONObject("Value");
                                if(jo.has("Video1Url")) {
                                    // The URL is stored before the message is posted, so
                                    // onGetRtmpPrewStreamSuccess finds it already set.
                                    video1Url = jo.getString("Video1Url");
                                    handler.sendEmptyMessage(HANDLER_MSG_GET_RTMP_PREW_STREAM_SUCCESS);
                                    return;
                                }
                            }
                            handler.sendEmptyMessage(HANDLER_MSG_GET_RTMP_PREW_STREAM_FAIL);
                        }catch (Exception e){
                            handler.sendEmptyMessage(HANDLER_MSG_GET_RTMP_PREW_STREAM_FAIL);
                        }
                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        handler.sendEmptyMessage(HANDLER_MSG_GET_RTMP_PREW_STREAM_FAIL);
                    }

                    @Override
                    public void onCancelled(Callback.CancelledException cex) {

                    }

                    @Override
                    public void onFinished() {

                    }

                });
            }
        }catch (Exception e){
        }
    }


    /**
     * Called once per poll tick with the classroom ID; it reports the server's recording state and
     * elapsed time for the label and button.
     */
    public void getRecordTime() {
        try{
            // With no schedule, each tick returns without sending a request while the loop keeps
            // running.
            if(scheduleModel != null) {

                String url = RequestUrlConstants.SERVERURL + "/Interface/App/RecordLive/GetRecordTime";
                BaseRequestParams params = new BaseRequestParams();
                params.setUri(url);
                params.addBodyParameter("ClassRoomID",String.valueOf(scheduleModel.getClassRoomID()));
                x.http().post(params, new Callback.CommonCallback<String>() {
                    @Override
                    public void onSuccess(String response) {
                        try {
                            LogUtil.i(TAG, "getRecordTime response = " + response);
                            JSONObject jo = new JSONObject(response);
                            if(jo.has("Success") && jo.getBoolean("Success")){
                                jo = jo.getJSONObject("Value");
                                // State is required and must be an int, while RecordTime may be
                                // absent and then reads as 0; both fields are written before the
                                // success message is posted, so onHandler reads the new values.
                                if(jo.has("State")) {
                                    state = jo.getInt("State");
                                    recordSeconds = jo.optInt("RecordTime");
                                    handler.sendEmptyMessage(HANDLER_MSG_GET_RECORD_TIME_SUCCESS);
                                    return;
                                }
                            }
                            // Poll failures are silent: onHandler treats the failure code as a
                            // no-op, and the next tick simply asks again.
                            handler.sendEmptyMessage(HANDLER_MSG_GET_RECORD_TIME_FAIL);
                        }catch (Exception e){
                            handler.sendEmptyMessage(HANDLER_MSG_GET_RECORD_TIME_FAIL);
                        }
                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        handler.sendEmptyMessage(HANDLER_MSG_GET_RECORD_TIME_FAIL);
                    }

                    @Override
                    public void onCancelled(Callback.CancelledException cex) {

                    }

                    @Override
                    public void onFinished() {

                    }

                });
            }
        }catch (Exception e){
        }
    }




    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the poll from rescheduling, although requests already in flight can still post
        // their replies.
        runningFlag = false;
        if (giraffe_player != null) {
            // Releases the player created in initUI; the null check covers a destroy that happens
            // before initUI has run.
            giraffe_player.onDestroy();
        }
    }
}
