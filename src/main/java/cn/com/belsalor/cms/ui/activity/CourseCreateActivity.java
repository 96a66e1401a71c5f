/*
 * Runs the screen where a user creates one course session. The date and the default start and stop
 * times arrive in the launching intent; the course name, classroom and class list are filled in by
 * child activities whose results come back through onActivityResult; times are picked in a popup
 * wheel. Submitting works only while submitFlag is set, which tracks whether the class list is
 * non-empty. A valid submit first posts a classroom occupancy check, and its callback forwards the
 * outcome as a handler message. Only a free classroom leads onHandler to createCourse, which posts
 * the schedule and finishes with RESULT_OK on success.
 */
package cn.com.belsalor.cms.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.com.belsalor.cms.R;
import cn.com.belsalor.cms.constant.RequestUrlConstants;
import cn.com.belsalor.cms.coursetable.time.wheelview.DateUtils;
import cn.com.belsalor.cms.coursetable.time.wheelview.JudgeDate;
import cn.com.belsalor.cms.coursetable.time.wheelview.ScreenInfo;
import cn.com.belsalor.cms.coursetable.time.wheelview.WheelMain;
import cn.com.belsalor.cms.coursetable.util.ToastUtils;
import cn.com.belsalor.cms.net.BaseRequestParams;
import cn.com.belsalor.cms.ui.activity.base.BaseActivity;
import cn.com.belsalor.cms.ui.adapter.ClassAdapter;
import cn.com.belsalor.cms.ui.adapter.bean.ClassItemBean;
import cn.com.belsalor.cms.utils.LogUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * xUtils builds the screen from the ContentView layout and fills each ViewInject field with the
 * view of that id; the class also takes row clicks from ClassAdapter through OnItemClickListener.
 */
