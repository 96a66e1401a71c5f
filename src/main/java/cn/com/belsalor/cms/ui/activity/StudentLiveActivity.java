/*
 * Shows one live session chosen by the liveID extra. It plays one of up to three stream URLs in a
 * GiraffePlayer, shows the title, view count and collect state, and hosts a comment page and a
 * related-lives page. initData starts two HTTP posts; their callbacks store results in fields and
 * send message codes through handler, and onHandler applies the codes it has cases for to the
 * views. Playback waits for a tap on the playback image. Stream switching, collecting and
 * uncollecting all read and write the shared fields currentVideo, isCollected and the three URL
 * strings.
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
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.com.belsalor.cms.R;
import cn.com.belsalor.cms.constant.RequestUrlConstants;
import cn.com.belsalor.cms.event.LiveMessageEvent;
import cn.com.belsalor.cms.net.BaseRequestParams;
import cn.com.belsalor.cms.ui.activity.base.BaseActivity;
import cn.com.belsalor.cms.ui.fragment.LiveCommentFragment;
import cn.com.belsalor.cms.ui.fragment.LiveListFragment;
import cn.com.belsalor.cms.utils.LogUtil;
import cn.com.belsalor.cms.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import tcking.github.com.giraffeplayer.GiraffePlayer;

/**
 * 直播
 */
@ContentView(R.layout.activity_student_live)
public class StudentLiveActivity extends BaseActivity {

    private static final String TAG = StudentLiveActivity.class.getSimpleName();

    /**
     * Message codes sent through handler from the HTTP callbacks and the delayed posts; onHandler
     * switches on the codes it acts on.
     */
    private static final int HANDLER_MSG_GET_LIVE_STREAM_FAIL = 1001;//获取直播流失败
    private static final int HANDLER_MSG_GET_LIVE_STREAM_SUCCESS = 1002;//获取直播流成功
    private static final int HANDLER_MSG_START_PLAYING = 1003;//开始播放

    private static final int HANDLER_MSG_GET_LIVE_INFO_FAIL = 1004;//获取直播信息失败
    private static final int HANDLER_MSG_GET_LIVE_INFO_SUCCESS = 1005;//获取直播信息成功

    private static final int HANDLER_MSG_COLLECT_LIVE_SUCCESS = 1006;//收藏成功
    private static final int HANDLER_MSG_COLLECT_LIVE_FAIL = 1007;//收藏失败
    private static final int HANDLER_MSG_CANCEL_COLLECT_LIVE_SUCCESS = 1008;//取消收藏成功
    private static final int HANDLER_MSG_CANCEL_COLLECT_LIVE_FAIL = 1009;//取消收藏失败

    /**
     * Sent one second after initUI; its case posts the LiveMessageEvent that passes liveID to the
     * comment page.
     */
    private static final int HANDLER_MSG_SHOW_COMMENT_LIST = 1010;//显示评论列表

    /**
     * Holds two pages, index 0 for comments and index 1 for related lives, kept in step with
     * radioGroup by the two listeners in initListeners.
     */
    @ViewInject(R.id.viewPager)
    private ViewPager viewPager;
    @ViewInject(R.id.radioGroup)
    private RadioGroup radioGroup;

    /**
     * Selects the stream: teacherRB, studentRB and vgaRB map to httpVideo1Url, httpVideo2Url and
     * httpVideo3Url, and to currentVideo values 1, 2 and 3.
     */
    @ViewInject(R.id.videoRadioGroup)
    private RadioGroup videoRadioGroup;

    @ViewInject(R.id.titleText)
    private TextView titleText;
    @ViewInject(R.id.collectText)
    private TextView collectText;
    @ViewInject(R.id.collectImage)
    private ImageView collectImage;
    @ViewInject(R.id.viewTimesText)
    private TextView viewTimesText;

    /**
     * Hidden when the playback image is tapped, and shown again when START_PLAYING finds no
     * teacher URL.
     */
    @ViewInject(R.id.playbackView)
    private View playbackView;

    /**
     * Built in initData in page order; stays null when initData finishes early because liveID is
     * missing.
     */
    private List<Fragment> fragments;
    private FragmentManager fragmentManager;

    /**
     * Null when initData finishes early, so every lifecycle forward and stream switch checks it
     * first.
     */
    private GiraffePlayer player;

    private String liveID;
    private String title;
    /**
     * Set from IsCollected in the info reply, and changed afterwards only by the collect and
     * uncollect success messages; it decides which request a tap on collectView sends.
     */
    private boolean isCollected;
    private int viewTimes;

