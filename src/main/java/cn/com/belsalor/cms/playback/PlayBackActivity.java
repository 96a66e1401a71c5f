/*
 * Plays back a recorded video. It reads the video ID, title, teacher ID, model and an optional URL
 * from the launching intent, derives three HLS stream URLs from one base path, and plays them in a
 * GiraffePlayer that can switch streams while keeping the current position. Network calls for the
 * view record, video details, like, unlike, collect and uncollect are posted with xUtils. Most
 * success callbacks store their parsed result in a field and send a numbered message to mHandler,
 * which updates the views and counters. Four fragments sit in a ViewPager kept in step with a
 * radio group, and a share board builds a web link from the video ID.
 */
package cn.com.belsalor.cms.playback;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.IdRes;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.belsalor.cms.BaseBean;
import cn.com.belsalor.cms.ContextPrivoter;
import cn.com.belsalor.cms.R;
import cn.com.belsalor.cms.constant.RequestUrlConstants;
import cn.com.belsalor.cms.coursetable.util.SystemOutUtils;
import cn.com.belsalor.cms.coursetable.util.ToastUtils;
import cn.com.belsalor.cms.event.APPMessage;
import cn.com.belsalor.cms.model.VideoModel;
import cn.com.belsalor.cms.net.BaseRequestParams;
import cn.com.belsalor.cms.playback.bean.VideoInfoBiId;
import cn.com.belsalor.cms.playback.fragment.CommVideoFragment;
import cn.com.belsalor.cms.playback.fragment.DoubtFragment;
import cn.com.belsalor.cms.playback.fragment.MaterialFragment;
import cn.com.belsalor.cms.playback.fragment.VideoListFragment;
import cn.com.belsalor.cms.utils.LogUtil;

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
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.xutils.common.Callback;
import org.xutils.x;

import tcking.github.com.giraffeplayer.GiraffePlayer;

/**
 * Lifecycle order matters: onCreate builds the player, then initView reads the intent and binds
 * views, then share prepares the share board, then initData wires listeners, starts requests and
 * builds the pager. initData relies on the views and on videoID being set by then.
 */
public class PlayBackActivity extends AppCompatActivity {

    private static final String TAG = PlayBackActivity.class.getSimpleName();
    /**
     * Which stream the player is on: 1 is the teacher stream (Video1), 2 the student stream
     * (Video2), 3 the VGA stream. It starts at -1 and initView sets it to 1. Being static, it is
     * shared by every instance and outlives the activity.
     */
    public static int CurrentVideo = -1;
    private RadioGroup rg_video;
    private ViewPager ViewPager_video;
    private RadioButton rb_0_video;
    private RadioButton rb_1_video;
    private RadioButton rb_2_video;
    private RadioGroup rg_video_pack;
    private TextView watchNum_pack;
    private TextView courseName_packplay;
    private LinearLayout ll_playback_liked;
    private ImageView liked_pack;
    private TextView tv_liked;
    private ImageView collect_pack;
    private TextView tv_collect;
    private LinearLayout ll_playback_collect;
    private RelativeLayout app_video_seekBar_ll;
    private SeekBar app_video_seekBar;
    private ShareAction mShareAction;
    private CustomShareListener mShareListener;
    private ImageView share_iv_playback;
    private String title;
    private String teacherID;
    private View play_background_iv_back;
    private ImageView play_image_back;
    private LinearLayout play_back_ll;
    private TextView tv_play_continue;
    /**
     * Sibling stream URLs derived from the same base path as fileUrl; the player reads them back
     * through ContextPrivoter when switching.
     */
    private String Video2;
    private String VGA;
    private FragmentManager fragmentManager;
    private GiraffePlayer player;
    /**
     * Static, so it is shared by every instance. It first holds the URL from the intent, then is
     * rewritten to the Video1 playlist path; handler case 3 plays it after the background fades.
     */
    private static String fileUrl;
    /**
     * Static and public; set from the intent in initView, set again to the same value in
     * addRecored, and used as the key in every request.
     */
    public static String videoID;
    private AlphaAnimation mHideAnimation;
    /**
     * isLiked and isCollected are the server's values from the last detail load; the click
     * handlers use isIsLiked and isIsCollected instead, which the handler also flips after each
     * successful like or collect call.
     */
    private boolean isLiked,isCollected;
    /**
     * Local counters shown in the labels. They are loaded from the details, then moved up or down
     * by one after each successful call, without asking the server again.
     */
    private int likersCount,collectorsCount;
    /**
     * Filled by the GetVideoInfoByID callback just before message 0 is sent; handler case 0 reads
     * it and does nothing else with the network.
     */
    public VideoInfoBiId.ValueBean VideoInfoBi;
    /**
     * Each of these BaseBean fields holds the parsed reply of one request. The callback writes it,
     * then the matching handler case reads it, so a null here means the reply parsed to null.
     */
    private BaseBean baseBeanLikedVideo;
    private BaseBean baseBeanCollectVideo;
    private boolean isIsLiked;
    private boolean isIsCollected;
    private BaseBean baseBeanCancelLikedVideo;
    private BaseBean baseBeanCanelCollectVideo;
    /**
     * Set only when the view-record request succeeds; it keeps the server's value from that reply.
     */
    private String packPlayRecordID;
    private BaseBean baseBeanAddRecored;
    private VideoModel videoModel;
    private Context mContext;

