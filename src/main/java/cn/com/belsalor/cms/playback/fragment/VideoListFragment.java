/*
 * Fetches a video list for a school and teacher from the server, shows it in a pull-to-refresh
 * list, and starts playback of a tapped item in the hosting PlayBackActivity. lazyLoad reads the
 * school ID from preferences, binds the views and issues the first request. getVideoList posts the
 * parsed response to mHandler, which replaces Videodata and the adapter that item clicks index
 * into. The player, the playback panel, the back view and the radio group come from the activity
 * through the constructor. On each click they are changed together with ContextPrivoter's static
 * playback fields. lazyLoad must run before any request, since it sets SchoolID and the views that
 * the handler updates.
 */
package cn.com.belsalor.cms.playback.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.com.belsalor.cms.ContextPrivoter;
import cn.com.belsalor.cms.R;
import cn.com.belsalor.cms.beanpack.VideoListBean;
import cn.com.belsalor.cms.constant.RequestUrlConstants;
import cn.com.belsalor.cms.net.BaseRequestParams;
import cn.com.belsalor.cms.playback.PlayBackActivity;
import cn.com.belsalor.cms.playback.adapter.VideoListPlayBackAdapter;
import cn.com.belsalor.cms.utils.LogUtil;
import cn.com.belsalor.cms.utils.PreferensesUtil;
import cn.com.belsalor.cms.utils.ToastUtil;

import com.google.gson.Gson;

import java.util.ArrayList;

import org.xutils.x;

import tcking.github.com.giraffeplayer.GiraffePlayer;

/**
 * 视频列表fragment
 */
@SuppressLint("ValidFragment")
public class VideoListFragment extends LazyLoadbackFragment implements View.OnClickListener {
    private View play_background_iv_back;
    private ListView listHome_v;
    private TextView composite_v, course_order_v, sift_order_v;
    private LinearLayout play_back_ll;
    private Context context;
    private GiraffePlayer player;
    private String SchoolID;
    private String teacherID;
    /**
     * Replaced on every successful response. List positions index into it, so it must stay the
     * list that the current adapter was built from.
     */
    ArrayList<VideoListBean.ValueBean.DataBean> Videodata;
    private VideoListPlayBackAdapter videoListHomeAdapter;
    private LinearLayout fm_layout3_no_data;//暂无数据
    private SwipeRefreshLayout srl_f1;
    private RadioGroup rg_video_pack;

    public VideoListFragment() {
    }

    /**
     * The views and the player belong to the hosting activity. player and rg_video_pack are
     * null-checked before use, but play_back_ll and play_background_iv_back are expected to be
     * non-null.
     */
    public VideoListFragment(Context context, String teacherID, GiraffePlayer player, LinearLayout play_back_ll, View play_background_iv_back, RadioGroup radioGroup) {
        this.context = context;
        this.player = player;
        this.play_back_ll = play_back_ll;
        this.teacherID = teacherID;
        this.play_background_iv_back = play_background_iv_back;
        this.rg_video_pack = radioGroup;
    }

