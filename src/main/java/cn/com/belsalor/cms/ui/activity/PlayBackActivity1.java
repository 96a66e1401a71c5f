/*
 * Plays back a recorded lesson in a GiraffePlayer and shows its details above a two-page pager.
 * initData reads the video ID and a file URL from the Intent, derives three HLS stream URLs from
 * that file's folder, and requests the video's details. Network callbacks only send message IDs,
 * and onHandler turns them into UI changes. Playback starts two seconds after the play image is
 * tapped, and a view record is then posted. A second radio group switches among the three streams
 * at the current position, and the collect button adds or cancels the saved state through the
 * server and isCollected.
 */
package cn.com.belsalor.cms.ui.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.support.annotation.IdRes;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.com.belsalor.cms.R;
import cn.com.belsalor.cms.constant.RequestUrlConstants;
import cn.com.belsalor.cms.event.MessageEvent;
import cn.com.belsalor.cms.net.BaseRequestParams;
import cn.com.belsalor.cms.playback.fragment.DoubtFragment;
import cn.com.belsalor.cms.ui.activity.base.BaseActivity;
import cn.com.belsalor.cms.ui.fragment.VideoListFragment;
import cn.com.belsalor.cms.utils.LogUtil;
import cn.com.belsalor.cms.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import tcking.github.com.giraffeplayer.GiraffePlayer;

/**
 * 视频回播1（回播之视频和课程章节）
 */
@ContentView(R.layout.activity_play_back1)
public class PlayBackActivity1 extends BaseActivity {

    /* 日志输出标志 */
    private final static String TAG;

    static {
        TAG = "PlayBackActivity1";
    }

    @ViewInject(R.id.viewPager)
    private ViewPager viewPager;//视图切换控件
    /**
     * Its directoryRB and questionRB buttons map to pager pages 0 and 1, and its listener moves
     * the pager.
     */
    @ViewInject(R.id.radioGroup)
    private RadioGroup radioGroup;// 按钮组
    @ViewInject(R.id.titleText)
    private TextView titleText;//视频标题
    @ViewInject(R.id.viewTimesText)
    private TextView viewTimesText;//观看人数
    @ViewInject(R.id.collectImage)
    private ImageView collectImage;//视频收藏

    /**
     * Cover over the player; tapping playbackImage hides it, and onHandler shows it again if
     * playback cannot start.
     */
    @ViewInject(R.id.playbackView)
    private View playbackView;
    /**
     * Chooses the stream: teacherRB, studentRB and vgaRB play video1Url, video2Url and vgaUrl and
     * set currentVideo to 1, 2 or 3.
     */
    @ViewInject(R.id.videoRadioGroup)
    private RadioGroup videoRadioGroup;//视频选择
    /**
     * 视频播放器
     */
    private GiraffePlayer player;

    private FragmentManager fragmentManager;
    private List<Fragment> fragments;

    private String videoID;
    private String title;
    /**
     * Read from the Intent and passed to VideoListFragment through EventBus once the video info
     * loads.
     */
    private String teacherID;
    /**
     * Zero until getVideoInfo reads ViewTimes; shown as 观看(n).
     */
    private int viewTimes;
    /**
     * Decides whether a collect tap adds or cancels; set by getVideoInfo and by a successful
     * collect or cancel reply.
     */
    private boolean isCollected;
    /**
     * Starts as the Intent's fileUrl, then initData replaces it with the Video1 stream URL in the
     * same folder.
     */
    private String video1Url;//视频1的地址
    private String video2Url;//视频2的地址
    private String vgaUrl;//板书视频的地址

    /**
     * 1, 2 or 3 for video1Url, video2Url or vgaUrl; it starts at 1, so teacherRB counts as already
     * playing.
     */
    private int currentVideo = 1;//当前播放的视频
    /**
     * Kept so setHideAnimation can cancel a running fade before it starts another.
     */
    private AlphaAnimation mHideAnimation;