    /**
     * Filled by getLiveStream from httpVideo1Url, httpVideo2Url and httpVGAUrl. A key that is
     * absent or JSON null leaves its field null, and the switch listener then reports that stream
     * as unavailable.
     */
    private String httpVideo1Url;
    private String httpVideo2Url;
    private String httpVideo3Url;

    //当前显示的视频：1 老师，2 学生，3 vga
    private int currentVideo = 1;

    @Override
    protected void initData(Intent intent) {
        // A null or empty extra shows a toast and finishes before the player, the requests or the
        // fragment list are created.
        liveID = intent.getStringExtra("liveID");
        if (liveID == null || "".equals(liveID)) {
            ToastUtil.showShortToast(mContext, "liveID 不能为空");
            finish();
            return;
        }

        player = new GiraffePlayer(this);
        player.show(1000);

        // Both posts are asynchronous, and either may reply first. Each callback writes only its
        // own fields before it messages handler.
        getLiveStream();
        getLiveInfo();

        fragmentManager = getSupportFragmentManager();
        // List order is page order: getItem returns these same instances, comments at 0 and
        // related lives at 1.
        fragments = new ArrayList<>();
        fragments.add(new LiveCommentFragment());
        fragments.add(new LiveListFragment());
    }

    @Override
    protected void initUI() {
        // initData may already have called finish() for a missing liveID, which leaves fragments
        // and fragmentManager null. This guard stops the adapter from being built on them.
        if (isFinishing()) {
            return;
        }
        viewPager.setOffscreenPageLimit(0);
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

        // Starts on page 0 with the teacher stream checked, matching currentVideo's starting value
        // of 1.
        radioGroup.check(R.id.commentRB);
        videoRadioGroup.check(R.id.teacherRB);

        handler.sendEmptyMessageDelayed(HANDLER_MSG_SHOW_COMMENT_LIST, 1000);
    }

