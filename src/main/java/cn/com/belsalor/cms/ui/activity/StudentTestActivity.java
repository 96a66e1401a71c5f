/*
 * Shows one pushed test question, counts down its time limit, and submits the student's answer.
 * initData takes the PushMessageModel from the intent. initUI uses it to set up the layout for the
 * question type and option count, and it starts a countdown that re-sends itself through the
 * handler once per second. Option clicks toggle six flags and their text styling; in single-choice
 * mode a new pick first clears the others. The submit button builds the answer from those flags or
 * from the text box, and doSubmit posts it with the seconds used. Its callback sends a success or
 * fail code, which onHandler turns into a toast, a dispatched test event and, on success, closing
 * the screen.
 */
package cn.com.belsalor.cms.ui.activity;

import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.com.belsalor.cms.R;
import cn.com.belsalor.cms.constant.RequestUrlConstants;
import cn.com.belsalor.cms.event.dispatcher.TestEventDispatcher;
import cn.com.belsalor.cms.coursetable.util.ToastUtils;
import cn.com.belsalor.cms.model.PushMessageModel;
import cn.com.belsalor.cms.net.BaseRequestParams;
import cn.com.belsalor.cms.ui.activity.base.BaseActivity;
import cn.com.belsalor.cms.utils.LogUtil;
import cn.jpush.android.api.JPushInterface;

import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_student_test)
public class StudentTestActivity extends BaseActivity {
    private static final String TAG = StudentTestActivity.class.getSimpleName();
    @ViewInject(R.id.toolbar)
    private Toolbar toolbar;
    //控件
    @ViewInject(R.id.typeText)
    private TextView typeText;
    @ViewInject(R.id.timeText)
    private TextView timeText;
    @ViewInject(R.id.questionTitleText)
    private TextView questionTitleText;
    @ViewInject(R.id.AText)
    private TextView AText;
    @ViewInject(R.id.BText)
    private TextView BText;
    @ViewInject(R.id.CText)
    private TextView CText;
    @ViewInject(R.id.DText)
    private TextView DText;
    @ViewInject(R.id.EText)
    private TextView EText;
    @ViewInject(R.id.FText)
    private TextView FText;
    @ViewInject(R.id.EView)
    private View EView;
    @ViewInject(R.id.FView)
    private View FView;
    @ViewInject(R.id.simpleAnswerView)
    private View simpleAnswerView;
    @ViewInject(R.id.simpleAnswerContentEditText)
    private EditText simpleAnswerContentEditText;
    @ViewInject(R.id.studentNameText)
    private TextView studentNameText;
    //标记选中的按钮
    private boolean isASelected;
    /**
     * One flag per option A to F. Submit reads them in this fixed order, and clearChoce resets all
     * of them.
     */
    private boolean isBSelected;
    private boolean isCSelected;
    private boolean isDSelected;
    private boolean isESelected;
    private boolean isFSelected;
    //选择的答案
    private String selectAnswer = "";
    //单选多选简答
    private String isSingle;//0：单选  1：多选  3：简答
    /**
     * Holds the seconds still left. The time reported on submit is the total minus this value, so
     * a 60-second test with 45 left sends Second=15.
     */
    private int testSeconds = 0;//剩余时间
    /**
     * Cleared on a successful submit, so the next tick does not schedule another one.
     */
    private boolean timeDownFlag = true;//计时器循环标示
    //选择几个
    private int chooseNum;
    //控件赋值
    private PushMessageModel pushMessageModel;
    //事件
    private static final int HANDLER_MSG_TIME_COUNT_DOWN = 1001;
    /**
     * These codes, together with the countdown code 1001, are the message values that onHandler
     * switches on.
     */
    private static final int HANDLER_MSG_STUDENT_SUBMIT_SUCCESS = 1002;
    private static final int HANDLER_MSG_STUDENT_SUBMIT_FAIL = 1003;
    /**
     * These containers hold the option rows and are shown only for the two choice types.
     */
    @ViewInject(R.id.choiceView1)
    private View choiceView1;
    @ViewInject(R.id.choiceView2)
    private View choiceView2;

    @Override
    protected void initListeners() {

    }

    @Override
    protected void initData(Intent intent) {
        // A null intent leaves the model null, and initUI then skips all question setup except the
        // student name.
        if (intent != null) {
            pushMessageModel = (PushMessageModel) intent.getSerializableExtra("PushMessageModel");
            if (pushMessageModel == null) {
                ToastUtils.showToast(mContext, "答题参数错误");
                this.finish();
            }
        }
    }

