/*
 * Teacher-side course detail screen for one schedule entry. initData reads the ScheduleModel
 * extra, asks for location permission and posts a request for the schedule's students, while
 * initUI fills the course fields from the same model, so initUI depends on scheduleModel already
 * being set. Network callbacks never touch views directly; they store results in studentModelList
 * or videoModel and send one of four message codes through handler, which onHandler routes to
 * methods that hide the progress dialog and update the screen. Clicks open other screens, each
 * handed the schedule, and playback fetches video data on first use and caches it in videoModel.
 */
package cn.com.belsalor.cms.ui.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.belsalor.cms.R;
import cn.com.belsalor.cms.constant.RequestUrlConstants;
import cn.com.belsalor.cms.coursetable.util.DateUtils;
import cn.com.belsalor.cms.live.LiveActivity;
import cn.com.belsalor.cms.model.ClassModel;
import cn.com.belsalor.cms.model.ScheduleModel;
import cn.com.belsalor.cms.model.StudentModel;
import cn.com.belsalor.cms.model.VideoModel;
import cn.com.belsalor.cms.net.BaseRequestParams;
import cn.com.belsalor.cms.playback.PlayBackActivity;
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
 * @ClassName: TeacherCourseActivity
 * @Description:老师端-课程简介页面
 */
@ContentView(R.layout.activity_teacher_course)
public class TeacherCourseActivity extends BaseActivity {

    /**
     * Tag passed to LogUtil by each logging call in this class.
     */
    private static final String TAG                                  = TeacherCourseActivity.class
                                                                             .getSimpleName();

    /**
     * Message codes that network callbacks send through handler; onHandler maps each one to its
     * matching handler method, and the four values must stay distinct.
     */
    private static final int    HANDLER_MSG_LOAD_STUDENT_DATA_FAIL    = 1001;
    private static final int    HANDLER_MSG_LOAD_STUDENT_DATA_SUCCECSS = 1002;
    private static final int    HANDLER_MSG_LOAD_VIDEO_DATA_FAIL      = 1003;
    private static final int    HANDLER_MSG_LOAD_VIDEO_DATA_SUCCECSS  = 1004;

    @ViewInject(R.id.toolbar)
    private Toolbar             toolbar;
    @ViewInject(R.id.liveStatusText)
    private TextView            liveStatusText;
    @ViewInject(R.id.courseNameText)
    private TextView            courseNameText;
    @ViewInject(R.id.courseDateText)
    private TextView            courseDateText;
    @ViewInject(R.id.courseWeekText)
    private TextView            courseWeekText;
    @ViewInject(R.id.campusText)
    private TextView            campusText;
    @ViewInject(R.id.buildingText)
    private TextView            buildingText;
    @ViewInject(R.id.classRoomText)
    private TextView            classRoomText;
    @ViewInject(R.id.floorText)
    private TextView            floorText;
    @ViewInject(R.id.courseTimeText)
    private TextView            courseTimeText;
    @ViewInject(R.id.studentListView)
    private View                studentListView;
    @ViewInject(R.id.studentNumberText)
    private TextView            studentNumberText;

    /**
     * Three preview slots, each an avatar and a name, filled by onLoadStudentDataSuccess from the
     * first three students in list order.
     */
    @ViewInject(R.id.student1View)
    private View                student1View;
    @ViewInject(R.id.student1Image)
    private ImageView           student1Image;
    @ViewInject(R.id.student1NameText)
    private TextView            student1NameText;

    @ViewInject(R.id.student2View)
    private View                student2View;
    @ViewInject(R.id.student2Image)
    private ImageView           student2Image;
    @ViewInject(R.id.student2NameText)
    private TextView            student2NameText;

    @ViewInject(R.id.student3View)
    private View                student3View;
    @ViewInject(R.id.student3Image)
    private ImageView           student3Image;
    @ViewInject(R.id.student3NameText)
    private TextView            student3NameText;