    @Override
    protected void lazyLoad() {
        //初始化数据

        SchoolID = new PreferensesUtil(context, "SP_CMS").getString("SP_SCHOOL_ID");
        //初始化控件
        listHome_v = (ListView) getContentView().findViewById(R.id.listHome_video);
        composite_v = (TextView) getContentView().findViewById(R.id.composite_video);
        course_order_v = (TextView) getContentView().findViewById(R.id.course_order_video);
        sift_order_v = (TextView) getContentView().findViewById(R.id.sift_order_video);
        LinearLayout ll_order = (LinearLayout) getContentView().findViewById(R.id.ll_order);
        fm_layout3_no_data = (LinearLayout) getContentView().findViewById(R.id.fm_layout3_no_data);
        ll_order.setVisibility(View.GONE);
        srl_f1 = (SwipeRefreshLayout) getContentView().findViewById(R.id.srl_f1);
        //设置监听事件
        composite_v.setOnClickListener(this);
        course_order_v.setOnClickListener(this);
        sift_order_v.setOnClickListener(this);

        Log.d("LazyLoadbackFragment", "Fragment3" + (isInit ? "已经初始并已经显示给用户可以加载数据" : "没有初始化不能加载数据") + ">>>>>>>>>>>>>>>>>>>");
        getVideoList();
        // 刷新控件初始化
        srl_f1.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);
        srl_f1.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                getVideoList();
                // The spinner stops after a fixed 3000 ms, not when the response arrives. By then
                // mHandler may already have set a new adapter, and notifyDataSetChanged only
                // redraws whichever adapter is current.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (videoListHomeAdapter != null) {
                            videoListHomeAdapter.notifyDataSetChanged();
                        }
                        srl_f1.setRefreshing(false);
                    }
                }, 3000);
            }
        });
        listHome_v.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Position i comes from the adapter built on Videodata, so it indexes the same
                // list.
                VideoListBean.ValueBean.DataBean dataBean = Videodata.get(i);
                String videoID = dataBean.getVideoID() + "";
                String fileUrl = dataBean.getFileUrl();
                String title = dataBean.getTitle();
                // The title is stored and the player resumed even when the URL is empty and
                // nothing is played.
                ContextPrivoter.setPlayTitleback(title);
                if (player != null) {
                    player.onResume();
                }
                // The empty check comes first, and "".equals(null) is false, so a null fileUrl is
                // rejected by the second test.
                if (!"".equals(fileUrl) && fileUrl != null) {
                    // Keeps everything up to and including the last slash and builds three stream
                    // paths on it. For example, a/b/index.m3u8 gives a/b/Video1/Video1.m3u8. A URL
                    // with no slash gives index 0 and an empty prefix.
                    fileUrl = fileUrl.substring(0, fileUrl.lastIndexOf("/") + 1);
                    String video1 = fileUrl + "Video1/Video1.m3u8";
                    String video2 = fileUrl + "Video2/Video2.m3u8";
                    String VGA = fileUrl + "VGA/VGA.m3u8";
                    ((PlayBackActivity) getContext()).addRecored(videoID, ContextPrivoter.getUserName());
                    System.out.println("videoID========" + videoID);
                    ContextPrivoter.setPlayBackVideoID(videoID);
                    ContextPrivoter.setPlayVideo1(video1);
                    ContextPrivoter.setPlayVideo2(video2);
                    ContextPrivoter.setPlayVga(VGA);
                    // Both activity-owned views are hidden only once a playable item has been
                    // chosen.
                    play_back_ll.setVisibility(View.GONE);
                    play_background_iv_back.setVisibility(View.GONE);
                    if (player != null) {
                        player.play(video1);
                        player.setTitle(title);
                    }
                    // CurrentVideo 1, playing the Video1 stream and checking teacher_video are set
                    // together here. Keep them in step if the stream that starts first changes.
                    PlayBackActivity.CurrentVideo = 1;
                    if (rg_video_pack != null) {
                        rg_video_pack.check(R.id.teacher_video);
                    }
                    ((PlayBackActivity) getActivity()).GetVideoInfoByID(videoID);

                } else {
                    ToastUtil.showShortToast(getActivity(), "播放路径为空");
                }
            }
        });

    }

    /**
     * Created in a field initializer, so it binds to the Looper of the thread that constructs the
     * fragment. The network callback hands its result here instead of touching the views itself.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only what 0 is handled; its obj is a VideoListBean.ValueBean.
            if (msg.what == 0) {
                VideoListBean.ValueBean valueBean = (VideoListBean.ValueBean) msg.obj;
                if (valueBean == null) {
                    return;
                }
                // Each response replaces the list. With a non-empty list a new adapter is set.
                // With an empty list the adapter is cleared and the no-data panel is shown; a
                // later non-empty list hides it again.
                // With null data the view is left as it was.
                Videodata = (ArrayList<VideoListBean.ValueBean.DataBean>) valueBean.getData();
                if (Videodata != null) {
                    if (Videodata.size() > 0) {
                        videoListHomeAdapter = new VideoListPlayBackAdapter(Videodata, context, listHome_v, srl_f1);
                        listHome_v.setAdapter(videoListHomeAdapter);
                        fm_layout3_no_data.setVisibility(View.GONE);
                    } else {
                        // Clearing the field keeps the delayed refresh from notifying an adapter
                        // that is no longer shown.
                        videoListHomeAdapter = null;
                        listHome_v.setAdapter(null);
                        fm_layout3_no_data.setVisibility(View.VISIBLE);
                    }
                }

            }
        }
    };

    @Override
    protected void stopLoad() {
        Log.d("LazyLoadbackFragment", "Fragment3已经对用户不可见，可以停止加载数据");
    }

    /**
     * 去联网请求视频列表
     */
    private void getVideoList() {
        LogUtil.i("LazyLoadbackFragment", "getVideoList");
        try {
            // Sends SchoolID, TeacherID, IsDeleted set to false and Count set to 50 as body
            // parameters. A null SchoolID or teacherID is passed to addBodyParameter as it is.
            String url = RequestUrlConstants.SERVERURL + "/Interface/App/Video/Query";
            BaseRequestParams rp = new BaseRequestParams();
            rp.setUri(url);
            rp.addBodyParameter("SchoolID", SchoolID);
            rp.addBodyParameter("IsDeleted", "false");
            rp.addBodyParameter("Count", "50");
            rp.addBodyParameter("TeacherID", teacherID);
            x.http().post(rp, new org.xutils.common.Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    // An empty body and a response whose isSuccess is false are both dropped
                    // without notice, leaving the current list on screen.
                    if (!"".equals(result)) {
                        Gson g = new Gson();
                        VideoListBean videoListBean = g.fromJson(result, VideoListBean.class);
                        if (videoListBean.isSuccess()) {
                            // Message.obtain takes a message from the pool; what 0 is the only
                            // code mHandler acts on.
                            Message msg = Message.obtain();
                            msg.what = 0;
                            msg.obj = videoListBean.getValue();
                            mHandler.sendMessage(msg);
                        }

                    }

                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    // getActivity returns null once the fragment is detached, and the toast is
                    // skipped in that case.
                    if (getActivity() != null) {
                        ToastUtil.showShortToast(getActivity(), "加载失败");
                    }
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
    public int setContentView() {
        return R.layout.fm_layout3;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.composite_video:


                break;

        }

    }
}