    /**
     * Message IDs sent through the base class handler; each network callback sends one so that
     * onHandler does the UI work.
     */
    private static final int HANDLER_MSG_LOAD_VIDEO_INFO_SUCCESS = 1001;
    private static final int HANDLER_MSG_LOAD_VIDEO_INFO_FAIL = 1002;
    private static final int HANDLER_MSG_START_PLAYING = 1003;
    private static final int HANDLER_MSG_COLLECT_VIDEO_SUCCESS = 1004;
    private static final int HANDLER_MSG_COLLECT_VIDEO_FAIL = 1005;
    private static final int HANDLER_MSG_CANCEL_COLLECT_VIDEO_SUCCESS = 1006;
    private static final int HANDLER_MSG_CANCEL_COLLECT_VIDEO_FAIL = 1007;


    @Override
    protected void initData(Intent intent) {
        // 接收传递参数
        if (intent != null)
        {
            // Each extra stays null when it is absent, which skips the info request or the URL
            // derivation below.
            videoID = intent.getStringExtra("videoID");
            video1Url = intent.getStringExtra("fileUrl");
            title = intent.getStringExtra("title");
            teacherID = intent.getStringExtra("teacherID");
        }

        // Created here so initUI can set its title and the lifecycle methods can forward to it.
        player = new GiraffePlayer(this);
        if (videoID != null)
        {
            // Asynchronous; the reply arrives later through onHandler, so title, viewTimes and
            // isCollected keep their current values until then.
            getVideoInfo(videoID);
        }

        if (video1Url != null && !"".equals(video1Url))
        {
            try
            {
               // Keeps everything up to and including the last slash, e.g. /lesson/main.mp4 gives
               // /lesson/ and then /lesson/Video1/Video1.m3u8; with no slash, lastIndexOf returns
               // -1, the prefix is empty and the three URLs become relative paths.
               String basicUrl = video1Url.substring(0,video1Url.lastIndexOf("/")+1);
                video1Url = basicUrl+"Video1/Video1.m3u8";
                video2Url = basicUrl+"Video2/Video2.m3u8";
                vgaUrl = basicUrl+"VGA/VGA.m3u8";
            }
            catch (Exception e)
            {
                video1Url = null;
                video2Url = null;
                vgaUrl = null;
            }
        }

        // Handed to the pager adapter in initUI.
        fragmentManager = getSupportFragmentManager();

        /* Register this */
        EventBus.getDefault().register(this);

    }

    @Override
    protected void initUI() {
        // title here is still the Intent's value; a title from the server later goes only to
        // titleText.
        if (player != null)
            player.setTitle(title);
        /**
         * 设置视图切换
         */
        fragments = new ArrayList<>();

        // The order fixes the page index: 0 is VideoListFragment and 1 is DoubtFragment, matching
        // directoryRB and questionRB.
        fragments.add(new VideoListFragment());
        fragments.add(new DoubtFragment());

        // ViewPager raises limits below 1 to 1, so the neighbouring page is still kept alive.
        viewPager.setOffscreenPageLimit(0);

        // Returns the prebuilt instances; FragmentPagerAdapter calls getItem only for a page whose
        // fragment is not already in the manager.
        viewPager.setAdapter(new FragmentPagerAdapter(fragmentManager) {

            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }

        });

        /**
         * 默认选中
         */
        radioGroup.check(R.id.directoryRB);