    @ViewInject(R.id.classNameText)
    private TextView            classNameText;
    /**
     * Shown and hidden by clicks on stasticsView.
     */
    @ViewInject(R.id.stasticsResultView)
    private View                stasticsResultView;
    @ViewInject(R.id.exambanlkView)
    private View                exambanlkView;
    /**
     * Toggled by interactionView and hidden again after each action launched from it, so it is
     * closed when the user comes back.
     */
    @ViewInject(R.id.teacherInteractPanelView)
    private View                teacherInteractPanelView;
    /**
     * initUI shows exactly one of these two panels, chosen by isExpired.
     */
    @ViewInject(R.id.teacherExpiredView)
    private View                teacherExpiredView;
    @ViewInject(R.id.teacherUnExpiredView)
    private View                teacherUnExpiredView;
    @ViewInject(R.id.playbackView)
    private View                playbackView;

    /**
     * Set only in initData from the "ScheduleModel" extra and null if that extra is absent;
     * loadStudentData and initUI skip their work when it is null, while loadVideoData and the
     * click handlers expect it to be set.
     */
    private ScheduleModel       scheduleModel;

    /**
     * Cached result of loadVideoData; once non-null, playback clicks open the player at once
     * instead of requesting again.
     */
    private VideoModel          videoModel;

    private int                 liveID                               = -1;

    /**
     * Set in initUI from the stop time and decides which teacher panel and whether the exam view
     * is visible.
     */
    private boolean             isExpired                            = false;

    private int                 userType;

    /** 学生数据集 */
    private List<StudentModel>  studentModelList;

    /**
     * Reads the schedule first because loadStudentData uses it to build its request; the
     * permission request and student request both start here, before any user interaction.
     */
    @Override
    protected void initData(Intent intent) {
        // With a null intent scheduleModel stays null, so no student request is sent and initUI
        // leaves the course fields at their layout defaults.
        if (intent != null) {
            scheduleModel = (ScheduleModel) intent.getSerializableExtra("ScheduleModel");
        }
        userType = getPreferensesUtil().getInt("SP_USER_TYPE");
        initPermission();
        loadStudentData();
    }

