/*
 * Plays and controls a classroom live broadcast. The launching intent sets a role (teacher,
 * student or other), and that role decides which panels show and how the stream is reached. A
 * teacher may first edit the schedule's live settings or start the live, and a viewer may first
 * have to pass a password dialog. Every network call posts with xUtils and hands its parsed result
 * to mHandler as a numbered Message, and the handler updates the views. The chain runs
 * AddViewRecord, then the stream address, the details and a repeating view-record update, and it
 * feeds the GiraffePlayer and the watcher count; static fields and ContextPrivoter carry the live
 * and record IDs that the fragments also receive.
 */
package cn.com.belsalor.cms.live;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.IdRes;
import android.support.annotation.RequiresApi;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.belsalor.cms.BaseBean;
import cn.com.belsalor.cms.ContextPrivoter;
import cn.com.belsalor.cms.R;
import cn.com.belsalor.cms.constant.RequestUrlConstants;
import cn.com.belsalor.cms.coursetable.util.ToastUtils;
import cn.com.belsalor.cms.live.bean.LiveDetailsBean;
import cn.com.belsalor.cms.live.bean.Liveinfo;
import cn.com.belsalor.cms.live.bean.StartLiveResult;
import cn.com.belsalor.cms.live.bean.livePath;
import cn.com.belsalor.cms.live.fragment.CommmontFragment;
import cn.com.belsalor.cms.live.fragment.LiveListFragment;
import cn.com.belsalor.cms.live.fragment.StudentListFragment;
import cn.com.belsalor.cms.model.ScheduleModel;
import cn.com.belsalor.cms.net.BaseRequestParams;
import cn.com.belsalor.cms.utils.LogUtil;
import cn.com.belsalor.cms.utils.PreferensesUtil;
import cn.com.belsalor.cms.utils.TimeForSecond;

import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.Log;
import com.umeng.socialize.utils.ShareBoardlistener;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.x;

import tcking.github.com.giraffeplayer.GiraffePlayer;

/**
 * 1：获取课表之后将课表的参数传递过来，
 */
public class LiveActivity extends AppCompatActivity implements View.OnClickListener {

    private static final String TAG = LiveActivity.class.getSimpleName();


    /**
     * 播放的地址
     */
    private static final String VIDEO_URL = "http://flv2.bn.netease.com/videolib3/1611/28/GbgsL3639/SD/movie_index.m3u8";

    /**
     * Set true in onDestroy when a player exists. The watcher-count case of the handler checks it,
     * so it stops scheduling view-record updates and stops touching views once the activity is
     * gone.
     */
    private boolean ISDESTORY = false;
    private PreferensesUtil mPreferensesUtil;
    private boolean isPlay;
    /**
     * 播放视频的帮助类GiraffePlayer
     */
    private GiraffePlayer player;
    private Intent intent;

    /**
     * 播放view的id
     */
    ViewPager ViewPager_liv;
    private RadioGroup rg_liv;
    private RadioButton rb_0;
    private RadioButton rb_1;
    private RadioButton rb_2;
    /**
     * 教学其他TextView
     */
    private TextView cancel;
    private TextView start;
    private TextView suspend_live;
    /**
     * 课程信息展示的比如：课程的名字，观众的人数，是否收藏，是否点赞
     */
    private TextView courseName_liveplay;
    /**
     * 播放视频的观看的人数
     */
    private TextView watchNum_live;


    /**
     * 课程收藏
     */
    private ImageView collect_live;
    private TextView tv_live_collect;
    /**
     * 课程点赞
     */
    private ImageView liked_live;
    private TextView tv_live_liked;
    /**
     * 课程分享
     */
    private ImageView share_iv_live;
    private ImageView share_iv_live_stu;
    private ShareAction mShareAction;

    /**
     * 当教师和学生登录的时候才显示的
     */
    private LinearLayout teacherC;
    /**
     * 视屏类型
     * 高清老师，标清老师，高清学生，标清学生
     */
    private RadioGroup rg_video;
    FragmentManager fragmentManager;


    /**
     * 标清高清的选择
     */
    private RadioGroup rg_live_definition;
    /**
     * Public and static, so it keeps its value across instances in the same process and can be
     * read from other classes. It starts as the liveTeacherID extra and is replaced by the ID
     * returned when a teacher starts the live. The stream, details, view-record and share requests
     * all use it.
     */
    public static String LiveID;

    /**
     * 当前清晰度：1 标清，2 高清
     */
    private int Currentdefinition = 2;
    /**
     * Starts at -1. setURl sets it to 1 when the first stream plays, and the channel listener sets
     * it to 1, 2 or 3. The definition listener switches on it, so while it is still -1 a
     * definition change only moves the radio selection and plays nothing.
     */
    private int CurrentVideo = -1;// 1,代表是老师的视频通道 2 代表的是学生的 3代表的是VGA的

    /**
     * Results of the pause and resume requests. Each is set to null on a transport error, so cases
     * 16 and 19 can tell a failed call (null) from a server refusal (isSuccess false). Being
     * static, a result stays until the next request of the same kind replaces it.
     */
    private static StartLiveResult pauseLiveResult;
    private static StartLiveResult liveResumeResult;
    /**
     * 是否是暂停
     */
    private boolean ISPause;
    /**
     * Current collect and like state of this live. They are filled from the details reply (case 9)
     * and flipped by the collect and like replies. The click handler reads them to choose between
     * the add request and the cancel request.
     */
    private static boolean ISLiveCollect;
    private static boolean ISLiveLiked;
    private LinearLayout ll_live_collect;
    private LinearLayout ll_live_liked;

    /**
     * High-definition teacher stream address taken from the stream reply. Cases 3 and 14 play it.
     * A null here means the address has not arrived yet, and those cases then show an error toast
     * instead of playing.
     */
    private String livepath;

    /**
     * 直播的类型，包括正常的从课程表进入的，或者是课程中传递过来的
     * 我是老师还是学生
     */
    private String ActivityN;
    /**
     * Public flag shared by setCousre, the settings dialog's toggle and the ScheduleUpdate
     * request. It is seeded from the intent and overwritten by the details reply.
     */
    private static boolean isPublicLive;
    /**
     * 正常时从课程表传递过来的，现在分为传来的直播,直播需要的状态，没有直播，,以及其需要进行保密的
     */
    private ScheduleModel scheduleModel;
    private String time;
    /**
     * 直播是否，在线与
     */
    private String ISVLING;

    /**
     * 开启直播的返回参数
     */
    private StartLiveResult startLiveResult;
    /**
     * 直播流的路径
     */
    private livePath.ValueBean livePath;
    /**
     * ID from the liveTeacherID extra. A teacher joining a running live, a student and the other
     * role all register their view record with it.
     */
    private String liveTeacher;
    private static String title;
    /**
     * Encryption flag. It is set from the password extra in initView and from the details reply,
     * flipped by the settings dialog's toggle, and read by that dialog's confirm check to require
     * a password.
     */
    private static boolean ISencrypt;
    /**
     * 加密按钮点击的时候显示
     */
    EditText passwod;
    /**
     * 公开直播按钮,录制按钮，加密按钮
     */
    private ImageView live_common;
    private ImageView encrypt_i;

    private ImageView record;
    private EditText title_ed;
    private EditText intro;

    /**
     * Reply of the cancel-collect request, read by case 7. StopRecordLive declares a local of the
     * same name, so its reply is not stored here.
     */
    private BaseBean beanCanelCollectLive;

    /**
     * 学生的列表
     */
    private LinearLayout live_ll_student;
    /**
     * 观看记录的ID
     */
    private static String RecordID;
    /**
     * 学生界面联展示的
     */
    private LinearLayout rg_ll_student_live;

    /**
     * Reply of the schedule-update request, read by case 12. It shares its name with the method
     * that fills it.
     */
    private static StartLiveResult ScheduleUpdate;

    private String summary;

    /**
     * Password and title read from the settings dialog on confirm. They are kept as fields so the
     * dialog's click listener can store them.
     */
    private String passw;
    private String trim;

    private ImageView live_set_iv;
    /**
     * 设置直播信息form
     * 是否开启录播等
     */
    private boolean ISrecord = false;
    /**
     * Seeded from the needRecord and needLiving extras for the teacher and student roles. ISrecord
     * is flipped by the record toggle in the settings dialog and passed to ScheduleUpdate.
     */
    private boolean ISlive_common = false;

