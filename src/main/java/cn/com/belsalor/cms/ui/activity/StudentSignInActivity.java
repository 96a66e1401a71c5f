/*
 * Shows the details of one scheduled course and lets the student sign in to it with one button.
 * initData reads the schedule and sign-in IDs from the launching intent and closes the screen if
 * the schedule ID is missing; otherwise it starts loadScheduleData. Both requests are posted with
 * xUtils. Their callbacks only store a result in a field and send a message code to the handler.
 * onHandler then runs the matching UI step: filling the views, toasting a load failure, or, after
 * doSignIn, turning the server's result code into a toast and a dispatched sign-in event. The
 * progress dialog that each request opens is closed by whichever success or fail step follows it.
 */
package cn.com.belsalor.cms.ui.activity;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.belsalor.cms.R;
import cn.com.belsalor.cms.constant.RequestUrlConstants;
import cn.com.belsalor.cms.event.dispatcher.SignInEventDispatcher;
import cn.com.belsalor.cms.model.ScheduleModel;
import cn.com.belsalor.cms.model.TeacherModel;
import cn.com.belsalor.cms.net.BaseRequestParams;
import cn.com.belsalor.cms.ui.activity.base.BaseActivity;
import cn.com.belsalor.cms.utils.LogUtil;
import cn.com.belsalor.cms.utils.ToastUtil;
import cn.jpush.android.api.JPushInterface;

import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;

import java.util.List;

import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_student_sign_in)
public class StudentSignInActivity extends BaseActivity {
    private static final String TAG = StudentSignInActivity.class.getSimpleName();
    @ViewInject(R.id.toolbar)
    private Toolbar toolbar;
    //相应事件
    private static final int HANDLER_MSG_LOAD_SCHEDULE_DATA_SUCCESS = 1001;
    /**
     * These codes, together with 1001 above, are the message values that the network callbacks
     * send and onHandler switches on, so each one must be distinct.
     */
    private static final int HANDLER_MSG_LOAD_SCHEDULE_DATA_FAIL = 1002;
    private static final int HANDLER_MSG_STUDENT_SIGN_IN_SUCCESS = 1003;
    private static final int HANDLER_MSG_STUDENT_SIGN_IN_FAIL = 1004;

    /**
     * Request codes for the permission flow; 102 is handed to the settings dialog that opens when
     * a permission has been denied for good.
     */
    private static final int REQUEST_CODE_PERMISSION = 101;// 权限请求码
    private static final int REQUEST_CODE_SETTING = 102;
    @ViewInject(R.id.courseNameText)
    private TextView courseNameText;
    @ViewInject(R.id.timeText)
    private TextView timeText;
    @ViewInject(R.id.teacherNameText)
    private TextView teacherNameText;
    @ViewInject(R.id.addressText)
    private TextView addressText;
    //选择的课程信息
    private ScheduleModel scheduleModel;
    //传递过来的课程ID
    private String scheduleID;
    /**
     * Sent to the server as SignInID and used as the key for dispatched sign-in events; unlike the
     * schedule ID it is never checked, so it may be null.
     */
    private String signInID;
    /**
     * -999 marks "no code received". It is reset before each sign-in and stays -999 when the
     * response lacks Value, which leads to the generic failure toast.
     */
    private int signInValueCode = -999;
    /**
     * On failure it toasts only for REQUEST_CODE_PERMISSION. If the library reports that any of
     * the denied permissions is always denied, it also opens the settings dialog.
     */
    private PermissionListener permissionListener = new PermissionListener() {
        @Override
        public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
            if (requestCode == REQUEST_CODE_PERMISSION) {
                Toast.makeText(StudentSignInActivity.this.mContext, "权限获取失败", Toast.LENGTH_SHORT).show();
            }
            if (AndPermission.hasAlwaysDeniedPermission(StudentSignInActivity.this, deniedPermissions)) {
                AndPermission.defaultSettingDialog(StudentSignInActivity.this, REQUEST_CODE_SETTING).show();
            }
        }