    @Override
    protected void initUI() {
        toolbar.setNavigationIcon(R.mipmap.back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                StudentTestActivity.this.finish();
            }
        });
        if (pushMessageModel != null) {
            isSingle = pushMessageModel.getIsSingle();
            // Type codes are "0" single choice, "1" multiple choice and "3" short answer. Any
            // other value is labelled unknown and keeps the layout's default visibility.
            if ("0".equals(isSingle)) {
                typeText.setText("单选题");
                simpleAnswerView.setVisibility(View.GONE);
                choiceView1.setVisibility(View.VISIBLE);
                choiceView2.setVisibility(View.VISIBLE);
            } else if ("1".equals(isSingle)) {
                typeText.setText("多选题");
                simpleAnswerView.setVisibility(View.GONE);
                choiceView1.setVisibility(View.VISIBLE);
                choiceView2.setVisibility(View.VISIBLE);
            } else if ("3".equals(isSingle)) {
                typeText.setText("简答题");
                simpleAnswerView.setVisibility(View.VISIBLE);
                choiceView1.setVisibility(View.GONE);
                choiceView2.setVisibility(View.GONE);
            } else {
                typeText.setText("未知类型");
            }
            String testSecondStr = pushMessageModel.getTestSecond();
            // A missing or non-numeric TestSecond leaves testSeconds at 0, so no countdown starts
            // and "0s" is shown.
            try {
                testSeconds = Integer.parseInt(testSecondStr);
            } catch (Exception e) {
            }
            if (testSeconds > 0) {
                // The first tick runs at once and decrements straight away. With 3 seconds the
                // label reads 2s, then 1s one second later, then 0s, and then the ticks stop.
                handler.sendEmptyMessage(HANDLER_MSG_TIME_COUNT_DOWN);
            }
            timeText.setText(testSeconds + "s");
            questionTitleText.setText(pushMessageModel.getQuestionTitle());
            try {
                // If ChooseNum cannot be parsed, chooseNum stays 0 and all six options remain
                // visible.
                chooseNum = Integer.parseInt(pushMessageModel.getChooseNum());
            } catch (Exception e) {
            }
            // 4 hides E and F and 5 hides F; any other count shows all six.
            if (chooseNum == 4) {
                EView.setVisibility(View.GONE);
                FView.setVisibility(View.GONE);
            } else if (chooseNum == 5) {
                FView.setVisibility(View.GONE);
            }
        }
        //设置学生姓名
        studentNameText.setText(getPreferensesUtil().getString("SP_USER_NAME"));
    }


    @Override
    public void onHandler(int type, int arg1, int arg2, Object obj) {
        // Each case forwards to one handler method; unknown codes are ignored.
        switch (type) {
            case HANDLER_MSG_TIME_COUNT_DOWN:
                onTimeCountDown();
                break;
            case HANDLER_MSG_STUDENT_SUBMIT_SUCCESS:
                onStudentSubmitSuccess();
                break;
            case HANDLER_MSG_STUDENT_SUBMIT_FAIL:
                onStudentSubmitFail();
                break;
        }
    }

    /**
     * 提交答案成功回调
     */
    private void onStudentSubmitSuccess() {
        LogUtil.i(TAG, "onStudentSubmitSuccess");
        hideProgressDialog();
        ToastUtils.showToast(mContext, "作答成功");
        // The pushed message is saved under the test id.
        new TestEventDispatcher(mContext).dispatchAnswerSuccessEvent(pushMessageModel.getTestId());
        //停止计时器循环
        timeDownFlag = false;
        // Finishing after the flag is cleared means a tick already queued may still run once, but
        // it will not schedule another.
        this.finish();
    }

    /**
     * 提交答案失败回调
     */
    private void onStudentSubmitFail() {
        // The screen stays open after a failure, and the countdown keeps running, so the student
        // can change the answer and submit again.
        LogUtil.i(TAG, "onStudentSubmitFail");
        hideProgressDialog();
        ToastUtils.showToast(mContext, "作答失败");
        new TestEventDispatcher(mContext).dispatchAnswerFailEvent(pushMessageModel.getTestId());
    }

    /**
     * xUtils binds this private method as the click listener for all six option rows and the
     * submit button.
     */
    @Event(value = {R.id.AView, R.id.BView, R.id.CView, R.id.DView,
            R.id.EView, R.id.FView, R.id.submitBtn}, type = View.OnClickListener.class)
    private void onBtnClick(View view) {
        switch (view.getId()) {
            case R.id.AView:
                // A click on a selected option deselects it. A click on an unselected one selects
                // it and, in single-choice mode, first clears every option. The same pattern
                // repeats for B to F.
                if (isASelected) {
                    isASelected = false;
                    AText.setBackgroundResource(R.drawable.question_textview_border);
                    AText.setTextColor(getResources().getColor(R.color.black));
                } else {
                    // Clearing first keeps at most one flag set for single choice; in
                    // multiple-choice mode the flags simply add up.
                    if ("0".equals(isSingle)) {
                        clearChoce();
                    }
                    isASelected = true;
                    AText.setBackgroundColor(getResources().getColor(R.color.question_answer_textview_selected));
                    AText.setTextColor(getResources().getColor(R.color.white));
                }
                break;
            case R.id.BView:
                if (isBSelected) {
                    isBSelected = false;
                    BText.setBackgroundResource(R.drawable.question_textview_border);
                    BText.setTextColor(getResources().getColor(R.color.black));
                } else {
                    if ("0".equals(isSingle)) {
                        clearChoce();
                    }
                    isBSelected = true;
                    BText.setBackgroundColor(getResources().getColor(R.color.question_answer_textview_selected));
                    BText.setTextColor(getResources().getColor(R.color.white));
                }
                break;
            case R.id.CView:
                if (isCSelected) {
                    isCSelected = false;
                    CText.setBackgroundResource(R.drawable.question_textview_border);
                    CText.setTextColor(getResources().getColor(R.color.black));
                } else {
                    if ("0".equals(isSingle)) {
                        clearChoce();
                    }
                    isCSelected = true;
                    CText.setBackgroundColor(getResources().getColor(R.color.question_answer_textview_selected));
                    CText.setTextColor(getResources().getColor(R.color.white));
                }
                break;
            case R.id.DView:
                if (isDSelected) {
                    isDSelected = false;
                    DText.setBackgroundResource(R.drawable.question_textview_border);
                    DText.setTextColor(getResources().getColor(R.color.black));
                } else {
                    if ("0".equals(isSingle)) {
                        clearChoce();
                    }
                    isDSelected = true;
                    DText.setBackgroundColor(getResources().getColor(R.color.question_answer_textview_selected));
                    DText.setTextColor(getResources().getColor(R.color.white));
                }
                break;
            case R.id.EView:
                if (isESelected) {
                    isESelected = false;
                    EText.setBackgroundResource(R.drawable.question_textview_border);
                    EText.setTextColor(getResources().getColor(R.color.black));
                } else {
                    if ("0".equals(isSingle)) {
                        clearChoce();
                    }
                    isESelected = true;
                    EText.setBackgroundColor(getResources().getColor(R.color.question_answer_textview_selected));
                    EText.setTextColor(getResources().getColor(R.color.white));
                }
                break;
            case R.id.FView:
                if (isFSelected) {
                    isFSelected = false;
                    FText.setBackgroundResource(R.drawable.question_textview_border);
                    FText.setTextColor(getResources().getColor(R.color.black));
                } else {
                    if ("0".equals(isSingle)) {
                        clearChoce();
                    }
                    isFSelected = true;
                    FText.setBackgroundColor(getResources().getColor(R.color.question_answer_textview_selected));
                    FText.setTextColor(getResources().getColor(R.color.white));
                }
                break;
            case R.id.submitBtn:
                // The answer is rebuilt from scratch on each press, so earlier submissions leave
                // nothing behind.
                selectAnswer = "";
                if ("3".equals(isSingle)) {
                    //简答题
                    selectAnswer = simpleAnswerContentEditText.getText().toString().trim();
                } else {
                    //选择题
                    if (isASelected) {
                        // Letters are appended in A to F order, whatever order they were clicked.
                        // Picking C and then A gives "AC".
                        selectAnswer = selectAnswer + "A";
                    }
                    if (isBSelected) {
                        selectAnswer = selectAnswer + "B";
                    }
                    if (isCSelected) {
                        selectAnswer = selectAnswer + "C";
                    }
                    if (isDSelected) {
                        selectAnswer = selectAnswer + "D";
                    }
                    if (isESelected) {
                        selectAnswer = selectAnswer + "E";
                    }
                    if (isFSelected) {
                        selectAnswer = selectAnswer + "F";
                    }
                }
                // An empty answer, including short-answer text that is only whitespace once
                // trimmed, sends no request.
                if ("".equals(selectAnswer)) {
                    ToastUtils.showToast(mContext, "请先作答");
                } else {
                    doSubmit();
                }
                break;
        }
    }

    /**
     * 提交答案
     */
    private void doSubmit() {
        try {
            String requestUrl = RequestUrlConstants.SERVERURL + "/Interface/App/Active/StartAnswer.ashx";
            BaseRequestParams baseRequestParams = new BaseRequestParams();
            baseRequestParams.setUri(requestUrl);
            baseRequestParams.addQueryStringParameter("ScheduleID", String.valueOf(pushMessageModel.getScheduleId()));
            // Time used is TestSecond minus the seconds left. If TestSecond is not numeric,
            // parseInt throws, and the outer catch sends the fail code before any request is made.
            baseRequestParams.addQueryStringParameter("Second", String.valueOf(Integer.parseInt(pushMessageModel.getTestSecond()) - testSeconds));
            baseRequestParams.addQueryStringParameter("TestID", String.valueOf(pushMessageModel.getTestId()));
            baseRequestParams.addQueryStringParameter("StudentID", getPreferensesUtil().getString("SP_USER_ID"));
            // Holds either the option letters or the trimmed short-answer text.
            baseRequestParams.addQueryStringParameter("ChooseItem", selectAnswer);
            LogUtil.e(TAG, "params===" + baseRequestParams);
            x.http().post(baseRequestParams, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        // A response without Success sends no message, so the screen stays as it
                        // is.
                        if (jsonObject.has("Success")) {
                            if (jsonObject.getBoolean("Success")) {
                                // org.json's get throws when Value is absent, and the catch turns
                                // that into a failure. Among integer values, only -1 counts as a
                                // refused answer.
                                if (jsonObject.get("Value") != null) {
                                    int value = jsonObject.getInt("Value");
                                    if (value != -1) {
                                        //提交答案成功回调
                                        handler.sendEmptyMessage(HANDLER_MSG_STUDENT_SUBMIT_SUCCESS);
                                    } else {
                                        //提交答案失败
                                        handler.sendEmptyMessage(HANDLER_MSG_STUDENT_SUBMIT_FAIL);
                                    }
                                } else {
                                    //提交答案失败
                                    handler.sendEmptyMessage(HANDLER_MSG_STUDENT_SUBMIT_FAIL);
                                }
                            } else {
                                //提交答案失败
                                handler.sendEmptyMessage(HANDLER_MSG_STUDENT_SUBMIT_FAIL);
                            }
                        }
                    } catch (Exception e) {
                        //提交答案失败
                        handler.sendEmptyMessage(HANDLER_MSG_STUDENT_SUBMIT_FAIL);
                    }
                }

                @Override
                public void onError(Throwable throwable, boolean b) {
                    //提交答案失败
                    handler.sendEmptyMessage(HANDLER_MSG_STUDENT_SUBMIT_FAIL);
                }

                @Override
                public void onCancelled(Callback.CancelledException e) {
                }

                @Override
                public void onFinished() {
                }
            });
        } catch (Exception e) {
            //提交答案失败
            handler.sendEmptyMessage(HANDLER_MSG_STUDENT_SUBMIT_FAIL);
        }
    }

    /**
     * 清除选项
     */
    private void clearChoce() {
        // Resets all six options to the unselected border and black text, whether or not they are
        // visible.
        AText.setBackgroundResource(R.drawable.question_textview_border);
        AText.setTextColor(getResources().getColor(R.color.black));
        BText.setBackgroundResource(R.drawable.question_textview_border);
        BText.setTextColor(getResources().getColor(R.color.black));
        CText.setBackgroundResource(R.drawable.question_textview_border);
        CText.setTextColor(getResources().getColor(R.color.black));
        DText.setBackgroundResource(R.drawable.question_textview_border);
        DText.setTextColor(getResources().getColor(R.color.black));
        EText.setBackgroundResource(R.drawable.question_textview_border);
        EText.setTextColor(getResources().getColor(R.color.black));
        FText.setBackgroundResource(R.drawable.question_textview_border);
        FText.setTextColor(getResources().getColor(R.color.black));
        //标记选中的按钮
        isASelected = false;
        isBSelected = false;
        isCSelected = false;
        isDSelected = false;
        isESelected = false;
        isFSelected = false;
    }

    /**
     * 计时器回调
     */
    private void onTimeCountDown() {
        LogUtil.i(TAG, "onTimeCountDown");
        // The countdown never goes below 0. The label is refreshed even when no decrement happens.
        if (testSeconds > 0) {
            testSeconds--;
            // The flag is checked only when scheduling the next tick, so clearing it stops the
            // chain after the current tick.
            if (timeDownFlag) {
                handler.sendEmptyMessageDelayed(HANDLER_MSG_TIME_COUNT_DOWN, 1000);
            }
        }
        timeText.setText(testSeconds + "s");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears every JPush notification this app has shown when the screen is destroyed.
        JPushInterface.clearAllNotifications(mContext);
    }
}