    private ImageView play_image_live;
    private View play_background_iv_live;
    private LinearLayout live_play_ll;
    private TextView tv_live_play;
    /**
     * Set true when a viewer cancels the password dialog. While it is true, every channel and
     * definition switch shows a toast instead of playing. onResume resets it to false, and because
     * it is static all instances share it.
     */
    public static boolean ISPassWordCancel;
    private String livePassword;
    private StartLiveResult stopLiveResult;
    private static StartLiveResult recordResumeResult;
    private static StartLiveResult recordPauseResult;
    private BaseBean baseBeanCollectLive;
    private BaseBean baseBeanLikedLive;
    private BaseBean baseBeanCancelLikedLive;
    private LiveDetailsBean.ValueBean LiveDetails;
    /**
     * Created with the activity on the main thread, so the results of xUtils callbacks are applied
     * to views here and not in the callbacks. Each what code stands for one reply. The request
     * stores its parsed bean in a field, or the raw text in msg.obj, before sending the message,
     * and the case reads it back.
     */
    public Handler mHandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            switch (msg.what) {
                // Start-live reply. On success the returned value becomes the live ID and is
                // published to ContextPrivoter. AddViewRecord then begins the same chain a viewer
                // uses, so the teacher's screen goes on to load the stream, details and watcher
                // count.
                case 1:
                    if (startLiveResult != null) {
                        if (startLiveResult.isSuccess()) {
                            ToastUtils.showToast(mCon, "\u5f00\u542f\u76f4\u64ad\u6210\u529f");
                            LiveID = startLiveResult.getValue();
                            ContextPrivoter.setLivingVideoID(LiveID);
                            String livingVideoID = ContextPrivoter.getLivingVideoID();
                            LogUtil.d(TAG, "livingVideoID=" + livingVideoID);
                            AddViewRecord(LiveID);
                        } else {
                            ToastUtils.showToast(mCon, "\u5f00\u542f\u76f4\u64ad\u5931\u8d25" + startLiveResult.getMessage());
                        }
                    }


                    break;
                // Sent only after AddViewRecord has stored a record ID, so getStudentList already
                // has the record ID it posts. The three requests run in parallel, and each replies
                // with its own code: 3, 9 or 13.
                case 2:// 进行播放地址
                    GetLiveStream(LiveID);
                    GetLiveInfoByID(LiveID);
                    LogUtil.d(TAG, "\u5f00\u59cb\u83b7\u53d6\u76f4\u64ad\u72b6\u6001\u7684ID=" + LiveID);
                    getStudentList(LiveID, ContextPrivoter.getLivingRecordID());
                    break;
                // Playback starts on its own only when LiveState is 0, which LiveOperation sets.
                // With state 1 the play overlay stays, and the user starts playback by tapping it
                // (case 14). The overlay views are hidden even when livepath is null.
                case 3:
                    if (ContextPrivoter.LiveState == 0) {// 直播正常打开方式
                        if (livepath != null) {
                            setURl(livepath);
                        } else {
                            ToastUtils.showToast(mCon, "\u83b7\u53d6\u76f4\u64ad\u8def\u5f84\u6709\u8bef\uff0c\u8bf7\u91cd\u65b0\u83b7\u53d6");
                        }

                        play_background_iv_live.setVisibility(View.GONE);
                        play_image_live.setVisibility(View.GONE);
                        live_play_ll.setVisibility(View.GONE);
                    }
                    break;


                case 4:
                    ToastUtils.showToast(mCon, "\u5f00\u542f\u76f4\u64ad\u5931\u8d25");
                    break;
                // Reads baseBeanCollectLive, which CollectLive assigns just before sending this
                // code. Codes 7, 22 and 23 work the same way with their own fields.
                case 5:// 视频收藏
                    if (baseBeanCollectLive.isSuccess()) {
                        ToastUtils.showToast(mCon, "\u89c6\u9891\u6536\u85cf\u6210\u529f");
                        collect_live.setBackgroundResource(R.mipmap.collect_down);
                        ISLiveCollect = true;
                    } else {
                        ToastUtils.showToast(mCon, "\u89c6\u9891\u6536\u85cf\u5931\u8d25");
                    }
                    break;

                case 7:
                    if (beanCanelCollectLive.isSuccess()) {
                        ToastUtils.showToast(mCon, "\u53d6\u6d88\u6536\u85cf\u89c6\u9891\u6210\u529f");
                        collect_live.setBackgroundResource(R.mipmap.collect);
                        ISLiveCollect = false;
                    } else {
                        ToastUtils.showToast(mCon, "\u53d6\u6d88\u89c6\u9891\u6536\u85cf\u5931\u8d25");

                    }
                    break;


                case 9:// 直播详情

                    // msg.obj holds the raw details JSON from GetLiveInfoByID. If parsing yields
                    // null, LiveDetails keeps its previous value, and the earlier details are
                    // applied again.
                    String json9 = (String) msg.obj;
                    LiveDetailsBean liveDetailsBean = new Gson().fromJson(json9, LiveDetailsBean.class);
                    if (liveDetailsBean != null) {
                        LiveDetails = liveDetailsBean.getValue();
                    }
                    if (LiveDetails != null) {
                        LiveDetails.getCourseName();
                        LiveDetails.getViewersCount();
                        boolean liked = LiveDetails.isIsCollected();
                        boolean liked1 = LiveDetails.isIsLiked();
                        String title = LiveDetails.getTitle();
                        isPublicLive = LiveDetails.isIsPublicLive();
                        String livePassword = LiveDetails.getLivePassword();
                        // An empty or null password means the live is not encrypted, and this flag
                        // drives the encrypt toggle in setCousre. The local livePassword shadows
                        // the field of the same name, so the field that the viewer password dialog
                        // compares against does not change.
                        if ("".equals(livePassword) || livePassword == null) {
                            ISencrypt = false;
                        } else {
                            ISencrypt = true;
                        }
                        LogUtil.d(TAG, "\u76f4\u64ad\u7684Title=" + title);
                        // Title and comment permission go to ContextPrivoter, and setURl later
                        // reads the title back from there. The live ID is published again from the
                        // details, as the text of the numeric ID.
                        ContextPrivoter.setLiveback(title);
                        ContextPrivoter.setIsEnableComment(LiveDetails.isIsEnableComment());
                        int liveID = LiveDetails.getLiveID();
                        ContextPrivoter.setLivingVideoID("" + liveID);
                        LogUtil.d(TAG, "\u8bbe\u7f6e\u76f4\u64ad\u7684ID=" + liveID);
                        courseName_liveplay.setText(title);
                        // liked holds isIsCollected and drives the collect icon; liked1 holds
                        // isIsLiked and drives the like icon. Both icons and both static flags are
                        // set to match the server.
                        if (liked) {// 收藏过
                            collect_live.setBackgroundResource(R.mipmap.collect_down);
                            ISLiveCollect = true;
                        } else {
                            collect_live.setBackgroundResource(R.mipmap.collect);
                            ISLiveCollect = false;
                        }
                        if (liked1) {
                            liked_live.setBackgroundResource(R.mipmap.liked_down);
                            ISLiveLiked = true;
                        } else {
                            liked_live.setBackgroundResource(R.mipmap.liked);
                            ISLiveLiked = false;
                        }

                    }
                    break;

                case 10:
                    ToastUtils.showToast(mCon, "\u76f4\u64ad\u5df2\u505c\u6b62");
                    break;

                case 11://停止直播
                    String json10 = (String) msg.obj;
                    ToastUtils.showToast(mCon, "" + json10);

                    break;
                case 12://更新课表返回

                    if (ScheduleUpdate != null) {
                        if (ScheduleUpdate.isSuccess()) {
                            ToastUtils.showToast(mCon, "\u8bfe\u8868\u4fee\u6539\u6210\u529f");
                        } else {
                            ToastUtils.showToast(mCon, "\u8bfe\u8868\u4fee\u6539\u5931\u8d25" + ScheduleUpdate.getMessage());
                        }
                    }
                    break;

                case 13:// 初始化参观人数
                    String json = (String) msg.obj;
                    // Watcher-count reply. When the reply has a value, its totalCount goes into
                    // the static totalCountLive; otherwise the previous count is kept. The count
                    // is shown in the label and on the player, and a new view-record update is
                    // posted.
                    Liveinfo liveinfo = Liveinfo.parse(json);
                    Liveinfo.ValueBean value1 = liveinfo == null ? null : liveinfo.getValue();
                    if (value1 != null) {
                        totalCountLive = value1.getTotalCount();
                    }
                    // getStudentList delays its reply by 5000 ms and this case calls it again.
                    // Together they form a loop that refreshes about every five seconds plus
                    // request time. After destroy, the views are not touched and the loop ends;
                    // onDestroy also removes any pending message.
                    if (!ISDESTORY) {
                        getStudentList(LiveID, ContextPrivoter.getLivingRecordID());
                        watchNum_live.setText(totalCountLive + "\u4eba\u89c2\u770b");
                        if (player != null) {
                            player.setNumber("" + totalCountLive);
                        }
                    }
                    break;
                // Sent 2000 ms after the play overlay is tapped, so the fade started in
                // setHideAnimation has finished before playback begins.
                case 14:// 播放直播
                    play_background_iv_live.setVisibility(View.GONE);
                    if (livepath != null) {
                        setURl(livepath);
                    } else {
                        ToastUtils.showToast(mCon, "\u83b7\u53d6\u76f4\u64ad\u8def\u5f84\u6709\u8bef\uff0c\u8bf7\u91cd\u65b0\u83b7\u53d6");
                    }
                    break;

                case 15:// 网络请求失败
                    ToastUtils.showToast(mCon, "\u7f51\u7edc\u8bf7\u6c42\u5931\u8d25");
                    break;
                //直播操作的处理消息
                case 16:// 直播暂停功能
                    // Null means LivePause's request failed, and a server refusal shows the
                    // server's message. On success the button text changes, and ISPause makes the
                    // next tap call LiveResume.
                    if (pauseLiveResult != null) {
                        if (pauseLiveResult.isSuccess()) {
                            ToastUtils.showToast(mCon, "\u76f4\u64ad\u6682\u505c\u6210\u529f");
                            suspend_live.setText("\u6062\u590d\u76f4\u64ad");
                            ISPause = true;
                        } else {
                            ToastUtils.showToast(mCon, "" + pauseLiveResult.getMessage());
                        }
                    } else {
                        ToastUtils.showToast(mCon, "\u7f51\u7edc\u8bf7\u6c42\u5931\u8d25");
                    }
                    break;

                case 17:// 直播录制暂停功能
                    if (recordPauseResult != null) {
                        recordPauseResult.isSuccess();
                    }
                    break;

                case 18://直播录制恢复功能
                    if (recordResumeResult != null) {
                        recordResumeResult.isSuccess();
                    }
                    break;

                case 19://直播恢复功能

                    // Mirror of case 16: success clears ISPause, so the next tap pauses again.
                    if (liveResumeResult != null) {
                        if (liveResumeResult.isSuccess()) {
                            ToastUtils.showToast(mCon, "\u6062\u590d\u76f4\u64ad\u6210\u529f");
                            suspend_live.setText("\u6682\u505c\u76f4\u64ad");
                            ISPause = false;
                        } else {
                            ToastUtils.showToast(mCon, "\u6062\u590d\u76f4\u64ad\u5931\u8d25");
                        }
                    } else {
                        ToastUtils.showToast(mCon, "\u7f51\u7edc\u8bf7\u6c42\u5931\u8d25");
                    }

                    break;

                case 20:
                    ToastUtils.showToast(mCon, "\u7f51\u7edc\u8bf7\u6c42\u5931\u8d25");
                    break;

                case 21://录制开启

                    // Only startRecordNow sets startRecordResponse. Its transport failure arrives
                    // as code 20 instead.
                    if (startRecordResponse != null) {
                        if (startRecordResponse.isSuccess()) {
                            ToastUtils.showToast(mCon, "\u5f55\u5236\u5f00\u542f\u6210\u529f");
                        } else {
                            ToastUtils.showToast(mCon, "" + startRecordResponse.getMessage());
                        }
                    }
                    break;


                // Like and unlike mirror the collect pair. They keep the icon and ISLiveLiked in
                // step with the server's answer and leave both unchanged when the reply reports
                // failure.
                case 22:// 视频点赞
                    if (baseBeanLikedLive.isSuccess()) {
                        ToastUtils.showToast(mCon, "\u89c6\u9891\u70b9\u8d5e\u6210\u529f");

                        liked_live.setBackgroundResource(R.mipmap.liked_down);
                        ISLiveLiked = true;
                    } else {
                        ToastUtils.showToast(mCon, "\u89c6\u9891\u70b9\u8d5e\u5931\u8d25");
                    }
                    break;
                case 23:
                    if (baseBeanCancelLikedLive.isSuccess()) {
                        ToastUtils.showToast(mCon, "\u53d6\u6d88\u70b9\u8d5e\u89c6\u9891\u6210\u529f");
                        liked_live.setBackgroundResource(R.mipmap.liked);
                        ISLiveLiked = false;
                    } else {
                        ToastUtils.showToast(mCon, "\u53d6\u6d88\u89c6\u9891\u70b9\u8d5e\u5931\u8d25");
                    }
                    break;
            }
        }
    };
    /**
     * Set in onCreate and used for every toast in the handler. Replies can only arrive after
     * onCreate, because every request is started from it or later.
     */
    private Context mCon;
    private AlphaAnimation mHideAnimation;
    private CustomShareListener mShareListener;

    private String substopTime2;
    private String subStartTime2;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_live);

        // Preferences file from which AddViewRecord reads the user name.
        mPreferensesUtil = new PreferensesUtil(this, "SP_CMS");
        mCon = this;
        ISDESTORY = false;
        // Order matters. initView reads the extras and binds the views, and initData uses both,
        // including the role and password that decide which requests start.
        initView();
        share();
        initData();

    }

    /**
     * 初始化播放器、页面和各个监听
     */
    private void initData() {
        // Builds the player, the three-page fragment pager and every radio and click listener.
        // Then, depending on ActivityN, it starts the request chain or opens a dialog.
        player = new GiraffePlayer(this);
        player.show(1000);//视频控制器的显示,默认视频是显示的
        //Fragment seek的初始化
        List<Fragment> fragments = new ArrayList<>();
        // The current IDs are published before the fragments are built. Each fragment also
        // receives the live ID, and the record ID where needed, as constructor arguments holding
        // their values at this moment. RecordID may still be null here.
        ContextPrivoter.setLivingVideoID(LiveID);
        ContextPrivoter.setLivingRecordID(RecordID);
        fragments.add(new CommmontFragment(getApplicationContext(), LiveID));
        fragments.add(new StudentListFragment(getApplicationContext(), LiveID, RecordID));
        fragments.add(new LiveListFragment(live_play_ll));
        fragmentManager = getSupportFragmentManager();
        // ViewPager treats limits below 1 as 1, so the neighbouring page is still kept alive.
        ViewPager_liv.setOffscreenPageLimit(0);
        // Adapter over the fixed list. FragmentPagerAdapter keeps the fragments it has created in
        // the fragment manager and reuses them by position.
        ViewPager_liv.setAdapter(new FragmentPagerAdapter(fragmentManager) {
            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }
        });
        //设置默认是第一界面，否则没有点击有客户端点击无用
        rg_liv.check(R.id.rb_0);
        // 页面联动的方法
        ViewPager_liv.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            // Keeps the tab radio buttons in step with swipes. The radio listener below calls
            // setCurrentItem, which does nothing when the page is already current, and check does
            // nothing for an id that is already checked, so the two listeners do not loop.
            @Override
            public void onPageSelected(int position) {
                switch (position) {
                    case 0:
                        rg_liv.check(R.id.rb_0);
                        break;
                    case 1:
                        rg_liv.check(R.id.rb_1);
                        break;
                    case 2:
                        rg_liv.check(R.id.rb_2);
                        break;
                }

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        /**
         * 事件联动的代码
         */
        rg_liv.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            // Tab taps move the pager. Positions 0, 1 and 2 match the order in which the fragments
            // were added.
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.rb_0:
                        ViewPager_liv.setCurrentItem(0);
                        break;
                    case R.id.rb_1:
                        ViewPager_liv.setCurrentItem(1);
                        break;
                    case R.id.rb_2:
                        ViewPager_liv.setCurrentItem(2);
                        break;
                }
            }
        });


        // High definition is checked first, matching Currentdefinition 2. Each branch plays the
        // alternate URL for the current channel only when the definition really changes. When that
        // URL is null, the branch checks the other button back; this re-enters the listener for
        // that button, which finds the definition unchanged and plays nothing.
        rg_live_definition.check(R.id.rb_1_video_live);
        rg_live_definition.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                switch (checkedId) {
                    case R.id.rb_0_video_live://高清转换标清

                        switch (CurrentVideo) {
                            case 1:
                                if (!ISPassWordCancel) {
                                    // With no stream reply yet, livePath is null and the tap is
                                    // ignored without a message.
                                    if (livePath != null) {
                                        String httpSubVideo1Url = livePath.getHttpSubVideo1Url();
                                        LogUtil.d(TAG, "\u6807\u6e05\u5217\u8868=" + httpSubVideo1Url);
                                        if (httpSubVideo1Url != null) {

                                            if (Currentdefinition != 1) {
                                                rg_live_definition.check(R.id.rb_0_video_live);
                                                if (player != null) {
                                                    player.play(httpSubVideo1Url);
                                                }
                                                Currentdefinition = 1;
                                                LogUtil.d(TAG, "\u70b9\u51fb\u4e86\u8868\u6e05");
                                            }
                                        } else {
                                            ToastUtils.showToast(getApplicationContext(), "\u6b64\u89c6\u9891\u6ca1\u6709\u6807\u6e05\u7684");
                                            rg_live_definition.check(R.id.rb_1_video_live);
                                        }


                                    }
                                } else {
                                    ToastUtils.showToast(getApplicationContext(), "\u76f4\u64ad\u5df2\u52a0\u5bc6");
                                }
                                break;
                            case 2:
                                if (!ISPassWordCancel) {
                                    if (livePath != null) {
                                        String httpSubVideo2Url = livePath.getHttpSubVideo2Url();
                                        if (httpSubVideo2Url != null) {

                                            if (Currentdefinition != 1) {
                                                rg_live_definition.check(R.id.rb_0_video_live);
                                                if (player != null) {
                                                    player.play(httpSubVideo2Url);
                                                }
                                                Currentdefinition = 1;

                                            }
                                        } else {
                                            ToastUtils.showToast(getApplicationContext(), "\u6b64\u89c6\u9891\u6ca1\u6709\u6807\u6e05\u7684");
                                            rg_live_definition.check(R.id.rb_1_video_live);
                                        }

                                    }
                                } else {
                                    ToastUtils.showToast(getApplicationContext(), "\u76f4\u64ad\u5df2\u52a0\u5bc6");
                                }
                                break;
                            case 3:
                                if (!ISPassWordCancel) {
                                    if (livePath != null) {
                                        String httpSubVGAUrl = livePath.getHttpSubVGAUrl();
                                        if (httpSubVGAUrl != null) {
                                            if (Currentdefinition != 1) {
                                                rg_live_definition.check(R.id.rb_0_video_live);
                                                if (player != null) {
                                                    player.play(httpSubVGAUrl);
                                                    Currentdefinition = 1;
                                                }

                                            } else {
                                                ToastUtils.showToast(getApplicationContext(), "\u6b64\u89c6\u9891\u6ca1\u6709\u6807\u6e05\u7684");
                                                rg_live_definition.check(R.id.rb_1_video_live);
                                            }

                                        }

                                    } else {
                                        ToastUtils.showToast(getApplicationContext(), "\u76f4\u64ad\u5df2\u52a0\u5bc6");
                                    }
                                }
                                break;
                        }


                        break;

                    // Mirror of the branch above. It picks the main URL of the current channel and
                    // sets Currentdefinition to 2. When that URL is missing, selection returns to
                    // the sub-stream button.
                    case R.id.rb_1_video_live://标清转换高清
                        switch (CurrentVideo) {
                            case 1:
                                if (!ISPassWordCancel) {
                                    if (livePath != null) {
                                        String httpVideo1Url = livePath.getHttpVideo1Url();
                                        if (httpVideo1Url != null) {
                                            if (Currentdefinition != 2) {
                                                rg_live_definition.check(R.id.rb_1_video_live);
                                                if (player != null) {
                                                    player.play(httpVideo1Url);
                                                }
                                                Currentdefinition = 2;
                                                LogUtil.d(TAG, "\u70b9\u51fb\u4e86\u9ad8\u6e05\u6559\u5ba4");
                                            }

                                        } else {
                                            ToastUtils.showToast(getApplicationContext(), "\u6b64\u89c6\u9891\u6ca1\u6709\u9ad8\u6e05");
                                            rg_live_definition.check(R.id.rb_0_video_live);
                                            LogUtil.d(TAG, "\u70b9\u51fb\u4e86\u6ca1\u6709\u6807\u6e05\u6559\u5ba4");
                                        }


                                    }
                                } else {
                                    ToastUtils.showToast(getApplicationContext(), "\u76f4\u64ad\u5df2\u52a0\u5bc6");
                                }

                                break;
                            case 2:// 学生
                                if (!ISPassWordCancel) {
                                    if (livePath != null) {
                                        String httpVideo2Url = livePath.getHttpVideo2Url();
                                        if (httpVideo2Url != null) {
                                            if (Currentdefinition != 2) {
                                                rg_live_definition.check(R.id.rb_1_video_live);
                                                if (player != null) {
                                                    player.play(httpVideo2Url);
                                                }
                                                Currentdefinition = 2;
                                            }

                                        } else {
                                            ToastUtils.showToast(getApplicationContext(), "\u6b64\u89c6\u9891\u6ca1\u6709\u9ad8\u6e05");
                                            rg_live_definition.check(R.id.rb_0_video_live);
                                        }
                                    }
                                } else {
                                    ToastUtils.showToast(getApplicationContext(), "\u76f4\u64ad\u5df2\u52a0\u5bc6");
                                }
                                break;
                            case 3://VGA启动
                                if (!ISPassWordCancel) {
                                    if (livePath != null) {
                                        String httpVGAUrl = livePath.getHttpVGAUrl();
                                        if (httpVGAUrl != null) {
                                            if (Currentdefinition != 2) {
                                                rg_live_definition.check(R.id.rb_1_video_live);
                                                if (player != null) {
                                                    player.play(httpVGAUrl);
                                                }
                                            }
                                            Currentdefinition = 2;
                                        }
                                    } else {
                                        ToastUtils.showToast(getApplicationContext(), "\u6b64\u89c6\u9891\u6ca1\u6709\u9ad8\u6e05");
                                        rg_live_definition.check(R.id.rb_0_video_live);
                                    }
                                }
                                break;
                        }


                        break;


                }
            }
        });


        // Teacher role: the teacher panel replaces the student panels. The schedule date and start
        // and stop times come from extras and are used by the start button's time check.
        if ("teacher".equals(ActivityN)) {
            rg_ll_student_live.setVisibility(View.GONE);
            live_ll_student.setVisibility(View.GONE);
            teacherC.setVisibility(View.VISIBLE);

            subStartTime2 = intent.getStringExtra("subStartTime2");
            substopTime2 = intent.getStringExtra("substopTime2");
            time = intent.getStringExtra("time");
            LogUtil.d(TAG, "time=" + time);
            LogUtil.d(TAG, "subStartTime2=" + subStartTime2);
            // When ISVLING is the text false, the settings dialog opens first. Any other value
            // registers the view record at once with liveTeacher, which leads to playback.
            if (ISVLING.equals("false")) {
                setCousre();
            } else {
                LogUtil.d(TAG, "liveTeacher=" + liveTeacher);
                AddViewRecord(liveTeacher);
            }
        } else {
            teacherC.setVisibility(View.GONE);
        }

        // Student role shows the student panels and joins the live directly.
        if ("student".equals(ActivityN)) {
            rg_ll_student_live.setVisibility(View.VISIBLE);
            live_ll_student.setVisibility(View.VISIBLE);
            AddViewRecord(liveTeacher);
            LogUtil.d(TAG, "liveTeacher=" + liveTeacher);
        }
        if ("other".equals(ActivityN)) {// 课程广场进入的
            LogUtil.d(TAG, "\u5bc6\u7801=" + livePassword);
            rg_ll_student_live.setVisibility(View.VISIBLE);
            live_ll_student.setVisibility(View.VISIBLE);
            // Viewers from elsewhere join at once when no password came with the intent. Otherwise
            // a dialog that cannot be dismissed by touch asks for the password before joining.
            if ("".equals(livePassword) | livePassword == null) {
                AddViewRecord(liveTeacher);
                LogUtil.d(TAG, "liveTeacher=" + liveTeacher);
            } else {

                View inflate = LayoutInflater.from(this).inflate(R.layout.live_play_passw, null);
                final EditText passwa = (EditText) inflate.findViewById(R.id.live_paly_passw_ed);
                final AlertDialog tipDialog = new AlertDialog.Builder(this)
                        .setTitle("\u76f4\u64ad\u5df2\u52a0\u5bc6\uff0c\u8bf7\u8f93\u5165\u76f4\u64ad\u5bc6\u7801")
                        .setIcon(android.R.drawable.ic_dialog_info)
                        .setView(inflate)
                        .setCancelable(false)
                        .setPositiveButton("\u786e\u5b9a", null)
                        .setNegativeButton("\u53d6\u6d88", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Cancelling leaves the viewer without a stream. This flag then
                                // makes channel and definition switches refuse with a toast.
                                ISPassWordCancel = true;
                            }
                        })
                        .create();
                tipDialog.show();
                // The positive button gets its own listener after show(), which replaces the
                // dialog's automatic dismiss. A wrong password therefore leaves the dialog open,
                // and only an exact match registers the view record and closes it.
                tipDialog.getButton(android.app.AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if (passwa.getText().toString().equals(livePassword)) {
                            AddViewRecord(liveTeacher);
                            LogUtil.d(TAG, "liveTeacher=" + liveTeacher);
                            tipDialog.dismiss();
                        }
                    }
                });


            }

        }
        // The same onClick serves these views and the toggles inside the settings dialog, which
        // setCousre registers later.
        start.setOnClickListener(this);
        cancel.setOnClickListener(this);
        share_iv_live.setOnClickListener(this);
        suspend_live.setOnClickListener(this);
        ll_live_collect.setOnClickListener(this);
        ll_live_liked.setOnClickListener(this);
        live_set_iv.setOnClickListener(this);
        play_image_live.setOnClickListener(this);
        share_iv_live_stu.setOnClickListener(this);
        tv_live_play.setOnClickListener(this);

        rg_video.check(R.id.teacher_video_live);
        // Switches the stream family. Currentdefinition picks between the channel's main URL and
        // its sub URL, and CurrentVideo records the family so later definition changes choose from
        // it. For example, with Currentdefinition 1 and a non-null student sub URL, tapping the
        // student button plays that URL and sets CurrentVideo to 2.
        rg_video.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                LogUtil.d(TAG, "checkedId=" + checkedId);
                switch (checkedId) {
                    case R.id.teacher_video_live:
                        if (!ISPassWordCancel) {
                            if (livePath != null) {
                                rg_video.check(R.id.teacher_video_live);
                                String httpVideo1Url = livePath.getHttpVideo1Url();
                                String httpSubVideo1Url = livePath.getHttpSubVideo1Url();
                                LogUtil.d(TAG, "\u70b9\u51fb\u4e86\u5207\u6362\u89c6\u9891\u901a\u9053=" + httpVideo1Url);
                                // Both definition checks run, but only one can match the current
                                // value, so at most one URL is played per tap. When the needed URL
                                // is missing, CurrentVideo keeps its old family while the radio
                                // shows the new one.
                                if (2 == Currentdefinition) {
                                    if (httpVideo1Url != null) {
                                        LogUtil.d(TAG, "\u70b9\u51fb\u4e86\u5207\u6362\u89c6\u9891\u901a\u9053=" + httpVideo1Url);
                                        if (player != null) {
                                            player.play(httpVideo1Url);
                                        }
                                        CurrentVideo = 1;
                                    }
                                }
                                if (1 == Currentdefinition) {

                                    if (httpSubVideo1Url == null) {
                                        ToastUtils.showToast(getApplicationContext(), "\u8be5\u76f4\u64ad\u6ca1\u6709\u6807\u6e05\u7248");
                                    } else {
                                        LogUtil.d(TAG, "\u70b9\u51fb\u4e86\u5207\u6362\u89c6\u9891\u901a\u9053=" + httpVideo1Url);
                                        if (player != null) {
                                            player.play(httpSubVideo1Url);
                                        }
                                        CurrentVideo = 1;
                                    }


                                }
                            }
                        } else {
                            ToastUtils.showToast(getApplicationContext(), "\u76f4\u64ad\u5df2\u52a0\u5bc6");
                        }
                        break;
                    // VGA channel: same selection as the teacher channel, using the VGA main and
                    // sub URLs and recording family 3.
                    case R.id.vga_video_live:
                        if (!ISPassWordCancel) {
                            if (livePath != null) {
                                rg_video.check(R.id.vga_video_live);
                                String httpVGAUrl = livePath.getHttpVGAUrl();
                                String httpSubVGAUrl = livePath.getHttpSubVGAUrl();
                                if (2 == Currentdefinition) {
                                    if (httpVGAUrl == null) {
                                        ToastUtils.showToast(getApplicationContext(), "\u8be5\u76f4\u64ad\u6ca1\u6709\u9ad8\u6e05\u7248");
                                    } else {
                                        if (player != null) {
                                            player.play(httpVGAUrl);
                                        }
                                        CurrentVideo = 3;
                                    }
                                }
                                if (1 == Currentdefinition) {
                                    if (httpSubVGAUrl == null) {
                                        ToastUtils.showToast(getApplicationContext(), "\u8be5\u76f4\u64ad\u6ca1\u6709\u6807\u6e05\u7248");
                                    } else {
                                        if (player != null) {
                                            player.play(httpSubVGAUrl);
                                        }
                                        CurrentVideo = 3;
                                    }
                                }

                            }
                        } else {
                            ToastUtils.showToast(getApplicationContext(), "\u76f4\u64ad\u5df2\u52a0\u5bc6");
                        }
                        break;
                    // Student channel: same selection, using the second video URLs and recording
                    // family 2.
                    case R.id.student_video_live://高清，标清选择
                        if (!ISPassWordCancel) {
                            if (livePath != null) {
                                rg_video.check(R.id.student_video_live);
                                String httpVideo2Url = livePath.getHttpVideo2Url();
                                String httpSubVideo2Url = livePath.getHttpSubVideo2Url();
                                if (Currentdefinition == 2) {
                                    if (httpVideo2Url == null) {
                                        ToastUtils.showToast(getApplicationContext(), "\u8be5\u76f4\u64ad\u6ca1\u6709\u9ad8\u6e05\u7248");
                                    } else {
                                        if (player != null) {
                                            player.play(httpVideo2Url);
                                        }
                                        CurrentVideo = 2;


                                    }

                                }
                                if (Currentdefinition == 1) {
                                    if (httpSubVideo2Url == null) {
                                        ToastUtils.showToast(getApplicationContext(), "\u8be5\u76f4\u64ad\u6ca1\u6709\u6807\u6e05\u7248");
                                    } else {
                                        if (player != null) {
                                            player.play(httpSubVideo2Url);
                                        }

                                        CurrentVideo = 2;
                                    }
                                }
                            }
                        } else {
                            ToastUtils.showToast(getApplicationContext(), "\u76f4\u64ad\u5df2\u52a0\u5bc6");
                        }
                        break;
                }
            }
        });
    }

    private void initView() {
        // Reads the launch extras into fields, binds every view of the layout and sets the play
        // overlay from ContextPrivoter.LiveState. It must run before initData, which reads
        // ActivityN, the password and these views.
        intent = getIntent();
        scheduleModel = (ScheduleModel) intent.getSerializableExtra("ScheduleModel");
        liveTeacher = intent.getStringExtra("liveTeacherID");
        LogUtil.d(TAG, "liveTeacherID=" + liveTeacher);
        // The live ID starts as the liveTeacherID extra. The teacher start path later replaces it
        // with the ID from the start reply.
        LiveID = liveTeacher;
        title = intent.getStringExtra("title");
        ContextPrivoter.setLiveback(title);
        LogUtil.d(TAG, "\u8fdb\u5165\u7684title=" + title);
        ActivityN = intent.getStringExtra("Activity");
        isPublicLive = intent.getBooleanExtra("isPublicLive", false);
        LogUtil.d(TAG, "\u8fdb\u6765\u7684\u6743\u9650=" + ActivityN);
        livePassword = intent.getStringExtra("livePassword");
        LogUtil.d(TAG, "livePassword=" + livePassword);
        // Settings extras are read only for the teacher and student roles. For the other role,
        // summary, ISVLING and the two flags keep their defaults, and the static ISencrypt keeps
        // whatever value it already had.
        if ("teacher".equals(ActivityN) | "student".equals(ActivityN)) {
            summary = intent.getStringExtra("summary");
            ISVLING = intent.getStringExtra("ISVLING");
            ISrecord = intent.getBooleanExtra("needRecord", false);
            ISlive_common = intent.getBooleanExtra("needLiving", false);
            if ("".equals(livePassword) || livePassword == null) {
                ISencrypt = false;
            } else {
                ISencrypt = true;
            }

        }

        rg_liv = (RadioGroup) findViewById(R.id.rg_live);
        ViewPager_liv = (ViewPager) findViewById(R.id.ViewPager_live);
        rb_0 = (RadioButton) findViewById(R.id.rb_0);
        rb_1 = (RadioButton) findViewById(R.id.rb_1);
        rb_2 = (RadioButton) findViewById(R.id.rb_2);
        cancel = (TextView) findViewById(R.id.cancel_live);
        start = (TextView) findViewById(R.id.start_live);
        suspend_live = (TextView) findViewById(R.id.suspend_live);
        share_iv_live = (ImageView) findViewById(R.id.share_iv_live);
        teacherC = (LinearLayout) findViewById(R.id.teacherCheck);
        rg_video = (RadioGroup) findViewById(R.id.rg_video);
        rg_live_definition = (RadioGroup) findViewById(R.id.rg_live_definition);
        courseName_liveplay = (TextView) findViewById(R.id.courseName_liveplay);
        watchNum_live = (TextView) findViewById(R.id.watchNum_live);
        ll_live_collect = ((LinearLayout) findViewById(R.id.ll_live_collect));
        collect_live = ((ImageView) findViewById(R.id.collect_live));
        tv_live_collect = (TextView) findViewById(R.id.tv_live_collect);
        ll_live_liked = ((LinearLayout) findViewById(R.id.ll_live_liked));
        liked_live = ((ImageView) findViewById(R.id.liked_live));
        tv_live_liked = (TextView) findViewById(R.id.tv_live_liked);
        live_ll_student = (LinearLayout) findViewById(R.id.live_ll_student);
        rg_ll_student_live = (LinearLayout) findViewById(R.id.rg_ll_student_live);
        live_set_iv = (ImageView) findViewById(R.id.live_set_iv);
        play_image_live = (ImageView) findViewById(R.id.play_image_live);
        play_background_iv_live = (View) findViewById(R.id.play_background_iv_live);
        live_play_ll = (LinearLayout) findViewById(R.id.live_play_ll);
        tv_live_play = (TextView) findViewById(R.id.tv_live_play);
        share_iv_live_stu = (ImageView) findViewById(R.id.share_iv_live_stu);

        SeekBar app_video_seekBar = (SeekBar) findViewById(R.id.app_video_seekBar);
        app_video_seekBar.setVisibility(View.VISIBLE);
        // LiveState 1 shows the play overlay, so playback waits for a tap. LiveState 0 hides it,
        // so the stream reply starts playback on its own in case 3. Other values leave the
        // layout's defaults.
        if (ContextPrivoter.LiveState == 1) {
            play_image_live.setVisibility(View.VISIBLE);
            live_play_ll.setVisibility(View.VISIBLE);
        } else if (ContextPrivoter.LiveState == 0) {// 播放的状态
            play_image_live.setVisibility(View.GONE);
            live_play_ll.setVisibility(View.GONE);
        }

    }

    /**
     * 播放设置等功能
     */
    private void setURl(String url) {
        LogUtil.d(TAG, "url=" + url);
        // Plays only a real address and skips null or the literal text null, though the channel
        // and title are still set. CurrentVideo becomes 1 because callers pass livepath, the
        // high-definition teacher URL.
        if (url != null && !"null".equals(url) && player != null) {
            player.play(url);
        }
        CurrentVideo = 1;
        // The title comes from ContextPrivoter, which the details reply may have updated since
        // launch.
        title = ContextPrivoter.getLiveback();
        LogUtil.d(TAG, "\u64ad\u653e\u7684title=" + title);
        if (player != null) {
            player.setTitle(title);
        }
    }

    /**
     * 隐藏动画
     */
    private void setHideAnimation(final View view, int duration) {
        // A null view or a negative duration does nothing.
        if (view == null || duration < 0) {
            return;
        }
        if (null != this.mHideAnimation) {
            this.mHideAnimation.cancel();
        }
        // Fades the view from opaque to transparent over duration ms. fillAfter keeps it
        // transparent after the animation ends, even though its visibility stays unchanged. Any
        // fade still running is cancelled before the new one starts.
        mHideAnimation = new AlphaAnimation(1.0f, 0.0f);
        mHideAnimation.setDuration(duration);
        mHideAnimation.setFillAfter(true);
        view.startAnimation(this.mHideAnimation);
    }


    @Override
    protected void onResume() {
        super.onResume();
        if (player != null) {
            player.onResume();
        }
        // Each return to the screen clears an earlier password cancel, so channel and definition
        // switches are allowed again.
        ISPassWordCancel = false;

        Message message = Message.obtain();
        message.what = 0;
        mHandler.sendMessageDelayed(message, 4000);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (player != null) {
            player.onPause();
        }
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops every queued message, including a pending watcher-count refresh, so no handler
        // case runs against a destroyed activity. The shared IDs are cleared and ISDESTORY is set
        // only when a player exists, and initData creates one first thing.
        mHandler.removeCallbacksAndMessages(null);
        if (player != null) {
            player.onDestroy();
            ContextPrivoter.setLivingVideoID("");
            ContextPrivoter.setLivingRecordID("");
            ISDESTORY = true;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Closes the share board before the layout changes, then lets the player adapt to the new
        // configuration. mShareAction exists because share() runs in onCreate.
        mShareAction.close();
        if (player != null)
            player.onConfigurationChanged(newConfig);
    }

    @RequiresApi(api = Build.VERSION_CODES.N)
    @Override
    public void onClick(View v) {
        // Handles the teacher controls, collect and like, the play overlay, both share buttons and
        // the three toggles inside the settings dialog.
        switch (v.getId()) {
            case R.id.cancel_live://取消功能。不会再进行保存信息

                // Stopping needs confirmation. Only the positive button sends StopRecordLive.
                new AlertDialog.Builder(this)
                        .setTitle("\u505c\u6b62\u76f4\u64ad\u540e\uff0c\u5c06\u4e0d\u80fd\u518d\u6b21\u5f00\u59cb")
                        .setCancelable(false)
                        .setPositiveButton("\u786e\u5b9a", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                //直播停止的结构请求
                                StopRecordLive();
                            }

                        })
                        .setNegativeButton("\u53d6\u6d88", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        })
                        .create().show();


                break;
            case R.id.start_live://开始录制，直播

                // 开启直播之前进行判断
                String day = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
                LogUtil.i(TAG, "\u5f53\u524d\u65f6\u95f4=" + day);
                // The formatted text is split at its single space: index 0 is the date and index 1
                // is the HH:mm clock.
                String[] split = day.split(" ");
                LogUtil.i(TAG, "\u5f53\u524d\u65f6\u95f4-0-=" + split[0]);
                LogUtil.i(TAG, "\u5f53\u524d\u65f6\u95f4-1-=" + split[1]);
                // The time extra must equal today's date text exactly; otherwise a toast refuses.
                if (time.equals(split[0])) {
                    LogUtil.i(TAG, "\u5f53\u524d\u5e74\u4e0e\u65e5\u4e00\u6837=TimeForSecond.Time2Second(subStartTime2) - TimeForSecond.Time2Second(split[1])==="+(TimeForSecond.Time2Second(subStartTime2) - TimeForSecond.Time2Second(split[1])));
                    // Start check: after both values go through Time2Second, the start value minus
                    // the current value must be below 300. A difference of 180 passes and 600 is
                    // refused. A negative difference, from a press after the start, always passes,
                    // so the comparison with the stop time that follows is what refuses late
                    // presses.
                    if (TimeForSecond.Time2Second(subStartTime2) - TimeForSecond.Time2Second(split[1])<300) {// 五分钟内相差直播
                        // The current time must still be before the stop time. Only then does the
                        // dialog that asks about recording open.
                        if (TimeForSecond.Time2Second(split[1]) < TimeForSecond.Time2Second(substopTime2)) {// 是否在直播时间区内
                            setStartRecord();
                        } else {
                            ToastUtils.showToast(getApplicationContext(), "\u5f53\u524d\u65f6\u95f4\u4e0d\u5728\u8bfe\u8868\u8bbe\u7f6e\u7684\u65f6\u95f4\u6bb5\u5185");
                        }
                    } else {
                        ToastUtils.showToast(getApplicationContext(), "\u53ea\u5141\u8bb8\u5728\u8bbe\u7f6e\u65f6\u95f4\u524d\u4e94\u5206\u949f\u5185\u5f00\u542f");
                    }
                } else {
                    ToastUtils.showToast(getApplicationContext(), "\u60a8\u9009\u62e9\u7684\u8bfe\u7a0b\u4e0e\u5f53\u524d\u65e5\u671f\u4e0d\u7b26");
                }

                break;

            case R.id.suspend_live://在直播中暂停直播和恢复直播
                // ISPause, set by the pause and resume replies, picks the request, so the button
                // alternates only after the server confirms.
                if (!ISPause) {
                    //进行暂停网络请求
                    LivePause();
                } else {
                    LiveResume();
                }
                break;

            case R.id.ll_live_collect://视频点击收藏  取消收藏

                // The ID comes from ContextPrivoter, which the start reply and the details reply
                // keep current.
                if (ISLiveCollect) {
                    CanelCollectLive(ContextPrivoter.getLivingVideoID());
                } else {
                    CollectLive(ContextPrivoter.getLivingVideoID());
                }

                break;
            case R.id.ll_live_liked://视频点赞和取消点赞
                if (ISLiveLiked) {
                    CancelLikedVideo(ContextPrivoter.getLivingVideoID());
                } else {
                    LikedVideo(ContextPrivoter.getLivingVideoID());
                }
                break;


            case R.id.live_set_iv:// 设置直播信息
                setCousre();
                break;
            //隐藏与显示的播放
            case R.id.play_image_live:
                // Hides the overlay, fades the background over 2000 ms and schedules code 14 after
                // the same delay to start playback.
                play_image_live.setVisibility(View.GONE);
                live_play_ll.setVisibility(View.GONE);
                setHideAnimation(play_background_iv_live, 2000);

                Message message2 = Message.obtain();
                message2.what = 14;
                mHandler.sendMessageDelayed(message2, 2000);
                break;
            case R.id.share_iv_live:// 视频分享

                // Both share buttons open the same board configured in share().
                mShareAction.open();

                break;
            case R.id.share_iv_live_stu:// 视频分享
                mShareAction.open();
                break;


            // These three ids belong to the settings dialog, and setCousre binds their fields
            // before they can be clicked. Each toggle only flips the flag and the icon; the server
            // learns of the change when the dialog is confirmed.
            case R.id.live_common_iv://直播公开与否
                if (!isPublicLive) {
                    live_common.setBackgroundResource(R.mipmap.common_iv);
                    isPublicLive = true;
                } else {
                    live_common.setBackgroundResource(R.mipmap.private_iv);
                    isPublicLive = false;
                }

                break;
            // Turning encryption on also shows the password box. Turning it off hides the box but
            // keeps its text, which is still read and sent on confirm.
            case R.id.encrypt_iv:// 加密
                if (!ISencrypt) {
                    encrypt_i.setBackgroundResource(R.mipmap.encrypt);
                    ISencrypt = true;
                    passwod.setVisibility(View.VISIBLE);
                } else {
                    passwod.setVisibility(View.INVISIBLE);
                    encrypt_i.setBackgroundResource(R.mipmap.unencrypt);
                    ISencrypt = false;
                }

                break;
            // The record toggle reuses the public and private icons as its on and off images.
            case R.id.record_iv:// 录制
                if (!ISrecord) {
                    record.setBackgroundResource(R.mipmap.common_iv);
                    ISrecord = true;
                } else {
                    record.setBackgroundResource(R.mipmap.private_iv);
                    ISrecord = false;
                }
                break;
        }
    }

    /**
     * 直播的方面设置
     */
    private void setCousre() {
        // Builds a new settings dialog on each call and binds its views to fields so the shared
        // onClick can toggle them. The icons and the password box start from the current
        // isPublicLive, ISrecord and ISencrypt values, and the title and intro boxes start from
        // title and summary.
        View passView = LayoutInflater.from(this).inflate(R.layout.live_now_layout, null);
        title_ed = (EditText) passView.findViewById(R.id.title_ed);
        live_common = (ImageView) passView.findViewById(R.id.live_common_iv);
        record = (ImageView) passView.findViewById(R.id.record_iv);
        passwod = (EditText) passView.findViewById(R.id.passwod_ed);
        intro = (EditText) passView.findViewById(R.id.intro_ed);
        encrypt_i = (ImageView) passView.findViewById(R.id.encrypt_iv);
        title_ed.setText(title);
        intro.setText(summary);
        if (!isPublicLive) {
            live_common.setBackgroundResource(R.mipmap.private_iv);
            isPublicLive = false;
        } else {
            live_common.setBackgroundResource(R.mipmap.common_iv);
            isPublicLive = true;
        }
        if (!ISrecord) {
            record.setBackgroundResource(R.mipmap.private_iv);
        } else {
            record.setBackgroundResource(R.mipmap.common_iv);
            ISrecord = true;
        }
        if (!ISencrypt) {
            encrypt_i.setBackgroundResource(R.mipmap.unencrypt);
            passwod.setVisibility(View.INVISIBLE);
        } else {
            encrypt_i.setBackgroundResource(R.mipmap.encrypt);
            passwod.setVisibility(View.VISIBLE);
        }

        live_common.setOnClickListener(this);
        encrypt_i.setOnClickListener(this);
        record.setOnClickListener(this);

        final AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle("\u8bbe\u7f6e\u76f4\u64ad\u4fe1\u606f")
                .setView(passView)
                .setCancelable(false)
                .setPositiveButton("\u786e\u5b9a", null)
                .setNegativeButton("\u53d6\u6d88", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .create();
        dialog.show();
        // As with the password dialog, overriding the positive button after show() keeps the
        // dialog open while the input is invalid.
        dialog.getButton(android.app.AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The title is required after trimming. With encryption on, a non-empty password
                // is also required. Only then is ScheduleUpdate sent on channel 1 and the dialog
                // closed. Cancel sends nothing, but toggles already made stay in the fields.
                trim = title_ed.getText().toString().trim();
                if ("".equals(trim)) {
                    ToastUtils.showToast(getApplicationContext(), "\u8bf7\u8f93\u5165\u6807\u9898");
                } else {

                    passw = passwod.getText().toString().trim();

                    if (ISencrypt && "".equals(passw)) {
                        ToastUtils.showToast(getApplicationContext(), "\u60a8\u5df2\u52a0\u5bc6\uff0c\u8bf7\u8f93\u5165\u5bc6\u7801");

                    } else {
                        ScheduleUpdate(ISrecord, ISlive_common, 1, trim, isPublicLive, passw);

                        dialog.dismiss();
                    }

                }

            }
        });
    }

    /**
     * 判断录制的方面设置
     */
    private boolean isNeedStartRecord = false;
    private RadioGroup rg_record_definition;
    private Button need_record_cancel;
    private Button need_record_true;

    /**
     * Asks whether to record when the live starts. The first option is preselected and means
     * record (isNeedStartRecord true); the second means live only.
     */
    private void setStartRecord() {
        View inflate = LayoutInflater.from(this).inflate(R.layout.layout_startrecord_need, null);
        rg_record_definition = (RadioGroup) inflate.findViewById(R.id.rg_record_definition);

        isNeedStartRecord = true;
        rg_record_definition.check(R.id.rb_0_video_record);
        rg_record_definition.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                switch (checkedId) {
                    case R.id.rb_0_video_record:
                        rg_record_definition.check(R.id.rb_0_video_record);
                        isNeedStartRecord = true;
                        break;
                    case R.id.rb_1_video_record:
                        rg_record_definition.check(R.id.rb_1_video_record);
                        isNeedStartRecord = false;
                        break;
                }
            }
        });

        final AlertDialog dialog2 = new AlertDialog.Builder(this)
                .setTitle("\u662f\u5426\u5f00\u542f\u5f55\u5236")
                .setView(inflate)
                .setCancelable(false)
                .setPositiveButton("\u786e\u5b9a", null)
                .setNegativeButton("\u53d6\u6d88", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .create();
        dialog2.show();
        dialog2.getButton(android.app.AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirm always starts the live. When recording is chosen, the record request is
                // sent right after, without waiting for the start reply, so both requests are in
                // flight together.
                if (isNeedStartRecord) {
                    LiveOperation();
                    startRecordNow();
                } else {
                    LiveOperation();
                }
                dialog2.dismiss();
            }
        });
    }



    /**
     * 更新课表的直播信息
     */
    private void ScheduleUpdate(boolean needRecord, boolean needLiving, int channel, String title, boolean isPublicLive, String passw) {

        // Posts the chosen settings for the schedule passed in the intent. A missing scheduleModel
        // throws inside the try, and then nothing is sent. The reply is parsed into the static
        // ScheduleUpdate and shown by case 12; transport errors produce no message.
        try {
            String url = RequestUrlConstants.SERVERURL+"/Interface/App/RecordLive/ScheduleUpdate";

            BaseRequestParams params = new BaseRequestParams();
            params.setUri(url);
            params.addBodyParameter("ScheduleID", String.valueOf(scheduleModel.getScheduleID()));
            // Booleans and the channel are sent as text, for example true and 1, and IsNeedLive is
            // always the text true.
            params.addBodyParameter("IsNeedRecord", "" + needRecord);
            params.addBodyParameter("IsNeedLive", "true");
            params.addBodyParameter("Channel", "" + channel);
            params.addBodyParameter("Title", title);
            params.addBodyParameter("IsPublic", "" + isPublicLive);
            params.addBodyParameter("PassWord", "" + passw);
            x.http().post(params, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String s) {
                    try {
                        // An empty reply body sends no message.
                        if (!"".equals(s)) {
                            Gson gson = new Gson();
                            ScheduleUpdate = gson.fromJson(s, StartLiveResult.class);
                            Message message = Message.obtain();
                            message.what = 12;
                            mHandler.sendMessage(message);
                        }
                    } catch (Exception e) {

                    }
                }


                @Override
                public void onError(Throwable throwable, boolean b) {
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


    /**
     * Post的直播提交数据
     * 点击直播的时候需要传课表ID
     */
    private void LiveOperation() {
        try {
            // Setting LiveState to 0 before the request makes the later stream reply (case 3)
            // start playback on its own instead of waiting for the overlay tap.
            ContextPrivoter.LiveState = 0;
            String url = RequestUrlConstants.SERVERURL+"/Interface/App/RecordLive/StartLive";
            BaseRequestParams params = new BaseRequestParams();
            params.setUri(url);
            params.addBodyParameter("ScheduleID", String.valueOf(scheduleModel.getScheduleID()));
            x.http().post(params, new Callback.CommonCallback<String>() {
                @Override
                public void onError(Throwable throwable, boolean b) {

                    Message message = Message.obtain();
                    message.what = 15;
                    mHandler.sendMessage(message);
                }


                @Override
                public void onFinished() {

                }

                @Override
                public void onSuccess(String s) {
                    try {
                        // A blank body or the text -1 counts as refusal and sends code 4. Anything
                        // else is parsed and sent as code 1, which checks isSuccess. A transport
                        // error sends code 15.
                        if (!"".equals(s.trim()) && !"-1".equals(s.trim())) {
                            Gson gson = new Gson();
                            startLiveResult = gson.fromJson(s, StartLiveResult.class);
                            Message message = Message.obtain();
                            message.what = 1;
                            mHandler.sendMessage(message);
                        } else {
                            Message message = Message.obtain();
                            message.what = 4;
                            mHandler.sendMessage(message);
                            LogUtil.i(TAG, "\u53d1\u90014");

                        }
                    } catch (Exception e) {

                    }
                }

                @Override
                public void onCancelled(CancelledException e) {

                }


            });
        } catch (Exception e) {

        }

    }


    /**
     * 开启录制
     */
    private StartLiveResult startRecordResponse;

    /**
     * Asks the server to record this schedule. The parsed reply goes to code 21 and a transport
     * error to code 20.
     */
    private void startRecordNow() {
        try {
            String url = RequestUrlConstants.SERVERURL+"/Interface/App/RecordLive/StartRecord";
            BaseRequestParams params = new BaseRequestParams();
            params.setUri(url);
            params.addBodyParameter("ScheduleID", String.valueOf(scheduleModel.getScheduleID()));
            x.http().post(params, new Callback.CommonCallback<String>() {
                @Override
                public void onError(Throwable throwable, boolean b) {
                    Message message = Message.obtain();
                    message.what = 20;
                    mHandler.sendMessage(message);
                }


                @Override
                public void onFinished() {

                }

                @Override
                public void onSuccess(String s) {
                    try {
                        Gson gson = new Gson();
                        startRecordResponse = gson.fromJson(s, StartLiveResult.class);
                        Message message = Message.obtain();
                        message.what = 21;
                        mHandler.sendMessage(message);
                    } catch (Exception e) {
                    }


                }

                @Override
                public void onCancelled(CancelledException e) {

                }
            });
        } catch (Exception e) {

        }
    }

    /**
     * 直播暂停的功能
     */
    private void LivePause() {
        // Pause and resume post only the schedule ID. Each sends the same code on success and on
        // error, so one handler case covers both outcomes.
        try {
            String url = RequestUrlConstants.SERVERURL+"/Interface/App/RecordLive/PauseLive";
            BaseRequestParams params = new BaseRequestParams();
            params.setUri(url);
            params.addBodyParameter("ScheduleID", String.valueOf(scheduleModel.getScheduleID()));
            x.http().post(params, new Callback.CommonCallback<String>() {
                @Override
                public void onError(Throwable throwable, boolean b) {
                    // Clearing the result first lets case 16 tell a transport failure apart from a
                    // reply.
                    pauseLiveResult = null;
                    Message message = Message.obtain();
                    message.what = 16;
                    mHandler.sendMessage(message);
                }


                @Override
                public void onFinished() {
                }

                @Override
                public void onSuccess(String s) {
                    try {
                        Gson gson = new Gson();
                        pauseLiveResult = gson.fromJson(s, StartLiveResult.class);
                        Message message = Message.obtain();
                        message.what = 16;
                        mHandler.sendMessage(message);
                    } catch (Exception e) {

                    }


                }

                @Override
                public void onCancelled(CancelledException e) {
                }


            });
        } catch (Exception e) {

        }

    }

    /**
     * 直播恢复的功能
     */
    private void LiveResume() {
        try {
            String url = RequestUrlConstants.SERVERURL+"/Interface/App/RecordLive/ResumeLive";
            BaseRequestParams params = new BaseRequestParams();
            params.setUri(url);
            params.addBodyParameter("ScheduleID", String.valueOf(scheduleModel.getScheduleID()));
            x.http().post(params, new Callback.CommonCallback<String>() {
                @Override
                public void onError(Throwable throwable, boolean b) {
                    liveResumeResult = null;
                    Message message = Message.obtain();
                    message.what = 19;
                    mHandler.sendMessage(message);
                }


                @Override
                public void onFinished() {
                }

                @Override
                public void onSuccess(String s) {
                    try {
                        Gson gson = new Gson();
                        liveResumeResult = gson.fromJson(s, StartLiveResult.class);
                        Message message = Message.obtain();
                        message.what = 19;
                        mHandler.sendMessage(message);
                    } catch (Exception e) {

                    }


                }

                @Override
                public void onCancelled(CancelledException e) {
                }


            });
        } catch (Exception e) {

        }

    }

    /**
     * 停止直播
     */
    private void StopRecordLive() {
        try {
            String url = RequestUrlConstants.SERVERURL+"/Interface/App/RecordLive/StopRecordLive";
            BaseRequestParams params = new BaseRequestParams();
            params.setUri(url);
            params.addBodyParameter("ScheduleID", String.valueOf(scheduleModel.getScheduleID()));
            // IsStopLive true asks for the live to stop. A success reply shows code 10, and
            // otherwise the server's message is shown through code 11. Transport errors produce no
            // message.
            params.addBodyParameter("IsStopLive", "true");//停止直播还是录制
            x.http().post(params, new Callback.CommonCallback<String>() {
                @Override
                public void onError(Throwable throwable, boolean b) {
                }

                @Override
                public void onFinished() {
                }

                @Override
                public void onSuccess(String s) {
                    try {
                        Gson gson = new Gson();
                        BaseBean beanCanelCollectLive = gson.fromJson(s, BaseBean.class);
                        if (beanCanelCollectLive.isSuccess()) {
                            Message message = Message.obtain();
                            message.what = 10;
                            mHandler.sendMessage(message);
                        } else {
                            Message message = Message.obtain();
                            message.what = 11;
                            message.obj = beanCanelCollectLive.getMessage();
                            mHandler.sendMessage(message);
                        }
                    } catch (Exception e) {

                    }
                }

                @Override
                public void onCancelled(CancelledException e) {
                }
            });
        } catch (Exception e) {

        }

    }


    /**
     * POST的网络请求的功能
     * 进行保存直播信息
     */
    public void AddViewRecord(String liveID) {
        // Registers the viewer for a live under the stored user name and receives a record ID. A
        // successful, non-empty value is kept in the static RecordID and in ContextPrivoter, and
        // then code 2 loads the stream, details and watcher count. Any failure sends nothing, so
        // the chain stops here.
        try {
            String url = RequestUrlConstants.SERVERURL+"/Interface/App/Live/AddViewRecord";
            String userName = mPreferensesUtil.getString("SP_USER_NAME");
            BaseRequestParams params = new BaseRequestParams();
            params.setUri(url);
            params.addBodyParameter("LiveID", liveID);
            params.addBodyParameter("Name", userName);
            x.http().post(params, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String s) {
                    try {
                        Gson gson = new Gson();
                        BaseBean userBeanToken = gson.fromJson(s, BaseBean.class);
                        if (userBeanToken.isSuccess()) {
                            if (!"".equals(userBeanToken.getValue())) {
                                RecordID = userBeanToken.getValue();
                                ContextPrivoter.setLivingRecordID(RecordID);
                                Message message = Message.obtain();
                                message.what = 2;
                                mHandler.sendMessage(message);
                            }
                        }
                    } catch (Exception e) {
                    }
                }

                @Override
                public void onError(Throwable throwable, boolean b) {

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

    /**
     * 直播流地址的获取
     * Post
     */
    public void GetLiveStream(String id) {
        try {
            String url = RequestUrlConstants.SERVERURL+"/Interface/App/Live/GetLiveStream";
            BaseRequestParams params = new BaseRequestParams();
            params.setUri(url);
            // Here the live ID goes in the query string, although the method is still POST.
            params.addQueryStringParameter("LiveID", id);
            x.http().post(params, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String s) {
                    try {
                        Gson gson = new Gson();
                        livePath livePath = gson.fromJson(s, livePath.class);
                        // The whole stream bean is kept for channel and definition switches, and
                        // the teacher high-definition URL becomes the default address. Code 3
                        // follows only when the reply reports success.
                        if (livePath.isSuccess()) {
                            LiveActivity.this.livePath = livePath.getValue();
                            if (!"".equals(s)) {
                                livepath = LiveActivity.this.livePath.getHttpVideo1Url();
                                Message message = Message.obtain();
                                message.what = 3;
                                mHandler.sendMessage(message);
                            }
                        }


                    } catch (Exception e) {
                    }
                }

                @Override
                public void onError(Throwable throwable, boolean b) {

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

    /**
     * 视屏收藏
     */
    public void CollectLive(String LiveID) {
        // Collect and cancel-collect post the live ID and store the parsed BaseBean in the field
        // read by code 5 or 7. Transport errors change nothing.
        try {
            String url = RequestUrlConstants.SERVERURL+"/Interface/App/Live/CollectLive";
            BaseRequestParams params = new BaseRequestParams();
            params.setUri(url);
            params.addBodyParameter("LiveID", LiveID);
            x.http().post(params, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String s) {
                    try {
                        Gson gson = new Gson();
                        baseBeanCollectLive = gson.fromJson(s, BaseBean.class);
                        Message message = Message.obtain();
                        message.what = 5;
                        mHandler.sendMessage(message);
                    } catch (Exception e) {
                    }
                }

                @Override
                public void onError(Throwable throwable, boolean b) {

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


    /**
     * 取消收藏视频
     */
    public void CanelCollectLive(String LiveID) {
        try {
            String url = RequestUrlConstants.SERVERURL+"/Interface/App/Live/CanelCollectLive";
            BaseRequestParams params = new BaseRequestParams();
            params.setUri(url);
            params.addBodyParameter("LiveID", LiveID);
            x.http().post(params, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String s) {
                    try {
                        Gson gson = new Gson();
                        beanCanelCollectLive = gson.fromJson(s, BaseBean.class);
                        Message message = Message.obtain();
                        message.what = 7;
                        mHandler.sendMessage(message);
                    } catch (Exception e) {
                    }
                }

                @Override
                public void onError(Throwable throwable, boolean b) {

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

    /**
     * 视频点赞
     */
    public void LikedVideo(String LiveID) {
        // Stores the parsed reply for code 22. Transport errors leave the icon and ISLiveLiked
        // unchanged.
        try {
            String url = RequestUrlConstants.SERVERURL+"/Interface/App/Live/LikeLive";
            BaseRequestParams params = new BaseRequestParams();
            params.setUri(url);
            params.addBodyParameter("LiveID", LiveID);
            x.http().post(params, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String s) {
                    Gson gson = new Gson();
                    baseBeanLikedLive = gson.fromJson(s, BaseBean.class);
                    Message message = Message.obtain();
                    message.what = 22;
                    mHandler.sendMessage(message);

                }

                @Override
                public void onError(Throwable throwable, boolean b) {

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

    /**
     * 取消视频点赞
     *
     * @param id 直播的ID
     */
    private void CancelLikedVideo(String id) {
        // Stores the parsed reply for code 23, the mirror of the like request.
        try {
            String url = RequestUrlConstants.SERVERURL+"/Interface/App/Live/CanelLikeLive";
            BaseRequestParams params = new BaseRequestParams();
            params.setUri(url);
            params.addBodyParameter("LiveID", id);
            x.http().post(params, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String s) {
                    Gson gson = new Gson();
                    baseBeanCancelLikedLive = gson.fromJson(s, BaseBean.class);
                    Message message = Message.obtain();
                    message.what = 23;
                    mHandler.sendMessage(message);

                }

                @Override
                public void onError(Throwable throwable, boolean b) {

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

    /**
     * 直播详情
     * 根据直播ID获取数据
     *
     * @param id 直播id
     */
    public void GetLiveInfoByID(String id) {
        try {
            String url = RequestUrlConstants.SERVERURL+"/Interface/App/Live/Get";

            BaseRequestParams params = new BaseRequestParams();
            params.setUri(url);
            params.addBodyParameter("LiveID", id);
            x.http().post(params, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String s) {
                    try {
                        // Replies that are empty or the text -1 are dropped. Anything else goes to
                        // code 9 as raw JSON and is parsed on the handler's thread; a delay of 0
                        // queues it like an ordinary send.
                        if (!"".equals(s) && !"-1".equals(s)) {

                            Message message = Message.obtain();
                            message.what = 9;
                            message.obj = s;
                            mHandler.sendMessageDelayed(message, 0);
                        }
                    } catch (Exception e) {
                    }
                }

                @Override
                public void onError(Throwable throwable, boolean b) {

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

    /***友盟的分享功能**/
    private void share() {
        // 配置需要分享的相关平台
        mShareListener = new CustomShareListener(this);

        // The board lists four platforms, and one listener is created once and reused for every
        // share.
        mShareAction = new ShareAction(this).setDisplayList(
                SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE,
                SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE)
                .setShareboardclickCallback(new ShareBoardlistener() {
                    @Override
                    public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
                        // Copy buttons do nothing, and SMS shares the title as plain text. Every
                        // other choice shares a web page on the server addressed by the current
                        // LiveID, with the title, a fixed description and the launcher icon as its
                        // thumbnail.
                        if (snsPlatform.mShowWord.equals("umeng_sharebutton_copy") || snsPlatform.mShowWord.equals("umeng_sharebutton_copyurl")) {
                        } else if (share_media == SHARE_MEDIA.SMS) {
                            LogUtil.i(TAG, "\u5206\u4eabtitle=" + title);
                            new ShareAction(LiveActivity.this).withText("" + title)
                                    .setPlatform(share_media)
                                    .setCallback(mShareListener)
                                    .share();
                        } else {
                            String url = RequestUrlConstants.SERVERURL+"/PlayPages/Phonevideo.aspx?liveID=" + LiveID;
                            UMWeb web = new UMWeb(url);
                            web.setTitle(title + "");
                            web.setDescription("\u5206\u4eab\u6b63\u5728\u76f4\u64ad");
                            web.setThumb(new UMImage(LiveActivity.this, R.mipmap.ic_launcher));
                            new ShareAction(LiveActivity.this).withMedia(web)
                                    .setPlatform(share_media)
                                    .setCallback(mShareListener)
                                    .share();

                        }
                    }
                });


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 分享回调交给友盟处理
        UMShareAPI umShareAPI = UMShareAPI.get(this);
        // Share activities return their results here. Passing them to UMShareAPI lets it finish
        // the share and call CustomShareListener.
        umShareAPI.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * 自定义分享业务实现接口
     */
    private static class CustomShareListener implements UMShareListener {
        /**
         * Holds the activity weakly, so a pending share callback does not keep a finished activity
         * reachable; get() returns null once the activity has been collected.
         */
        private WeakReference<LiveActivity> mActivity;

        private CustomShareListener(LiveActivity activity) {
            mActivity = new WeakReference<>(activity);
        }

        @Override
        public void onStart(SHARE_MEDIA platform) {
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            // A favourite result gets its own toast. For the platforms excluded below, no success
            // toast appears.
            if (platform.name().equals("WEIXIN_FAVORITE")) {
                Toast.makeText(mActivity.get(), platform + " \u6536\u85cf\u6210\u529f\u5566", Toast.LENGTH_SHORT).show();
            } else {
                if (platform != SHARE_MEDIA.MORE && platform != SHARE_MEDIA.SMS && platform != SHARE_MEDIA.EMAIL && platform != SHARE_MEDIA.FLICKR && platform != SHARE_MEDIA.FOURSQUARE && platform != SHARE_MEDIA.TUMBLR && platform != SHARE_MEDIA.POCKET && platform != SHARE_MEDIA.PINTEREST && platform != SHARE_MEDIA.INSTAGRAM && platform != SHARE_MEDIA.GOOGLEPLUS && platform != SHARE_MEDIA.YNOTE && platform != SHARE_MEDIA.EVERNOTE) {
                    Toast.makeText(mActivity.get(), platform + " \u5206\u4eab\u6210\u529f\u5566", Toast.LENGTH_SHORT).show();
                }
            }

        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            // Same exclusion list as onResult. For the other platforms a failure toast shows and
            // the exception message is logged.
            if (platform != SHARE_MEDIA.MORE && platform != SHARE_MEDIA.SMS && platform != SHARE_MEDIA.EMAIL && platform != SHARE_MEDIA.FLICKR && platform != SHARE_MEDIA.FOURSQUARE && platform != SHARE_MEDIA.TUMBLR && platform != SHARE_MEDIA.POCKET && platform != SHARE_MEDIA.PINTEREST && platform != SHARE_MEDIA.INSTAGRAM && platform != SHARE_MEDIA.GOOGLEPLUS && platform != SHARE_MEDIA.YNOTE && platform != SHARE_MEDIA.EVERNOTE) {
                Toast.makeText(mActivity.get(), platform + " \u5206\u4eab\u5931\u8d25\u5566", Toast.LENGTH_SHORT).show();
                if (t != null) {
                    Log.d("throw", "throw:" + t.getMessage());
                }
            }

        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            // Cancel always shows a toast, whatever the platform.
            Toast.makeText(mActivity.get(), platform + " \u5206\u4eab\u53d6\u6d88\u4e86", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * 更新观看记录，结果用于刷新观看人数
     */
    public void getStudentList(String liveId, String RecordID) {
        // Posts UpdateViewRecord with the live and record IDs. The reply, a watcher-count JSON,
        // reaches code 13 after 5000 ms, and that case shows the count and calls this method
        // again. The RecordID parameter shadows the static field of the same name.
        try {
            String url = RequestUrlConstants.SERVERURL+"/Interface/App/Live/UpdateViewRecord";
            BaseRequestParams params = new BaseRequestParams();
            params.setUri(url);
            params.addBodyParameter("LiveID", liveId);
            params.addBodyParameter("RecordID", RecordID);
            x.http().post(params, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String s) {
                    try {
                        Message message = Message.obtain();
                        message.what = 13;
                        message.obj = s;

                        mHandler.sendMessageDelayed(message, 5000);
                    } catch (Exception e) {

                    }
                }

                @Override
                public void onError(Throwable throwable, boolean b) {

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

    /**
     * Static, so the last count carries over into a new instance, and it is 0 in a fresh process
     * until the first reply arrives.
     */
    private static int totalCountLive;


}