@ContentView(value = R.layout.activity_create_course)
public class CourseCreateActivity extends BaseActivity implements
        ClassAdapter.OnItemClickListener {

    private static final String TAG = CourseCreateActivity.class
            .getSimpleName();
    /**
     * Request codes passed to startActivityForResult and matched in onActivityResult;
     * REQUEST_CODE_CHOOSE_CLASS serves both adding a class and replacing one, the two told apart
     * by the updataPosition extra.
     */
    private static final int REQUEST_CODE_CHOOSE_CLASS = 101;
    private static final int REQUEST_CODE_CHOOSE_CLASS_ROOM = 102;
    private static final int REQUEST_CODE_INPUT_COURSE_NAME = 103;

    /**
     * Handler message codes sent from the two network callbacks and dispatched in onHandler; only
     * the check-success message carries data, the occupancy Boolean in obj.
     */
    private static final int HANDLER_MSG_CHECK_CLASS_STATUS_SUCCESS = 1001;
    private static final int HANDLER_MSG_CHECK_CLASS_STATUS_FAIL = 1002;
    private static final int HANDLER_MSG_CREATE_COURSE_SUCCESS = 1003;
    private static final int HANDLER_MSG_CREATE_COURSE_FAIL = 1004;

    //页面控件
    @ViewInject(R.id.toolbar)
    private Toolbar toolbar;

    @ViewInject(R.id.startTimeText)
    private TextView startTimeText;

    @ViewInject(R.id.endTimeText)
    private TextView endTimeText;

    @ViewInject(R.id.inputCourseNameView)
    private View inputCourseNameView;

    @ViewInject(R.id.courseNameText)
    private EditText courseNameText;

    @ViewInject(R.id.speakerNameText)
    private TextView speakerNameText;

    @ViewInject(R.id.selectClassRoomView)
    private View selectClassRoomView;

    @ViewInject(R.id.classRoomText)
    private TextView classRoomText;

    @ViewInject(R.id.classRoomArrow)
    private ImageView classRoomArrow;

    @ViewInject(R.id.classListView)
    private ListView classListView;

    @ViewInject(R.id.submitBtn)
    private Button submitBtn;

    @ViewInject(R.id.submitText)
    private TextView submitText;


    //常用成员变量
    private String errorMessage;

    //业务数据相关参数
    private List<ClassItemBean> classItemBeans;
    /**
     * Built over the very same list object as classItemBeans, so each change to that list must be
     * followed by notifyDataSetChanged to reach the ListView.
     */
    private ClassAdapter mClassAdapter;
    /**
     * schoolID is passed to every chooser activity and sent with the new course; userID becomes
     * the TeacherID in createCourse.
     */
    private String schoolID;
    private String userID;
    /**
     * Set only by the classroom chooser result; submit refuses while it is null or empty.
     */
    private String classRoomID;
    /**
     * Holds a bare time until submit, which rebuilds both fields from the labels as full "date
     * HH:mm:00" timestamps that checkClassRoom and createCourse then send.
     */
    private String startTime;
    private String stopTime;
    /**
     * Date part prefixed to both times at submit; it comes only from the intent and never changes
     * here.
     */
    private String dateTime;
    /**
     * True only while at least one class is in the list; recomputed after every class chooser
     * result and every row delete.
     */
    private boolean submitFlag = false;

    @Override
    protected void initData(Intent intent) {
        // Identity comes from stored preferences rather than the intent.
        schoolID = getPreferensesUtil().getString("SP_SCHOOL_ID");
        userID = getPreferensesUtil().getString("SP_USER_ID");
        // With a null intent, dateTime and both times stay null, so the time labels start empty
        // and a submit would build timestamps that begin with "null".
        if (intent != null) {
            dateTime = intent.getStringExtra("dateTime");
            startTime = intent.getStringExtra("startTime");
            stopTime = intent.getStringExtra("stopTime");
        }

        if (schoolID == null || "".equals(schoolID)) {

        } else {
        }
    }

    @Override
    protected void initUI() {
        toolbar.setNavigationIcon(R.mipmap.back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });
        // The labels, not the fields, are what submit reads later, so these show the intent times
        // as the editable starting values.
        startTimeText.setText(startTime);
        endTimeText.setText(stopTime);
        // The same text is later sent as TeacherName in createCourse.
        speakerNameText.setText(getPreferensesUtil().getString("SP_USER_NAME"));


        classItemBeans = new ArrayList<>();
        mClassAdapter = new ClassAdapter(mContext, classItemBeans);
        mClassAdapter.setOnItemClickListener(this);
        classListView.setAdapter(mClassAdapter);

        // Gray matches submitFlag starting false; onActivityResult and the delete path switch it
        // to btn_shape once a class is present.
        submitBtn.setBackgroundColor(getResources().getColor(R.color.gray));
    }

    @Override
    protected void initListeners() {

    }

    /**
     * xUtils routes clicks on these six views here; the view id picks the action.
     */
    @Event(value = {R.id.submitBtn, R.id.inputCourseNameView, R.id.selectClassRoomView, R.id.addClassBtn, R.id.endTimeText, R.id.startTimeText},
            type = View.OnClickListener.class)
    private void onBtnClick(View v) {
        Intent it;
        switch (v.getId()) {
            case R.id.inputCourseNameView:
                it = new Intent(mContext, InputCourseNameActivity.class);
                it.putExtra("schoolID", schoolID);
                startActivityForResult(it, REQUEST_CODE_INPUT_COURSE_NAME);
                break;
            case R.id.selectClassRoomView:
                it = new Intent(mContext, ChooseClassRoomActivity.class);
                it.putExtra("schoolID", schoolID);
                startActivityForResult(it, REQUEST_CODE_CHOOSE_CLASS_ROOM);
                break;
            case R.id.addClassBtn:
                it = new Intent(mContext, ChooseClassActivity.class);
                it.putExtra("schoolID", schoolID);
                startActivityForResult(it, REQUEST_CODE_CHOOSE_CLASS);
                break;
            case R.id.submitBtn:
                // With no class added the tap does nothing at all, not even a toast.
                if (!submitFlag) {
                } else {
                    // Builds full timestamps, e.g. dateTime D and label "08:30" give "D 08:30:00";
                    // this runs before validation, so the fields change even when a check below
                    // rejects the submit.
                    startTime = startTimeText.getText().toString().trim();
                    startTime = dateTime + " " + startTime + ":00";
                    stopTime = endTimeText.getText().toString().trim();
                    stopTime = dateTime + " " + stopTime + ":00";
                    String courseNamerText = courseNameText.getText().toString().trim();
                    // Checks run in this order and only the first failure is reported: course
                    // name, time order, classroom, then classes.
                    if (courseNamerText == null || "".equals(courseNamerText)) {
                        ToastUtils.showToast(mContext, "请先输入课名!");
                    } else if (startTimeText.getText().toString().compareTo(endTimeText.getText().toString()) >= 0) {
                        ToastUtils.showToast(mContext, "时间不合法，请重新选择!");
                    } else if (classRoomID == null || "".equals(classRoomID)) {
                        ToastUtils.showToast(mContext, "请先选择教室!");
                    } else if (classItemBeans.size() < 1) {
                        ToastUtils.showToast(mContext, "请添加班级!");
                    } else {
                        // Only the occupancy check starts here; createCourse runs later, from
                        // onHandler, if the classroom is free.
                        checkClassRoom(startTime, stopTime, classRoomID);
                    }
                }
                break;
            case R.id.startTimeText:
                // Both labels share one popup builder; the label passed in is the one written when
                // the user confirms.
                showBottoPopupWindow(startTimeText, "选择开始时间");
                break;
            case R.id.endTimeText:
                showBottoPopupWindow(endTimeText, "选择结束时间");
                break;
        }
    }

    //底部自定义时间选择
    public void showBottoPopupWindow(final TextView textTime, String title) {
        // The popup is sized from the screen width, e.g. 1080 px gives a popup 864 px wide.
        WindowManager wm = (WindowManager) this
                .getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        int widthPixels = outMetrics.widthPixels;
        View view = LayoutInflater.from(this).inflate(
                R.layout.show_popup_window, null);
        final PopupWindow mPopupWindow = new PopupWindow(view,
                (int) (widthPixels * 0.8), LinearLayout.LayoutParams.WRAP_CONTENT);
        ScreenInfo screenInfo = new ScreenInfo(CourseCreateActivity.this);
        final WheelMain wheelMainDate = new WheelMain(view, true);
        // WheelMain is given the screen height measured by ScreenInfo.
        wheelMainDate.screenheight = screenInfo.getHeight();
        // The wheels always start at the current time, not at the label's value; the string is
        // parsed back through the Date(String) constructor only if JudgeDate accepts it, and if
        // that throws the Calendar simply keeps its own current time.
        String currentTime = DateUtils.currentTimeDeatil(new Date());
        Calendar calendar = Calendar.getInstance();
        if (JudgeDate.isDate(currentTime, "yyyy-MM-DD HH:mm")) {
            try {
                calendar.setTime(new Date(currentTime));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        int year = calendar.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, so January is 0, and it is handed to initDateTimePicker
        // unchanged.
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        wheelMainDate.initDateTimePicker(year, month, day, hour, minute);
        final String time = wheelMainDate.getTime().toString();
        mPopupWindow.setAnimationStyle(R.style.AnimationFade);
        mPopupWindow.setTouchable(true);
        // Focusable lets the popup take key and touch input ahead of the activity while it is
        // open.
        mPopupWindow.setFocusable(true);
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        // Shown centered over the window; the label is only used as the anchor view for its
        // window.
        mPopupWindow.showAtLocation(textTime, Gravity.CENTER, 0, 0);

        int width = textTime.getWidth();
        // Whatever dismisses the popup, the window is brought back to full opacity here.
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            public void onDismiss() {
                backgroundAlpha(1f);
            }
        });
        // Dims the activity behind the popup to 60% while it is open.
        backgroundAlpha(0.6f);
        TextView tv_cancle = (TextView) view.findViewById(R.id.tv_cancle);
        TextView tv_ensure = (TextView) view
                .findViewById(R.id.tv_ensure);
        TextView popTitle = (TextView) view
                .findViewById(R.id.tv_pop_title);
        popTitle.setText(title);

        tv_cancle.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Dismissing also triggers the dismiss listener, so opacity is restored here and
                // again there.
                mPopupWindow.dismiss();
                backgroundAlpha(1f);
            }
        });
        tv_ensure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The wheel's hour value goes into the label that opened the popup; it is also
                // stored in startTime, but submit rebuilds both times from the labels.
                startTime = wheelMainDate.getHours();
                textTime.setText(startTime);
                mPopupWindow.dismiss();
                backgroundAlpha(1f);
            }
        });
    }

    public void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // Window alpha runs from 0.0, fully transparent, to 1.0, opaque, and applies to the whole
        // activity window.
        lp.alpha = bgAlpha; //0.0~1.0
        getWindow().setAttributes(lp);

    }


    //校验教室
    private void checkClassRoom(String startTime, String stopTime, String classRoomID) {
        try {
            LogUtil.i(TAG, "checkClassRoom");
            // The progress dialog stays up through the check and, if the room is free, through
            // createCourse; each ending branch in the handler methods hides it.
            showProgressDialog("课程提交中...");
            String uri = RequestUrlConstants.SERVERURL + "/Interface/App/Schedule/CheckClassRoom";
            BaseRequestParams params = new BaseRequestParams();
            params.setUri(uri);
            params.addBodyParameter("ScheduleID", "");
            params.addBodyParameter("StartTime", startTime);
            params.addBodyParameter("StopTime", stopTime);
            params.addBodyParameter("ClassRoomID", classRoomID);
            // The outcome is never handled in this callback directly; it is forwarded as a handler
            // message to onHandler.
            x.http().post(params, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String json) {
                    try {
                        JSONObject jsonObject = new JSONObject(json);
                        if (jsonObject.has("Success")) {
                            boolean success = jsonObject.getBoolean("Success");
                            // Success false means the server refused the query, which is reported
                            // the same way as a network error.
                            if (success) {
                                // Value true means the classroom is occupied at that time, as read
                                // in onCheckClassRoomStatusSuccess.
                                boolean status = jsonObject.getBoolean("Value");
                                Message message = new Message();
                                message.what = HANDLER_MSG_CHECK_CLASS_STATUS_SUCCESS;
                                message.obj = status;
                                handler.sendMessage(message);
                            } else {
                                handler.sendEmptyMessage(HANDLER_MSG_CHECK_CLASS_STATUS_FAIL);
                            }
                        }
                    } catch (Exception e) {
                        // Unparseable JSON or a missing or non-boolean Value lands here and counts
                        // as a failed query.
                        handler.sendEmptyMessage(HANDLER_MSG_CHECK_CLASS_STATUS_FAIL);
                    }
                }

                @Override
                public void onError(Throwable throwable, boolean b) {
                    // Network or server errors give the same failure message as a refused query.
                    handler.sendEmptyMessage(HANDLER_MSG_CHECK_CLASS_STATUS_FAIL);
                }

                @Override
                public void onCancelled(CancelledException e) {
                }

                @Override
                public void onFinished() {
                }
            });
        } catch (Exception e) {
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_CODE_CHOOSE_CLASS:
                if (resultCode == RESULT_OK && data != null) {
                    String title = data.getStringExtra("title");
                    String classID = data.getStringExtra("classID");
                    LogUtil.i(TAG, "title = " + title + ", classID = " + classID);
                    // -1 means the chooser was opened from the add button; any other value is the
                    // row index passed by onItemClick to be replaced.
                    int updataPosition = data.getIntExtra("updataPosition", -1);
                    if (updataPosition != -1) {
                        ClassItemBean classItemBean = new ClassItemBean(classID, title);
                        // Duplicates are detected through contains, so ClassItemBean's equals
                        // decides; a duplicate leaves the list unchanged, including when a row is
                        // "replaced" by the class it already holds.
                        if (!classItemBeans.contains(classItemBean)) {
                            // The replacement does not stay in place: with [A, B], replacing
                            // position 1 with C gives [C, A].
                            classItemBeans.remove(updataPosition);
                            classItemBeans.add(0, classItemBean);
                            mClassAdapter.notifyDataSetChanged();
                        } else {
                            ToastUtils.showToast(mContext, "当前班级已经添加");
                        }
                    } else {
                        ClassItemBean classItemBean = new ClassItemBean(classID, title);
                        if (!classItemBeans.contains(classItemBean)) {
                            // New classes go to the head of the list, so the most recently added
                            // class shows first.
                            classItemBeans.add(0, classItemBean);
                            mClassAdapter.notifyDataSetChanged();
                        } else {
                            ToastUtils.showToast(mContext, "当前班级已经添加");
                        }
                    }
                }

                // Runs for every result from the class chooser, including a cancel, so the button
                // state always matches the list.
                if (classItemBeans != null && classItemBeans.size() > 0) {
                    submitBtn.setBackground(getResources().getDrawable(R.drawable.btn_shape));
                    submitFlag = true;
                } else {
                    submitBtn.setBackgroundColor(getResources().getColor(R.color.gray));
                    submitFlag = false;
                }
                break;
            case REQUEST_CODE_CHOOSE_CLASS_ROOM:
                if (resultCode == RESULT_OK && data != null) {
                    String title = data.getStringExtra("title");
                    // The chosen id is kept for validation and both requests; the arrow is hidden
                    // once a classroom is set.
                    classRoomID = data.getStringExtra("classRoomID");
                    LogUtil.i(TAG, "title = " + title + ", classRoomID = " + classRoomID);
                    classRoomText.setText(title);
                    classRoomArrow.setVisibility(View.GONE);
                }
                break;
            case REQUEST_CODE_INPUT_COURSE_NAME:
                if (resultCode == RESULT_OK && data != null) {
                    String courseName = data.getStringExtra("courseName");
                    LogUtil.i(TAG, "courseName = " + courseName);
                    // The chooser result overwrites whatever was typed in the course name field.
                    courseNameText.setText(courseName);
                }
                break;
        }
    }

    @Override
    public void onHandler(int msg, int arg1, int arg2, Object params) {
        switch (msg) {
            case HANDLER_MSG_CHECK_CLASS_STATUS_SUCCESS:
                // Params is the Boolean placed in message.obj by checkClassRoom.
                onCheckClassRoomStatusSuccess((Boolean) params);
                break;
            case HANDLER_MSG_CHECK_CLASS_STATUS_FAIL:
                onCheckClassRoomStatusFail();
                break;
            case HANDLER_MSG_CREATE_COURSE_SUCCESS:
                onCreateCourseSuccess();
                break;
            case HANDLER_MSG_CREATE_COURSE_FAIL:
                onCreateCourseFail();
                break;
        }
    }

    /**
     * 创建课程成功处理
     */
    private void onCreateCourseSuccess() {
        LogUtil.i(TAG, "onCreateCourseSuccess");
        // Hides the dialog opened in onBtnClick before leaving the screen.
        hideProgressDialog();
        ToastUtils.showToast(mContext, "创建课程成功!");
        // RESULT_OK tells the launching screen that a course was created.
        setResult(RESULT_OK);
        finish();
    }

    /***
     * 创建课程失败处理
     */
    private void onCreateCourseFail() {
        LogUtil.i(TAG, "onCreateCourseFail");
        hideProgressDialog();
        // errorMessage holds the server's Message from the last failed create, or null after a
        // network or parse error, since createCourse resets it first.
        if (errorMessage != null) {
            ToastUtils.showToast(mContext, " " + errorMessage);
        } else {
            ToastUtils.showToast(mContext, "创建课程失败");
        }
    }

    /**
     * 校验教室状态处理
     */
    private void onCheckClassRoomStatusSuccess(Boolean status) {
        LogUtil.i(TAG, "onCheckClassRoomStatusSuccess status = " + status);
        // An occupied room ends the flow here; a free room moves on to createCourse with the
        // progress dialog still shown.
        if (status) {
            hideProgressDialog();
            ToastUtils.showToast(mContext, "当前教室被占用，请重新选择教室!");
        } else {
            createCourse();
        }
    }


    /**
     * 校验教室状态查询失败
     */
    private void onCheckClassRoomStatusFail() {
        LogUtil.i(TAG, "onCheckClassRoomStatusFail");
        hideProgressDialog();
        ToastUtils.showToast(mContext, "教室状态查询失败");
    }

    /**
     * 创建课程
     */
    private void createCourse() {
        LogUtil.i(TAG, "createCourse");
        try {
            // Cleared first so a message from an earlier failed attempt is not shown for a later
            // failure that carries none.
            errorMessage = null;
            // Builds a one-element array with the current user as the major teacher, e.g.
            // [{"TeacherID":userID,"TeacherName":name,"IsMajor":true}].
            JSONArray jsonArray = new JSONArray();
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("TeacherID", userID);
            jsonObject.put("TeacherName", speakerNameText.getText().toString().trim());
            jsonObject.put("IsMajor", true);
            jsonArray.put(jsonObject);
            String teacherList = jsonArray.toString();

            String url = RequestUrlConstants.SERVERURL + "/Interface/App/Schedule/Add";
            BaseRequestParams entity = new BaseRequestParams();
            // Each non-null class adds its own ClassID query parameter, so two classes give
            // ClassID twice, in list order with the newest first.
            for (int i = 0; i < classItemBeans.size(); i++) {
                ClassItemBean bean = classItemBeans.get(i);
                if (bean != null) {
                    entity.addQueryStringParameter("ClassID", bean.getItemID());
                }
            }
            entity.setUri(url);
            entity.addBodyParameter("Title", "");
            entity.addBodyParameter("SchoolID", schoolID);
            entity.addBodyParameter("WeekID", "");
            entity.addBodyParameter("NodeID", "");
            // These are the full timestamps built at submit, not the bare times from the intent.
            entity.addBodyParameter("StartTime", startTime);
            entity.addBodyParameter("StopTime", stopTime);
            entity.addBodyParameter("ClassRoomID", classRoomID);
            entity.addBodyParameter("CourseID", String.valueOf(0));
            entity.addBodyParameter("CourseName", courseNameText.getText().toString().trim());
            entity.addBodyParameter("TeacherList", teacherList);
            entity.addBodyParameter("Summary", "");
            entity.addBodyParameter("IsNeedRecord", "false");
            entity.addBodyParameter("IsNeedLive", "false");
            entity.addBodyParameter("LivePassword", "");
            entity.addBodyParameter("IsPublicLive", "false");
            entity.addBodyParameter("OrganizationID", "");
            entity.addBodyParameter("StudentID", "");
            x.http().post(entity, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String json) {
                    try {
                        JSONObject jsonObject = new JSONObject(json);
                        // Same response shape as the classroom check, but success here needs no
                        // Value, only the Success flag.
                        if (jsonObject.has("Success")) {
                            boolean success = jsonObject.getBoolean("Success");
                            if (success) {
                                handler.sendEmptyMessage(HANDLER_MSG_CREATE_COURSE_SUCCESS);
                            } else {
                                if (jsonObject.has("Message")) {
                                    // Stored in the field so onCreateCourseFail can show the
                                    // server's own reason.
                                    errorMessage = jsonObject.getString("Message");
                                }
                                handler.sendEmptyMessage(HANDLER_MSG_CREATE_COURSE_FAIL);
                            }
                        }
                    } catch (Exception e) {
                        handler.sendEmptyMessage(HANDLER_MSG_CREATE_COURSE_FAIL);
                    }
                }

                @Override
                public void onError(Throwable throwable, boolean b) {
                    handler.sendEmptyMessage(HANDLER_MSG_CREATE_COURSE_FAIL);
                }

                @Override
                public void onCancelled(CancelledException e) {
                }

                @Override
                public void onFinished() {
                }
            });
        } catch (Exception e) {
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        // A null view or position -1 is ignored before any list access.
        if (view == null || position == -1) return;
        Intent it;
        switch (view.getId()) {
            case R.id.classText:
                // Reopens the class chooser with the row index, so its result replaces that row in
                // onActivityResult.
                it = new Intent(mContext, ChooseClassActivity.class);
                it.putExtra("schoolID", schoolID);
                it.putExtra("updataPosition", position);
                startActivityForResult(it, REQUEST_CODE_CHOOSE_CLASS);
                break;
            case R.id.deleteImage:
                try {
                    if (classItemBeans != null && classItemBeans.size() > 0) {
                        // A position outside the list throws here and the catch below swallows it,
                        // leaving the list and the button unchanged.
                        classItemBeans.remove(position);
                        mClassAdapter.notifyDataSetChanged();
                    }

                    // Deleting the last class greys the button and clears submitFlag, which blocks
                    // submit again.
                    if (classItemBeans != null && classItemBeans.size() > 0) {
                        submitBtn.setBackground(getResources().getDrawable(R.drawable.btn_shape));
                        submitFlag = true;
                    } else {
                        submitBtn.setBackgroundColor(getResources().getColor(R.color.gray));
                        submitFlag = false;
                    }
                } catch (Exception e) {
                }
                break;
        }
    }

    @Override
    public void onItemLongClick(View view, int position) {

    }
}