    /**
     * Handler() with no looper argument binds to the thread that creates the activity, so these UI
     * updates run on the main thread. The message numbers are: 0 details loaded, 1 collected, 2
     * collect cancelled, 3 start playback, 4 liked, 5 like cancelled. Each case catches and drops
     * any exception, so a failure partway leaves the views as far as it got.
     */
    public Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String courseName;
            switch (msg.what){
                case 0:
                    try {
                        //数据获取点播视频详情的信息、
                        courseName = VideoInfoBi.getTitle();
                        // All counters and flags are copied out before any view is touched, so the
                        // click handlers see the server state even if a later setText fails.
                        int viewTimes = VideoInfoBi.getViewTimes();
                        isLiked = VideoInfoBi.isIsLiked();
                        likersCount = VideoInfoBi.getLikersCount();
                        isIsLiked = isLiked;
                        isCollected = VideoInfoBi.isIsCollected();
                        collectorsCount = VideoInfoBi.getCollectorsCount();
                        isIsCollected = isCollected ;
                        // The comment switch is stored globally, where other screens can read it.
                        ContextPrivoter.setIsEnableComment(VideoInfoBi.isIsEnableComment());
                        fileUrl = VideoInfoBi.getFileUrl();
                        String substring = fileUrl.substring(0, fileUrl.lastIndexOf("/")+1);
                        // This overwrites the static fileUrl that case 3 plays, so a detail load
                        // that arrives before the continue click changes which URL gets played.
                        fileUrl = substring + "Video1/Video1.m3u8";
                        Video2 = substring + "Video2/Video2.m3u8";
                        VGA = substring + "VGA/VGA.m3u8";
                        ContextPrivoter.setPlayVideo1(fileUrl);
                        ContextPrivoter.setPlayVideo2(Video2);
                        ContextPrivoter.setPlayVga(VGA);
                        LogUtil.i(TAG,"isIsLiked=="+isIsLiked);
                        System.out.println("isIsCollected==" + isIsCollected);
                        courseName_packplay.setText(courseName);
                        watchNum_pack.setText(viewTimes + "人观看");
                        // Both branches write the same label; only the icon differs with the liked
                        // state. The collect block below follows the same pattern.
                        if (isLiked){
                            liked_pack.setBackgroundResource(R.mipmap.liked_down);
                            tv_liked.setText("点赞(" + likersCount +")");
                            isIsLiked = true;
                        }else{
                            liked_pack.setBackgroundResource(R.mipmap.liked);
                            tv_liked.setText("点赞(" + likersCount +")");
                            isIsLiked = false;
                        }
                        if (isCollected){
                            collect_pack.setBackgroundResource(R.mipmap.collect_down);
                            tv_collect.setText("收藏"+"(" + collectorsCount +")");
                            isIsCollected = true;
                        }else{
                            collect_pack.setBackgroundResource(R.mipmap.collect);
                            tv_collect.setText("收藏"+"(" + collectorsCount +")");
                            isIsCollected = false;
                        }
                    }catch(Exception e){}
                    break;
                case 1:
                    //视频收藏
                    try {
                        // A null bean means Gson turned the reply into null, for example an empty
                        // body; it is reported the same way as a server failure.
                        if (baseBeanCollectVideo != null){
                            if (baseBeanCollectVideo.isSuccess()){
                                ToastUtils.showToast(mContext,"视频收藏成功");
                                collect_pack.setBackgroundResource(R.mipmap.collect_down);
                                // The count goes up by one and is kept, so a later cancel shows
                                // it one lower again.
                                tv_collect.setText("收藏"+ "("+(++collectorsCount) + ")");
                                isIsCollected = true;
                                // Other screens subscribed to EventBus are notified with code 10.
                                // Cases 2, 4 and 5 post 9, 8 and 7 in the same way.
                                EventBus.getDefault().post(new APPMessage(10));
                            }else{
                                ToastUtils.showToast(mContext,"视频收藏失败");
                            }
                        }else{
                            ToastUtils.showToast(mContext,"视频收藏失败");
                        }
                    }catch(Exception e){}
                    break;
                case 2:
                    //取消视频收藏
                    try {
                        if (baseBeanCanelCollectVideo != null){
                            if (baseBeanCanelCollectVideo.isSuccess()){
                                ToastUtils.showToast(mContext, "取消视频收藏成功");
                                collect_pack.setBackgroundResource(R.mipmap.collect);
                                // Pre-decrement, so a count of 4 shows 3 and stays 3 for the next
                                // toggle.
                                tv_collect.setText("收藏" + "(" + (--collectorsCount) +")");
                                isIsCollected = false;
                                EventBus.getDefault().post(new APPMessage(9));
                            }else{
                                ToastUtils.showToast(mContext, "取消视频收藏失败");
                            }
                        }else{
                            ToastUtils.showToast(mContext, "取消视频收藏失败");
                        }
                    }catch(Exception e){}
                    break;
                case 3:
                    //隐藏背景并开始播放
                    try {
                        // Runs 2000 ms after the continue click, once the fade has finished, so
                        // the background is removed only after it has become invisible.
                        play_background_iv_back.setVisibility(View.GONE);
                        if (player != null){
                            // Plays the derived Video1 URL; it matches CurrentVideo = 1 set in
                            // initView.
                            player.play(fileUrl);
                        }
                    }catch(Exception e){}
                    break;
                case 4:
                    //视频点赞
                    try {
                        if (baseBeanLikedVideo != null){
                            if (baseBeanLikedVideo.isSuccess()){
                                ToastUtils.showToast(mContext, "视频点赞成功");
                                liked_pack.setBackgroundResource(R.mipmap.liked_down);
                                // Like the collect case: a loaded 3 shows 4, and cancelling in
                                // case 5 shows 3.
                                tv_liked.setText("点赞"+"("+ (++likersCount) +")");
                                isIsLiked = true;
                                EventBus.getDefault().post(new APPMessage(8));
                            }else{
                                ToastUtils.showToast(mContext, "视频点赞失败");
                            }
                        }else{
                            ToastUtils.showToast(mContext, "视频点赞失败");
                        }
                    }catch(Exception e){}
                    break;
                case 5:
                    //取消视频点赞
                    try {
                        if (baseBeanCancelLikedVideo != null){
                            if (baseBeanCancelLikedVideo.isSuccess()){
                                ToastUtils.showToast(mContext, "取消视频点赞成功");
                                liked_pack.setBackgroundResource(R.mipmap.liked);
                                tv_liked.setText("点赞" + "("+ (--likersCount) +")");
                                isIsLiked = false;
                                EventBus.getDefault().post(new APPMessage(7));
                            }else{
                                ToastUtils.showToast(mContext, "取消视频点赞失败");
                            }
                        }else{
                            ToastUtils.showToast(mContext, "取消视频点赞失败");
                        }
                    }catch (Exception e){}
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView; Android rejects window features requested after the
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_play_back);
        // The application context is used for toasts and requests, so those calls do not hold this
        // activity.
        mContext = getApplicationContext();
        // The player is created before initView, so initView can set its title and initData can
        // hand it to the video-list fragment.
        player = new GiraffePlayer(this);
        player.show(1000);
        initView();
        share();
        initData();
    }


    /**
     * Logs the seek bar's maximum and position, then adds a wrapper layout holding a one-character
     * button to the seek bar container, 500 px from its left edge.
     */
    private void initprint() {
        int max = app_video_seekBar.getMax();
        System.out.println("app_video_seekBar.getMax()=============" + max);
        float paddingLeft = app_video_seekBar_ll.getX();
        int left = app_video_seekBar.getLeft();
        System.out.println("paddingLeft===========" + paddingLeft+"=======left===========" + left);
        RelativeLayout relativeLayout = new RelativeLayout(mContext);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.leftMargin = 500;
        relativeLayout.setLayoutParams(layoutParams);
        Button childItem = new Button(mContext);
        childItem.setText(".");
        relativeLayout.addView(childItem);
        app_video_seekBar_ll.addView(relativeLayout);
    }


    private void initData() {
        //继续播放点击事件
        play_image_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                play_image_back.setVisibility(View.GONE);
                play_back_ll.setVisibility(View.GONE);
                setHideAnimation(play_background_iv_back, 2000);
                Message msg = Message.obtain();
                msg.what = 3;
                mHandler.sendMessageDelayed(msg,2000);
            }
        });

        //分享点击事件
        share_iv_playback.setOnClickListener(new View.OnClickListener() {
          @Override
            public void onClick(View v) {
              // Opens the board configured in share(); share() runs before initData, so
              // mShareAction is already built.
              mShareAction.open();
            }
        });


        //点赞点击事件
        ll_playback_liked.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtil.i(TAG, "isIsLiked====" + isIsLiked);
                // The request is chosen from isIsLiked, which changes only when a reply is
                // handled. The UI flips only after the server answers.
                if (isIsLiked){
                    CancelLikedVideo(videoID);
                }else{
                    LikedVideo(videoID);
                }
            }
        });
        //收藏点击事件
        ll_playback_collect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SystemOutUtils.ShowLog("isIsCollected====" + isIsCollected);
                if (isIsCollected) {
                    CanelCollectVideo(videoID);
                } else {
                    CollectVideo(videoID);
                }
            }
        });

        // The view record is posted first, then the details request. When initView found no URL,
        // this is the second details request for the same video.
        String name = ContextPrivoter.getUserName();
        addRecored(videoID, name);
        GetVideoInfoByID(videoID);
        final List<Fragment> fragments = new ArrayList<>();
        // Stores the ID globally; the share link reads it back, and onDestroy clears it.
        ContextPrivoter.setPlayBackVideoID(videoID);

        // The list fragment gets the player, the background views and the stream group, so it can
        // change what plays and hide the overlay itself.
        VideoListFragment videoLstFragmnet = new VideoListFragment(getApplicationContext(), teacherID, player, play_back_ll, play_background_iv_back,rg_video_pack);
        fragments.add(videoLstFragmnet);

        DoubtFragment doubtFragment = new DoubtFragment();
        fragments.add(doubtFragment);

        CommVideoFragment mCommVideoFragment = new CommVideoFragment(getApplicationContext(), videoID);
        fragments.add(mCommVideoFragment);

        MaterialFragment materialFragment = new MaterialFragment(getApplicationContext(), videoModel);
        fragments.add(materialFragment);

        fragmentManager = getSupportFragmentManager();
        // Android raises any limit below 1 to 1, so neighbouring pages are still kept in memory.
        ViewPager_video.setOffscreenPageLimit(0);
        ViewPager_video.setAdapter(new FragmentPagerAdapter(fragmentManager) {
            @Override
            public Fragment getItem(int position) {
                // The pager serves these pre-built instances in list order: 0 list, 1 doubts, 2
                // comments, 3 material. The radio ids map to the same indexes.
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }
        });

        // Checked before the listener below is set, so this first check does not move the pager.
        rg_video.check(R.id.rb_0_video);
        ViewPager_video.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Paging checks the matching button. That fires the radio listener, which asks for
                // the page already shown, so the two stay in step without looping.
                switch (position) {
                    case 0:
                        rg_video.check(R.id.rb_0_video);
                        break;
                    case 1:
                        rg_video.check(R.id.rb_1_video);
                        break;
                    case 2:
                        rg_video.check(R.id.rb_2_video);
                        break;
                    case 3:
                        rg_video.check(R.id.rb_3_video);
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        rg_video.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.rb_0_video:
                        ViewPager_video.setCurrentItem(0);
                        break;
                    case R.id.rb_1_video:
                        ViewPager_video.setCurrentItem(1);
                        break;
                    case R.id.rb_2_video:
                        ViewPager_video.setCurrentItem(2);
                        break;
                    case R.id.rb_3_video:
                        ViewPager_video.setCurrentItem(3);
                        break;
                }
            }
        });
        // Also set before its listener, so no stream switch runs at startup; this matches
        // CurrentVideo = 1.
        rg_video_pack.check(R.id.teacher_video);
        rg_video_pack.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, @IdRes int i) {
              switch (i) {
                    case R.id.student_video:
                        //学生视频
                        if (CurrentVideo != 2) {
                            rg_video_pack.check(R.id.student_video);
                            if (player != null) {
                                int progressSize = player.getProgressSize();
                                player.setSeekTo(progressSize);
                                player.play(ContextPrivoter.getPlayVideo2());
                                player.setSeekTo(progressSize);
                            }
                        } else {
                            ToastUtils.showToast(PlayBackActivity.this, "当前正在播放此视频");
                        }
                        // Unlike the teacher case, the student and VGA cases set CurrentVideo even
                        // when the player is null.
                        CurrentVideo = 2;
                        break;
                    case R.id.teacher_video:
                        //老师视频
                        rg_video_pack.check(R.id.teacher_video);
                        if (CurrentVideo == 1) {
                            ToastUtils.showToast(PlayBackActivity.this, "当前正在播放此视频");
                        } else {
                            if (player != null) {
                                int progressSize = player.getProgressSize();
                                player.setSeekTo(progressSize);
                                player.play(ContextPrivoter.getPlayVideo1());
                                player.setSeekTo(progressSize);
                                // For the teacher stream, CurrentVideo changes only when the
                                // player exists.
                                CurrentVideo = 1;
                            }
                        }
                        break;
                    case R.id.vga_video:
                        //VGA视频
                        if (CurrentVideo != 3) {
                            rg_video_pack.check(R.id.vga_video);
                            if (player != null) {
                                int progressSize = player.getProgressSize();
                                player.setSeekTo(progressSize);
                                player.play(ContextPrivoter.getPlayVga());
                                player.setSeekTo(progressSize);
                            }
                        } else {
                            ToastUtils.showToast(PlayBackActivity.this, "当前正在播放此视频");
                        }
                        CurrentVideo = 3;
                        break;
              }
            }
        });
    }


    /**
     * A negative duration or a null view returns without doing anything. Any running fade is
     * cancelled first, and fill-after keeps the view fully transparent after the fade ends. Only
     * handler case 3 actually hides the view.
     */
    private void setHideAnimation(View view, int duration) {
        if (null == view || duration < 0) {
            return;
        }
        if (mHideAnimation != null) {
            mHideAnimation.cancel();
        }
        mHideAnimation = new AlphaAnimation(1.0f, 0.0f);
        //动画时间
        mHideAnimation.setDuration(duration);
        //动画结束的时候保持动画最后的状态
        mHideAnimation.setFillAfter(true);
        //设置动画
        view.startAnimation(mHideAnimation);
    }
    private void initView() {
        //获取传递过来的值
        Intent intent = getIntent();
        // Intent extras must be read before initData, because that method sends videoID with every
        // request and passes teacherID and videoModel to the fragments.
        videoID = intent.getStringExtra("videoID");
        fileUrl = intent.getStringExtra("fileUrl");
        title = intent.getStringExtra("title");
        teacherID = intent.getStringExtra("teacherID");
        videoModel = (VideoModel) intent.getSerializableExtra("videoModel");


        LogUtil.i(TAG, "videoID===" + videoID);
        LogUtil.i(TAG, "fileUrl===" + fileUrl);
        // Playback starts on the teacher stream (Video1), with or without a URL passed in.
        CurrentVideo = 1;
        // An empty or missing URL leaves the stream paths to the details reply in handler case 0.
        // A URL from the intent derives them right away, using the same slash rule as that
        // handler.
        if ("".equals(fileUrl)|| fileUrl == null) {
            GetVideoInfoByID(videoID);
        }else{
            String substring = fileUrl.substring(0, fileUrl.lastIndexOf("/")+1);
            fileUrl = substring + "Video1/Video1.m3u8";
            Video2 =  substring + "Video2/Video2.m3u8";
            VGA = substring + "VGA/VGA.m3u8";
            ContextPrivoter.setPlayVideo1(fileUrl);
            ContextPrivoter.setPlayVideo2(Video2);
            ContextPrivoter.setPlayVga(VGA);
            if (player != null) {
                player.setTitle(title);
            }
        }
        // These views are bound only after the branch above, so an early details reply that
        // reaches the handler first would hit unset views. The handler catches that.
        rg_video = (RadioGroup) findViewById(R.id.rg_video);
        ViewPager_video = (ViewPager) findViewById(R.id.ViewPager_video);
        rb_0_video = (RadioButton) findViewById(R.id.rb_0_video);
        rb_1_video = (RadioButton) findViewById(R.id.rb_1_video);
        rb_2_video = (RadioButton) findViewById(R.id.rb_2_video);
        rg_video_pack = (RadioGroup) findViewById(R.id.rg_video_pack);
        watchNum_pack = (TextView) findViewById(R.id.watchNum_pack);
        courseName_packplay = (TextView) findViewById(R.id.courseName_packplay);
        ll_playback_liked = (LinearLayout) findViewById(R.id.ll_playback_liked);
        liked_pack = (ImageView) findViewById(R.id.liked_pack);
        tv_liked = (TextView) findViewById(R.id.tv_playback_liked);
        collect_pack = (ImageView) findViewById(R.id.collect_pack);
        tv_collect = (TextView) findViewById(R.id.tv_playback_collect);
        ll_playback_collect = (LinearLayout) findViewById(R.id.ll_playback_collect);
        app_video_seekBar_ll = (RelativeLayout) findViewById(R.id.app_video_seekBar_ll);
        app_video_seekBar = (SeekBar) findViewById(R.id.app_video_seekBar);
        share_iv_playback = (ImageView) findViewById(R.id.share_iv_playback);
        play_background_iv_back = findViewById(R.id.play_background_iv_back);
        play_image_back = (ImageView) findViewById(R.id.play_image_back);
        play_back_ll = (LinearLayout) findViewById(R.id.play_back_ll);
        tv_play_continue = (TextView) findViewById(R.id.tv_play_continue);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pause and resume are passed to the player and to the analytics agent so it can track
        // time spent on this page.
        if (player != null) {
            player.onPause();
        }
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (player != null) {
            player.onResume();
            System.out.println("播放器调用了====onResume");
        }
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops a delayed playback start that is still queued, so play() is not called on a
        // destroyed player.
        mHandler.removeMessages(3);
        if (player != null) {
            player.onDestroy();
            System.out.println("播放器调用了====onDestroy");
            // The global video ID is cleared only when a player existed.
            ContextPrivoter.setPlayBackVideoID("");
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Android calls this instead of recreating the activity only for the changes the activity
        // declares it handles; the player then resizes its view.
        super.onConfigurationChanged(newConfig);
        //如果播放器不为空,则改变视频的大小
        if (player != null) {
            System.out.println("play不为空");
            player.onConfigurationChanged(newConfig);
        }

    }

    /**
     * 该方法是添加视频点播的记录,并保存播放记录的ID号
     */
    public void addRecored(String videoID, String userName) {
        // Posts the video ID and user name. The reply is parsed before the empty and "-1" checks,
        // which keep isSuccess() from being called on the null that an empty body parses to.
        LogUtil.i(TAG, "addRecored");
        try {
            String url = RequestUrlConstants.SERVERURL + "/Interface/App/Video/AddViewRecord.ashx";
            BaseRequestParams params = new BaseRequestParams();
            params.setUri(url);
            params.addBodyParameter("VideoID", videoID);
            params.addBodyParameter("Name", userName);
            PlayBackActivity.videoID = videoID;
            x.http().post(params, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    baseBeanAddRecored = new Gson().fromJson(result,BaseBean.class);
                    System.out.println("添加播放记录信息==" + result.toString());
                    if (!"".equals(result) && ! "-1".equals(result)) {
                        if (baseBeanAddRecored.isSuccess()){
                            packPlayRecordID = baseBeanAddRecored.getValue();
                        }
                    }
                }
                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                }
                @Override
                public void onCancelled(Callback.CancelledException cex) {
                }
                @Override
                public void onFinished() {
                }
            });
        } catch (Exception ex) {
        }
    }

    /**
     * 根据videoID获取视频信息
     */
    public void GetVideoInfoByID(String videoID) {
        // Fire-and-forget: on success, the value bean goes into VideoInfoBi and message 0 is
        // queued. Errors and cancels do nothing, so the view keeps its intent values.
        LogUtil.i(TAG, "GetVideoInfoByID");
        try{
            String url  =  RequestUrlConstants.SERVERURL+"/Interface/App/Video/Get";
            BaseRequestParams params = new BaseRequestParams();
            params.setUri(url);
            params.addBodyParameter("VideoID", videoID);
            x.http().post(params, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    System.out.println("获取视频的详细信息==" + result.toString());
                    if (!"".equals(result) && !"-1".equals(result)) {
                        VideoInfoBiId videoInfo = new Gson().fromJson(result, VideoInfoBiId.class);
                        if (videoInfo.isSuccess()){
                            VideoInfoBi = videoInfo.getValue();
                            Message msg = Message.obtain();
                            msg.what = 0;
                            mHandler.sendMessage(msg);
                        }
                    }
                }
                @Override
                public void onError(Throwable ex, boolean isOnCallback) {

                }
                @Override
                public void onCancelled(Callback.CancelledException cex) {

                }
                @Override
                public void onFinished() {

                }
           });
        }catch(Exception e){}
    }


    /**
     * 视频点赞
     */
    public void LikedVideo(String videoID) {
        // The reply is parsed and message 4 is queued whatever it says; handler case 4 decides
        // between success and failure. A transport error shows a failure toast directly.
        LogUtil.i(TAG, "LikedVideo");
        try{
            String url  =  RequestUrlConstants.SERVERURL+"/Interface/App/Video/LikeVideo";
            BaseRequestParams params = new BaseRequestParams();
            params.setUri(url);
            params.addBodyParameter("VideoID", videoID);
            x.http().post(params, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    LogUtil.i(TAG,"视频点赞" + result.toString());
                    baseBeanLikedVideo = new Gson().fromJson(result, BaseBean.class);
                    Message msg = Message.obtain();
                    msg.what = 4;
                    mHandler.sendMessage(msg);
                }
                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    ToastUtils.showToast(mContext, "视频点赞失败");
                }
                @Override
                public void onCancelled(Callback.CancelledException cex) {

                }
                @Override
                public void onFinished() {

                }
            });
        }catch(Exception e){}
    }


    /**
     * 取消点赞
     */
    private void CancelLikedVideo(String videoID) {
        // Same flow as LikedVideo, but it stores its reply in baseBeanCancelLikedVideo and sends
        // message 5.
        LogUtil.i(TAG, "CancelLikedVideo");
        try{
            String url  =  RequestUrlConstants.SERVERURL+"/Interface/App/Video/CancelLikeVideo";
            BaseRequestParams params = new BaseRequestParams();
            params.setUri(url);
            params.addBodyParameter("VideoID", videoID);
            x.http().post(params, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    LogUtil.i(TAG, "取消视频点赞==" + result.toString());
                    baseBeanCancelLikedVideo = new Gson().fromJson(result, BaseBean.class);
                    Message msg = Message.obtain();
                    msg.what = 5;
                    mHandler.sendMessage(msg);
                }
                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    ToastUtils.showToast(mContext, "取消视频点赞失败");
                }
                @Override
                public void onCancelled(Callback.CancelledException cex) {

                }
                @Override
                public void onFinished() {

                }
            });
        }catch(Exception e){}
    }



    /**
     * 视频收藏
     */
    public void CollectVideo(String videoID) {
        // Same flow, with message 1; the collected state and count change only in handler case 1.
        LogUtil.i(TAG, "CollectVideo");
        try{
            String url  =  RequestUrlConstants.SERVERURL+"/Interface/App/Video/CollectVideo";
            BaseRequestParams params = new BaseRequestParams();
            params.setUri(url);
            params.addBodyParameter("VideoID", videoID);
            x.http().post(params, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    System.out.println("视频收藏==" + result.toString());
                    baseBeanCollectVideo = new Gson().fromJson(result, BaseBean.class);
                    Message msg = Message.obtain();
                    msg.what =1;
                    mHandler.sendMessage(msg);
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    ToastUtils.showToast(mContext,"视频收藏失败");
                }
                @Override
                public void onCancelled(Callback.CancelledException cex) {

                }

                @Override
                public void onFinished() {

                }
            });
        }catch(Exception e){}
    }


    /**
     * 取消视频收藏
     */
    public void CanelCollectVideo(String videoID) {
        // Logs the ID, then posts to the cancel endpoint; the reply goes to
        // baseBeanCanelCollectVideo and handler case 2.
        LogUtil.i(TAG,videoID);
        LogUtil.i(TAG, "CollectVideo");
        try{
            String url  =  RequestUrlConstants.SERVERURL+"/Interface/App/Video/CanelCollectVideo";
            BaseRequestParams params = new BaseRequestParams();
            params.setUri(url);
            params.addBodyParameter("VideoID", videoID);
            x.http().post(params, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    SystemOutUtils.ShowLog("取消收藏===" + result);
                    baseBeanCanelCollectVideo = new Gson().fromJson(result, BaseBean.class);
                    Message msg = Message.obtain();
                    msg.what = 2;
                    mHandler.sendMessage(msg);
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    ToastUtils.showToast(mContext, "取消视频收藏失败");
                }

                @Override
                public void onCancelled(Callback.CancelledException cex) {

                }

                @Override
                public void onFinished() {

                }
            });
        }catch(Exception e){}
    }



    /**
     * The board lists four platforms. Copy and copy-link buttons are matched by their display word
     * and only show a toast. SMS sends the title as text, and every other platform gets a web
     * card.
     */
    private void share() {
        mShareListener = new CustomShareListener(this);
        mShareAction = new ShareAction(this).setDisplayList(
        SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE).setShareboardclickCallback(new ShareBoardlistener() {
            @Override
            public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {

                if (snsPlatform.mShowWord.equals("umeng_sharebutton_copy")) {
                    Toast.makeText(PlayBackActivity.this, "复制文本按钮", Toast.LENGTH_LONG).show();
                } else if (snsPlatform.mShowWord.equals("umeng_sharebutton_copyurl")) {
                    Toast.makeText(PlayBackActivity.this, "复制链接按钮", Toast.LENGTH_LONG).show();
                } else if (share_media == SHARE_MEDIA.SMS) {
                    // Concatenating with "" turns a null title into the text "null" rather than
                    // throwing.
                    new ShareAction(PlayBackActivity.this).withText("" + title).
                            setPlatform(share_media).
                            setCallback(mShareListener).share();
                } else {
                    // The link is built from the stored IP and port and the global video ID set in
                    // initData; after onDestroy clears that ID, the link ends with an empty value.
                    String url = "http://" + ContextPrivoter.getIPAndPort(getApplicationContext()) + "/PlayPages/Phonevideo.aspx?videoID=" + ContextPrivoter.getPlayBackVideoID();
                    UMWeb web = new UMWeb(url);
                    web.setTitle("" +title );//标题
                    web.setDescription("分享正在回放");//描述
                    web.setThumb(new UMImage(PlayBackActivity.this, R.mipmap.ic_launcher));
                    new ShareAction(PlayBackActivity.this)
                    .withMedia(web)
                    .setPlatform(share_media)
                    .setCallback(mShareListener)
                    .share();
                }
            }
        });
    }

    /**
     * Static, with a weak reference to the activity, so a share still in progress does not keep a
     * finished activity in memory.
     */
    private static class CustomShareListener implements UMShareListener {

        private WeakReference<PlayBackActivity> mActivity;

        private CustomShareListener(PlayBackActivity activity) {
            mActivity = new WeakReference<>(activity);
        }

        @Override
        public void onStart(SHARE_MEDIA platform) {

        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            // Compared by enum name; this platform gets a "collected" toast instead of the
            // "shared" one.
            if (platform.name().equals("WEIXIN_FAVORITE")) {
                Toast.makeText(mActivity.get(), platform + " 收藏成功啦", Toast.LENGTH_SHORT).show();
            } else {
                // The platforms listed here get no success toast; every other platform does.
                if (platform!= SHARE_MEDIA.MORE&&platform!=SHARE_MEDIA.SMS
                && platform!=SHARE_MEDIA.EMAIL
                && platform!=SHARE_MEDIA.FLICKR
                && platform!=SHARE_MEDIA.FOURSQUARE
                && platform!=SHARE_MEDIA.TUMBLR
                && platform!=SHARE_MEDIA.POCKET
                && platform!=SHARE_MEDIA.PINTEREST
                && platform!=SHARE_MEDIA.INSTAGRAM
                && platform!=SHARE_MEDIA.GOOGLEPLUS
                && platform!=SHARE_MEDIA.YNOTE
                && platform!=SHARE_MEDIA.EVERNOTE
                   ){
                    Toast.makeText(mActivity.get(), platform + " 分享成功啦", Toast.LENGTH_SHORT).show();
                }
            }
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            // Same exclusion list as onResult; the failure toast and the throwable's message are
            // shown only for platforms outside it.
            if (platform!=SHARE_MEDIA.MORE&&platform!=SHARE_MEDIA.SMS
            && platform!=SHARE_MEDIA.EMAIL
            && platform!=SHARE_MEDIA.FLICKR
            && platform!=SHARE_MEDIA.FOURSQUARE
            && platform!=SHARE_MEDIA.TUMBLR
            && platform!=SHARE_MEDIA.POCKET
            && platform!=SHARE_MEDIA.PINTEREST
            && platform!=SHARE_MEDIA.INSTAGRAM
            && platform!=SHARE_MEDIA.GOOGLEPLUS
            && platform!=SHARE_MEDIA.YNOTE
            && platform!=SHARE_MEDIA.EVERNOTE
                    ) {
                Toast.makeText(mActivity.get(), platform + " 分享失败啦", Toast.LENGTH_SHORT).show();
                if (t != null) {
                    Log.d("throw", "throw:" + t.getMessage());
                }
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            // Cancel shows a toast for every platform, with no exclusion list.
            Toast.makeText(mActivity.get(), platform + " 分享取消了", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results from the apps the share SDK launched come back to this activity; forwarding them
        // lets UMShareAPI finish the share and call mShareListener.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

}
