/*
 * Shows one classroom's current class and plays its preview video streams. A preview-stream
 * request keyed by classroom ID, a teacher schedule request and a camera-permission request each
 * reply to one Handler as messages 0 to 3. The Handler fills the header texts and shared
 * ContextPrivoter stream fields and starts playback. A RadioGroup switches among the stored
 * teacher, student and VGA URLs, and a two-page ViewPager holds a classroom page and a teacher
 * page chosen by two tabs. The player sits in a public static field that the teacher page also
 * receives, while lifecycle callbacks drive this activity's own player instance.
 */
package cn.com.belsalor.cms.home;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.IdRes;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.com.belsalor.cms.ContextPrivoter;
import cn.com.belsalor.cms.R;
import cn.com.belsalor.cms.beanpack.CourseTables;
import cn.com.belsalor.cms.constant.RequestUrlConstants;
import cn.com.belsalor.cms.coursetable.bean.ReacordBean;
import cn.com.belsalor.cms.coursetable.util.ToastUtils;
import cn.com.belsalor.cms.home.Adapter.SeekRoomAdapter.SeekRoomCurrentFragmentAdapter;
import cn.com.belsalor.cms.home.bean.OperationBean;
import cn.com.belsalor.cms.home.fragment.FragmentSeekRoomCurrentClassRoom;
import cn.com.belsalor.cms.home.fragment.FragmentSeekRoomCurrentTeacher;
import cn.com.belsalor.cms.home.homePop.SeekControlPop;
import cn.com.belsalor.cms.net.BaseRequestParams;
import cn.com.belsalor.cms.ui.fragment.ClassCheckFragment;

import com.google.gson.Gson;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.x;

import tcking.github.com.giraffeplayer.GiraffePlayer;

/**
 * Acts as its own click, radio and page listener, so every control registered in initData reports
 * back here.
 */
public class SeekRoomCurrentActivity extends AppCompatActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener, ViewPager.OnPageChangeListener {


    private ViewPager vp_current;
    private RadioButton teacher_video_seekRoomCurrent;
    private RadioButton student_video_seekRoomCurrent;
    private RadioButton vga_video_seekRoomCurrent;
    /**
     * Holds the two pages in list order: index 0 is the classroom fragment and index 1 the teacher
     * fragment, which the tabs and onPageSelected rely on.
     */
    private SeekRoomCurrentFragmentAdapter myDataAdapter;
    private FragmentManager supportFragmentManager;
    /**
     * Read from shared preferences in initView and sent with the schedule query, so initView must
     * run before initData.
     */
    private String SchoolID;
    private RadioGroup rg_video_seekRoomCurrent;


