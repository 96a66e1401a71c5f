/*
 * Runs a teacher's attendance sign-in session for one schedule. On creation it posts a start
 * request and keeps the sign-in id the server returns. It then drives two self-repeating handler
 * loops until the activity is destroyed: a one-second elapsed-time counter and a two-second poll
 * for signed and unsigned students. Every network callback only posts a message code to the shared
 * handler, and onHandler dispatches each code to the on... method that updates views or starts the
 * next step. The stop button posts an end request and closes the screen on success. Tapping either
 * student row opens StudentListActivity with that list.
 */
package cn.com.belsalor.cms.ui.activity;

import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.belsalor.cms.R;
import cn.com.belsalor.cms.constant.RequestUrlConstants;
import cn.com.belsalor.cms.model.ScheduleModel;
import cn.com.belsalor.cms.model.StudentModel;
import cn.com.belsalor.cms.net.BaseRequestParams;
import cn.com.belsalor.cms.ui.activity.base.BaseActivity;
import cn.com.belsalor.cms.utils.LogUtil;
import cn.com.belsalor.cms.utils.ToastUtil;

import java.io.Serializable;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * Screen whose layout and views xUtils injects. It holds the session state: the schedule, the
 * sign-in id, the two student lists and the timer counter. The poll handlers and the click handler
 * share that state.
 */
@ContentView(R.layout.activity_teacher_sign_in)
public class TeacherSignInActivity extends BaseActivity {
    private static final String TAG = TeacherSignInActivity.class
            .getSimpleName();

    /**
     * Message codes exchanged between the network callbacks and onHandler. Each callback outcome
     * maps to one code, and onHandler routes each code to exactly one method.
     */
    private static final int HANDLER_MSG_REFRESH_TIME = 1001;
    private static final int HANDLER_MSG_START_SIGN_IN_FAIL = 1002;
    private static final int HANDLER_MSG_START_SIGN_IN_SUCCECSS = 1003;
    private static final int HANDLER_MSG_STOP_SIGN_IN_FAIL = 1004;
    private static final int HANDLER_MSG_STOP_SIGN_IN_SUCCECSS = 1005;
    private static final int HANDLER_MSG_QUERY_FIANL_SIGN = 1008;
    private static final int HANDLER_MSG_QUERY_FIANL_SIGN_FAIL = 1009;
    private static final int HANDLER_MSG_QUERY_FIANL_SIGN_SUCCESS = 1010;

    @ViewInject(R.id.toolbar)
    private Toolbar toolbar;

    /**
     * Header texts for the schedule date, weekday and time range. initUI fills them, and they are
     * not touched again afterwards.
     */
    @ViewInject(R.id.dateText)
    private TextView dateText;
    @ViewInject(R.id.weekText)
    private TextView weekText;
    @ViewInject(R.id.timeText)
    private TextView timeText;
    /**
     * Counters that onQueryFinalSignSuccess rewrites after every successful poll: total, signed
     * and unsigned.
     */
    @ViewInject(R.id.shouldSignedInNumberText)
    private TextView shouldSignedInNumberText;
    @ViewInject(R.id.signedInNumberText)
    private TextView signedInNumberText;
    @ViewInject(R.id.unSignedInNumberText)
    private TextView unSignedInNumberText;
    @ViewInject(R.id.durationTimeText)
    private TextView durationTimeText;

    /**
     * Each list has three preview slots (view, head image, name) plus a row that opens the full
     * list. Slots beyond the list size are set to GONE.
     */
    @ViewInject(R.id.noSignedStudent1View)
    private View noSignedStudent1View;
    @ViewInject(R.id.noSignedStudent2View)
    private View noSignedStudent2View;
    @ViewInject(R.id.noSignedStudent3View)
    private View noSignedStudent3View;
    @ViewInject(R.id.signedStudent1View)
    private View signedStudent1View;
    @ViewInject(R.id.signedStudent2View)
    private View signedStudent2View;
    @ViewInject(R.id.signedStudent3View)
    private View signedStudent3View;
    @ViewInject(R.id.noSignedStudentListView)
    private View noSignedStudentListView;
    @ViewInject(R.id.signedStudentListView)
    private View signedStudentListView;

