/*
 * Shows the comment list for the live being watched and lets the user post a new comment. When the
 * tab becomes visible, lazyLoad binds the views, takes the current live ID from ContextPrivoter
 * and starts a poll. getCommot posts to GetComments, and each reply reaches mHandler after a
 * five-second delay; the handler redraws the list newest first and calls getCommot again. Posting
 * goes through onClick and AddTextComment, and a successful post triggers getCommotUp, whose reply
 * is drawn at once and is not rescheduled. The flags isLazyLoad and isgetComm are cleared by
 * lazyLoad and set by stopLoad (onDestroy sets isLazyLoad only), and the poll callbacks and
 * handler cases 0, 2 and 5 check them to stop the loop.
 */
package cn.com.belsalor.cms.live.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import cn.com.belsalor.cms.BaseBean;
import cn.com.belsalor.cms.ContextPrivoter;
import cn.com.belsalor.cms.R;
import cn.com.belsalor.cms.constant.RequestUrlConstants;
import cn.com.belsalor.cms.coursetable.util.ToastUtils;
import cn.com.belsalor.cms.live.LiveActivity;
import cn.com.belsalor.cms.live.adapter.CommomttListAdapter;
import cn.com.belsalor.cms.live.bean.DanmuComment;
import cn.com.belsalor.cms.net.BaseRequestParams;
import cn.com.belsalor.cms.utils.LogUtil;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.xutils.common.Callback;
import org.xutils.x;

//直播评论fragment
@SuppressLint("ValidFragment")
public class CommmontFragment extends LazyLoadFragment implements View.OnClickListener {
    /**
     * Set by the constructor and replaced with the host activity in lazyLoad.
     */
    private Context context;
    private ListView commmot_listView;
    private CommomttListAdapter commomttListAdapter;
    /**
     * Replaced by each reply's list when the reply has a Value. A reply with a null Value leaves
     * the previous list in place, so that list is drawn again.
     */
    private ArrayList<DanmuComment.ValueBean.DataEntity> data;
    //是否退出加载数据
    private boolean isLazyLoad;
    private BaseBean baseBeanAddTextComment;
    private EditText comm_ed;
    private ImageView comm_iv;
    /**
     * Tracks whether the editor is open: the first tap on the send icon opens it, and the next tap
     * sends.
     */
    private boolean isSHOW = false;
    private LinearLayout live_commont_nodata;
    //是否停止获取评论数据
    private boolean isgetComm;
    private String liveID;
    /**
     * First visible row, recorded by the scroll listener and restored after each redraw, because
     * setting a fresh adapter would otherwise return the list to the top.
     */
    private int CurrentItem;
    private LinearLayout ll_comment;

    public CommmontFragment() {

    }

    /**
     * lazyLoad replaces this liveID with the live being watched (ContextPrivoter's), and skips
     * loading while that is empty.
     */
    public CommmontFragment(Context context, String liveID) {
        this.context = context;
        this.liveID = liveID;
    }

