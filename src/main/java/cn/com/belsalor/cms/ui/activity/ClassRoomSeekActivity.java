/*
 * Shows one classroom's live video feeds and its schedule details. initData reads the
 * "ClassRoomModel" extra, creates the GiraffePlayer and posts the room ID to fetch stream URLs.
 * initUI fills the header and starts an Rx request for the schedule's teachers and classes. Both
 * network replies are turned into messages on the inherited handler, which onHandler routes to
 * start playback on the teacher feed or to fill the teacher and class texts. The radio group
 * switches feeds, onNewIntent repeats the whole load for another room in the same screen, and
 * lifecycle calls are forwarded to the player.
 */
package cn.com.belsalor.cms.ui.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.com.belsalor.cms.R;
import cn.com.belsalor.cms.api.ApiManager;
import cn.com.belsalor.cms.api.GetClassNameByScheduleIDApi;
import cn.com.belsalor.cms.constant.RequestUrlConstants;
import cn.com.belsalor.cms.coursetable.util.ToastUtils;
import cn.com.belsalor.cms.model.ClassRoomModel;
import cn.com.belsalor.cms.model.OwnerScheduleModel;
import cn.com.belsalor.cms.model.response.GetClassNameByScheduleIDResponse;
import cn.com.belsalor.cms.net.BaseRequestParams;
import cn.com.belsalor.cms.ui.activity.base.BaseActivity;
import cn.com.belsalor.cms.ui.fragment.ClassCheckFragment;
import cn.com.belsalor.cms.utils.LogUtil;

import java.util.List;

import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

import tcking.github.com.giraffeplayer.GiraffePlayer;

/**
 * The layout and the annotated view fields below come from xUtils view injection, not from
 * setContentView or findViewById calls in this class.
 */
@ContentView(R.layout.activity_class_room_seek)
public class ClassRoomSeekActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {
    private static final String TAG = ClassRoomSeekActivity.class.getSimpleName();
    /**
     * Message codes posted to the inherited handler by the network callbacks and switched on in
     * onHandler.
     */
    private static final int HANDLER_MSG_LOAD_STREAM_PATH_SUCCESS = 1001;
    private static final int HANDLER_MSG_LOAD_STREAM_PATH_FAIL = 1002;
    private static final int HANDLER_MSG_GET_SCHEDULE = 1003;
    @ViewInject(R.id.classRoomNameText)
    private TextView classRoomNameText;
    @ViewInject(R.id.timeText)
    private TextView timeText;
    @ViewInject(R.id.timeView)
    private View timeView;
    @ViewInject(R.id.radioGroup)
    private RadioGroup radioGroup;
    @ViewInject(R.id.courseText)
    private TextView courseText;
    @ViewInject(R.id.classspeakernametext)
    private TextView classspeakernametext;
    @ViewInject(R.id.classText)
    private TextView classText;
    @ViewInject(R.id.courseView)
    private View courseView;

    /**
     * Put into the R.id.fragment container by onCreate.
     */
    private ClassCheckFragment mClassCheckFragment;
    /**
     * The room being shown, set from the "ClassRoomModel" extra by initData and onNewIntent. The
     * stream callback compares it by identity to drop replies meant for an earlier room.
     */
    private ClassRoomModel classRoomModel;
    /**
     * Created in initData or onNewIntent and set to null in onDestroy, so every use checks it for
     * null first.
     */
    private GiraffePlayer giraffePlayer;
    /**
     * The URL last handed to the player, so that picking the feed that is already playing does not
     * restart it.
     */
    private String currentUrl;

