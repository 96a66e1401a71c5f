/*
 * Picks a student at random, drawn either from all students or from those who answered right,
 * answered wrong or did not answer. The full list arrives in the launching intent, while the three
 * answer lists are loaded from the server for the schedule, and each list's size is shown on its
 * option label. The start button launches a picker thread that keeps drawing from the list chosen
 * by chooseStatus and posts a message so onHandler shows the name. Pressing the button again
 * clears runningFlag, the loop exits, and the name left on screen is the pick. An empty pool stops
 * the picker and resets the button.
 */
package cn.com.belsalor.cms.ui.activity;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import cn.com.belsalor.cms.R;
import cn.com.belsalor.cms.constant.RequestUrlConstants;
import cn.com.belsalor.cms.model.ScheduleModel;
import cn.com.belsalor.cms.model.StudentModel;
import cn.com.belsalor.cms.net.BaseRequestParams;
import cn.com.belsalor.cms.ui.activity.base.BaseActivity;
import cn.com.belsalor.cms.utils.LogUtil;
import cn.com.belsalor.cms.utils.ToastUtil;

import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 随机选人界面
 */
@ContentView(R.layout.activity_quiz)
public class QuizActivity extends BaseActivity {

    private static final String TAG = QuizActivity.class.getSimpleName();

    /**
     * Message codes posted by the load callback and by the picker thread, and dispatched in
     * onHandler.
     */
    private static final int HANDLER_MSG_LOAD_STUDENT_DATA_FAIL = 1001;
    private static final int HANDLER_MSG_LOAD_STUDENT_DATA_SUCCECSS = 1002;
    private static final int HANDLER_MSG_RANDOM_STUDENT = 1003;
    private static final int HANDLER_MSG_SELECT_NO_STUDENT = 1004;

    @ViewInject(R.id.toolbar)
    private Toolbar toolbar;

    @ViewInject(R.id.allAnswerCheckBox)
    private CheckBox allAnswerCheckBox;

    @ViewInject(R.id.rightAnswerCheckBox)
    private CheckBox rightAnswerCheckBox;

    @ViewInject(R.id.errorAnswerCheckBox)
    private CheckBox errorAnswerCheckBox;

    @ViewInject(R.id.noAnswerCheckBox)
    private CheckBox noAnswerCheckBox;

    @ViewInject(R.id.studentNameText)
    private TextView studentNameText;

    @ViewInject(R.id.selectedBtn)
    private Button selectedBtn;

    private ScheduleModel scheduleModel;

    /**
     * Filled from the StudentList intent extra, not from the server.
     */
    private List<StudentModel> allStudentList;//全部学生

    private List<StudentModel> rightAnswerStudentList;//答对学生

    private List<StudentModel> wrongAnserStudentList;//答错学生

    private List<StudentModel> noAnswerStudentList;//未答学生

    /**
     * Reassigned on the picker thread on every pass, according to chooseStatus.
     */
    private List<StudentModel> targetStudentList;

    /**
     * Written on the UI thread by the button, onHandler and onDestroy, and read by the picker
     * loop; volatile makes a stop visible to the loop on its next pass.
     */
    private volatile boolean runningFlag = false;

    /**
     * Only the thread stored here keeps looping; an older picker exits on its own once a newer
     * thread has replaced it.
     */
    private volatile Thread pickerThread;

    /**
     * Written by the picker thread and read by onHandler when HANDLER_MSG_RANDOM_STUDENT arrives.
     */
    private StudentModel targetStudentModel;

    /**
     * select reads this on every pass, so switching category while picking changes the pool from
     * the next draw; any value other than 0 to 2 selects the no-answer list.
     */
    private int chooseStatus = 0;//0,全部学生 1，答对学生 2，答错学生 3，未答学生

    @Override
    protected void initData(Intent intent) {
        if (intent != null) {
            scheduleModel = (ScheduleModel) intent.getSerializableExtra("ScheduleModel");
            // A missing extra leaves allStudentList null, which the picker treats as an empty
            // pool.
            allStudentList = (List<StudentModel>) intent.getSerializableExtra("StudentList");
            if (scheduleModel != null) {
                loadStudentData();
            } else {
                // Without a schedule there is nothing to load, so the screen closes.
                finish();
            }
        }
    }