    @Override
    protected void initListeners() {
        videoRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                // Holds the old stream's getProgressSize() value while play() switches to the new
                // URL.
                int progressHolder = 0;
                switch (checkedId) {
                    case R.id.teacherRB:
                        // The early return leaves the tapped radio checked. currentVideo stays
                        // unchanged, and no play() call is made.
                        if (httpVideo1Url == null || "".equals(httpVideo1Url)) {
                            ToastUtil.showShortToast(getApplicationContext(), "暂无老师视频");
                            return;
                        } else {
                            // RadioGroup.check does nothing when the id is already checked, so
                            // this call does not re-enter the listener.
                            videoRadioGroup.check(R.id.teacherRB);

                            if (currentVideo == 1) {
                                ToastUtil.showShortToast(getApplicationContext(), "当前正在播放此视频");
                            } else {
                                if (player != null) {
                                    // The value from getProgressSize() is passed to setSeekTo()
                                    // both before and after play(), carrying the previous stream's
                                    // reading over to the new URL.
                                    progressHolder = player.getProgressSize();
                                    player.setSeekTo(progressHolder);
                                    player.play(httpVideo1Url);
                                    player.setSeekTo(progressHolder);
                                    // In this branch currentVideo changes only when player is
                                    // non-null. The student and VGA branches set it after the
                                    // inner if/else in either case.
                                    currentVideo = 1;
                                }
                            }
                        }
                        break;
                    case R.id.studentRB:
                        if (httpVideo2Url == null || "".equals(httpVideo2Url)) {
                            ToastUtil.showShortToast(getApplicationContext(),
                                    "暂无学生视频");
                            return;
                        } else {
                            if (currentVideo == 2) {
                                ToastUtil.showShortToast(getApplicationContext(), "当前正在播放此视频");
                            } else {
                                videoRadioGroup.check(R.id.studentRB);

                                if (player != null) {
                                    progressHolder = player.getProgressSize();
                                    player.setSeekTo(progressHolder);
                                    player.play(httpVideo2Url);
                                    player.setSeekTo(progressHolder);
                                }
                            }
                            // Reached on both inner paths, including when stream 2 was already
                            // current.
                            currentVideo = 2;
                        }
                        break;
                    case R.id.vgaRB:
                        if (httpVideo3Url == null || "".equals(httpVideo3Url)) {
                            ToastUtil.showShortToast(getApplicationContext(), "暂无电脑视频");
                            return;
                        } else {
                            // Same steps as the student branch with the test inverted: it switches
                            // only when stream 3 is not current.
                            if (currentVideo != 3) {
                                videoRadioGroup.check(R.id.vgaRB);
                                if (player != null) {
                                    progressHolder = player.getProgressSize();
                                    player.setSeekTo(progressHolder);
                                    player.play(httpVideo3Url);
                                    player.setSeekTo(progressHolder);
                                }
                            } else {
                                ToastUtil.showShortToast(getApplicationContext(), "当前正在播放此视频");
                            }
                            currentVideo = 3;
                        }
                        break;
                }
            }
        });

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Page 0 checks the comment tab and page 1 the related-lives tab; other positions
                // do not occur with two fragments.
                switch (position) {
                    case 0:
                        radioGroup.check(R.id.commentRB);
                        break;
                    case 1:
                        radioGroup.check(R.id.relatedLiveRB);
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Together with onPageSelected this forms a two-way link. It stops after one round
                // because checking an already checked radio does nothing, and moving to the page
                // already shown selects no new page.
                switch (checkedId) {
                    case R.id.commentRB:
                        viewPager.setCurrentItem(0);
                        break;
                    case R.id.relatedLiveRB:
                        viewPager.setCurrentItem(1);
                        break;
                }
            }
        });
    }

    @Override
    public void onHandler(int what, int arg1, int arg2, Object obj) {
        // Each case updates views from fields the callbacks have already written; codes without a
        // case are ignored.
        switch (what) {
            case HANDLER_MSG_GET_LIVE_STREAM_FAIL:
                ToastUtil.showShortToast(mContext, "播放失败，请重试");
                break;
            case HANDLER_MSG_START_PLAYING:
                // Always starts httpVideo1Url, the teacher stream, whatever videoRadioGroup shows.
                // This matches currentVideo's starting value of 1.
                if (player != null && httpVideo1Url != null && !"".equals(httpVideo1Url)) {
                    player.play(httpVideo1Url);
                } else {
                    ToastUtil.showShortToast(mContext, "播放错误！");
                    // Shows the overlay again so the user can tap the playback image to retry.
                    playbackView.setVisibility(View.VISIBLE);
                }
                break;
            case HANDLER_MSG_GET_LIVE_INFO_SUCCESS:
                titleText.setText(title);
                // viewTimes stays 0 when the reply has no ViewTimes, which displays "0人观看".
                viewTimesText.setText(viewTimes + "人观看");
                if (isCollected) {
                    collectText.setText("已收藏");
                    collectImage.setBackgroundResource(R.mipmap.collect_down);
                } else {
                    collectText.setText("收藏");
                    collectImage.setBackgroundResource(R.mipmap.collect);
                }
                break;
            case HANDLER_MSG_COLLECT_LIVE_SUCCESS:
                // isCollected flips only here and in the next case, after the server confirms with
                // Success true.
                isCollected = true;
                collectText.setText("已收藏");
                collectImage.setBackgroundResource(R.mipmap.collect_down);
                break;
            case HANDLER_MSG_CANCEL_COLLECT_LIVE_SUCCESS:
                isCollected = false;
                collectText.setText("收藏");
                collectImage.setBackgroundResource(R.mipmap.collect);
                break;
            case HANDLER_MSG_SHOW_COMMENT_LIST:
                // The event names LiveCommentFragment as its target and carries liveID.
                LiveMessageEvent liveMessageEvent = new LiveMessageEvent();
                liveMessageEvent.setTargetName(LiveCommentFragment.class.getSimpleName());
                liveMessageEvent.setLiveID(liveID);
                EventBus.getDefault().post(liveMessageEvent);
                break;
        }
    }

    @Event(
            value = {
                    R.id.collectView,
                    R.id.playbackImage,
            },
            type = View.OnClickListener.class
    )
    private void onBtnClick(View view) {
        switch (view.getId()) {
            case R.id.collectView:
                // isCollected changes only when the reply arrives, so repeated taps before then
                // send the same request again.
                if (isCollected) {
                    canelCollectLive();
                } else {
                    collectLive();
                }
                break;
            case R.id.playbackImage:
                try {
                    // Hides the overlay, schedules START_PLAYING for one second later, then posts
                    // a view record. A view record is posted on every tap.
                    playbackView.setVisibility(View.GONE);
                    handler.sendEmptyMessageDelayed(HANDLER_MSG_START_PLAYING, 1000);
                    addViewRecord();
                } catch (Exception e) {
                }
                break;
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each lifecycle forward checks player because it stays null when initData finished early.
        if (player != null) {
            player.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (player != null) {
            player.onPause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (player != null) {
            player.onDestroy();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (player != null) {
            player.onConfigurationChanged(newConfig);
        }
    }

    /**
     * 获取直播流
     */
    private void getLiveStream() {
        try {
            LogUtil.i(TAG, "getLiveStream");

            // LiveID is sent as a query-string parameter even though the request is a POST.
            String requestURL = RequestUrlConstants.SERVERURL + "/Interface/App/Live/GetLiveStream";

            BaseRequestParams params = new BaseRequestParams();
            params.setUri(requestURL);
            params.addQueryStringParameter("LiveID", liveID);

            x.http().post(params, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String s) {
                    try {
                        JSONObject json = new JSONObject(s);
                        // A missing or false Success sends STREAM_FAIL. A reply that is not JSON
                        // throws, and the catch sends the same code.
                        if (json.has("Success") && json.getBoolean("Success")) {
                            JSONObject valueObject = null;
                            // getJSONObject throws when Value is not an object. The exception is
                            // swallowed so the string branch below can parse it.
                            try {
                                valueObject = json.getJSONObject("Value");
                            } catch (Exception e) {
                            }

                            // "Value" may also arrive as a JSON-encoded string
                            if (valueObject == null) {
                                // When Value is missing or is a string that does not parse, this
                                // throws and the outer catch sends STREAM_FAIL.
                                String value = json.getString("Value");
                                valueObject = new JSONObject(value);
                            }

                            if (valueObject != null) {
                                // Without httpVideo1Url, success is still reported, but
                                // START_PLAYING later shows "播放错误！".
                                if (!valueObject.isNull("httpVideo1Url")) {
                                    httpVideo1Url = valueObject.getString("httpVideo1Url");
                                }
                                if (!valueObject.isNull("httpVideo2Url")) httpVideo2Url = valueObject.getString("httpVideo2Url");
                                // The VGA URL is stored as httpVideo3Url, the stream behind vgaRB.
                                if (!valueObject.isNull("httpVGAUrl")) httpVideo3Url = valueObject.getString("httpVGAUrl");
                            }

                            // Playback does not start here; it waits for the tap on the playback
                            // image.
                            handler.sendEmptyMessage(HANDLER_MSG_GET_LIVE_STREAM_SUCCESS);
                        } else {
                            handler.sendEmptyMessage(HANDLER_MSG_GET_LIVE_STREAM_FAIL);
                        }
                    } catch (Exception e) {
                        handler.sendEmptyMessage(HANDLER_MSG_GET_LIVE_STREAM_FAIL);
                    }
                }

                @Override
                public void onError(Throwable throwable, boolean b) {
                    // Network errors send the same code as a bad reply. Cancellation sends
                    // nothing.
                    handler.sendEmptyMessage(HANDLER_MSG_GET_LIVE_STREAM_FAIL);
                }

                @Override
                public void onCancelled(Callback.CancelledException e) {

                }

                @Override
                public void onFinished() {

                }
            });

        } catch (Exception e) {
        }
    }

    /**
     * Uses the same request and Value parsing as getLiveStream, against the Get endpoint, and
     * fills title, isCollected and viewTimes.
     */
    public void getLiveInfo() {
        try {
            LogUtil.i(TAG, "getLiveInfo");

            String requestURL = RequestUrlConstants.SERVERURL + "/Interface/App/Live/Get";

            BaseRequestParams params = new BaseRequestParams();
            params.setUri(requestURL);
            params.addQueryStringParameter("LiveID", liveID);

            x.http().post(params, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String s) {
                    try {
                        JSONObject json = new JSONObject(s);
                        if (json.has("Success") && json.getBoolean("Success")) {
                            JSONObject valueObject = null;
                            try {
                                valueObject = json.getJSONObject("Value");
                            } catch (Exception e) {
                            }

                            // "Value" may also arrive as a JSON-encoded string
                            if (valueObject == null) {
                                String value = json.getString("Value");
                                valueObject = new JSONObject(value);
                            }

                            if (valueObject != null) {
                                // An absent or null Title leaves title null, and
                                // TextView.setText(null) then shows empty text.
                                if (!valueObject.isNull("Title")) {
                                    title = valueObject.getString("Title");
                                }

                                // has() is also true for a JSON null, so "IsCollected": null makes
                                // getBoolean throw. The catch then sends INFO_FAIL, and title may
                                // already have been stored.
                                if (valueObject.has("IsCollected")) {
                                    isCollected = valueObject.getBoolean("IsCollected");
                                }

                                if (valueObject.has("ViewTimes")) {
                                    // getInt also accepts a numeric string, so "ViewTimes": "12"
                                    // yields 12.
                                    viewTimes = valueObject.getInt("ViewTimes");
                                }
                            }

                            handler.sendEmptyMessage(HANDLER_MSG_GET_LIVE_INFO_SUCCESS);
                        } else {
                            handler.sendEmptyMessage(HANDLER_MSG_GET_LIVE_INFO_FAIL);
                        }
                    } catch (Exception e) {
                        handler.sendEmptyMessage(HANDLER_MSG_GET_LIVE_INFO_FAIL);
                    }
                }

                @Override
                public void onError(Throwable throwable, boolean b) {
                    handler.sendEmptyMessage(HANDLER_MSG_GET_LIVE_INFO_FAIL);
                }

                @Override
                public void onCancelled(Callback.CancelledException e) {

                }

                @Override
                public void onFinished() {

                }
            });

        } catch (Exception e) {
        }
    }

    //收藏直播
    private void collectLive() {
        // Asks the server to collect liveID. isCollected changes only when a reply with Success
        // true sends COLLECT_LIVE_SUCCESS.
        try {
            LogUtil.i(TAG, "collectLive");

            String requestURL = RequestUrlConstants.SERVERURL + "/Interface/App/Live/CollectLive";

            BaseRequestParams params = new BaseRequestParams();
            params.setUri(requestURL);
            params.addQueryStringParameter("LiveID", liveID);

            x.http().post(params, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String s) {
                    try {
                        JSONObject json = new JSONObject(s);
                        if (json.has("Success") && json.getBoolean("Success")) {
                            handler.sendEmptyMessage(HANDLER_MSG_COLLECT_LIVE_SUCCESS);
                        } else {
                            handler.sendEmptyMessage(HANDLER_MSG_COLLECT_LIVE_FAIL);
                        }
                    } catch (Exception e) {
                        handler.sendEmptyMessage(HANDLER_MSG_COLLECT_LIVE_FAIL);
                    }
                }

                @Override
                public void onError(Throwable throwable, boolean b) {
                    handler.sendEmptyMessage(HANDLER_MSG_COLLECT_LIVE_FAIL);
                }

                @Override
                public void onCancelled(Callback.CancelledException e) {

                }

                @Override
                public void onFinished() {

                }
            });

        } catch (Exception e) {
        }

    }

    //取消收藏直播
    private void canelCollectLive() {
        // The reverse of collectLive, with the same reply handling, sending the CANCEL codes.
        try {
            LogUtil.i(TAG, "canelCollectLive");

            String requestURL = RequestUrlConstants.SERVERURL + "/Interface/App/Live/CanelCollectLive";

            BaseRequestParams params = new BaseRequestParams();
            params.setUri(requestURL);
            params.addQueryStringParameter("LiveID", liveID);

            x.http().post(params, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String s) {
                    try {
                        JSONObject json = new JSONObject(s);
                        if (json.has("Success") && json.getBoolean("Success")) {
                            handler.sendEmptyMessage(HANDLER_MSG_CANCEL_COLLECT_LIVE_SUCCESS);
                        } else {
                            handler.sendEmptyMessage(HANDLER_MSG_CANCEL_COLLECT_LIVE_FAIL);
                        }
                    } catch (Exception e) {
                        handler.sendEmptyMessage(HANDLER_MSG_CANCEL_COLLECT_LIVE_FAIL);
                    }
                }

                @Override
                public void onError(Throwable throwable, boolean b) {
                    handler.sendEmptyMessage(HANDLER_MSG_CANCEL_COLLECT_LIVE_FAIL);
                }

                @Override
                public void onCancelled(Callback.CancelledException e) {

                }

                @Override
                public void onFinished() {

                }
            });

        } catch (Exception e) {
        }
    }


    //添加直播观看记录
    private void addViewRecord() {
        try {
            LogUtil.i(TAG, "addViewRecord");

            String requestURL = RequestUrlConstants.SERVERURL + "/Interface/App/Live/AddViewRecord";
            // The user name is read from the preferences key SP_USER_NAME.
            String userName = mPreferensesUtil.getString("SP_USER_NAME");

            BaseRequestParams params = new BaseRequestParams();
            params.setUri(requestURL);
            // Unlike the other requests, these parameters go in the form body rather than the
            // query string.
            params.addBodyParameter("LiveID", liveID);
            params.addBodyParameter("Name", userName);

            // Replies and errors are ignored; nothing on screen depends on this request.
            x.http().post(params, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String s) {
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

        } catch (Exception e) {
        }

    }
}