        @Override
        public void onSucceed(int requestCode, @NonNull List<String> grantPermissions) {
        }
    };

    @Override
    protected void initListeners() {

    }

    @Override
    protected void initData(Intent intent) {
        // With a null intent nothing is loaded, and the views keep their layout text.
        if (intent != null) {
            scheduleID = intent.getStringExtra("ScheduleID");//课程ID
            signInID = intent.getStringExtra("SignInID");//签到ID
            // Only the schedule ID is required, because the course request needs it; null and ""
            // are both rejected.
            if (scheduleID == null || "".equals(scheduleID)) {
                ToastUtil.showShortToast(mContext, "签到参数错误");
                this.finish();
            } else {
                //加载课程信息
                loadScheduleData();
            }
        }
    }

    /**
     * 加载课程信息
     */
    private void loadScheduleData() {
        LogUtil.i(TAG, "loadScheduleData");
        try {
            showProgressDialog();
            String requestUrl = RequestUrlConstants.SERVERURL + "/Interface/App/Schedule/Get";
            BaseRequestParams baseRequestParams = new BaseRequestParams();
            baseRequestParams.setUri(requestUrl);
            baseRequestParams.addBodyParameter("ScheduleID", String.valueOf(scheduleID));
            // The school ID comes from stored preferences, so the user must already have a session
            // for this request to carry it.
            baseRequestParams.addBodyParameter("SchoolID", getPreferensesUtil().getString("SP_SCHOOL_ID"));
            x.http().post(baseRequestParams, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        // The response counts as a success only when Success is present and true;
                        // anything else, including a reply that is not JSON, sends the fail code.
                        if (jsonObject.has("Success") &&
                                jsonObject.getBoolean("Success")) {
                            // org.json's getJSONObject throws when Value is missing or is not an
                            // object, and the catch below turns that into the fail code.
                            JSONObject valueObject = jsonObject.getJSONObject("Value");
                            if (valueObject != null) {
                                scheduleModel = ScheduleModel.create(valueObject);
                            }
                            handler.sendEmptyMessage(HANDLER_MSG_LOAD_SCHEDULE_DATA_SUCCESS);
                        } else {
                            handler.sendEmptyMessage(HANDLER_MSG_LOAD_SCHEDULE_DATA_FAIL);
                        }
                    } catch (Exception e) {
                        handler.sendEmptyMessage(HANDLER_MSG_LOAD_SCHEDULE_DATA_FAIL);
                    }
                }

                @Override
                public void onError(Throwable throwable, boolean b) {
                    // Network and HTTP errors are reported the same way as a rejected response.
                    handler.sendEmptyMessage(HANDLER_MSG_LOAD_SCHEDULE_DATA_FAIL);
                }

                @Override
                public void onCancelled(Callback.CancelledException e) {
                }

                @Override
                public void onFinished() {
                }
            });
        } catch (Exception e) {
        }
    }

    @Override
    protected void initUI() {
        // The back arrow only finishes the screen; nothing is dispatched for an abandoned sign-in.
        toolbar.setNavigationIcon(R.mipmap.back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                StudentSignInActivity.this.finish();
            }
        });
    }

    @Override
    public void onHandler(int type, int arg1, int arg2, Object obj) {
        switch (type) {
            case HANDLER_MSG_LOAD_SCHEDULE_DATA_SUCCESS:
                onLoadScheduleDataSuccess();
                break;
            case HANDLER_MSG_LOAD_SCHEDULE_DATA_FAIL:
                onLoadScheduleDataFail();
                break;
            case HANDLER_MSG_STUDENT_SIGN_IN_SUCCESS:
                onStudentSignInSuccess();
                break;
            case HANDLER_MSG_STUDENT_SIGN_IN_FAIL:
                onStudentSignInFail();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears every notification this app has shown through JPush, not just the one that opened
        // this screen.
        JPushInterface.clearAllNotifications(mContext);
    }

    /**
     * 签到成功回调
     */
    private void onStudentSignInSuccess() {
        LogUtil.i(TAG, "onStudentSignInFail");
        hideProgressDialog();
        // Server codes map to toasts: 0 signed in, -2 already signed in, -3 the teacher stopped
        // sign-in, -4 time is up; -1, -999 and any unknown value show the generic failure. For
        // example, Value 5 shows "签到失败" and dispatches a fail event.
        if (0 == signInValueCode) {
            ToastUtil.showShortToast(mContext, "签到成功");
        } else if (-1 == signInValueCode) {
            ToastUtil.showShortToast(mContext, "签到失败");
        } else if (-2 == signInValueCode) {
            ToastUtil.showShortToast(mContext, "您已经签到");
        } else if (-3 == signInValueCode) {
            ToastUtil.showShortToast(mContext, "教师停止签到");
        } else if (-4 == signInValueCode) {
            ToastUtil.showShortToast(mContext, "时间已到");
        } else {
            ToastUtil.showShortToast(mContext, "签到失败");
        }
        // The pushed message (saved under the sign-in id) is marked handled: signed or refused.
        if (0 == signInValueCode || -2 == signInValueCode) {
            new SignInEventDispatcher(mContext).dispatchSignInSuccessEvent(signInID);
        } else {
            new SignInEventDispatcher(mContext).dispatchSignInFailEvent(signInID);
        }
        // The screen closes after any server code, including refusals, because the request itself
        // got an answer.
        this.finish();
    }

    /**
     * 签到失败回调
     */
    private void onStudentSignInFail() {
        LogUtil.i(TAG, "onStudentSignInFail");
        hideProgressDialog();
        ToastUtil.showShortToast(mContext, "签到失败");
        // Unlike the success path, this one leaves the screen open, so the student can press the
        // button again.
        new SignInEventDispatcher(mContext).dispatchSignInFailEvent(signInID);
    }

    @Event(value = {R.id.signInBtn}, type = View.OnClickListener.class)
    private void onBtnClick(View view) {
        if (view.getId() == R.id.signInBtn) {
            doSignIn();
        }
    }

    /**
     * 签到操作
     */
    private void doSignIn() {
        LogUtil.i(TAG, "doSignIn");
        try {
            // Resetting here stops a code left over from an earlier attempt from being shown when
            // the new reply has no Value.
            signInValueCode = -999;
            showProgressDialog();
            String requestUrl = RequestUrlConstants.SERVERURL + "/Interface/App/Active/StudentSignIn.ashx";
            BaseRequestParams baseRequestParams = new BaseRequestParams();
            baseRequestParams.setUri(requestUrl);
            baseRequestParams.addBodyParameter("StudentID", getPreferensesUtil().getString("SP_USER_ID"));
            baseRequestParams.addBodyParameter("ScheduleID", scheduleID);
            baseRequestParams.addBodyParameter("SignInID", signInID);
            x.http().post(baseRequestParams, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        if (jsonObject.has("Success") &&
                                jsonObject.getBoolean("Success")) {
                            // If Success is true but Value is absent, the code stays -999 and the
                            // student sees the generic failure toast.
                            if (jsonObject.has("Value")) {
                                signInValueCode = jsonObject.getInt("Value");
                            }
                            handler.sendEmptyMessage(HANDLER_MSG_STUDENT_SIGN_IN_SUCCESS);
                        } else {
                            handler.sendEmptyMessage(HANDLER_MSG_STUDENT_SIGN_IN_FAIL);
                        }
                    } catch (Exception e) {
                        handler.sendEmptyMessage(HANDLER_MSG_STUDENT_SIGN_IN_FAIL);
                    }
                }

                @Override
                public void onError(Throwable throwable, boolean b) {
                    handler.sendEmptyMessage(HANDLER_MSG_STUDENT_SIGN_IN_FAIL);
                }

                @Override
                public void onCancelled(Callback.CancelledException e) {
                }

                @Override
                public void onFinished() {
                }
            });
        } catch (Exception e) {
        }
    }

    /**
     * 加载课程信息成功回调
     */
    private void onLoadScheduleDataSuccess() {
        LogUtil.i(TAG, "onLoadScheduleDataFail");
        try {
            hideProgressDialog();
            // A null model leaves all four views unchanged, but the progress dialog has already
            // been hidden.
            if (scheduleModel != null) {
                timeText.setText(scheduleModel.getStartTime());
                courseNameText.setText(scheduleModel.getCourseName());
                List<TeacherModel> teacherModelList = scheduleModel.getTeacherModelList();
                String teacherName = "";
                // Teacher names are joined with "、" and have no trailing separator. A list of
                // names A and B gives "A、B"; a null or empty list gives "".
                if(teacherModelList!=null && teacherModelList.size()>0){
                    for(int i =0;i<teacherModelList.size();i++){
                       TeacherModel teacherModel = teacherModelList.get(i);
                        if(i == 0){
                            teacherName = teacherName + teacherModel.getTeacherName();
                        }else{
                            teacherName = teacherName + "、" + teacherModel.getTeacherName();
                        }
                    }
                }
                teacherNameText.setText(teacherName);
                // The address is school, building and classroom separated by two spaces; a null
                // part shows as "null".
                addressText.setText(
                        scheduleModel.getSchoolName()+ "  " +
                        scheduleModel.getBuildingName() + "  " +
                        scheduleModel.getClassRoomName()
                );
            }
        } catch (Exception e) {
        }
    }

    /**
     * 加载课程信息失败回调
     */
    private void onLoadScheduleDataFail() {
        LogUtil.i(TAG, "onLoadScheduleDataFail");
        hideProgressDialog();
        // The screen stays open after a load failure, and the sign-in button still works because
        // it needs only the IDs from the intent.
        ToastUtil.showShortToast(mContext, "加载签到信息失败");
    }

}