    @Event(value = {R.id.allAnswerView, R.id.rightAnswerView, R.id.errorAnswerView, R.id.noAnswerView, R.id.selectedBtn}, type = View.OnClickListener.class)
    private void onBtnClick(View view) {
        switch (view.getId()) {
            case R.id.allAnswerView:
                // clearChoce unchecks all four options first, so only the selected one stays
                // checked.
                chooseStatus = 0;
                clearChoce();
                allAnswerCheckBox.setChecked(true);
                break;
            case R.id.rightAnswerView:
                chooseStatus = 1;
                clearChoce();
                rightAnswerCheckBox.setChecked(true);
                break;
            case R.id.errorAnswerView:
                chooseStatus = 2;
                clearChoce();
                errorAnswerCheckBox.setChecked(true);
                break;
            case R.id.noAnswerView:
                chooseStatus = 3;
                clearChoce();
                noAnswerCheckBox.setChecked(true);
                break;
            case R.id.selectedBtn:
                // The button toggles. Start spawns a new picker thread, while stop only clears the
                // flag and lets the running thread leave its loop.
                if (!runningFlag) {
                    runningFlag = true;
                    selectedBtn.setText("就是他（她）了");
                    // pickerThread is assigned before start, so any older thread still in its loop
                    // fails the identity check in select and stops.
                    pickerThread = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            select();
                        }
                    });
                    pickerThread.start();

                } else {
                    selectedBtn.setText("开始");
                    runningFlag = false;
                }
                break;
            default:
                break;
        }
    }

    private void clearChoce() {
        allAnswerCheckBox.setChecked(false);
        rightAnswerCheckBox.setChecked(false);
        errorAnswerCheckBox.setChecked(false);
        noAnswerCheckBox.setChecked(false);
    }

    /**
     * Draws one name about every 50 ms, up to roughly twenty a second. It continues until
     * runningFlag clears or this thread is no longer pickerThread.
     */
    private void select() {
        while (runningFlag && Thread.currentThread() == pickerThread) {
            Random random = new Random();

            if (chooseStatus == 0) {
                targetStudentList = allStudentList;
            } else if (chooseStatus == 1) {
                targetStudentList = rightAnswerStudentList;
            } else if (chooseStatus == 2) {
                targetStudentList = wrongAnserStudentList;
            } else {
                targetStudentList = noAnswerStudentList;
            }

            // A null or empty pool posts the no-student message and leaves the loop; onHandler
            // then resets runningFlag and the button text.
            if (targetStudentList == null || targetStudentList.size() == 0) {
                handler.sendEmptyMessage(HANDLER_MSG_SELECT_NO_STUDENT);
                break;
            }

            // nextInt(n) returns 0 to n-1, e.g. 0 to 29 for 30 students.
            int baseIndex = random.nextInt(targetStudentList.size());
            if (baseIndex < targetStudentList.size()) {
                targetStudentModel = targetStudentList.get(baseIndex);
                handler.sendEmptyMessage(HANDLER_MSG_RANDOM_STUDENT);
            }

            SystemClock.sleep(50);
        }

    }

    @Override
    protected void initUI() {
        toolbar.setNavigationIcon(R.mipmap.back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void initListeners() {

    }

    @Override
    public void onHandler(int what, int requestType, int dataType, Object data) {
        switch (what) {
            case HANDLER_MSG_LOAD_STUDENT_DATA_SUCCECSS:
                onLoadStudentDataSuccess();
                break;
            case HANDLER_MSG_LOAD_STUDENT_DATA_FAIL:
                onLoadStudentDataFail();
                break;
            case HANDLER_MSG_RANDOM_STUDENT:
                // Shows whatever the picker last stored, which may already be newer than the draw
                // that posted this message.
                if (targetStudentModel != null) {
                    studentNameText.setText(targetStudentModel.getStudentName());
                }
                break;
            case HANDLER_MSG_SELECT_NO_STUDENT:
                // Clears the display and puts the button back in its start state, so the next
                // press launches a fresh thread.
                targetStudentModel = null;
                studentNameText.setText("");
                ToastUtil.showShortToast(mContext, "当前选项下暂无学生");
                runningFlag = false;
                selectedBtn.setText("开始");
                break;
            default:
                break;
        }
    }

    /**
     * Labels each option with its count, showing 0 for a null or empty list; for example, 12 right
     * answers gives the right-answer label a count of 12.
     */
    private void onLoadStudentDataSuccess() {
        LogUtil.i(TAG, "onLoadStudentDataSuccess");

        try {

            hideProgressDialog();

            if (allStudentList != null && allStudentList.size() > 0) {
                allAnswerCheckBox.setText("全部学生(" + allStudentList.size() + "人)");
            } else {
                allAnswerCheckBox.setText("全部学生(0人)");
            }

            if (rightAnswerStudentList != null && rightAnswerStudentList.size() > 0) {
                rightAnswerCheckBox.setText("答对学生(" + rightAnswerStudentList.size() + "人)");
            } else {
                rightAnswerCheckBox.setText("答对学生(0人)");
            }

            if (wrongAnserStudentList != null && wrongAnserStudentList.size() > 0) {
                errorAnswerCheckBox.setText("答错学生(" + wrongAnserStudentList.size() + "人)");
            } else {
                errorAnswerCheckBox.setText("答错学生(0人)");
            }

            if (noAnswerStudentList != null && noAnswerStudentList.size() > 0) {
                noAnswerCheckBox.setText("未答学生(" + noAnswerStudentList.size() + "人)");
            } else {
                noAnswerCheckBox.setText("未答学生(0人)");
            }

        } catch (Exception e) {
        }
    }

    private void onLoadStudentDataFail() {
        LogUtil.i(TAG, "onLoadStudentDataFail");
        hideProgressDialog();
        ToastUtil.showShortToast(mContext, "加载学生数据失败");
    }


    /**
     * Expects Value to be an array of objects, each with an Item label and a List of students. The
     * label decides which of the three answer lists is filled, and labels that match none of them
     * are ignored.
     */
    private void loadStudentData() {
        LogUtil.i(TAG, "loadStudentData");
        try {
            if (scheduleModel != null) {
                showProgressDialog();
                String url = RequestUrlConstants.SERVERURL + "/Interface/App/Active/BetweenSign.ashx";
                BaseRequestParams params = new BaseRequestParams();
                params.setUri(url);
                params.addBodyParameter("ScheduleID", String.valueOf(scheduleModel.getScheduleID()));
                x.http().post(params, new Callback.CommonCallback<String>() {
                    @Override
                    public void onSuccess(String result) {
                        try {
                            JSONObject resultObject = new JSONObject(result);
                            if (resultObject.has("Success") && resultObject.getBoolean("Success")) {
                                JSONArray valueArray = resultObject.getJSONArray("Value");
                                // An empty Value array still reports success; lists that were
                                // never filled stay null and are shown with a count of 0.
                                if (valueArray != null && valueArray.length() > 0) {
                                    for (int i = 0; i < valueArray.length(); i++) {
                                        JSONObject objectItem = valueArray.getJSONObject(i);
                                        if (objectItem != null && objectItem.has("Item")) {
                                            String item = objectItem.getString("Item");

                                            // Stays null when List is absent and is passed as is
                                            // to StudentModel.create.
                                            JSONArray listArray = null;
                                            if (objectItem.has("List")) {
                                                listArray = objectItem.getJSONArray("List");
                                            }

                                            if ("答对".equals(item)) {
                                                rightAnswerStudentList = StudentModel.create(listArray);
                                            } else if ("答错".equals(item)) {
                                                wrongAnserStudentList = StudentModel.create(listArray);
                                            } else if ("未答题".equals(item)) {
                                                noAnswerStudentList = StudentModel.create(listArray);
                                            }
                                        }
                                    }
                                }
                                // Posted only after every item in this callback has been assigned,
                                // so onLoadStudentDataSuccess reads the finished lists.
                                handler.sendEmptyMessage(HANDLER_MSG_LOAD_STUDENT_DATA_SUCCECSS);
                            } else {
                                handler.sendEmptyMessage(HANDLER_MSG_LOAD_STUDENT_DATA_FAIL);
                            }
                        } catch (Exception e) {
                            handler.sendEmptyMessage(HANDLER_MSG_LOAD_STUDENT_DATA_FAIL);
                        }

                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        handler.sendEmptyMessage(HANDLER_MSG_LOAD_STUDENT_DATA_FAIL);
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
    protected void onDestroy() {
        // Ends the picker thread with the screen.
        runningFlag = false;
        super.onDestroy();
    }
}