    /**
     * Simple class names that stop the superclass walk in invokeFragmentManagerNoteStateNotSaved;
     * the walk ends at the first ancestor with either name.
     */
    private String[] activityClassName = new String[]{"Activity",
            "FragmentActivity"};
    /**
     * Cached after the first successful reflection lookup, together with the method below, so
     * later calls skip the class walk.
     */
    private Object fragmentMgr;
    private Method noteStateNotSavedMethod;
    /**
     * 教室名
     */
    private TextView seekroom_name;
    private ImageView seekroom_back;
    private ImageView seelroom_more;
    private TextView teaherName_current;
    private TextView classRoom_current;
    private TextView time_current;
    private TextView course_current;
    private TextView state_current;
    private TextView Current_select_room;
    private TextView Current_select_teacher;
    private View classRoomView;
    private View teacherNameView;
    private ImageView iv_Control_seek;
    private SeekControlPop seekControlPop;
    private String classRoomID;
    /**
     * Public and static so other classes can reach the player; each new instance of this activity
     * overwrites it in initView.
     */
    public static GiraffePlayer playerCurrent;
    /**
     * Keeps this instance's own player, so pause, resume and destroy act on it even after another
     * instance has replaced the static field.
     */
    private GiraffePlayer ownPlayer;
    /**
     * Last parsed preview reply; written on the network callback and read by message 0 two seconds
     * later.
     */
    private ReacordBean baseBeanRecordPath;
    /**
     * Last parsed schedule reply, read by message 1.
     */
    private CourseTables baseBeanCourseTables;
    /**
     * Value part of the last successful preview reply.
     */
    private ReacordBean.ValueBean Reacord;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // The reflective noteStateNotSaved call runs only after super.onCreate, because the
        // fragment manager field it reads is set up by then; any failure is printed and startup
        // continues.
        try {
            super.onCreate(savedInstanceState);
            invokeFragmentManagerNoteStateNotSaved();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The layout must be set before initView looks up views, and initView must run before
        // initData, which uses those views and SchoolID.
        setContentView(R.layout.activity_seek_room_current);
        initView();
        initData();
        /**
         * 添加fragment
         */
        if (savedInstanceState != null) {
            // On recreation the fragment saved in onSaveInstanceState under the same key is taken
            // back instead of building a second one.
            mClassCheckFragment = (ClassCheckFragment) getSupportFragmentManager().getFragment(savedInstanceState, "ClassCheckFragment");
        } else {
            mClassCheckFragment = new ClassCheckFragment();
        }
        // Replace rather than add, so the container holds exactly one ClassCheckFragment after a
        // restore.
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment, mClassCheckFragment).commit();

    }

    /**
     * Stored for onSaveInstanceState, which hands it to the fragment manager under the key
     * "ClassCheckFragment".
     */
    private ClassCheckFragment mClassCheckFragment;

    @Override
    protected void onNewIntent(Intent intent) {
        // A new intent changes only the room id, the room name and the streams; time, course and
        // teacher texts keep their earlier values.
        super.onNewIntent(intent);
        if (intent != null) {
            classRoomID = intent.getStringExtra("classRoomID");
            String classRoomName = intent.getStringExtra("classRoomName");
            if (classRoomName != null) {
                classRoom_current.setText("" + classRoomName);
                seekroom_name.setText(classRoomName);
            } else {
                classRoom_current.setText(classRoomName);
                seekroom_name.setText(classRoomName);
            }
            // Refetches the preview streams for the new room, even when the extra is absent and
            // classRoomID is null.
            getRecordPath(classRoomID);
        }


    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // putFragment stores a reference to the added fragment so onCreate can fetch it back with
        // getFragment.
        getSupportFragmentManager().putFragment(outState, "ClassCheckFragment", mClassCheckFragment);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Uses ownPlayer rather than the static field so only this instance's player is paused.
        if (ownPlayer != null) ownPlayer.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (ownPlayer != null) ownPlayer.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops pending messages, including a message 0 still inside its two-second delay, so no
        // playback or toast starts after destroy.
        mHandler.removeCallbacksAndMessages(null);
        if (ownPlayer != null) ownPlayer.onDestroy();
        // Clears the static reference only if it still points at this instance's player; a newer
        // instance's player is left in place.
        if (playerCurrent == ownPlayer) playerCurrent = null;
    }

    private void initData() {

        //获取教室名和教室ID
        Intent intent = getIntent();
        // Only the teacher type also queries the schedule; the preview stream is fetched when a
        // classroom is handed on (the teacher picker hands on the teacher's streams instead).
        classRoomID = intent.getStringExtra("classRoomID");
        String classRoomName = intent.getStringExtra("classRoomName");

        String time = intent.getStringExtra("time");
        String course = intent.getStringExtra("courseName");
        String teacherName = intent.getStringExtra("teacherName");
        String type = intent.getStringExtra("type");
        String teacherID = intent.getStringExtra("TeacherID");
        // Index "1" matches the teacher button that initView has already checked.
        ContextPrivoter.SeekVideoIndex = "1";

        // Missing extras show as empty text rather than keeping the layout's default.
        if (time != null) {
            time_current.setText(time);
        } else {
            time_current.setText("");
        }
        if (course != null) {
            course_current.setText(course);
        } else {
            course_current.setText("");
        }

        if (teacherName != null) {
            teaherName_current.setText(teacherName);
        } else {
            teaherName_current.setText("");
        }

        classRoom_current.setText(classRoomName);
        seekroom_name.setText(classRoomName);
        // For "teacher" the schedule reply may later replace the texts and classRoomID from its
        // first entry.
        if ("teacher".equals(type)) {
            getScheduleByTeacher(teacherID);
        }

        seekroom_back.setOnClickListener(this);
        seelroom_more.setOnClickListener(this);
        Current_select_teacher.setOnClickListener(this);
        iv_Control_seek.setOnClickListener(this);
        Current_select_room.setOnClickListener(this);
        // Registered after initView's check of the teacher button, so that initial check fires no
        // callback and starts no playback.
        rg_video_seekRoomCurrent.setOnCheckedChangeListener(this);
        vp_current.setOnPageChangeListener(this);
        // A null room id skips the request; the teacher type may still fill classRoomID from the
        // schedule reply, which does not itself fetch streams.
        if (classRoomID != null) getRecordPath(classRoomID);
        List<Fragment> myDatas = new ArrayList<Fragment>();
        myDatas.add(new FragmentSeekRoomCurrentClassRoom(getApplicationContext()));
        // The teacher page gets the player as it is at this moment, which is the one initView just
        // created.
        myDatas.add(new FragmentSeekRoomCurrentTeacher(getApplicationContext(), playerCurrent));
        supportFragmentManager = getSupportFragmentManager();
        vp_current.setOffscreenPageLimit(0);
        // The pager uses the support fragment manager, the same one that hosts ClassCheckFragment.
        myDataAdapter = new SeekRoomCurrentFragmentAdapter(supportFragmentManager, myDatas);
        vp_current.setAdapter(myDataAdapter);
    }


    private void initView() {
        SchoolID = ContextPrivoter.getSchoolIDSharedPreferences(getApplicationContext());
        seekroom_back = (ImageView) findViewById(R.id.seekroom_back);
        seelroom_more = (ImageView) findViewById(R.id.seelroom_more);
        seekroom_name = (TextView) findViewById(R.id.seekroom_name);
        classRoom_current = (TextView) findViewById(R.id.classRoom_current);
        teaherName_current = (TextView) findViewById(R.id.teaherName_current);
        time_current = (TextView) findViewById(R.id.time_current);
        course_current = (TextView) findViewById(R.id.course_current);
        state_current = (TextView) findViewById(R.id.state_current);
        rg_video_seekRoomCurrent = (RadioGroup) findViewById(R.id.rg_video_seekRoomCurrent);
        teacher_video_seekRoomCurrent = (RadioButton) findViewById(R.id.teacher_video_seekRoomCurrent);
        student_video_seekRoomCurrent = (RadioButton) findViewById(R.id.student_video_seekRoomCurrent);
        // Checked before any listener is attached, so this sets the default tab without playing
        // anything.
        rg_video_seekRoomCurrent.check(R.id.teacher_video_seekRoomCurrent);
        vga_video_seekRoomCurrent = (RadioButton) findViewById(R.id.vga_video_seekRoomCurrent);

        Current_select_room = (TextView) findViewById(R.id.Current_select_room);
        Current_select_teacher = (TextView) findViewById(R.id.Current_select_teacher);
        classRoomView = findViewById(R.id.classRoomView);
        teacherNameView = findViewById(R.id.teacherNameView);
        vp_current = (ViewPager) findViewById(R.id.vp_current);
        iv_Control_seek = (ImageView) findViewById(R.id.iv_Control_seek);

        // Each creation makes a new player bound to this activity and publishes it through the
        // static field.
        playerCurrent = new GiraffePlayer(this);
        ownPlayer = playerCurrent;
        if (playerCurrent != null) {
            playerCurrent.setTitle("");
        }

        TextView app_video_currentTime = (TextView) findViewById(R.id.app_video_currentTime);
        TextView app_video_endTime = (TextView) findViewById(R.id.app_video_endTime);
        SeekBar app_video_seekBar = (SeekBar) findViewById(R.id.app_video_seekBar);
        ImageView app_video_fullscreen = (ImageView) findViewById(R.id.app_video_fullscreen);

        // Hides the player's seek bar, time labels and fullscreen button found in this layout; the
        // streams here are shown without seeking or a fullscreen control.
        app_video_seekBar.setVisibility(View.INVISIBLE);
        app_video_endTime.setVisibility(View.INVISIBLE);
        app_video_currentTime.setVisibility(View.INVISIBLE);
        app_video_fullscreen.setVisibility(View.INVISIBLE);
    }


    /**
     * Shows the room picked on the classroom page: its name, then its streams.
     */
    public void getRecordPath(String classRoomID, String classRoomName) {
        // Texts are set at once; the streams follow after the request and its two-second delay.
        classRoom_current.setText(classRoomName);
        seekroom_name.setText(classRoomName);
        getRecordPath(classRoomID);
    }

    /**
     * 获取直播的路径
     *
     * @param classRoomID
     */
    public void getRecordPath(String classRoomID) {
        // Stored before the request so a camera popup opened meanwhile targets this room.
        this.classRoomID = classRoomID;
        // Posts ClassRoomID; a parsed reply reaches the handler as message 0 after a 2 second
        // delay. Network errors show the failure toast and parse exceptions are dropped without
        // feedback, while an empty body parses to null and shows the failure toast.
        try {
            // The room id goes as a query parameter on a POST to this path under the configured
            // server.
            String baseUrl = RequestUrlConstants.SERVERURL + "/Interface/App/RecordLive/GetRtmpPrewStream";

            BaseRequestParams quequInfoParams = new BaseRequestParams();
            quequInfoParams.addQueryStringParameter("ClassRoomID", classRoomID);
            quequInfoParams.setUri(baseUrl);
            x.http().post(quequInfoParams, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    try {

                        Gson gson = new Gson();
                        // Because the reply lands in a field, a second reply arriving within the
                        // delay overwrites it and both pending messages apply the newer one.
                        baseBeanRecordPath = gson.fromJson(result, ReacordBean.class);
                        Message msg = Message.obtain();
                        msg.what = 0;
                        mHandler.sendMessageDelayed(msg, 2 * 1000);


                    } catch (Exception e) {

                    }
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    // Only network failures reach here; cancel and finish do nothing.
                    ToastUtils.showToast(getApplicationContext(), "获取预览路径失败");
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
     * 根据老师ID获取老师的课表（当前课程）
     *
     * @param teacherID
     */
    public void getScheduleByTeacher(String teacherID) {
        try {
            // Sends SchoolID and the teacher id; the reply is handled as message 1 with no delay.
            String baseUrl = RequestUrlConstants.SERVERURL + "/Interface/App/Schedule/Query";

            BaseRequestParams quequInfoParams = new BaseRequestParams();
            quequInfoParams.addQueryStringParameter("SchoolID", SchoolID);
            quequInfoParams.addQueryStringParameter("QueryTeacherID", teacherID);
            quequInfoParams.setUri(baseUrl);
            x.http().post(quequInfoParams, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    try {
                        Gson gson = new Gson();
                        // A parse exception is dropped and no message is sent, so the header keeps
                        // the intent values.
                        baseBeanCourseTables = gson.fromJson(result, CourseTables.class);
                        android.os.Message msg = android.os.Message.obtain();
                        msg.what = 1;
                        mHandler.sendMessage(msg);

                    } catch (Exception e) {

                    }
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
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
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Passes rotation and size changes to the player so it can adjust its own layout.
        if (playerCurrent != null)
            playerCurrent.onConfigurationChanged(newConfig);
    }


    @Override
    public void onClick(View v) {

        // The more button is registered in initData but no case handles it, so its clicks do
        // nothing.
        switch (v.getId()) {

            case R.id.seekroom_back:
                this.finish();
                break;
            case R.id.Current_select_room:

                // Moving the pager also calls onPageSelected, which swaps the indicator views.
                vp_current.setCurrentItem(0);
                break;

            case R.id.Current_select_teacher:
                vp_current.setCurrentItem(1);
                break;
            case R.id.iv_Control_seek:
                /**
                 * 判断是否有操作权限
                 * 有
                 * 跳转操作摄像头
                 * 没有
                 */
                OperationCamera();


                break;

        }
    }











    @Override
    public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
        // Each case plays the URL stored by the last preview reply; a null URL shows a toast and
        // keeps the current stream.
        switch (checkedId) {
            case R.id.teacher_video_seekRoomCurrent://切换到老师视频
                // The teacher and student cases record the chosen stream in SeekVideoIndex as "1"
                // or "2"; the VGA case leaves it unchanged.
                ContextPrivoter.SeekVideoIndex = "1";
                if (ContextPrivoter.SeekRoomCurrentVideo1 != null) {
                    if (playerCurrent != null) {
                        playerCurrent.play(ContextPrivoter.SeekRoomCurrentVideo1);
                    }

                } else {
                    ToastUtils.showToast(getApplicationContext(), "，没有教师视频");
                }

                break;
            case R.id.student_video_seekRoomCurrent://切换到学生视频
                ContextPrivoter.SeekVideoIndex = "2";
                if (ContextPrivoter.SeekRoomCurrentVideo2 != null) {
                    if (playerCurrent != null) {
                        playerCurrent.play(ContextPrivoter.SeekRoomCurrentVideo2);
                    }
                } else {
                    ToastUtils.showToast(getApplicationContext(), "，没有学生视频");
                }
                break;
            case R.id.vga_video_seekRoomCurrent://播放VGA
                // This slot holds the VGA URL when the room has VGA, otherwise the third video URL
                // (see message 0).
                if (ContextPrivoter.SeekRoomCurrentVGA != null ) {
                    if (playerCurrent != null) {
                        playerCurrent.play(ContextPrivoter.SeekRoomCurrentVGA);
                    }
                } else {
                    ToastUtils.showToast(getApplicationContext(), "，没有VGA视频");
                }

                break;

        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Position 0 shows the classroom indicator and position 1 the teacher indicator; other
        // positions change nothing.
        System.out.println("当前选中的页面===" + position);
        if (position == 0) {
            classRoomView.setVisibility(View.VISIBLE);
            teacherNameView.setVisibility(View.INVISIBLE);
        }
        if (position == 1) {
            classRoomView.setVisibility(View.INVISIBLE);
            teacherNameView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }


    private void invokeFragmentManagerNoteStateNotSaved() {
        // Skipped below API 11.
        if (Build.VERSION.SDK_INT < 11) {
            return;
        }

        try {
            // After the first success only the cached method is invoked on the cached manager
            // object.
            if (noteStateNotSavedMethod != null && fragmentMgr != null) {
                noteStateNotSavedMethod.invoke(fragmentMgr);
                return;
            }

            // Climbs from this class until an ancestor named Activity or FragmentActivity is
            // found; for an AppCompatActivity that is FragmentActivity. If neither name occurs,
            // getSuperclass reaches null and the exception lands in the catch below.
            Class<?> cls = getClass();
            do {
                cls = cls.getSuperclass();
            } while (!(activityClassName[0]
                    .equals(cls.getSimpleName()) || activityClassName[1]
                    .equals(cls.getSimpleName())));
            // Looks up the field named mFragments on that ancestor and reads its value from this
            // activity.
            Field fragmentMgrField = prepareField(cls, "mFragments");
            if (fragmentMgrField != null) {
                fragmentMgr = fragmentMgrField.get(this);
                // Searched through the manager object's class chain, so the method may be declared
                // on a superclass.
                noteStateNotSavedMethod = getDeclaredMethod(fragmentMgr,
                        "noteStateNotSaved");
                if (noteStateNotSavedMethod != null) {
                    noteStateNotSavedMethod.invoke(fragmentMgr);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    /**
     * Looks only at the given class's own declared fields and makes the match accessible; a null
     * class or a missing name throws NoSuchFieldException to the caller.
     */
    private Field prepareField(Class<?> cls, String filedname)
            throws NoSuchFieldException {
        if (cls == null)
            throw new NoSuchFieldException();
        try {
            Field field = cls.getDeclaredField(filedname);
            field.setAccessible(true);
            return field;
        } finally {
            cls = cls.getSuperclass();
        }
    }

    /**
     * Walks from the object's class up to, but not including, Object and returns the first
     * declared method with that name and parameter list; with no parameter types it looks for a
     * no-argument method. Returns null when none is found.
     */
    private Method getDeclaredMethod(Object object, String methodName,
                                     Class<?>... parameterTypes) {
        Method method = null;
        for (Class<?> clazz = object.getClass(); clazz != Object.class; clazz = clazz
                .getSuperclass()) {
            try {
                // Lookup failures at one level are swallowed so the search moves on to the
                // superclass.
                method = clazz.getDeclaredMethod(methodName, parameterTypes);

                return method;
            } catch (Exception e) {
            }
        }

        return null;
    }

    /**
     * Created on the main thread with the default looper, so all four cases run on the UI thread
     * and may touch views.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0://获取预览路径的返回

                    // A null reply, as from an empty body, gives the failure toast; a reply marked
                    // unsuccessful shows the server message.
                    if (baseBeanRecordPath != null) {
                        if (baseBeanRecordPath.isSuccess()) {
                            Reacord = baseBeanRecordPath.getValue();
                            if (Reacord != null) {
                                String ReacordPath_video1 = Reacord.getVideo1Url();
                                boolean hasVGA = Reacord.isHasVGA();
                                String ReacordPath_video2 = Reacord.getVideo2Url();
                                String ReacordPath_video3 = Reacord.getVideo3Url();
                                String ReacordPath_VGA = Reacord.getVGAUrl();
                                // The URLs go into static ContextPrivoter fields so other classes
                                // and the radio buttons read the same streams.
                                System.out.println("获取录制的路径====" + ReacordPath_video1);
                                ContextPrivoter.SeekRoomCurrentVideo1 = ReacordPath_video1;
                                ContextPrivoter.SeekRoomCurrentVideo2 = ReacordPath_video2;
                                // With hasVGA true the VGA button plays the VGA URL, otherwise it
                                // plays video3; for example a room without VGA and a video3 URL
                                // still gets a working third button.
                                if(hasVGA){
                                    ContextPrivoter.SeekRoomCurrentVGA = ReacordPath_VGA;

                                }else{
                                    ContextPrivoter.SeekRoomCurrentVGA = ReacordPath_video3;
                                }
                                if (playerCurrent != null) {
                                    // Playback always starts with the teacher stream, its button
                                    // checked.
                                    rg_video_seekRoomCurrent.check(R.id.teacher_video_seekRoomCurrent);
                                    playerCurrent.play(ContextPrivoter.SeekRoomCurrentVideo1);
                                }
                            } else {
                                // A successful reply without a value leaves the earlier URLs and
                                // playback untouched.
                                System.out.println("else");
                            }
                        } else {
                            ToastUtils.showToast(getApplicationContext(), "" + baseBeanRecordPath.getMessage());
                        }
                    } else {
                        ToastUtils.showToast(getApplicationContext(), "获取预览路径失败");
                    }

                    break;
                case 1:
                    if (baseBeanCourseTables != null) {
                        if (baseBeanCourseTables.isSuccess()) {
                            CourseTables.ValueBean mValueBean = baseBeanCourseTables.getValue();
                            // Only the first schedule entry is used, even when the reply lists
                            // several classes.
                            if (mValueBean != null && !"null".equals(mValueBean)) {
                                List<CourseTables.ValueBean.DataEntity> mData = mValueBean.getData();

                                if (mData != null && mData.size() > 0) {
                                    CourseTables.ValueBean.DataEntity mDataInfo = mData.get(0);
                                    String teacherNames = "";
                                    List<CourseTables.ValueBean.DataEntity.TeacherListEntity> teacherListEntities = mDataInfo.getTeacherList();
                                    if (teacherListEntities != null) {
                                        // Names are joined with "、"; for example A, B and C become
                                        // "A、B、C", and an empty list gives an empty string.
                                        for (int i = 0; i < teacherListEntities.size(); i++) {
                                            CourseTables.ValueBean.DataEntity.TeacherListEntity tea = teacherListEntities.get(i);
                                            String name = tea.getTeacherName();
                                            if (i == 0) {
                                                teacherNames += name;
                                            } else {
                                                teacherNames += "、" + name;
                                            }
                                        }
                                    }

                                    String course = mDataInfo.getCourseName();
                                    String classRoom = mDataInfo.getClassRoomName();

                                    String courseName = "";
                                    if (course != null && !"null".equals(course)) {
                                        courseName = course;
                                    } else {
                                        courseName = "";
                                    }
                                    String startTime = mDataInfo.getStartTime();
                                    String stopTime = mDataInfo.getStopTime();
                                    // Keeps the text between the first space and the last colon;
                                    // for example "D 08:30:00" gives "08:30" after trim. Both
                                    // times must be non-null and hold a space before a colon, and
                                    // no catch surrounds this.
                                    String stopHourAndMin = stopTime.substring(stopTime.indexOf(" "), stopTime.lastIndexOf(":")).toString().trim();
                                    String startHourAndMin = startTime.substring(startTime.indexOf(" "), startTime.lastIndexOf(":")).toString().trim();
                                    time_current.setText(startHourAndMin + "-" + stopHourAndMin);
                                    course_current.setText("" + courseName);
                                    teaherName_current.setText("" + teacherNames);
                                    seekroom_name.setText(classRoom);
                                    classRoom_current.setText(classRoom);
                                    // The schedule's room becomes the target of later camera
                                    // control; no stream request is made for it here.
                                    classRoomID = String.valueOf(mDataInfo.getClassRoomID());
                                }
                               // Runs whether or not a schedule entry was found, and restarts the
                               // teacher stream, its button checked.
                               if(playerCurrent!=null){
                                   rg_video_seekRoomCurrent.check(R.id.teacher_video_seekRoomCurrent);
                                   playerCurrent.play(ContextPrivoter.SeekRoomCurrentVideo1);
                               }

                            }
                        } else {
                            // An unsuccessful schedule reply shows its server message; a null
                            // reply does nothing.
                            ToastUtils.showToast(getApplicationContext(),
                                    baseBeanCourseTables.getMessage());
                        }
                    }


                    break;
                //弹出摄像头控制的弹窗
                case 2:
                    // The popup is created on first use and reused afterward; each time it is
                    // shown it turns the camera of the room on display.
                    if (seekControlPop == null) {
                        // The room id is read when the message is handled, so the popup uses the
                        // room current at that time, not at the click.
                        seekControlPop = new SeekControlPop(SeekRoomCurrentActivity.this, classRoomID);
                        seekControlPop.showPopupWindow(iv_Control_seek);
                    } else {
                        seekControlPop.setClassRoomID(classRoomID);
                        seekControlPop.showPopupWindow(iv_Control_seek);
                    }

                    break;
                case 3:
                    // Sent for a reply without permission or an unsuccessful reply.
                    ToastUtils.showToast(getApplicationContext(), "没有控制摄像头的方法");
                    break;
            }
        }

        ;
    };

    /**
     * 操作摄像头
     */
    private void OperationCamera() {
        try {
            // Posts with no parameters of its own; the reply's value says whether camera control
            // is allowed.
            String baseUrl = RequestUrlConstants.SERVERURL + "/Interface/App/ClassRoom/CheckCameraPtzPermission";

            BaseRequestParams quequInfoParams = new BaseRequestParams();

            quequInfoParams.setUri(baseUrl);
            x.http().post(quequInfoParams, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    try {
                        Gson gson = new Gson();
                        // A null bean from an empty body throws inside this try and is dropped, so
                        // nothing opens and no toast shows.
                        OperationBean bean = gson.fromJson(result, OperationBean.class);
                        if (bean.isSuccess()) {
                            if (bean.isValue()) {
                                //有操作权限，弹出摄像头操控的弹窗
                                Message msg = Message.obtain();
                                msg.what = 2;
                                // The popup is shown through the Handler rather than from this
                                // callback.
                                mHandler.sendMessage(msg);

                            } else {
                                Message msg = Message.obtain();
                                msg.what = 3;
                                mHandler.sendMessage(msg);

                            }
                        } else {
                            Message msg = Message.obtain();
                            msg.what = 3;
                            mHandler.sendMessage(msg);
                        }

                    } catch (Exception e) {
                    }
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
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
}