    @ViewInject(R.id.noSignedStudent1Image)
    private ImageView noSignedStudent1Image;
    @ViewInject(R.id.noSignedStudent2Image)
    private ImageView noSignedStudent2Image;
    @ViewInject(R.id.noSignedStudent3Image)
    private ImageView noSignedStudent3Image;
    @ViewInject(R.id.signedStudent1Image)
    private ImageView signedStudent1Image;
    @ViewInject(R.id.signedStudent2Image)
    private ImageView signedStudent2Image;
    @ViewInject(R.id.signedStudent3Image)
    private ImageView signedStudent3Image;

    @ViewInject(R.id.noSignedStudent1NameText)
    private TextView noSignedStudent1NameText;
    @ViewInject(R.id.noSignedStudent2NameText)
    private TextView noSignedStudent2NameText;
    @ViewInject(R.id.noSignedStudent3NameText)
    private TextView noSignedStudent3NameText;
    @ViewInject(R.id.signedStudent1NameText)
    private TextView signedStudent1NameText;
    @ViewInject(R.id.signedStudent2NameText)
    private TextView signedStudent2NameText;
    @ViewInject(R.id.signedStudent3NameText)
    private TextView signedStudent3NameText;

    /**
     * Incremented once per refresh message before it is displayed. Because it starts at 0, the
     * first value shown is 00:00:01, one second after the start succeeds.
     */
    private int durationSeconds = 0;
    /**
     * Set only in onDestroy. Both repeating loops check it before reposting, so each loop stops
     * after handling at most the one message already queued.
     */
    private boolean destroyFlag = false;

    private ScheduleModel scheduleModel;
    private String date;
    private String time;
    private String week;
    private double longitude;
    private double latitude;
    private String address;
    /**
     * Replaced or cleared by each successful poll. They stay null until the first non-empty array
     * arrives and are passed as Serializable extras to StudentListActivity.
     */
    private List<StudentModel> signedStudentList;
    private List<StudentModel> noSignedStudentList;
    /**
     * Taken from the start response, either from Value or parsed out of the Message text. It is
     * sent with every poll, with the stop request and in the unsigned-list intent; -1 is treated
     * as a failed start.
     */
    private int signInID;

    /**
     * Reads the ScheduleModel extra and immediately sends the start request. With a null intent,
     * no request is made and neither loop ever starts.
     */
    @Override
    protected void initData(Intent intent) {
        if (intent != null) {
            scheduleModel = (ScheduleModel) intent.getSerializableExtra("ScheduleModel");
            startSignIn();
        }
    }