        // Marks the first stream as selected, matching currentVideo = 1.
        videoRadioGroup.check(R.id.teacherRB);
    }

    @Override
    protected void initListeners() {
        /**
         * 设置视图切换监听器
         */
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Syncs the tab buttons after a swipe; RadioGroup.check on the id that is already
                // checked does nothing, so this listener and the radioGroup listener do not keep
                // calling each other.
                switch (position) {
                    case 0:
                        radioGroup.check(R.id.directoryRB);
                        break;
                    case 1:
                        radioGroup.check(R.id.questionRB);
                        break;
                    case 2:
                        radioGroup.check(R.id.commentRB);
                        break;
                    case 3:
                        radioGroup.check(R.id.studyResourceRB);
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        /**
         * 设置按钮组监听器
         */
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Moves the pager after a tap; setCurrentItem on the page already shown does not
                // fire onPageSelected again.
                switch (checkedId) {
                    case R.id.directoryRB:
                        viewPager.setCurrentItem(0);
                        break;
                    case R.id.questionRB:
                        viewPager.setCurrentItem(1);
                        break;
                    case R.id.commentRB:
                        viewPager.setCurrentItem(2);
                        break;
                    case R.id.studyResourceRB:
                        viewPager.setCurrentItem(3);
                        break;
                    default:
                        break;
                }
            }

        });

        /**
         * 设置视频选择监听器
         */
        videoRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup radioGroup, @IdRes int i) {
                // Each case reads the position before play switches the source, then seeks to it
                // so the new stream resumes at the same point; currentVideo stops the stream
                // already playing from being reloaded.
                switch (i) {
                    case R.id.teacherRB:
                        videoRadioGroup.check(R.id.teacherRB);
                        if (currentVideo != 1)
                        {

                            if (player != null)
                            {
                                // Position in the current stream, taken before play replaces it;
                                // it is applied both before and after play.
                                int progress = player.getProgressSize();
                                player.setSeekTo(progress);
                                player.play(video1Url);
                                player.setSeekTo(progress);
                                currentVideo = 1;
                            }

                        }
                        else
                        {
                            ToastUtil.showShortToast(getApplicationContext(), "当前正在播放此视频");
                        }
                        break;

                    case R.id.studentRB:
                        if (currentVideo != 2)
                        {
                            videoRadioGroup.check(R.id.studentRB);
                            if (player != null)
                            {
                                int progress = player.getProgressSize();
                                player.setSeekTo(progress);
                                player.play(video2Url);
                                player.setSeekTo(progress);
                            }
                        }
                        else
                        {
                            ToastUtil.showShortToast(getApplicationContext(), "当前正在播放此视频");
                        }
                        currentVideo = 2;
                        break;

                    case R.id.vgaRB:
                        if (currentVideo != 3)
                        {
                            videoRadioGroup.check(R.id.vgaRB);
                            if (player != null)
                            {
                                int progress = player.getProgressSize();
                                player.setSeekTo(progress);
                                player.play(vgaUrl);
                                player.setSeekTo(progress);
                            }
                        }
                        else
                        {
                            ToastUtil.showShortToast(getApplicationContext(), "当前正在播放此视频");
                        }

                        currentVideo = 3;
                        break;

                }
            }
        });
    }

    @Override
    public void onHandler(int msgId, int param1, int param2, Object obj) {
        // Runs on the handler, so views are changed here and not in the xUtils callbacks.
        switch (msgId) {
            case HANDLER_MSG_LOAD_VIDEO_INFO_SUCCESS:
                // Tells VideoListFragment, by class name, which teacher's videos to show; this
                // activity also receives the event in Event, which only logs.
                MessageEvent messageEvent = new MessageEvent();
                messageEvent.setClassName(VideoListFragment.class.getSimpleName());
                messageEvent.setTeacherID(teacherID);
                EventBus.getDefault().post(messageEvent);
                onLoadVideoInfoSuccess();
                break;
            case HANDLER_MSG_LOAD_VIDEO_INFO_FAIL:
                onLoadVideoInfoFail();
                break;
            case HANDLER_MSG_START_PLAYING:
                // Playback needs both the player and a non-empty video1Url; otherwise the cover
                // comes back so the user can tap again.
                if (player == null || video1Url == null || "".equals(video1Url))
                {
                    ToastUtil.showShortToast(mContext, "播放错误！");
                    playbackView.setVisibility(View.VISIBLE);
                }
                else
                {
                    // Starts video1Url, and the view is recorded only when play was called.
                    player.play(video1Url);
                    addViewRecord(videoID);
                }
                break;
            case HANDLER_MSG_COLLECT_VIDEO_SUCCESS:
                ToastUtil.showShortToast(mContext, "视频收藏成功");
                // The icon and the flag change together, so the next tap cancels.
                collectImage.setBackgroundResource(R.mipmap.collect_down);
                isCollected = true;

                break;
            // A failure leaves isCollected and the icon as they were.
            case HANDLER_MSG_COLLECT_VIDEO_FAIL:
                ToastUtil.showShortToast(mContext, "视频收藏失败");


                break;
            case HANDLER_MSG_CANCEL_COLLECT_VIDEO_SUCCESS:
                ToastUtil.showShortToast(mContext, "取消视频收藏成功");
                collectImage.setBackgroundResource(R.mipmap.collect);
                isCollected = false;
                break;
            case HANDLER_MSG_CANCEL_COLLECT_VIDEO_FAIL:
                ToastUtil.showShortToast(mContext, "取消视频收藏失败");


                break;
        }
    }

    /**
     * Event action
     * @param messageEvent message event body
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(MessageEvent messageEvent) {
        // Subscribed on the main thread to every MessageEvent, including the one this activity
        // posts; it only logs an empty message.
        LogUtil.i(TAG, "");
    }

    /**
     * xUtils binds this private method as the click listener of both views.
     */
    @Event(type = View.OnClickListener.class, value = {
            R.id.collectView,
            R.id.playbackImage
    })
    private void onBtnClick(View view)
    {

        switch (view.getId())
        {
            case R.id.collectView:

                // The current flag picks the request; it changes only when the reply arrives, so a
                // tap before then sends the same request again.
                if (isCollected)
                {
                    canelCollectVideo(videoID);
                }
                else
                {
                    collectVideo(videoID);
                }
                break;
            case R.id.playbackImage:
                try
                {
                    // Hides the cover and starts playback after 2000 ms through
                    // HANDLER_MSG_START_PLAYING.
                    playbackView.setVisibility(View.GONE);
                    handler.sendEmptyMessageDelayed(HANDLER_MSG_START_PLAYING, 2000);
                }
                catch (Exception e)
                {

                }
                break;
        }

    }

    /**
     * 收藏视频
     * @param videoID
     */
    private void collectVideo(String videoID)
    {
        LogUtil.i(TAG, "collectVideo");
        try
        {
            // Posts VideoID only; a reply without a Success key, or one that fails to parse, sends
            // no message, so nothing changes on screen.
            String urlString = RequestUrlConstants.SERVERURL + "/Interface/App/Video/CollectVideo";
            BaseRequestParams requestParams = new BaseRequestParams();
            requestParams.setUri(urlString);
            requestParams.addBodyParameter("VideoID", videoID);

            x.http().post(requestParams, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String s) {
                    try {
                        JSONObject jsonObject = new JSONObject(s);
                        if (jsonObject.has("Success")) {
                            if (jsonObject.getBoolean("Success")) {
                                handler.sendEmptyMessage(HANDLER_MSG_COLLECT_VIDEO_SUCCESS);
                            } else {
                                handler.sendEmptyMessage(HANDLER_MSG_COLLECT_VIDEO_FAIL);
                            }
                        }

                    } catch (Exception e) {

                    }

                }

                @Override
                public void onError(Throwable throwable, boolean b) {
                    // Network errors are reported as a failure through the same message.
                    handler.sendEmptyMessage(HANDLER_MSG_COLLECT_VIDEO_FAIL);
                }

                @Override
                public void onCancelled(Callback.CancelledException e) {

                }

                @Override
                public void onFinished() {

                }
            });


        }
        catch (Exception ex)
        {

        }
    }

    /**
     * 取消收藏视频
     * @param videoID
     */
    private void canelCollectVideo(String videoID)
    {
        LogUtil.i(TAG, "CollectVideo");
        try
        {
            // Same flow as collectVideo but with the cancel messages; isCollected is cleared only
            // on a successful reply.
            String urlString = RequestUrlConstants.SERVERURL + "/Interface/App/Video/CanelCollectVideo";
            BaseRequestParams requestParams = new BaseRequestParams();
            requestParams.setUri(urlString);
            requestParams.addBodyParameter("VideoID", videoID);

            x.http().post(requestParams, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String s) {
                    try {
                        JSONObject jsonObject = new JSONObject(s);
                        if (jsonObject.has("Success")) {
                            if (jsonObject.getBoolean("Success")) {
                                handler.sendEmptyMessage(HANDLER_MSG_CANCEL_COLLECT_VIDEO_SUCCESS);
                            } else {
                                handler.sendEmptyMessage(HANDLER_MSG_CANCEL_COLLECT_VIDEO_FAIL);
                            }
                        }

                    } catch (Exception e) {

                    }

                }

                @Override
                public void onError(Throwable throwable, boolean b) {
                    handler.sendEmptyMessage(HANDLER_MSG_CANCEL_COLLECT_VIDEO_FAIL);
                }

                @Override
                public void onCancelled(Callback.CancelledException e) {

                }

                @Override
                public void onFinished() {

                }
            });


        }
        catch (Exception ex)
        {

        }
    }


    @Override
    protected void onPause() {
        // Forwarded so the player pauses and resumes with the activity.
        super.onPause();

        if(player != null) {
            player.onPause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        if(player != null) {
            player.onResume();
        }
    }

    @Override
    protected void onDestroy() {
        // Releases the player and unregisters from EventBus, pairing the register call in
        // initData.
        super.onDestroy();

        if(player != null) {
            player.onDestroy();
        }
        /* UnRegister this */
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if(player != null) {
            // Lets the player react to the new configuration.
            player.onConfigurationChanged(newConfig);
        }
    }

    /**
     * 设置视图隐藏淡出动画(alpha动画)
     * @param view 待启动动画视图
     * @param duration 动画持续时间
     */
    private void setHideAnimation(View view, int duration) {

        // A null view or a negative duration does nothing; a duration of zero hides the view at
        // once.
        if (null == view || duration < 0) {
            return;
        }

        if (null != mHideAnimation) {
            mHideAnimation.cancel();
        }

        // Fades from opaque to transparent; setFillAfter keeps the view transparent after the
        // animation ends instead of restoring it.
        mHideAnimation = new AlphaAnimation(1.0f, 0.0f);
        mHideAnimation.setDuration(duration);
        mHideAnimation.setFillAfter(true);
        view.startAnimation(mHideAnimation);
    }

    /**
     * 加载视频信息成功
     */
    private void onLoadVideoInfoSuccess() {
        LogUtil.i(TAG, "onLoadVideoInfoSuccess");
        titleText.setText(title);
        // A viewTimes of 42 shows 观看(42); if the server sent no ViewTimes, it stays 0.
        viewTimesText.setText("观看" + "("+viewTimes +")");

        // The icon follows the server's IsCollected, or stays uncollected (false) when that key
        // was missing.
        if (isCollected)
        {
            collectImage.setBackgroundResource(R.mipmap.collect_down);

        }
        else
        {
            collectImage.setBackgroundResource(R.mipmap.collect);
        }

    }

    /**
     * 加载视频信息失败
     */
    private void onLoadVideoInfoFail() {
        // Only logs; the title, count and icon keep their earlier content.
        LogUtil.i(TAG, "onLoadDataFail");
    }

    /**
     * 添加用户观看视频记录
     */
    private void addViewRecord(String videoId)
    {
        LogUtil.i(TAG, "addViewRecord");

        try
        {

            // The user name stored under the preferences key SP_USER_NAME is sent with the video
            // ID.
            String userName = getPreferensesUtil().getString("SP_USER_NAME");
            String urlString = RequestUrlConstants.SERVERURL + "/Interface/App/Video/AddViewRecord.ashx";
            BaseRequestParams params = new BaseRequestParams();
            params.setUri(urlString);
            params.addBodyParameter("VideoID", videoId);
            params.addBodyParameter("Name", userName);

            // The reply is parsed but its Success value is not used, and errors are ignored, so
            // playback never waits on this request.
            x.http().post(params, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String s) {
                    try
                    {
                        JSONObject jsonObject = new JSONObject(s);
                        if (jsonObject.has("Success"))
                        {
                            jsonObject.getBoolean("Success");
                        }
                    }
                    catch (Exception e)
                    {

                    }

                }

                @Override
                public void onError(Throwable throwable, boolean b) {

                }

                @Override
                public void onCancelled(Callback.CancelledException e) {

                }

                @Override
                public void onFinished() {

                }
            });
        }
        catch (Exception e)
        {

        }
    }

    /**
     * 根据VideoID 获取视频信息
     * @param videoID
     */
    private void getVideoInfo(String videoID)
    {
        LogUtil.i(TAG, "GetVideoInfoByID");
        try
        {
            // Posts VideoID and expects Success and Value; Value may hold Title, ViewTimes and
            // IsCollected, and any missing key leaves its field unchanged.
            String urlString = RequestUrlConstants.SERVERURL + "/Interface/App/Video/Get";
            BaseRequestParams requestParams = new BaseRequestParams();
            requestParams.setUri(urlString);
            requestParams.addBodyParameter("VideoID", videoID);

            x.http().post(requestParams, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String s) {
                    try {
                        JSONObject jsonObject = new JSONObject(s);
                        if (jsonObject.has("Success")) {
                            if (jsonObject.getBoolean("Success")) {
                                //获取结果。
                                JSONObject valuesJson = null;
                                try
                                {
                                    // getJSONObject throws when Value is a string, leaving
                                    // valuesJson null for the string branch below.
                                    valuesJson = jsonObject.getJSONObject("Value");
                                }
                                catch (Exception e)
                                {

                                }
                                // Value 也可能是 JSON 字符串
                                if (valuesJson == null)
                                {
                                    // Parses a Value sent as JSON text; a parse error here jumps
                                    // to the outer catch and reports failure.
                                    String jsonString =jsonObject.getString("Value");
                                    valuesJson = new JSONObject(jsonString);
                                }
                                if (valuesJson != null) {
                                    if (valuesJson.has("Title"))
                                    {
                                        title = valuesJson.getString("Title");
                                    }

                                    if (valuesJson.has("ViewTimes"))
                                    {
                                        viewTimes = valuesJson.getInt("ViewTimes");
                                    }

                                    if (valuesJson.has("IsCollected")) {
                                        isCollected = valuesJson.getBoolean("IsCollected");
                                    }
                                }
                                // The fields are set first so onHandler reads the new values when
                                // it shows them and notifies VideoListFragment.
                                handler.sendEmptyMessage(HANDLER_MSG_LOAD_VIDEO_INFO_SUCCESS);


                            } else {
                                // Success false reports failure; a reply with no Success key sends
                                // no message at all.
                                handler.sendEmptyMessage(HANDLER_MSG_LOAD_VIDEO_INFO_FAIL);

                            }
                        }

                    } catch (Exception e) {
                        handler.sendEmptyMessage(HANDLER_MSG_LOAD_VIDEO_INFO_FAIL);

                    }

                }

                // Network errors send no message, so the screen keeps its initial content.
                @Override
                public void onError(Throwable throwable, boolean b) {

                }

                @Override
                public void onCancelled(Callback.CancelledException e) {

                }

                @Override
                public void onFinished() {

                }
            });
        }
        catch (Exception e)
        {

        }
    }


}
