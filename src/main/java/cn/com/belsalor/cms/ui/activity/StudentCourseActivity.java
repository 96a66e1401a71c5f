/*
 * Shows one scheduled course: its name, date, time, place and class names from the ScheduleModel
 * passed in the intent, plus up to three students from a roster fetched from the server. initData
 * reads the extra and the stored user type, asks for location permission and starts the roster
 * request. initUI fills in the course fields, and for user type 2 it shows either the live button
 * or the playback button based on the stop time. The roster request and the video request both
 * post ScheduleID and report back through handler messages, which onHandler sends to their success
 * or failure methods. A video success opens the playback screen or the live screen, depending on
 * isExpired and the server's IsLiving flag.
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
import cn.com.belsalor.cms.coursetable.util.ToastUtils;
import cn.com.belsalor.cms.model.ClassModel;
import cn.com.belsalor.cms.model.ScheduleModel;
import cn.com.belsalor.cms.model.StudentModel;
import cn.com.belsalor.cms.model.VideoModel;
import cn.com.belsalor.cms.net.BaseRequestParams;
import cn.com.belsalor.cms.playback.PlayBackActivity;
import cn.com.belsalor.cms.ui.activity.base.BaseActivity;
import cn.com.belsalor.cms.utils.LogUtil;

import java.io.Serializable;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_student_course)
public class StudentCourseActivity extends BaseActivity {

    private static final String TAG = TeacherCourseActivity.class.getSimpleName();

    /**
     * Roster requests and video requests each have their own pair of codes, so onHandler can tell
     * which request answered. The values only need to differ from each other within this class.
     */
    private static final int HANDLER_MSG_LOAD_STUDENT_DATA_FAIL = 1001;
    private static final int HANDLER_MSG_LOAD_STUDENT_DATA_SUCCECSS = 1002;
    private static final int HANDLER_MSG_LOAD_VIDEO_DATA_FAIL = 1003;
    private static final int HANDLER_MSG_LOAD_VIDEO_DATA_SUCCECSS = 1004;

    @ViewInject(R.id.toolbar)
    private Toolbar toolbar;

    @ViewInject(R.id.courseNameText)
    private TextView courseNameText;

    @ViewInject(R.id.courseDateText)
    private TextView courseDateText;

    @ViewInject(R.id.courseWeekText)
    private TextView courseWeekText;

    @ViewInject(R.id.studentExpiredView)
    private View studentExpiredView;

    @ViewInject(R.id.studentUnExpiredView)
    private View studentUnExpiredView;

    @ViewInject(R.id.courseTimeText)
    private TextView courseTimeText;

    @ViewInject(R.id.classNameText)
    private TextView classNameText;

    @ViewInject(R.id.studentNumberText)
    private TextView studentNumberText;

    @ViewInject(R.id.campusText)
    private TextView campusText;

    @ViewInject(R.id.buildingText)
    private TextView buildingText;

    @ViewInject(R.id.floorText)
    private TextView floorText;

    @ViewInject(R.id.classRoomText)
    private TextView classRoomText;

    @ViewInject(R.id.student1NameText)
    private TextView student1NameText;

    @ViewInject(R.id.student2NameText)
    private TextView student2NameText;

    @ViewInject(R.id.student3NameText)
    private TextView student3NameText;

    @ViewInject(R.id.student1Image)
    private ImageView student1Image;

    @ViewInject(R.id.student2Image)
    private ImageView student2Image;

    @ViewInject(R.id.student3Image)
    private ImageView student3Image;

    @ViewInject(R.id.student1View)
    private View student1View;

    @ViewInject(R.id.student2View)
    private View student2View;

    @ViewInject(R.id.student3View)
    private View student3View;

    @ViewInject(R.id.studentListView)
    private View studentListView;

    /**
     * Comes from the intent and may be null when the extra is missing; loadStudentData and the
     * field-filling part of initUI then do nothing.
     */
    private ScheduleModel scheduleModel;
    /**
     * Set from the Value object of the last successful video response and read by
     * onLoadVideoDataSuccess. A later failed response leaves the earlier value in place.
     */
    private VideoModel videoModel;
    /**
     * Set in initUI from the stop time. It is used twice: to choose which button user type 2 sees,
     * and, after a video response, to choose playback over live.
     */
    private boolean isExpired = false;
    /**
     * Filled only when the roster's Value array has entries. onBtnClick passes it to the student
     * list screen, so that extra is null if no roster ever loaded.
     */
    private List<StudentModel> studentModelList;

    /**
     * Read from preferences under SP_USER_TYPE. Only the value 2 changes the layout, in initUI.
     */
    private int userType;
    private int liveID = -1;
    /**
     * Starts false and is changed only when a video Value object contains IsLiving; otherwise it
     * keeps its previous value.
     */
    private boolean isLiving;

    @Override
    protected void initData(Intent intent) {
        if (intent != null) {
            scheduleModel = (ScheduleModel) intent.getSerializableExtra("ScheduleModel");
        }
        // The permission request is not awaited: the roster request below goes out whatever the
        // user answers.
        userType = getPreferensesUtil().getInt("SP_USER_TYPE");
        initPermission();
        loadStudentData();
    }

    /**
     * 开启定位权限  6.0以上适用
     */
    private void initPermission() {
        // 当android API版本不低于23时
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // 检查是否有定位权限
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED
                    || ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                // 申请定位权限
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION},
                        1);
            }
        }
    }

    /**
     * 加载学生数据
     */
    private void loadStudentData() {
        LogUtil.i(TAG, "loadStudentData");
        try {
            // With no schedule, neither the progress dialog nor the request happens.
            if (scheduleModel != null) {
                //显示进度对话框
                showProgressDialog();

                String url = RequestUrlConstants.SERVERURL + "/Interface/App/Schedule/GetAllStudents";
                BaseRequestParams params = new BaseRequestParams();
                params.setUri(url);
                params.addBodyParameter("ScheduleID", String.valueOf(scheduleModel.getScheduleID()));
                x.http().post(params, new Callback.CommonCallback<String>() {
                    @Override
                    public void onSuccess(String result) {
                        try {
                            JSONObject object = new JSONObject(result);
                            // A response without a Success key sends no message at all.
                            if (object.has("Success")) {
                                if (object.getBoolean("Success")) {
                                    JSONArray jsonArray = object.getJSONArray("Value");
                                    // An empty Value array skips create, so studentModelList keeps
                                    // its previous value. On the first load that value is null,
                                    // which sends the fail message.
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

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        handler.sendEmptyMessage(HANDLER_MSG_LOAD_STUDENT_DATA_FAIL);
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
     * 加载视频数据
     *
     * @param isLive true 加载直播信息, false 加载回放视频信息
     */
    private void loadVideoData(final boolean isLive) {
        LogUtil.i(TAG, "loadVideoData");
        try {
            //显示进度对话框
            showProgressDialog();
            // isLive only chooses the endpoint; the live request and the playback request send the
            // same ScheduleID body.
            String url = isLive ? RequestUrlConstants.SERVERURL + "/Interface/App/GetLiveBySchedule.ashx" : RequestUrlConstants.SERVERURL + "/Interface/App/Video/GetVideoByScheduleID";
            BaseRequestParams params = new BaseRequestParams();
            params.setUri(url);
            // scheduleModel is read here without a null check, and any exception is absorbed by
            // the surrounding catch, so no message is sent in that case.
            params.addBodyParameter("ScheduleID", String.valueOf(scheduleModel.getScheduleID()));
            x.http().post(params, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    try {
                        JSONObject object = new JSONObject(result);
                        if (object.has("Success") && object.getBoolean("Success")) {
                            // A missing or JSON-null Value counts as a failure, which shows the
                            // no-playback toast even for a live request.
                            if (object.has("Value") && !object.isNull("Value")) {
                                JSONObject jsonObject = object.getJSONObject("Value");
                                if (jsonObject != null) {
                                    // IsLiving is stored before the model is built, because
                                    // onLoadVideoDataSuccess uses it to decide whether to open the
                                    // live screen.
                                    if (jsonObject.has("IsLiving")) {
                                        isLiving = jsonObject.getBoolean("IsLiving");
                                    }
                                    videoModel = VideoModel.create(jsonObject);
                                    handler.sendEmptyMessage(HANDLER_MSG_LOAD_VIDEO_DATA_SUCCECSS);
                                } else {
                                    handler.sendEmptyMessage(HANDLER_MSG_LOAD_VIDEO_DATA_FAIL);
                                }
                            } else {
                                handler.sendEmptyMessage(HANDLER_MSG_LOAD_VIDEO_DATA_FAIL);
                            }
                        } else {
                            handler.sendEmptyMessage(HANDLER_MSG_LOAD_VIDEO_DATA_FAIL);
                        }
                    } catch (Exception e) {
                        handler.sendEmptyMessage(HANDLER_MSG_LOAD_VIDEO_DATA_FAIL);
                    }
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    handler.sendEmptyMessage(HANDLER_MSG_LOAD_VIDEO_DATA_FAIL);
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

    @Override
    protected void initUI() {

        // All of the field filling sits in one try, so an exception in any step stops the fields
        // after it from being filled, with no message. For example, a start time shorter than 10
        // characters throws at the date substring.
        try {
            toolbar.setNavigationIcon(R.mipmap.back);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });

            if (scheduleModel != null) {
                String courseName = scheduleModel.getCourseName();
                // The schedule title is shown when the course name is null or empty.
                if (courseName == null || "".equals(courseName)) {
                    courseNameText.setText(scheduleModel.getTitle());
                } else {
                    courseNameText.setText(scheduleModel.getCourseName());
                }
                // The first 10 characters of the start time are shown as the date.
                courseDateText.setText(scheduleModel.getStartTime().substring(0, 10));
                courseWeekText.setText(scheduleModel.getWeekName());
                String startTime = scheduleModel.getStartTime();
                String stopTime = scheduleModel.getStopTime();
                // isExpired is the negation of what DateUtils.TimeCompare returns for the stop
                // time.
                isExpired = !(DateUtils.TimeCompare(stopTime));

                // Only user type 2 switches the live and playback buttons; for other types their
                // visibility stays as the layout defines it.
                if (userType == 2) {
                    if (isExpired) {
                        studentExpiredView.setVisibility(View.VISIBLE);
                        studentUnExpiredView.setVisibility(View.GONE);
                    } else {
                        studentUnExpiredView.setVisibility(View.VISIBLE);
                        studentExpiredView.setVisibility(View.GONE);
                    }
                }

                // Each time keeps the text from the first space up to, but not including, the last
                // colon, then trims it. For example, "d 08:30:00" becomes "08:30", and with "d
                // 10:00:00" as the stop time the label reads "08:30-10:00". A time without a space
                // gives indexOf -1, and the substring throws into the outer catch.
                startTime = startTime.substring(startTime.indexOf(" "), startTime.lastIndexOf(":"));
                stopTime = stopTime.substring(stopTime.indexOf(" "), stopTime.lastIndexOf(":"));
                courseTimeText.setText(startTime.trim() + "-" + stopTime.trim());
                campusText.setText(scheduleModel.getCampusName());
                buildingText.setText(scheduleModel.getBuildingName());
                classRoomText.setText(scheduleModel.getClassRoomName());
                floorText.setText(scheduleModel.getFloor() + "楼");

                // Class names are joined with commas, null entries are skipped and the trailing
                // comma is removed, so classes A and B give "A,B," and then "A,B". An empty or
                // null list leaves the label unchanged.
                List<ClassModel> classModelList = scheduleModel.getClassModelList();
                if (classModelList != null && classModelList.size() > 0) {
                    String className = "";
                    for (ClassModel classModel : classModelList) {
                        if (classModel != null) {
                            className += classModel.getClassName() + ",";
                        }
                    }
                    if (className.endsWith(",")) {
                        className = className.substring(0, className.length() - 1);
                    }
                    classNameText.setText(className);
                }

            }
        } catch (Exception e) {
        }
    }

    @Override
    protected void initListeners() {

    }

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
            default:
                break;
        }
    }

    private void onLoadVideoDataSuccess() {
        LogUtil.i(TAG, "onLoadVideoDataSuccess");
        hideProgressDialog();
        // A null model shows the same no-playback toast as a failed request.
        if (videoModel == null) {
            ToastUtils.showToast(mContext, "此课程没有视频可以回放");
        } else {
            Intent intent = new Intent();
            // An expired course opens playback with the video ID, file URL, displayed course name,
            // teacher ID and the model. Otherwise the live screen opens only if IsLiving was true,
            // and it receives the video ID under the key liveID.
            if (isExpired) {
                intent.putExtra("videoID", String.valueOf(videoModel.getVideoID()));
                intent.putExtra("fileUrl", videoModel.getFileUrl());
                intent.putExtra("title", courseNameText.getText().toString());
                intent.putExtra("teacherID", String.valueOf(videoModel.getTeacherID()));
                intent.putExtra("videoModel", videoModel);
                intent.setClass(getApplicationContext(), PlayBackActivity.class);
                startActivity(intent);
            } else {
                //如果isLiving为true
                if (isLiving) {
                    intent.putExtra("liveID", String.valueOf(videoModel.getVideoID()));
                    intent.setClass(getApplicationContext(), StudentLiveActivity.class);
                    startActivity(intent);
                } else {
                    ToastUtils.showToast(mContext, "直播已停止");
                }
            }
        }
    }

    private void onLoadVideoDataFail() {
        LogUtil.i(TAG, "onLoadVideoDataFail");
        hideProgressDialog();
        // Live failures and playback failures show this same playback message.
        ToastUtils.showToast(mContext, "此课程没有视频可以回放");
    }

    /**
     * xUtils routes clicks on these three views to this private method, and the switch below picks
     * the action by view ID.
     */
    @Event(value = {R.id.studentListView, R.id.studentUnExpiredView, R.id.studentExpiredView}, type = View.OnClickListener.class)
    private void onBtnClick(View view) {
        switch (view.getId()) {
            case R.id.studentListView:
                Intent intent = new Intent(mContext, StudentListActivity.class);
                // The cast selects the Serializable overload of putExtra. If the roster never
                // loaded, the extra is null.
                intent.putExtra("StudentModelList", (Serializable) studentModelList);
                intent.putExtra("ScheduleModel", scheduleModel);
                startActivity(intent);
                break;
            case R.id.studentUnExpiredView:
                //直播
                loadVideoData(true);
                break;
            case R.id.studentExpiredView:
                //回放
                loadVideoData(false);
                break;
            default:
                break;
        }
    }

    /**
     * 加载学生信息成功
     */
    private void onLoadStudentDataSuccess() {
        LogUtil.i(TAG, "onLoadStudentDataSuccess");
        hideProgressDialog();

        // For a non-empty roster this shows the list entry and the head count, for example "5人".
        // It then fills the avatar slots in list order, with the head image chosen by isMan.
        if (studentModelList != null && studentModelList.size() > 0) {
            studentListView.setVisibility(View.VISIBLE);
            studentNumberText.setText(studentModelList.size() + "人");
            // Any roster of three or more fills all three slots and shows only the first three
            // students. Rosters of two or one fill that many slots and leave the rest untouched.
            if (studentModelList.size() >= 3) {
                StudentModel studentModel1 = studentModelList.get(0);
                StudentModel studentModel2 = studentModelList.get(1);
                StudentModel studentModel3 = studentModelList.get(2);

                if (studentModel1.isMan()) {
                    student1Image.setImageResource(R.mipmap.head_man);
                } else {
                    student1Image.setImageResource(R.mipmap.head_woman);
                }
                student1NameText.setText(studentModel1.getStudentName());

                if (studentModel2.isMan()) {
                    student2Image.setImageResource(R.mipmap.head_man);
                } else {
                    student2Image.setImageResource(R.mipmap.head_woman);
                }
                student2NameText.setText(studentModel2.getStudentName());

                if (studentModel3.isMan()) {
                    student3Image.setImageResource(R.mipmap.head_man);
                } else {
                    student3Image.setImageResource(R.mipmap.head_woman);
                }
                student3NameText.setText(studentModel3.getStudentName());

                student1View.setVisibility(View.VISIBLE);
                student2View.setVisibility(View.VISIBLE);
                student3View.setVisibility(View.VISIBLE);
            } else if (studentModelList.size() == 2) {
                StudentModel studentModel1 = studentModelList.get(0);
                StudentModel studentModel2 = studentModelList.get(1);

                if (studentModel1.isMan()) {
                    student1Image.setImageResource(R.mipmap.head_man);
                } else {
                    student1Image.setImageResource(R.mipmap.head_woman);
                }
                student1NameText.setText(studentModel1.getStudentName());

                if (studentModel2.isMan()) {
                    student2Image.setImageResource(R.mipmap.head_man);
                } else {
                    student2Image.setImageResource(R.mipmap.head_woman);
                }
                student2NameText.setText(studentModel2.getStudentName());

                student1View.setVisibility(View.VISIBLE);
                student2View.setVisibility(View.VISIBLE);
            } else if (studentModelList.size() == 1) {
                StudentModel studentModel1 = studentModelList.get(0);
                if (studentModel1.isMan()) {
                    student1Image.setImageResource(R.mipmap.head_man);
                } else {
                    student1Image.setImageResource(R.mipmap.head_woman);
                }
                student1NameText.setText(studentModel1.getStudentName());
                student1View.setVisibility(View.VISIBLE);
            }

        }
    }

    /**
     * 加载学生信息失败
     */
    private void onLoadStudentDataFail() {
        LogUtil.i(TAG, "onLoadStudentDataFail");
        hideProgressDialog();
        // Hiding the roster entry also removes the only way to open the student list screen,
        // because it is the view that onBtnClick listens on.
        studentListView.setVisibility(View.GONE);
    }
}