    /**
     * Sets the back arrow to finish the screen and builds the header texts from scheduleModel, so
     * it relies on initData having already stored it.
     */
    @Override
    protected void initUI() {
        toolbar.setNavigationIcon(R.mipmap.back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Any parsing error is swallowed here, so a malformed or short time string leaves the
        // header texts unset instead of crashing the screen.
        try {
            if (scheduleModel != null) {
                String startTime = scheduleModel.getStartTime();
                if (startTime != null) {
                    // For a start time like "YYYY-MM-DD hh:mm", date becomes "YYYY-MM-DD" and time
                    // becomes " hh:mm". The cut starts at index 10, so the separator character is
                    // kept.
                    date = startTime.substring(0, 10);
                    time = startTime.substring(10, startTime.length());
                }
                String stopTime = scheduleModel.getStopTime();
                if (stopTime != null) {
                    // The stop time is cut from index 11, dropping its separator. A stop of
                    // "YYYY-MM-DD hh:mm" therefore makes time " hh:mm-hh:mm".
                    time += "-";
                    time += stopTime.substring(11, stopTime.length());
                }
                week = scheduleModel.getWeekName();
                dateText.setText(date);
                weekText.setText(week);
                timeText.setText(time);

            }
        } catch (Exception e) {

        }
    }

    @Override
    protected void initListeners() {

    }

    /**
     * Central dispatcher for every message code. Network results reach the UI only through here,
     * and the two loop codes reschedule themselves from here.
     */
    @Override
    public void onHandler(int what, int arg1, int arg2, Object obj) {
        switch (what) {
            case HANDLER_MSG_REFRESH_TIME:
                LogUtil.i(TAG, "durationSeconds = " + durationSeconds);
                // Counter is increased before formatting, so the label shows seconds elapsed since
                // the first tick.
                durationSeconds++;
                // Example: 3725 seconds gives ss = 5, mm = 2 and hh = 1, shown as "01:02:05".
                // Hours are not wrapped, so past 99 hours the field simply grows wider.
                int ss = durationSeconds % 60;
                int mm = (durationSeconds / 60) % 60;
                int hh = durationSeconds / 3600;
                durationTimeText.setText(String.format("%02d:%02d:%02d", hh, mm, ss));
                if (!destroyFlag) {
                    // Reposting from inside the handler is what makes this a one-second tick.
                    // Nothing else schedules it after the first message from onStartSignInSuccess.
                    handler.sendEmptyMessageDelayed(HANDLER_MSG_REFRESH_TIME, 1000);
                }
                break;

            case HANDLER_MSG_START_SIGN_IN_FAIL:
                onStartSignInFail();
                break;
            case HANDLER_MSG_START_SIGN_IN_SUCCECSS:
                onStartSignInSuccess();
                break;
            case HANDLER_MSG_STOP_SIGN_IN_FAIL:
                onStopSignInFail();
                break;
            case HANDLER_MSG_STOP_SIGN_IN_SUCCECSS:
                onStopSignInSuccess();
                break;
            case HANDLER_MSG_QUERY_FIANL_SIGN:
                // The poll is asynchronous; queryFinalSign only starts a request. The next poll is
                // scheduled two seconds later whether or not the previous response has arrived,
                // and whether it succeeded or failed.
                queryFinalSign();
                if (!destroyFlag) {
                    handler.sendEmptyMessageDelayed(HANDLER_MSG_QUERY_FIANL_SIGN, 2000);
                }
                break;
            case HANDLER_MSG_QUERY_FIANL_SIGN_FAIL:
                onQueryFinalSignFail();
                break;
            case HANDLER_MSG_QUERY_FIANL_SIGN_SUCCESS:
                onQueryFinalSignSuccess();
                break;
        }
    }

    /**
     * xUtils binds this to the stop button and both list rows; the view id picks the action.
     */
    @Event(value = {R.id.stopBtn, R.id.noSignedStudentListView, R.id.signedStudentListView},
            type = View.OnClickListener.class)
    private void onBtnClick(View v) {
        switch (v.getId()) {
            case R.id.stopBtn:
                // Sends the end request; the screen closes only once onStopSignInSuccess runs.
                stopSignIn();
                break;
            case R.id.signedStudentListView:
                // The list extra is left out while the list is still null, so the receiving screen
                // may get no StudentModelList at all.
                Intent signedInIntent = new Intent(mContext, StudentListActivity.class);
                if (signedStudentList != null) {
                    signedInIntent.putExtra("StudentModelList", (Serializable) signedStudentList);
                }
                signedInIntent.putExtra("ScheduleModel", scheduleModel);
                signedInIntent.putExtra("STUDENT_TYPE", "STUDENT_TYPE_SIGNED_IN");
                startActivity(signedInIntent);
                break;
            case R.id.noSignedStudentListView:
                Intent noSignedInIntent = new Intent(mContext, StudentListActivity.class);
                if (noSignedStudentList != null) {
                    noSignedInIntent.putExtra("StudentModelList", (Serializable) noSignedStudentList);
                }
                noSignedInIntent.putExtra("ScheduleModel", scheduleModel);
                // Only the unsigned list passes the sign-in id, for the proxy sign-in.
                noSignedInIntent.putExtra("SignInID", String.valueOf(signInID));
                noSignedInIntent.putExtra("STUDENT_TYPE", "STUDENT_TYPE_NOT_SIGNED_IN");
                startActivity(noSignedInIntent);
                break;
        }
    }

    /**
     * Renders the latest poll result. Each list gets a count, up to three previews with a head
     * image chosen by isMan() and a name, and the total of both list sizes is shown as the
     * should-sign count. Example: 4 signed and 2 unsigned show 4 and 2, three signed slots, two
     * unsigned slots with the third gone, and a total of 6.
     */
    private void onQueryFinalSignSuccess() {
        LogUtil.i(TAG, "onQueryFinalSignSuccess");
        // Running total of both lists; each list adds its size only when it is non-null and
        // non-empty.
        int i = 0;
        if (signedStudentList != null && signedStudentList.size() > 0) {
            i += signedStudentList.size();
            signedInNumberText.setText(String.valueOf(signedStudentList.size()));
            signedStudentListView.setVisibility(View.VISIBLE);
            // Lists of three or more still preview only their first three students.
            if (signedStudentList.size() >= 3) {
                StudentModel studentModel1 = signedStudentList.get(0);
                StudentModel studentModel2 = signedStudentList.get(1);
                StudentModel studentModel3 = signedStudentList.get(2);
                if (studentModel1.isMan()) {
                    signedStudent1Image.setImageResource(R.mipmap.head_man);
                } else {
                    signedStudent1Image.setImageResource(R.mipmap.head_woman);
                }
                signedStudent1NameText.setText(studentModel1.getStudentName());
                if (studentModel2.isMan()) {
                    signedStudent2Image.setImageResource(R.mipmap.head_man);
                } else {
                    signedStudent2Image.setImageResource(R.mipmap.head_woman);
                }
                signedStudent2NameText.setText(studentModel2.getStudentName());
                if (studentModel3.isMan()) {
                    signedStudent3Image.setImageResource(R.mipmap.head_man);
                } else {
                    signedStudent3Image.setImageResource(R.mipmap.head_woman);
                }
                signedStudent3NameText.setText(studentModel3.getStudentName());
                signedStudent1View.setVisibility(View.VISIBLE);
                signedStudent2View.setVisibility(View.VISIBLE);
                signedStudent3View.setVisibility(View.VISIBLE);
            } else if (signedStudentList.size() == 2) {
                StudentModel studentModel1 = signedStudentList.get(0);
                StudentModel studentModel2 = signedStudentList.get(1);
                if (studentModel1.isMan()) {
                    signedStudent1Image.setImageResource(R.mipmap.head_man);
                } else {
                    signedStudent1Image.setImageResource(R.mipmap.head_woman);
                }
                signedStudent1NameText.setText(studentModel1.getStudentName());
                if (studentModel2.isMan()) {
                    signedStudent2Image.setImageResource(R.mipmap.head_man);
                } else {
                    signedStudent2Image.setImageResource(R.mipmap.head_woman);
                }
                signedStudent2NameText.setText(studentModel2.getStudentName());
                signedStudent1View.setVisibility(View.VISIBLE);
                signedStudent2View.setVisibility(View.VISIBLE);
                signedStudent3View.setVisibility(View.GONE);
            } else if (signedStudentList.size() == 1) {
                StudentModel studentModel1 = signedStudentList.get(0);
                if (studentModel1.isMan()) {
                    signedStudent1Image.setImageResource(R.mipmap.head_man);
                } else {
                    signedStudent1Image.setImageResource(R.mipmap.head_woman);
                }
                signedStudent1NameText.setText(studentModel1.getStudentName());
                signedStudent1View.setVisibility(View.VISIBLE);
                signedStudent2View.setVisibility(View.GONE);
                signedStudent3View.setVisibility(View.GONE);
            }
        } else {
            // A null or empty list hides all slots and the row, so the user cannot open an empty
            // list screen, and the count shows 0.
            signedStudent1View.setVisibility(View.GONE);
            signedStudent2View.setVisibility(View.GONE);
            signedStudent3View.setVisibility(View.GONE);
            signedInNumberText.setText(String.valueOf(0));
            signedStudentListView.setVisibility(View.GONE);
        }

        // Same layout rules as the signed list above, applied to the unsigned views.
        if (noSignedStudentList != null && noSignedStudentList.size() > 0) {
            i += noSignedStudentList.size();
            unSignedInNumberText.setText(String.valueOf(noSignedStudentList.size()));
            noSignedStudentListView.setVisibility(View.VISIBLE);
            if (noSignedStudentList.size() >= 3) {
                StudentModel studentModel1 = noSignedStudentList.get(0);
                StudentModel studentModel2 = noSignedStudentList.get(1);
                StudentModel studentModel3 = noSignedStudentList.get(2);
                if (studentModel1.isMan()) {
                    noSignedStudent1Image.setImageResource(R.mipmap.head_man);
                } else {
                    noSignedStudent1Image.setImageResource(R.mipmap.head_woman);
                }
                noSignedStudent1NameText.setText(studentModel1.getStudentName());
                if (studentModel2.isMan()) {
                    noSignedStudent2Image.setImageResource(R.mipmap.head_man);
                } else {
                    noSignedStudent2Image.setImageResource(R.mipmap.head_woman);
                }
                noSignedStudent2NameText.setText(studentModel2.getStudentName());
                if (studentModel3.isMan()) {
                    noSignedStudent3Image.setImageResource(R.mipmap.head_man);
                } else {
                    noSignedStudent3Image.setImageResource(R.mipmap.head_woman);
                }
                noSignedStudent3NameText.setText(studentModel3.getStudentName());
                noSignedStudent1View.setVisibility(View.VISIBLE);
                noSignedStudent2View.setVisibility(View.VISIBLE);
                noSignedStudent3View.setVisibility(View.VISIBLE);
            } else if (noSignedStudentList.size() == 2) {
                StudentModel studentModel1 = noSignedStudentList.get(0);
                StudentModel studentModel2 = noSignedStudentList.get(1);
                if (studentModel1.isMan()) {
                    noSignedStudent1Image.setImageResource(R.mipmap.head_man);
                } else {
                    noSignedStudent1Image.setImageResource(R.mipmap.head_woman);
                }
                noSignedStudent1NameText.setText(studentModel1.getStudentName());
                if (studentModel2.isMan()) {
                    noSignedStudent2Image.setImageResource(R.mipmap.head_man);
                } else {
                    noSignedStudent2Image.setImageResource(R.mipmap.head_woman);
                }
                noSignedStudent2NameText.setText(studentModel2.getStudentName());
                noSignedStudent1View.setVisibility(View.VISIBLE);
                noSignedStudent2View.setVisibility(View.VISIBLE);
                noSignedStudent3View.setVisibility(View.GONE);
            } else if (noSignedStudentList.size() == 1) {
                StudentModel studentModel1 = noSignedStudentList.get(0);
                if (studentModel1.isMan()) {
                    noSignedStudent1Image.setImageResource(R.mipmap.head_man);
                } else {
                    noSignedStudent1Image.setImageResource(R.mipmap.head_woman);
                }
                noSignedStudent1NameText.setText(studentModel1.getStudentName());
                noSignedStudent1View.setVisibility(View.VISIBLE);
                noSignedStudent2View.setVisibility(View.GONE);
                noSignedStudent3View.setVisibility(View.GONE);
            }
        } else {
            noSignedStudent1View.setVisibility(View.GONE);
            noSignedStudent2View.setVisibility(View.GONE);
            noSignedStudent3View.setVisibility(View.GONE);
            unSignedInNumberText.setText(String.valueOf(0));
            noSignedStudentListView.setVisibility(View.GONE);
        }
        // The should-sign figure is not read from the server; it is the signed count plus the
        // unsigned count.
        shouldSignedInNumberText.setText(String.valueOf(i));
    }

    /**
     * A failed poll changes nothing on screen; the previous counts stay, and the loop keeps
     * polling because onHandler reschedules regardless of outcome.
     */
    private void onQueryFinalSignFail() {
        LogUtil.i(TAG, "onQueryFinalSignFail");

    }

    /**
     * Posts ScheduleID, SignInID and the school id stored in preferences under SP_SCHOOL_ID. If
     * scheduleModel is null, the thrown exception is caught and no request is sent.
     */
    private void queryFinalSign() {
        LogUtil.i(TAG, "queryFinalSign");
        try {
            String url = RequestUrlConstants.SERVERURL + "/Interface/App/Active/QueryFinalSign.ashx";
            BaseRequestParams baseRequestParams = new BaseRequestParams();
            baseRequestParams.setUri(url);
            baseRequestParams.addBodyParameter("ScheduleID", String.valueOf(scheduleModel.getScheduleID()));
            baseRequestParams.addBodyParameter("SignInID", String.valueOf(signInID));
            baseRequestParams.addBodyParameter("SchoolID", getPreferensesUtil().getString("SP_SCHOOL_ID"));

            x.http().post(baseRequestParams, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    try {
                        JSONObject resultJson = new JSONObject(result);
                        // Only a true Success with a JSON object in Value counts as a result.
                        // org.json's get and getJSONObject throw when a key is missing or the
                        // wrong type, and the catch turns that into a failure message.
                        if (resultJson.has("Success") && resultJson.getBoolean("Success")) {
                            if (resultJson.get("Value") != null) {
                                JSONObject valueJson = resultJson.getJSONObject("Value");
                                if (valueJson != null) {
                                    // Both lists are cleared before parsing, and a returned empty
                                    // array does not replace its list. An empty array therefore
                                    // leaves the list empty, and the UI shows zero for that side.
                                    if (noSignedStudentList != null) {
                                        noSignedStudentList.clear();
                                    }
                                    if (signedStudentList != null) {
                                        signedStudentList.clear();
                                    }
                                    // The signed array is read only when "nosigned" is present. If
                                    // "signed" is then missing, getJSONArray throws and the poll
                                    // reports failure after the lists were already cleared.
                                    if (valueJson.has("nosigned")) {
                                        JSONArray noSignedStudentArray = valueJson.getJSONArray("nosigned");
                                        if (noSignedStudentArray != null && noSignedStudentArray.length() > 0) {
                                            noSignedStudentList = StudentModel.create(noSignedStudentArray);
                                        }
                                        JSONArray signedStudentArray = valueJson.getJSONArray("signed");
                                        if (signedStudentArray != null && signedStudentArray.length() > 0) {
                                            signedStudentList = StudentModel.create(signedStudentArray);
                                        }
                                    }
                                    // Success is posted even when no arrays were present, so the
                                    // screen redraws with whatever the cleared or new lists hold.
                                    handler.sendEmptyMessage(HANDLER_MSG_QUERY_FIANL_SIGN_SUCCESS);
                                    return;
                                }
                            }
                        }
                        handler.sendEmptyMessage(HANDLER_MSG_QUERY_FIANL_SIGN_FAIL);
                    } catch (Exception e) {
                        handler.sendEmptyMessage(HANDLER_MSG_QUERY_FIANL_SIGN_FAIL);
                    }
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    handler.sendEmptyMessage(HANDLER_MSG_QUERY_FIANL_SIGN_FAIL);
                }

                @Override
                public void onCancelled(CancelledException cex) {
                }

                @Override
                public void onFinished() {

                }
            });
        } catch (Exception e) {
        }
    }

    /**
     * Posts the current signInID as SignID under a progress dialog. Success closes the screen;
     * failure keeps it open with both loops still running.
     */
    private void stopSignIn() {
        LogUtil.i(TAG, "stopSignIn");
        try {
            showProgressDialog("正在发送停止签到请求");
            String url = RequestUrlConstants.SERVERURL + "/Interface/App/Active/TeacherEndSign";
            BaseRequestParams baseRequestParams = new BaseRequestParams();
            baseRequestParams.setUri(url);
            baseRequestParams.addBodyParameter("SignID", String.valueOf(signInID));
            x.http().post(baseRequestParams, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    try {
                        JSONObject resultJson = new JSONObject(result);
                        // Only an explicit Success of true counts. A missing key, false, or a
                        // non-JSON body all lead to the failure message.
                        if (resultJson.has("Success") && resultJson.getBoolean("Success")) {
                            handler.sendEmptyMessage(HANDLER_MSG_STOP_SIGN_IN_SUCCECSS);
                            return;
                        }
                        handler.sendEmptyMessage(HANDLER_MSG_STOP_SIGN_IN_FAIL);
                    } catch (Exception e) {
                        handler.sendEmptyMessage(HANDLER_MSG_STOP_SIGN_IN_FAIL);
                    }
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    handler.sendEmptyMessage(HANDLER_MSG_STOP_SIGN_IN_FAIL);
                }

                @Override
                public void onCancelled(CancelledException cex) {
                }

                @Override
                public void onFinished() {

                }
            });
        } catch (Exception e) {
        }
    }

    /**
     * finish() leads to onDestroy, which sets destroyFlag and ends the timer and poll loops.
     */
    private void onStopSignInSuccess() {
        LogUtil.i(TAG, "onStopSignInSuccess");
        hideProgressDialog();
        ToastUtil.showShortToast(mContext, "停止签到成功");
        finish();
    }

    /**
     * The dialog is dismissed so the user can press stop again.
     */
    private void onStopSignInFail() {
        LogUtil.i(TAG, "onStopSignInFail");
        hideProgressDialog();
        ToastUtil.showShortToast(mContext, "停止签到失败");
    }

    /**
     * Starts both loops only after an id exists. The timer's first tick comes after one second,
     * while the first poll is sent at once.
     */
    private void onStartSignInSuccess() {
        LogUtil.i(TAG, "onStartSignInFail");
        hideProgressDialog();
        handler.sendEmptyMessageDelayed(HANDLER_MSG_REFRESH_TIME, 1000);
        handler.sendEmptyMessage(HANDLER_MSG_QUERY_FIANL_SIGN);
    }

    /**
     * No loop is started, so the timer stays at its initial text and no polling happens.
     */
    private void onStartSignInFail() {
        LogUtil.i(TAG, "onStartSignInFail");
        hideProgressDialog();
        ToastUtil.showShortToast(mContext, "开始签到失败");
    }

    /**
     * Posts the schedule id with a fixed ErrorRange of 1000 under a progress dialog. Either a
     * fresh id in Value or an existing id found in Message counts as success.
     */
    private void startSignIn() {
        LogUtil.i(TAG, "startSignIn");
        try {
            if (scheduleModel != null) {
                showProgressDialog("正在发送签到请求");
                String url = RequestUrlConstants.SERVERURL + "/Interface/App/Active/TeacherStartSign";
                BaseRequestParams baseRequestParams = new BaseRequestParams();
                baseRequestParams.setUri(url);
                baseRequestParams.addBodyParameter("ScheduleID", String.valueOf(scheduleModel.getScheduleID()));
                baseRequestParams.addBodyParameter("ErrorRange", String.valueOf(1000));
                // Location fields are sent only together, and only when an address string is set.
                if (address != null) {
                    baseRequestParams.addBodyParameter("Longitude", String.valueOf(longitude));
                    baseRequestParams.addBodyParameter("Latitude", String.valueOf(latitude));
                    baseRequestParams.addBodyParameter("Address", address);
                }
                x.http().post(baseRequestParams, new Callback.CommonCallback<String>() {
                    @Override
                    public void onSuccess(String result) {
                        try {
                            JSONObject resultJson = new JSONObject(result);
                            if (resultJson.has("Success")) {
                                if (resultJson.getBoolean("Success")) {
                                    if (resultJson.get("Value") != null) {
                                        // getInt throws if Value is not numeric, which the catch
                                        // reports as a start failure. An id of -1 also falls
                                        // through to failure.
                                        signInID = resultJson.getInt("Value");
                                        if (signInID != -1) {
                                            handler.sendEmptyMessage(HANDLER_MSG_START_SIGN_IN_SUCCECSS);
                                            return;
                                        }
                                    }
                                } else {
                                    // An already running sign-in reports its id in the message text
                                    if (resultJson.get("Message") != null) {
                                        String msg = resultJson.getString("Message");
                                        String search = "SignID=";
                                        // Example: a message ending in "SignID=42" gives idx just
                                        // past "=", so signIdStr is "42" and signInID becomes 42.
                                        // Any non-digit text after the number makes
                                        // Integer.valueOf throw, and the catch reports failure.
                                        int idx = msg.indexOf(search);
                                        if (idx >= 0) {
                                            idx += search.length();
                                            String signIdStr = msg.substring(idx);
                                            signInID = Integer.valueOf(signIdStr);
                                            if (signInID != -1) {
                                                handler.sendEmptyMessage(HANDLER_MSG_START_SIGN_IN_SUCCECSS);
                                                return;
                                            }
                                        }
                                    }
                                }
                            }
                            // Reached when Success is missing, or when neither branch produced a
                            // usable id.
                            handler.sendEmptyMessage(HANDLER_MSG_START_SIGN_IN_FAIL);
                        } catch (Exception e) {
                            handler.sendEmptyMessage(HANDLER_MSG_START_SIGN_IN_FAIL);
                        }
                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        handler.sendEmptyMessage(HANDLER_MSG_START_SIGN_IN_FAIL);
                    }

                    @Override
                    public void onCancelled(CancelledException cex) {
                    }

                    @Override
                    public void onFinished() {

                    }
                });
            }
        } catch (Exception e) {
        }
    }

    /**
     * Pending loop messages already queued are still delivered once. Setting the flag keeps them
     * from posting another round.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        destroyFlag = true;
    }


}