    //懒加载
    @Override
    protected void lazyLoad() {
        System.out.println("Commont" + (isInit ? ("已经初始并已经显示给用户可以加载数据") : ("没有初始化不能加载数据")) + ">>>>>>>>>>>>>>>>>>>");
        commmot_listView = (ListView) getContentView().findViewById(R.id.fragment_commont_listview);
        comm_ed = (EditText) getContentView().findViewById(R.id.comm_ed_live);
        comm_iv = (ImageView) getContentView().findViewById(R.id.comm_iv_live);
        live_commont_nodata = (LinearLayout) getContentView().findViewById(R.id.live_commont_nodata);
        ll_comment = (LinearLayout) getContentView().findViewById(R.id.ll_comment);
        // The comment bar starts transparent; onClick switches it to the common background while
        // the editor is open and back again after sending.
        ll_comment.setBackgroundColor(getResources().getColor(R.color.transparent));
        comm_iv.setOnClickListener(this);
        context = getActivity();
        //是否退出加载数据
        isLazyLoad = false;
        //是否停止获取评论数据
        isgetComm = false;
        // The live shown may have changed since construction (started, or picked in the list tab).
        liveID = ContextPrivoter.getLivingVideoID();
        System.out.println("获取的直播liveID=======" + liveID);
        //判断直播ID是否为空,如果为空就不获取评论
        if (!"".equals(liveID)) {
            // Starts the polling loop. Each successful GetComments response is handled 5 s later
            // as message 0, which calls getCommot again. The loop runs until stopLoad or onDestroy
            // sets the flags.
            getCommot(liveID, "0");
        }

        // The listener only records the position. It is set again on each lazyLoad, replacing the
        // previous one.
        commmot_listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                CurrentItem = firstVisibleItem;
            }
        });

    }

    //回收数据
    @Override
    protected void stopLoad() {
        super.stopLoad();
        System.out.println("对用户不可见停止加载数据");
        isLazyLoad = true;
        isgetComm = true;
        // Pending polls and retries are dropped here. A request already in flight still returns,
        // but its callbacks see isLazyLoad and post nothing.
        mHandler.removeMessages(0);
        mHandler.removeMessages(2);
    }

    /**
     * Each call sends one request and starts its own chain, since the handler calls back in.
     * Calling it again while a chain runs leaves two chains polling until stopLoad removes their
     * messages.
     */
    private void getCommot(final String liveId, String totalNumber) {
        LogUtil.i("LazyLoadFragment", "getCommot");
        try {
            //请求评论列表
            String serverUrl = RequestUrlConstants.SERVERURL;
            String urlpath = "/Interface/App/Live/GetComments";
            String url = serverUrl + urlpath;

            BaseRequestParams baseRequestParams = new BaseRequestParams();
            baseRequestParams.addQueryStringParameter("LiveID", liveId);
            baseRequestParams.setUri(url);
            // An error schedules a retry in 5 s as message 2; a cancellation posts nothing.
            x.http().post(baseRequestParams, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    try {
                        // An empty body posts nothing, and onError does not run for it, so the
                        // poll ends here.
                        if (!"".equals(result)) {
                            //判断是否退出
                            if (!isLazyLoad) {
                                Message message = Message.obtain();
                                message.what = 0;
                                message.obj = result;
                                // The 5000 ms delay sets the poll interval: the reply is parsed on
                                // mHandler 5 s after it arrives, and only then is the next request
                                // sent.
                                mHandler.sendMessageDelayed(message, 5000);
                            }
                        }
                    } catch (Exception e) {

                    }
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    if (!isLazyLoad) {
                        mHandler.sendEmptyMessageDelayed(2, 5000);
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

    //重新刷新评论
    private void getCommotUp(final String liveId, String totalNumber) {
        // Same request as getCommot, but the reply is posted as message 5 with no delay and
        // without checking isLazyLoad here. Nothing reschedules it, so it refreshes once, and
        // errors are ignored.
        LogUtil.i("LazyLoadFragment", "getCommotUp");
        try {
            //请求评论列表
            String serverUrl = RequestUrlConstants.SERVERURL;
            String urlpath = "/Interface/App/Live/GetComments";
            String url = serverUrl + urlpath;

            BaseRequestParams baseRequestParams = new BaseRequestParams();
            baseRequestParams.addQueryStringParameter("LiveID", liveId);
            baseRequestParams.setUri(url);
            x.http().post(baseRequestParams, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    try {
                        if (!"".equals(result)) {
                            Message message = Message.obtain();
                            message.what = 5;
                            message.obj = result;
                            mHandler.sendMessageDelayed(message, 0);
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

    /**
     * what 0 is a polled list and reschedules, 1 is the result of posting a comment, 2 retries a
     * failed poll, 3 shows the empty view, and 5 is a one-off refresh. Created with no looper argument, so it runs on the
     * thread that constructs the fragment.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    if (!isLazyLoad) {
                        String result = (String) msg.obj;
                        DanmuComment danmuComment;
                        try {
                            // A malformed body gives null here. That shows the empty view and
                            // stops polling, because only the branches where the reply succeeded
                            // call getCommot.
                            danmuComment = new Gson().fromJson(result, DanmuComment.class);
                        } catch (JsonParseException e) {
                            danmuComment = null;
                        }
                        if (!isgetComm) {
                            if (danmuComment != null) {
                                if (danmuComment.isSuccess()) {
                                    DanmuComment.ValueBean value = danmuComment.getValue();
                                    if (value != null) {
                                        // Gson fills a List field with an ArrayList by default,
                                        // and this cast relies on that.
                                        data = (ArrayList<DanmuComment.ValueBean.DataEntity>) value.getData();
                                    }
                                    if (data != null) {
                                        if (data.size() > 0) {
                                            // Sorting is skipped below two entries. With IDs 3, 10
                                            // and 7, PriceComparator yields 10, 7, 3.
                                            if (data.size() >= 2) {
                                                //排序,2条以上排序,
                                                Collections.sort(data, new PriceComparator());
                                            }
                                            // A new adapter is built on every poll rather than
                                            // updating the old one, which is why the scroll
                                            // position is restored next.
                                            commomttListAdapter = new CommomttListAdapter(data, context);
                                            commmot_listView.setAdapter(commomttListAdapter);
                                            commomttListAdapter.notifyDataSetChanged();
                                            if (data.size() > 0) {
                                                commmot_listView.setSelection(CurrentItem);
                                            }
                                            // Polling continues for both a filled and an empty
                                            // list: the next request is sent now, and its reply is
                                            // handled 5 s after it arrives.
                                            getCommot(liveID, "0");
                                            live_commont_nodata.setVisibility(View.GONE);
                                        } else {
                                            live_commont_nodata.setVisibility(View.VISIBLE);
                                            getCommot(liveID, "0");
                                        }
                                    } else {
                                        getCommot(liveID, "0");
                                        live_commont_nodata.setVisibility(View.VISIBLE);
                                    }
                                } else {
                                    live_commont_nodata.setVisibility(View.VISIBLE);
                                }
                            } else {
                                live_commont_nodata.setVisibility(View.VISIBLE);
                            }
                        } else {
                            live_commont_nodata.setVisibility(View.VISIBLE);
                        }

                    }
                    break;
                case 1:
                    // AddTextComment's callback writes baseBeanAddTextComment just before sending
                    // this message; if Gson returned null, no toast is shown.
                    if (baseBeanAddTextComment != null) {
                        if (baseBeanAddTextComment.isSuccess()) {
                            ToastUtils.showToast(context, "评论提交成功");
                            // A successful post refreshes the list once through getCommotUp
                            // instead of waiting for the next poll.
                            getCommotUp(liveID, "0");
                        } else {
                            ToastUtils.showToast(context, "评论提交失败");
                        }
                    }
                    break;
                case 2:
                    if (!isLazyLoad) {
                        getCommot(liveID, "0");
                    }
                    break;
                case 3:
                    live_commont_nodata.setVisibility(View.VISIBLE);
                    break;
                case 5:
                    if (!isLazyLoad) {
                        String result = (String) msg.obj;
                        DanmuComment danmuComment = new Gson().fromJson(result, DanmuComment.class);
                        if (!isgetComm) {
                            if (danmuComment != null) {
                                // A failed reply shows the empty view. No request is started from
                                // this case, so a running poll chain is unaffected.
                                if (danmuComment.isSuccess()) {
                                    DanmuComment.ValueBean value = danmuComment.getValue();
                                    if (value != null) {
                                        data = (ArrayList<DanmuComment.ValueBean.DataEntity>) value.getData();
                                    }
                                    if (data != null) {
                                        if (data.size() > 0) {
                                            //排序
                                            Collections.sort(data, new PriceComparator());
                                            commomttListAdapter = new CommomttListAdapter(data, context);
                                            commmot_listView.setAdapter(commomttListAdapter);
                                            commomttListAdapter.notifyDataSetChanged();
                                            //恢复到之前滚动的位置
                                            if (data.size() > 0) {
                                                commmot_listView.setSelection(CurrentItem);
                                            }
                                            live_commont_nodata.setVisibility(View.GONE);
                                        } else {
                                            live_commont_nodata.setVisibility(View.VISIBLE);
                                        }
                                    } else {
                                        live_commont_nodata.setVisibility(View.VISIBLE);
                                    }
                                } else {
                                    live_commont_nodata.setVisibility(View.VISIBLE);
                                }
                            } else {
                                live_commont_nodata.setVisibility(View.VISIBLE);
                            }
                        } else {
                            live_commont_nodata.setVisibility(View.VISIBLE);
                        }

                    }
                    break;
                default:

                    break;
            }
        }
    };

    //按评论ID倒序排列
    static class PriceComparator implements Comparator {
        @Override
        public int compare(Object arg0, Object arg1) {
            DanmuComment.ValueBean.DataEntity user0 = (DanmuComment.ValueBean.DataEntity) arg0;
            DanmuComment.ValueBean.DataEntity user1 = (DanmuComment.ValueBean.DataEntity) arg1;
            // Comparing parsed numbers rather than the ID strings puts 10 above 9; wrapping them
            // in Double gives the same order as comparing the ints.
            return new Double(Integer.parseInt(user1.getID())).compareTo(new Double(Integer.parseInt(user0.getID())));
        }
    }

    @Override
    public void onClick(View v) {
        // Three gates apply in order: the live must not be password-locked
        // (LiveActivity.ISPassWordCancel), comments must be enabled in ContextPrivoter, and only
        // then does the tap open the editor or send.
        if (v.getId() == R.id.comm_iv_live) {
            if (!LiveActivity.ISPassWordCancel) {
                boolean isEnableComment = ContextPrivoter.getIsEnableComment();
                if (isEnableComment) {
                    if (!isSHOW) {
                        isSHOW = true;
                        comm_ed.setVisibility(View.VISIBLE);
                        ll_comment.setBackgroundColor(getResources().getColor(R.color.background_common));
                    } else {
                        // Cleared only when the content is sent. With empty content the editor
                        // stays open and the next tap sends.
                        String content = comm_ed.getText().toString().trim();

                        if (!"".equals(content) && !" ".equals(content)) {
                            isSHOW = false;
                            String userName = ContextPrivoter.getUserName();
                            System.out.println("ContextPrivoter.getLivingVideoID()====" + ContextPrivoter.getLivingVideoID());
                            // Posts under the liveID read in lazyLoad, not the ID printed above,
                            // so the two can differ if another live was picked since the tab
                            // loaded.
                            AddTextComment(liveID, userName, content);
                            // The editor is cleared and hidden before the reply arrives;
                            // AddTextComment's error handler puts the text back.
                            comm_ed.setVisibility(View.INVISIBLE);
                            comm_ed.setText("");
                            //要替换的背景
                            ll_comment.setBackgroundColor(getResources().getColor(R.color.transparent));
                        } else {
                            ToastUtils.showToast(context, "评论内容不能为空");
                        }
                    }
                } else {
                    ToastUtils.showToast(context, "当前不能评论");
                }

            } else {
                ToastUtils.showToast(context, "直播已加密");
            }

        }
    }

    /**
     * Sends LiveID, Content and Name as query parameters. The reply is parsed in the callback and
     * stored in baseBeanAddTextComment, and message 1 reads it from there on mHandler.
     */
    private void AddTextComment(final String liveId, String userName, final String content) {
        LogUtil.i("LazyLoadFragment", "getCommotUp");
        try {
            //提交评论
            String serverUrl = RequestUrlConstants.SERVERURL;
            String urlpath = "/Interface/App/Live/AddTextComment";
            String url = serverUrl + urlpath;

            BaseRequestParams baseRequestParams = new BaseRequestParams();
            baseRequestParams.addQueryStringParameter("LiveID", liveId);
            baseRequestParams.addQueryStringParameter("Content", content);
            baseRequestParams.addQueryStringParameter("Name", userName);

            baseRequestParams.setUri(url);
            x.http().post(baseRequestParams, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    try {
                        Gson gson = new Gson();
                        baseBeanAddTextComment = gson.fromJson(result, BaseBean.class);
                        Message message = Message.obtain();
                        message.what = 1;
                        mHandler.sendMessage(message);
                    } catch (Exception e) {

                    }
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    comm_ed.setText(content);
                    ToastUtils.showToast(context, "评论提交失败");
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
    protected int setContentView() {
        // The layout used for the content view; it must contain every view ID that lazyLoad looks
        // up, or findViewById returns null.
        return R.layout.fragment_commont_list;
    }


    @Override
    public void onDestroy() {
        // Pending messages are not removed here. Cases 0, 2 and 5 check isLazyLoad, so they do
        // nothing once it is set.
        super.onDestroy();
        //是否退出加载数据
        isLazyLoad = true;
    }

}