    /**
     * Runtime permission checks exist only from API 23; below that, manifest permissions are
     * granted at install and nothing is asked. Both location permissions are requested together,
     * under request code 1, when either one is missing.
     */
    private void initPermission() {
        if (Build.VERSION.SDK_INT >= 23) {
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED
                || ActivityCompat
                    .checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                //检测是否有位置权限
                ActivityCompat.requestPermissions(this,
                    new String[] { Manifest.permission.ACCESS_COARSE_LOCATION,
                                  Manifest.permission.ACCESS_FINE_LOCATION },
                    1);
            }
        }
    }

    /**
     * @Title: loadStudentData
     * @Description: 获取当前学生数据列表
     */
    private void loadStudentData() {
        LogUtil.i(TAG, "loadStudentData");
        try {
            // When there is no schedule, neither the request nor the progress dialog starts.
            if (scheduleModel != null) {
                // This dialog is closed only by onLoadStudentDataSuccess or onLoadStudentDataFail,
                // so every path that ends the request should send one of their message codes.
                showProgressDialog();
                String url = RequestUrlConstants.SERVERURL + "/Interface/App/Schedule/GetAllStudents";
                BaseRequestParams params = new BaseRequestParams();
                params.setUri(url);
                // The server identifies the schedule by its numeric ID, sent as a string form
                // field.
                params.addBodyParameter("ScheduleID", String.valueOf(scheduleModel.getScheduleID()));
                // The post is asynchronous; results come back in the callback below, which hands
                // them to the handler by message code.
                x.http().post(params, new Callback.CommonCallback<String>() {

                    @Override
                    public void onError(Throwable arg0, boolean arg1) {
                        // Any transport error hides the student section through the fail handler.
                        handler.sendEmptyMessage(HANDLER_MSG_LOAD_STUDENT_DATA_FAIL);

                    }

                    @Override
                    public void onSuccess(String result) {
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            // A response with no Success key sends no message, so neither student
                            // handler runs.
                            if (jsonObject.has("Success")) {
                                if (jsonObject.getBoolean("Success")) {
                                    // getJSONArray throws when Value is missing or not an array;
                                    // the catch below turns that into the fail message.
                                    JSONArray jsonArray = jsonObject.getJSONArray("Value");
                                    // An empty Value array leaves studentModelList as it was; on
                                    // the first load that is null, so {"Success":true,"Value":[]}
                                    // ends in the fail message and the student section is hidden.
                                    if (jsonArray != null && jsonArray.length() > 0) {
                                        studentModelList = StudentModel.create(jsonArray);
                                    }
                                    if (studentModelList != null) {
                                        handler.sendEmptyMessage(HANDLER_MSG_LOAD_STUDENT_DATA_SUCCECSS);
                                    } else {
                                        handler.sendEmptyMessage(HANDLER_MSG_LOAD_STUDENT_DATA_FAIL);
                                    }
                                } else {
                                    handler.sendEmptyMessage(HANDLER_MSG_LOAD_STUDENT_DATA_FAIL);
                                }
                            }
                        } catch (Exception e) {
                            handler.sendEmptyMessage(HANDLER_MSG_LOAD_STUDENT_DATA_FAIL);
                        }

                    }

                    // Cancellation and completion do nothing here; all UI follow-up goes through
                    // the handler messages.
                    @Override
                    public void onCancelled(CancelledException arg0) {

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
     * isLive picks between the live endpoint and the recorded-video endpoint; the click handler in
     * this class passes false. Both expect Value to be a single JSON object that VideoModel.create
     * can read.
     */
    private void loadVideoData(boolean isLive) {
        LogUtil.i(TAG, "loadVideoData");
        try {
                // Closed by onLoadVideoDataSuccess or onLoadVideoDataFail.
                showProgressDialog();
                String baseUrl = RequestUrlConstants.SERVERURL;
                String url = isLive ? baseUrl + "/Interface/App/GetLiveBySchedule.ashx" : baseUrl + "/Interface/App/Video/GetVideoByScheduleID";
                BaseRequestParams params = new BaseRequestParams();
                params.setUri(url);
                params.addBodyParameter("ScheduleID", String.valueOf(scheduleModel.getScheduleID()));
                x.http().post(params, new Callback.CommonCallback<String>() {

                    @Override
                    public void onError(Throwable arg0, boolean arg1) {
                        handler.sendEmptyMessage(HANDLER_MSG_LOAD_VIDEO_DATA_FAIL);
                    }

                    @Override
                    public void onSuccess(String result) {
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            // All four checks must pass; for example {"Success":true,"Value":null}
                            // fails isNull and falls through to the fail message, and a non-object
                            // Value makes getJSONObject throw into the catch.
                            if (jsonObject.has("Success") && jsonObject.getBoolean("Success") && jsonObject.has("Value") && !jsonObject.isNull("Value")) {
                                JSONObject jsonObject2 = jsonObject.getJSONObject("Value");
                                if (jsonObject2 != null) {
                                    // videoModel is assigned before the message is sent, so
                                    // onLoadVideoDataSuccess sees the new model.
                                    videoModel = VideoModel.create(jsonObject2);
                                    handler.sendEmptyMessage(HANDLER_MSG_LOAD_VIDEO_DATA_SUCCECSS);
                                    // Returning here keeps the fail message below from also being
                                    // sent after a success.
                                    return;
                                }
                            }
                            // Reached for Success false, a missing Success or Value key, or a null
                            // Value.
                            handler.sendEmptyMessage(HANDLER_MSG_LOAD_VIDEO_DATA_FAIL);
                        }catch (Exception e) {
                            handler.sendEmptyMessage(HANDLER_MSG_LOAD_VIDEO_DATA_FAIL);
                        }

                    }

                    @Override
                    public void onCancelled(CancelledException arg0) {

                    }

                    @Override
                    public void onFinished() {

                    }
                });

        } catch (Exception e) {

        }

    }

    /**
     * Every step runs inside one try block, so an exception such as a substring on a short time
     * string stops the remaining fields from being filled, with no message to the user.
     */
    @Override
    protected void initUI() {
        try {
            toolbar.setNavigationIcon(R.mipmap.back);
            // The toolbar back arrow closes this screen.
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TeacherCourseActivity.this.finish();
                }
            });
            if (scheduleModel != null) {
                // The label reflects the schedule's live flag as loaded; it is not refreshed while
                // the screen is open.
                if (scheduleModel.isLiving()) {
                    liveStatusText.setText("正在直播");
                } else {
                    liveStatusText.setText("我要直播");
                }
                String mCourseName = scheduleModel.getCourseName();
                // Falls back to the schedule title when the course name is null or empty.
                if (mCourseName == null || "".equals(mCourseName)) {
                    courseNameText.setText(scheduleModel.getTitle());
                } else {
                    courseNameText.setText(scheduleModel.getCourseName());
                }
                // Assumes start time in the form "yyyy-MM-dd HH:mm:ss"; the first ten characters
                // are the date part.
                courseDateText.setText(scheduleModel.getStartTime().substring(0, 10));
                courseWeekText.setText(scheduleModel.getWeekName());
                String startTime = scheduleModel.getStartTime();
                String stopTime = scheduleModel.getStopTime();
                // The course counts as expired when DateUtils.TimeCompare returns false for the
                // stop time.
                isExpired = !DateUtils.TimeCompare(stopTime);
                // An expired course gets the expired panel and loses the exam view; an unexpired
                // one gets the reverse.
                if (isExpired) {//是否过期
                    teacherExpiredView.setVisibility(View.VISIBLE);
                    teacherUnExpiredView.setVisibility(View.GONE);
                    exambanlkView.setVisibility(View.GONE);
                } else {
                    teacherUnExpiredView.setVisibility(View.VISIBLE);
                    teacherExpiredView.setVisibility(View.GONE);
                    exambanlkView.setVisibility(View.VISIBLE);
                }
                // Cuts from the first space to the last colon and trims, so "yyyy-MM-dd 08:30:00"
                // becomes "08:30" and the time line reads, for example, "08:30-10:00". A string
                // with no space makes indexOf return -1 and substring throw.
                startTime = startTime.substring(startTime.indexOf(" "), startTime.lastIndexOf(":")).toString().trim();
                stopTime = stopTime.substring(stopTime.indexOf(" "), stopTime.lastIndexOf(":")).toString().trim();
                courseTimeText.setText(startTime + "-" + stopTime);
                campusText.setText(scheduleModel.getCampusName());
                buildingText.setText(scheduleModel.getBuildingName());
                classRoomText.setText(scheduleModel.getClassRoomName());
                // The floor is shown as a number followed by the floor suffix, for example 3
                // becomes "3楼".
                floorText.setText(scheduleModel.getFloor() + "楼");
                List<ClassModel> list = scheduleModel.getClassModelList();
                // When the list is null or empty the class name view keeps its layout text.
                if (list != null && list.size() > 0) {
                    String mClassName = "";
                    // Joins the non-null class names with commas, for example classes A and B give
                    // "A,B," before the trailing comma is removed.
                    for (ClassModel classModel : list) {
                        if (classModel != null) {
                            mClassName += classModel.getClassName() + ",";
                        }
                    }
                    // Removes the single trailing comma; if every entry was null the text stays
                    // empty.
                    if (mClassName.endsWith(",")) {
                        mClassName = mClassName.substring(0, mClassName.length() - 1);
                    }
                    classNameText.setText(mClassName);
                }
            }
        } catch (Exception e) {

        }
    }

    @Override
    protected void initListeners() {

    }

    /**
     * Receives the codes sent through handler by the network callbacks; unknown codes are ignored.
     */
    @Override
    public void onHandler(int what, int arg1, int arg2, Object obj) {
        switch (what) {
            case HANDLER_MSG_LOAD_STUDENT_DATA_FAIL:
                onLoadStudentDataFail();
                break;
            case HANDLER_MSG_LOAD_STUDENT_DATA_SUCCECSS:
                onLoadStudentDataSuccess();
                break;
            case HANDLER_MSG_LOAD_VIDEO_DATA_FAIL:
                onLoadVideoDataFail();
                break;
            case HANDLER_MSG_LOAD_VIDEO_DATA_SUCCECSS:
                onLoadVideoDataSuccess();
                break;

        }
    }

    /**
     * Opens PlayBackActivity with the video ID, file URL, the displayed course name as title, the
     * teacher ID and the whole model; the null branch is a guard, since videoModel is set before
     * this message is sent.
     */
    private void onLoadVideoDataSuccess() {
        LogUtil.i(TAG, "onLoadVideoDataSuccess");
        hideProgressDialog();
        if (videoModel == null) {
            ToastUtil.showShortToast(mContext, "此课程没有视频可以回放");
        } else {
            Intent intent = new Intent();
            intent.putExtra("videoID", String.valueOf(videoModel.getVideoID()));
            intent.putExtra("fileUrl", videoModel.getFileUrl());
            intent.putExtra("title", courseNameText.getText().toString());
            intent.putExtra("teacherID", String.valueOf(videoModel.getTeacherID()));
            intent.putExtra("videoModel", videoModel);
            intent.setClass(getApplicationContext(), PlayBackActivity.class);
            startActivity(intent);
        }
    }

    /**
     * Hides the dialog and, if an earlier successful request left a cached videoModel, still opens
     * playback with it; otherwise it shows a toast saying the course has no video to replay.
     */
    private void onLoadVideoDataFail() {
        LogUtil.i(TAG, "onLoadVideoDataFail");
        hideProgressDialog();
        if (videoModel == null) {
            ToastUtil.showShortToast(mContext, "此课程没有视频可以回放");
        } else {
            Intent intent = new Intent();
            intent.putExtra("videoID", String.valueOf(videoModel.getVideoID()));
            intent.putExtra("fileUrl", videoModel.getFileUrl());
            intent.putExtra("title", courseNameText.getText().toString());
            intent.putExtra("teacherID", String.valueOf(videoModel.getTeacherID()));
            intent.putExtra("videoModel", videoModel);
            intent.setClass(getApplicationContext(), PlayBackActivity.class);
            startActivity(intent);
        }
    }

    /**
     * xUtils registers this method as the click listener for every listed id, so a new button
     * needs its id added here and a case in the switch.
     */
    @Event(type = View.OnClickListener.class, value = {
                                                       R.id.signInResultsView,
                                                       R.id.studentListView,
                                                       R.id.interactionView,
                                                       R.id.learningView,
                                                       R.id.testResultsView,
                                                       R.id.recordView,
                                                       R.id.stasticsView,
                                                       R.id.testResultsView2,
                                                       R.id.quizView,
                                                       R.id.startTestView,
                                                       R.id.signInResultsView2,
                                                       R.id.startSignView,
                                                       R.id.liveView,
                                                       R.id.examView,
                                                       R.id.playbackView })
    private void onBtnClick(View v) {
        switch (v.getId()) {
            //学生学习结果
            case R.id.learningView:
                // skipAct passes the schedule ID as a string extra under "scheduleID".
                skipAct(LearningActivity.class, "scheduleID", String.valueOf(scheduleModel.getScheduleID()));
                break;
            //签到结果
            case R.id.signInResultsView:
                Intent intentSignIn = new Intent(mContext, SignInStasticsActivity.class);
                intentSignIn.putExtra("ScheduleModel", scheduleModel);
                startActivity(intentSignIn);
                break;
            //答题结果
            case R.id.testResultsView:
                Intent intentTest = new Intent(mContext, TestStasticsActivity.class);
                intentTest.putExtra("ScheduleModel", scheduleModel);
                startActivity(intentTest);
                break;
            //考试结果
            case R.id.examView:
                Intent intent = new Intent(mContext, ExamActivity.class);
                intent.putExtra("ScheduleModel", scheduleModel);
                startActivity(intent);
                break;
            // The record screen gets the schedule ID, title and flags as strings plus the full
            // model, so the receiver reads isPublicLive and needLiving as strings here but as
            // booleans from the live screen below.
            case R.id.recordView:
                Intent intent1 = new Intent(mContext, RecordActivity.class);
                intent1.putExtra("schedule", String.valueOf(scheduleModel.getScheduleID()));
                intent1.putExtra("title", String.valueOf(scheduleModel.getTitle()));
                intent1.putExtra("livePassword", scheduleModel.getLivePassword());
                intent1.putExtra("isPublicLive", String.valueOf(scheduleModel.isPublicLive()));
                intent1.putExtra("needLiving", String.valueOf(scheduleModel.isNeedLiving()));
                intent1.putExtra("ScheduleModel", scheduleModel);
                startActivity(intent1);
                break;
            // Each click flips the panel between visible and gone.
            case R.id.interactionView:
                if (teacherInteractPanelView.getVisibility() == View.VISIBLE) {
                    teacherInteractPanelView.setVisibility(View.GONE);
                } else {
                    teacherInteractPanelView.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.stasticsView:
                if (stasticsResultView.getVisibility() == View.VISIBLE) {
                    stasticsResultView.setVisibility(View.GONE);
                } else {
                    stasticsResultView.setVisibility(View.VISIBLE);
                }
                break;
            // The StudentList extra is added only when students have loaded, so the quiz screen
            // may receive no list at all.
            case R.id.quizView:
                Intent quizIntent = new Intent(mContext, QuizActivity.class);
                quizIntent.putExtra("ScheduleModel", scheduleModel);
                if (studentModelList != null) {
                    quizIntent.putExtra("StudentList", (Serializable) studentModelList);
                }
                startActivity(quizIntent);
                // Hiding the panel after starting the screen leaves it closed when the user
                // returns.
                teacherInteractPanelView.setVisibility(View.GONE);
                break;
            case R.id.testResultsView2:
                Intent intentTest2 = new Intent(mContext, TestStasticsActivity.class);
                intentTest2.putExtra("ScheduleModel", scheduleModel);
                startActivity(intentTest2);
                teacherInteractPanelView.setVisibility(View.GONE);
                break;
            case R.id.startTestView:
                Intent questionListIntent = new Intent(mContext, QuestionListActivity.class);
                questionListIntent.putExtra("ScheduleModel", scheduleModel);
                startActivity(questionListIntent);
                teacherInteractPanelView.setVisibility(View.GONE);
                break;
            case R.id.signInResultsView2:
                Intent intentSignIn2 = new Intent(mContext, SignInStasticsActivity.class);
                intentSignIn2.putExtra("ScheduleModel", scheduleModel);
                startActivity(intentSignIn2);
                teacherInteractPanelView.setVisibility(View.GONE);
                break;
            case R.id.startSignView:
                Intent signIntent = new Intent(mContext, TeacherSignInActivity.class);
                signIntent.putExtra("ScheduleModel", scheduleModel);
                startActivity(signIntent);
                teacherInteractPanelView.setVisibility(View.GONE);
                break;
            // The first click starts loadVideoData(false) and playback opens from the success
            // handler; later clicks reuse the cached videoModel and open playback directly with
            // the same extras.
            case R.id.playbackView:
                if(videoModel == null) {
                    loadVideoData(false);
                }else {
                    Intent videointent = new Intent(mContext, PlayBackActivity.class);
                    videointent.putExtra("videoID", String.valueOf(videoModel.getVideoID()));
                    videointent.putExtra("fileUrl", videoModel.getFileUrl());
                    videointent.putExtra("title", courseNameText.getText().toString());
                    videointent.putExtra("teacherID", String.valueOf(videoModel.getTeacherID()));
                    videointent.putExtra("videoModel", videoModel);
                    startActivity(videointent);
                }
                break;
            // The teacher live screen gets the full model plus separate extras, with isPublicLive,
            // needRecord and needLiving as booleans and the live flag as a string.
            case R.id.liveView:
                Intent liveIntent = new Intent(mContext, LiveActivity.class);
                liveIntent.putExtra("ScheduleModel", scheduleModel);
                liveIntent.putExtra("Activity", "teacher");
                liveIntent.putExtra("liveTeacherID", String.valueOf(scheduleModel.getLiveID()));
                liveIntent.putExtra("title", scheduleModel.getTitle());
                liveIntent.putExtra("summary", scheduleModel.getSummary());
                liveIntent.putExtra("livePassword", scheduleModel.getLivePassword());
                liveIntent.putExtra("isPublicLive", scheduleModel.isPublicLive());
                liveIntent.putExtra("needRecord", scheduleModel.isNeedRecord());
                liveIntent.putExtra("needLiving", scheduleModel.isNeedLiving());
                liveIntent.putExtra("ISVLING", String.valueOf(scheduleModel.isLiving()));
                // With "yyyy-MM-dd HH:mm:ss" start and stop times, substring(0, 10) gives the date
                // and substring(11, 16) the hour and minute, for example "08:30"; shorter strings
                // throw here.
                liveIntent.putExtra("time", scheduleModel.getStartTime().substring(0, 10));
                liveIntent.putExtra("subStartTime2", scheduleModel.getStartTime().substring(11, 16));
                liveIntent.putExtra("substopTime2", scheduleModel.getStopTime().substring(11, 16));
                startActivity(liveIntent);
                break;
            // Passes the list as currently loaded, which is null if the student request has not
            // finished or has failed.
            case R.id.studentListView:
                Intent listIntent = new Intent(mContext, StudentListActivity.class);
                listIntent.putExtra("StudentModelList", (Serializable) studentModelList);
                listIntent.putExtra("ScheduleModel", scheduleModel);
                startActivity(listIntent);
                break;
        }
    }

    /**
     * Shows the student section with a head count, for example 25 students gives "25人", and fills
     * up to three preview slots in list order; slots for missing students keep their layout
     * visibility.
     */
    private void onLoadStudentDataSuccess() {
        LogUtil.i(TAG, "onLoadStudentDataSuccess");
        hideProgressDialog();
        if (studentModelList != null && studentModelList.size() > 0) {
            studentListView.setVisibility(View.VISIBLE);
            studentNumberText.setText(studentModelList.size() + "人");
            // With three or more students only the first three are previewed; the full list is on
            // the student list screen.
            if (studentModelList.size() >= 3) {
                StudentModel model1 = studentModelList.get(0);
                StudentModel model2 = studentModelList.get(1);
                StudentModel model3 = studentModelList.get(2);
                // isMan picks the male or female avatar for each previewed student.
                if (model1.isMan()) {
                    student1Image.setImageResource(R.mipmap.head_man);
                } else {
                    student1Image.setImageResource(R.mipmap.head_woman);
                }
                student1NameText.setText(model1.getStudentName());
                if (model2.isMan()) {
                    student2Image.setImageResource(R.mipmap.head_man);
                } else {
                    student2Image.setImageResource(R.mipmap.head_woman);
                }
                student2NameText.setText(model2.getStudentName());
                if (model3.isMan()) {
                    student3Image.setImageResource(R.mipmap.head_man);
                } else {
                    student3Image.setImageResource(R.mipmap.head_woman);
                }
                student3NameText.setText(model3.getStudentName());
                student1View.setVisibility(View.VISIBLE);
                student2View.setVisibility(View.VISIBLE);
                student3View.setVisibility(View.VISIBLE);
            } else if (studentModelList.size() == 2) {
                StudentModel model1 = studentModelList.get(0);
                StudentModel model2 = studentModelList.get(1);
                if (model1.isMan()) {
                    student1Image.setImageResource(R.mipmap.head_man);
                } else {
                    student1Image.setImageResource(R.mipmap.head_woman);
                }
                student1NameText.setText(model1.getStudentName());
                if (model2.isMan()) {
                    student2Image.setImageResource(R.mipmap.head_man);
                } else {
                    student2Image.setImageResource(R.mipmap.head_woman);
                }
                student2NameText.setText(model2.getStudentName());
                student1View.setVisibility(View.VISIBLE);
                student2View.setVisibility(View.VISIBLE);
            } else if (studentModelList.size() == 1) {

                StudentModel model1 = studentModelList.get(0);
                if (model1.isMan()) {
                    student1Image.setImageResource(R.mipmap.head_man);
                } else {
                    student1Image.setImageResource(R.mipmap.head_woman);
                }
                student1NameText.setText(model1.getStudentName());
                student1View.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Closes the dialog and hides the whole student section, including its entry to the full list.
     */
    private void onLoadStudentDataFail() {
        LogUtil.i(TAG, "onLoadStudentDataFail");
        hideProgressDialog();
        studentListView.setVisibility(View.GONE);
    }
}