    /**
     * onCheckedChanged plays video1Url for the teacher button, video2Url for the student button
     * and vGAUrl for the computer button. video3Url is used only as the computer feed when the
     * server reports no VGA.
     */
    private String video1Url;
    private String video2Url;
    private String video3Url;
    private String vGAUrl;
    /**
     * Read from the reply's HasVGA. When it is false, getStreamPath copies video3Url into vGAUrl.
     */
    private boolean hasVGA;
    /**
     * Created in initUI and holds every schedule request, so that onDestroy can cancel the pending
     * ones.
     */
    private CompositeSubscription mCompositeSubscription;
    /**
     * The last schedule reply, written both by onNext and by onHandler.
     */
    private GetClassNameByScheduleIDResponse response;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mClassCheckFragment = new ClassCheckFragment();
        // The fragment is replaced into its container on each creation of the activity.
        this.getSupportFragmentManager().beginTransaction().replace(R.id.fragment, mClassCheckFragment).commit();

    }

    @Override
    protected void initData(Intent data) {
        // A null intent leaves the screen empty. An intent without the model shows a toast and
        // closes the activity.
        if (data != null) {
            classRoomModel = (ClassRoomModel) data.getSerializableExtra("ClassRoomModel");
            if (classRoomModel != null) {
                // The player is created before the request, so that onLoadStreamPathSuccess finds
                // it non-null when the reply arrives.
                giraffePlayer = new GiraffePlayer(this);
                giraffePlayer.show(1000);
                getStreamPath();
            } else {
                ToastUtils.showToast(mContext, "参数错误！");
                finish();
            }
        }
    }

    /**
     * 获取视频流地址
     */
    private void getStreamPath() {
        // Posts the room ID to GetRtmpPrewStream and stores the URLs from the reply. The outcome
        // is passed on only as a handler message, so the dialog and the player are changed in
        // onHandler.
        LogUtil.i(TAG, "getStreamPath");
        try {
            if (classRoomModel != null) {
                showProgressDialog();
                String uri = RequestUrlConstants.SERVERURL + "/Interface/App/RecordLive/GetRtmpPrewStream";
                BaseRequestParams params = new BaseRequestParams();
                params.setUri(uri);
                params.addBodyParameter("ClassRoomID", String.valueOf(classRoomModel.getClassRoomID()));
                // Snapshot of the room this request is for. If onNewIntent replaces classRoomModel
                // before the reply arrives, onSuccess returns at once, so an old room's URLs never
                // overwrite the new room's. Closing the dialog is then left to the newer request.
                final ClassRoomModel requestModel = classRoomModel;
                x.http().post(params, new Callback.CommonCallback<String>() {
                    @Override
                    public void onSuccess(String result) {
                        if (requestModel != classRoomModel) {
                            return;
                        }
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            // A reply without Success true still sends the success message. The
                            // URL fields keep their current values, which are null on a first load
                            // or after onNewIntent, so onLoadStreamPathSuccess then only closes
                            // the dialog.
                            if (jsonObject.has("Success") && jsonObject.getBoolean("Success")) {
                                JSONObject itemObj = jsonObject.getJSONObject("Value");
                                if (itemObj != null) {
                                    // Each key is copied only when it is present and not JSON
                                    // null, so a missing key leaves the field unchanged.
                                    if (itemObj.has("Video1Url") && !itemObj.isNull("Video1Url"))
                                        video1Url = itemObj.getString("Video1Url");
                                    if (itemObj.has("Video2Url") && !itemObj.isNull("Video2Url"))
                                        video2Url = itemObj.getString("Video2Url");
                                    if (itemObj.has("Video3Url") && !itemObj.isNull("Video3Url"))
                                        video3Url = itemObj.getString("Video3Url");
                                    if (itemObj.has("HasVGA"))
                                        hasVGA = itemObj.getBoolean("HasVGA");
                                    if (itemObj.has("VGAUrl") && !itemObj.isNull("VGAUrl"))
                                        vGAUrl = itemObj.getString("VGAUrl");
                                    // Example: with HasVGA false and Video3Url set, the computer
                                    // button plays Video3Url even if VGAUrl was also sent.
                                    if (!hasVGA)
                                        vGAUrl = video3Url;
                                }
                            }
                            //发送成功后页面播放
                            handler.sendEmptyMessage(HANDLER_MSG_LOAD_STREAM_PATH_SUCCESS);
                        } catch (Exception ex) {
                            // A body that is not JSON, a missing Value object or a non-boolean
                            // Success ends here and closes the dialog through the fail path.
                            handler.sendEmptyMessage(HANDLER_MSG_LOAD_STREAM_PATH_FAIL);
                        }

                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        // A transport or server error also closes the dialog through the fail
                        // path.
                        handler.sendEmptyMessage(HANDLER_MSG_LOAD_STREAM_PATH_FAIL);
                    }

                    @Override
                    public void onCancelled(Callback.CancelledException cex) {

                    }

                    @Override
                    public void onFinished() {

                    }
                });
            }
        } catch (Exception e) {

        }
    }

    @Override
    protected void initUI() {
        // The subscription container is created here, before getClassNameByScheduleID adds to it.
        // That method, including its calls from onNewIntent, therefore needs initUI to have run
        // first. initUI also relies on initData having already set classRoomModel.
        mCompositeSubscription = new CompositeSubscription();
        if (classRoomModel != null) {
            classRoomNameText.setText(classRoomModel.getClassRoomName());
            OwnerScheduleModel ownerScheduleModel = classRoomModel.getOwnerScheduleModel();

            if (ownerScheduleModel != null) {
                getClassNameByScheduleID(ownerScheduleModel.getScheduleID());
                String startTime = ownerScheduleModel.getStartTime();
                String stopTime = ownerScheduleModel.getStopTime();
                ownerScheduleModel.getCourseName();
                timeText.setText(startTime + "-" + stopTime);
                // The course name is shown only when it is non-null and non-empty. Otherwise
                // courseText keeps the text it already has.
                if (!"".equals(ownerScheduleModel.getCourseName()) && ownerScheduleModel.getCourseName() != null) {
                    courseText.setText(ownerScheduleModel.getCourseName());
                }
            } else {
                // Without a schedule, the time row is hidden and no teacher or class request is
                // made.
                timeView.setVisibility(View.GONE);
            }
        }

    }


    @Override
    protected void initListeners() {
        // The activity itself handles feed switching through onCheckedChanged.
        radioGroup.setOnCheckedChangeListener(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        if (intent != null) {
            try {
                // Reuses the activity for a new classroom. The header and stream are refreshed and
                // the existing player is kept; the previous room's course, teachers, classes and
                // streams are cleared. Unlike initData, a missing model only shows a toast and the
                // screen stays open.
                classRoomModel = (ClassRoomModel) intent.getSerializableExtra("ClassRoomModel");
                // The existing player keeps its current feed until onLoadStreamPathSuccess plays
                // the new room's teacher URL. If the new reply has none, the old feed keeps
                // playing.
                if (classRoomModel != null) {
                    classRoomNameText.setText(classRoomModel.getClassRoomName());
                    courseText.setText("无");
                    classspeakernametext.setText("");
                    classText.setText("");
                    // Until the new reply arrives, the radio buttons show their "no video" toasts
                    // instead of switching to the previous room's feeds. currentUrl is left as it
                    // was.
                    video1Url = video2Url = video3Url = vGAUrl = null;
                    OwnerScheduleModel ownerScheduleModel = classRoomModel.getOwnerScheduleModel();
                    if (ownerScheduleModel != null) {
                        getClassNameByScheduleID(ownerScheduleModel.getScheduleID());

                        String startTime = ownerScheduleModel.getStartTime();
                        String stopTime = ownerScheduleModel.getStopTime();
                        timeText.setText(startTime + "-" + stopTime);
                        // The row is shown again, because a previous room without a schedule may
                        // have hidden it.
                        timeView.setVisibility(View.VISIBLE);
                        if (!"".equals(ownerScheduleModel.getCourseName()) && ownerScheduleModel.getCourseName() != null) {
                            courseText.setText(ownerScheduleModel.getCourseName());
                        }
                    } else {
                        timeView.setVisibility(View.GONE);
                    }

                    // Unlike initData, the player is created only when none exists, and show is
                    // not called on it.
                    if (giraffePlayer == null) {
                        giraffePlayer = new GiraffePlayer(this);
                    }
                    getStreamPath();
                } else {
                    ToastUtils.showToast(mContext, "参数错误！");
                }
            } catch (Exception e) {

            }
        }


    }

    private void getClassNameByScheduleID(int scheduleID) {
        // Runs the call on the io scheduler and delivers results on the main thread. Earlier
        // requests are not cancelled when the room changes; onHandler instead drops replies whose
        // schedule ID does not match. Errors are only logged, so the texts keep their cleared or
        // previous values.
        Subscription m = ApiManager.getInstance().getApiService(GetClassNameByScheduleIDApi.class)
                .getClassNameByScheduleID(scheduleID)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<GetClassNameByScheduleIDResponse>() {
                    @Override
                    public void onCompleted() {
                        // Logs the shared response field, which holds the latest reply from any
                        // request.
                        LogUtil.e(TAG, "thisresponse" + response);
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtil.e(TAG, "error" + e.toString());
                    }

                    @Override
                    public void onNext(GetClassNameByScheduleIDResponse getClassNameByScheduleIDResponse) {
                        // The latest reply; onHandler checks the schedule ID of the reply each
                        // message carries.
                        response = getClassNameByScheduleIDResponse;
                        Message message = Message.obtain();
                        message.what = HANDLER_MSG_GET_SCHEDULE;
                        message.obj = getClassNameByScheduleIDResponse;
                        handler.sendMessage(message);
                    }
                });
        mCompositeSubscription.add(m);
    }

    @Override
    public void onHandler(int what, int arg1, int arg2, Object obj) {
        switch (what) {
            case HANDLER_MSG_LOAD_STREAM_PATH_SUCCESS:
                onLoadStreamPathSuccess();
                break;
            case HANDLER_MSG_LOAD_STREAM_PATH_FAIL:
                onLoadStreamPathFail();
                break;

            case HANDLER_MSG_GET_SCHEDULE:

                if (classRoomModel != null) {
                    OwnerScheduleModel ownerScheduleModel = classRoomModel.getOwnerScheduleModel();
                        if(obj!=null&&!"".equals(obj)) {
                            // Drops stale replies. For example, a reply for schedule 5 that
                            // arrives after switching to a room with schedule 9 fails 5 == 9 and
                            // is ignored.
                            if (ownerScheduleModel != null && ((GetClassNameByScheduleIDResponse) obj).getValue().getScheduleID() == ownerScheduleModel.getScheduleID()) {
                                response = (GetClassNameByScheduleIDResponse) obj;
                                LogUtil.e(TAG, "response===" + response);
                                List<GetClassNameByScheduleIDResponse.ValueBean.TeacherListBean> teacherList = response.getValue().getTeacherList();
                                if (teacherList != null) {
                                    // Names are joined with a comma after each one, and the last
                                    // comma is then deleted. For example, teachers A and B give
                                    // "A,B," and then "A,B". An empty list leaves the text
                                    // unchanged.
                                    StringBuffer StringBuffer = new StringBuffer();
                                    if (response.getValue().getTeacherList().size() > 0) {
                                        for (int i = 0; i < response.getValue().getTeacherList().size(); i++) {
                                            StringBuffer.append(response.getValue().getTeacherList().get(i).getTeacherName());
                                            StringBuffer.append(",");
                                        }
                                        if (StringBuffer.length() > 0) {
                                            StringBuffer StringBuffer1 = StringBuffer.deleteCharAt(StringBuffer.length() - 1);
                                            classspeakernametext.setText(StringBuffer1);
                                        }
                                    }
                                }
                                if (response.getValue().getOwnerClasses() != null) {
                                    // Class names are joined in the same way. An empty or null
                                    // list leaves classText as it was, which is blank after
                                    // onNewIntent.
                                    StringBuffer classText = new StringBuffer();
                                    if (response.getValue().getOwnerClasses().size() > 0) {
                                        for (int i = 0; i < response.getValue().getOwnerClasses().size(); i++) {
                                            classText.append(response.getValue().getOwnerClasses().get(i).getClassName());
                                            classText.append(",");
                                        }
                                        if (!"".equals(classText)&&classText.length() > 0) {
                                            StringBuffer StringBuffer1 = classText.deleteCharAt(classText.length() - 1);
                                            this.classText.setText(StringBuffer1);
                                        }
                                    }
                                }
                            }
                        }
                }
                break;

        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Android calls this only for the configuration changes that the activity declares it
        // handles itself. The player gets each such change.
        super.onConfigurationChanged(newConfig);
        if (giraffePlayer != null)
            giraffePlayer.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Skipped when no player exists yet or after onDestroy has released it.
        if (giraffePlayer != null)
            giraffePlayer.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pauses the player with the activity. The null check covers the same cases as onResume.
        if (giraffePlayer != null)
            giraffePlayer.onPause();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the pending schedule requests so that their replies no longer reach the handler.
        if (mCompositeSubscription.hasSubscriptions()) {
            mCompositeSubscription.unsubscribe();
        }
        // The player is released and set to null. A late stream reply then reaches
        // onLoadStreamPathSuccess, whose null check skips playback.
        if (giraffePlayer != null) {
            giraffePlayer.onDestroy();
            giraffePlayer = null;
        }
    }

    /**
     * Playback always starts on the teacher feed (video1Url), and the teacher radio button is
     * checked with it. currentUrl records it so that re-selecting the teacher button does not
     * restart it.
     */
    private void onLoadStreamPathSuccess() {
        LogUtil.i(TAG, "onLoadStreamPathSuccess");
        hideProgressDialog();
        // With no teacher URL, or no player, nothing plays and the radio selection is left as it
        // was.
        if (video1Url != null && giraffePlayer != null) {
            currentUrl = video1Url;
            // currentUrl is set before check. If check changes the selection, onCheckedChanged
            // sees the teacher URL as current and skips, so playback starts only once, in the play
            // call below.
            radioGroup.check(R.id.teacherRadioBtn);

            giraffePlayer.play(video1Url);
        }
    }

    /**
     * Only closes the progress dialog. Any current playback goes on.
     */
    private void onLoadStreamPathFail() {
        LogUtil.i(TAG, "onLoadStreamPathFail");
        hideProgressDialog();
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Each branch plays its feed unless that feed is already current. A null URL only shows a
        // toast. With no player nothing plays, and currentUrl stays unchanged, so a later
        // selection tries again.
        switch (checkedId) {
            case R.id.computerRadioBtn:
                if (vGAUrl != null) {
                    if (!vGAUrl.equals(currentUrl) && giraffePlayer != null) {
                        giraffePlayer.play(vGAUrl);
                        currentUrl = vGAUrl;
                    }
                } else {
                    ToastUtils.showToast(mContext, "没有VGA视频");
                }
                break;
            case R.id.studentRadioBtn:
                if (video2Url != null) {
                    if (!video2Url.equals(currentUrl) && giraffePlayer != null) {
                        giraffePlayer.play(video2Url);
                        currentUrl = video2Url;
                    }
                } else {
                    ToastUtils.showToast(mContext, "没有学生视频");
                }
                break;
            case R.id.teacherRadioBtn:
                try {
                    if (video1Url != null) {
                        if (!video1Url.equals(currentUrl) && giraffePlayer != null) {
                            giraffePlayer.play(video1Url);
                            currentUrl = video1Url;
                        }
                    } else {
                        ToastUtils.showToast(mContext, "没有教师视频");
                    }
                } catch (Exception e) {

                }
                break;
        }
    }

}
