/*
 * Lists the lives currently running at the user's school and lets a tap choose which one to watch.
 * lazyLoad reads the school ID and calls getLiveList, which posts to Live/Query. The callback
 * parses the reply and sends mHandler message 0 with the list or message 1 on failure. A tap
 * writes the chosen live's ID and title into ContextPrivoter and LiveActivity and asks the host
 * LiveActivity to record the view; the comment tab reads that ID the next time it loads.
 */
package cn.com.belsalor.cms.live.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import cn.com.belsalor.cms.ContextPrivoter;
import cn.com.belsalor.cms.R;
import cn.com.belsalor.cms.constant.RequestUrlConstants;
import cn.com.belsalor.cms.live.LiveActivity;
import cn.com.belsalor.cms.live.adapter.LiveListAdapter;
import cn.com.belsalor.cms.live.bean.LiveListBean;
import cn.com.belsalor.cms.net.BaseRequestParams;
import cn.com.belsalor.cms.utils.LogUtil;

import com.google.gson.Gson;

import java.util.ArrayList;

import org.xutils.common.Callback;
import org.xutils.x;

@SuppressLint("ValidFragment")
public class LiveListFragment extends LazyLoadFragment {

    private ListView live_listView;
    private LinearLayout live_play_ll;
    /**
     * Static, so it is shared by every instance; it is refreshed from preferences on each lazyLoad
     * before the request reads it.
     */
    private static String SchoolID;
    /**
     * Taken from onAttach and used for the preferences read and for the adapter.
     */
    private Context context;
    private LiveListAdapter liveListAdapter;
    private ArrayList<LiveListBean.ValueBean.DataBean> liveListdata;
    private LinearLayout live_list_nodata;

    @Override
    public void onAttach(Activity context) {
        super.onAttach(context);
        this.context = context;
    }

    public LiveListFragment(){

    }
    public LiveListFragment(LinearLayout live_play_ll){
        this.live_play_ll = live_play_ll;
    }
    //懒加载
    @Override
    protected void lazyLoad() {
        System.out.println("直播列表对用户可见");
        live_listView = (ListView) getContentView().findViewById(R.id.live_fragment_listView);
        live_list_nodata = (LinearLayout) getContentView().findViewById(R.id.live_list_nodata);
        SchoolID = ContextPrivoter.getSchoolIDSharedPreferences(context);
        getLiveList();

        live_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes liveListdata directly, which matches the list the adapter was
                // built from; the int ID is turned into a string for each store below.
                int liveId = liveListdata.get(position).getLiveID();
                String title = liveListdata.get(position).getTitle();
                ContextPrivoter.setLiveback(title);
                ContextPrivoter.LiveState = 0;
                LiveActivity.LiveID = "" + liveId;
                // Sets both LiveActivity.LiveID and ContextPrivoter's living ID, and
                // CommmontFragment's lazyLoad reads the latter. The cast that follows requires the
                // host to be a LiveActivity.
                ContextPrivoter.setLivingVideoID("" + liveId);
                ((LiveActivity)getContext()).AddViewRecord("" + liveId);
            }
        });
    }

    //回收数据
    @Override
    protected void stopLoad() {
        super.stopLoad();
        System.out.println("直播列表对用户不可见");
    }
    private void getLiveList() {
        LogUtil.i("LazyLoadFragment", "getLiveList");
        try {
            //请求直播列表
            String serverUrl = RequestUrlConstants.SERVERURL;
            String urlpath = "/Interface/App/Live/Query";
            String url = serverUrl + urlpath;

            BaseRequestParams baseRequestParams = new BaseRequestParams();
            baseRequestParams.addQueryStringParameter("SchoolID", SchoolID);
            baseRequestParams.addQueryStringParameter("IsLiving", "true");
            // Asks only for lives in progress, at most 50 of them.
            baseRequestParams.addQueryStringParameter("Count", "50");
            baseRequestParams.setUri(url);
            x.http().post(baseRequestParams, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    try {
                        Gson gson = new Gson();
                        LiveListBean liveListBean = gson.fromJson(result, LiveListBean.class);
                        if (liveListBean != null) {
                            if (liveListBean.isSuccess()) {
                                LiveListBean.ValueBean value = liveListBean.getValue();
                                // A null value sends no message, so the view keeps whatever it
                                // showed before.
                                if (!"".equals(value) && value != null) {
                                    liveListdata = (ArrayList<LiveListBean.ValueBean.DataBean>) value.getData();
                                    Message message = Message.obtain();
                                    message.what = 0;
                                    mHandler.sendMessage(message);
                                }
                            } else {
                                Message message = Message.obtain();
                                message.what = 1;
                                mHandler.sendMessage(message);
                            }

                        } else {
                            Message message = Message.obtain();
                            message.what = 1;
                            mHandler.sendMessage(message);
                        }

                    } catch (Exception e) {
                        Message message = Message.obtain();
                        message.what = 1;
                        mHandler.sendMessage(message);
                    }
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    // A network error shows the empty view. A parse exception in onSuccess is
                    // caught and also shows the empty view.
                    Message message = Message.obtain();
                    message.what = 1;
                    mHandler.sendMessage(message);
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
     * Message 0 shows the fetched list or the empty view. Message 1 only reveals the empty view
     * and leaves any earlier adapter in place.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    if (liveListdata != null) {
                        if (liveListdata.size() > 0) {
                            System.out.println("liveListdata====" + liveListdata.size());
                            liveListAdapter = new LiveListAdapter(liveListdata, context,live_listView);
                            live_listView.setAdapter(liveListAdapter);
                            live_list_nodata.setVisibility(View.GONE);
                        } else {
                            // Clearing the adapter removes rows from an earlier fetch so they do
                            // not show beside the empty view.
                            live_listView.setAdapter(null);
                            live_list_nodata.setVisibility(View.VISIBLE);
                        }
                    } else {
                        live_listView.setAdapter(null);
                        live_list_nodata.setVisibility(View.VISIBLE);
                    }
                    break;
                case 1:
                    live_list_nodata.setVisibility(View.VISIBLE);
                    break;
                default:

                    break;
            }
        }
    };

    @Override
    protected int setContentView() {
        // The layout used for the content view; it must hold live_fragment_listView and
        // live_list_nodata, which lazyLoad looks up.
        return R.layout.fragment_live_list;
    }

}
