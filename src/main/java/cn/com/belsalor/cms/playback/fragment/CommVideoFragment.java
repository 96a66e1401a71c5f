/*
 * Shows and posts text comments for the playback video whose ID ContextPrivoter holds. When the
 * parent's lazy-load hook fires, lazyLoad binds the views and calls getCommot; its network
 * callback hands the raw JSON to mHandler after a one-second delay. The handler parses that JSON
 * into CommVideo, sorts the rows by descending ID, and either fills the list or shows the empty
 * panel. Tapping the comment button once reveals the input bar, and the next tap sends the text
 * through AddTextComment, whose parsed reply reaches the handler as message 1 and, on success,
 * reloads the list. isLazyLoad, set by stopLoad, keeps results from touching the UI once the
 * fragment is hidden.
 */
package cn.com.belsalor.cms.playback.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.belsalor.cms.BaseBean;
import cn.com.belsalor.cms.ContextPrivoter;
import cn.com.belsalor.cms.R;
import cn.com.belsalor.cms.constant.RequestUrlConstants;
import cn.com.belsalor.cms.coursetable.util.ToastUtils;
import cn.com.belsalor.cms.net.BaseRequestParams;
import cn.com.belsalor.cms.playback.adapter.CommVideoAdapter;
import cn.com.belsalor.cms.playback.bean.CommVideo;
import cn.com.belsalor.cms.utils.LogUtil;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.xutils.common.Callback;
import org.xutils.x;

/**
 * @Description: 回放视频评论 界面
 */

@SuppressLint("ValidFragment")
public class CommVideoFragment extends LazyLoadbackFragment implements View.OnClickListener {
    private ListView commmot_listVideo;
    private CommVideoAdapter commVideoAdapter;
    private ArrayList<CommVideo.ValueBean.DataEntity> data;
    private EditText comm_ed_video;
    private TextView tv_comm_vod;
    private LinearLayout live_commont_nodata;
    /**
     * Static, so all instances share it and the most recent constructor call sets it. Toasts and
     * the adapter use it rather than getActivity().
     */
    private static Context context;
    /**
     * Written by the submit callback just before message 1 is sent and read by the handler, so a
     * later submission overwrites it.
     */
    private BaseBean baseBeanAddTextComment;
    /**
     * False while the fragment is shown and true after stopLoad; the handler and the load-error
     * toast check it before touching the UI.
     */
    private boolean isLazyLoad;
    /**
     * Filled in lazyLoad from ContextPrivoter; the constructor's VideoID argument is only printed
     * and never stored.
     */
    private String VideoID;
    private LinearLayout ll_comment;
    /**
     * Toggle for the comment button: false means the next tap reveals the input bar, true means it
     * submits.
     */
    private boolean isSHOW;

    public CommVideoFragment() {

    }

    public CommVideoFragment(Context mContext, String VideoID) {
        this.context = mContext;
        System.out.println("点播ID========="+VideoID);
    }

    @Override
    protected void lazyLoad() {

        System.out.println("Commont" + (isInit ? "已经初始并已经显示给用户可以加载数据" : "没有初始化不能加载数据") + ">>>>>>>>>>>>>>>>>>>");
        commmot_listVideo = (ListView) getContentView().findViewById(R.id.fragment_commont_listview);
        comm_ed_video = (EditText) getContentView().findViewById(R.id.comm_ed_live);
        tv_comm_vod = (TextView) getContentView().findViewById(R.id.tv_comm_vod);
        live_commont_nodata = (LinearLayout) getContentView().findViewById(R.id.live_commont_nodata);
        ll_comment = (LinearLayout) getContentView().findViewById(R.id.ll_comment);
        ll_comment.setBackgroundColor(getResources().getColor(R.color.transparent));
        tv_comm_vod.setOnClickListener(this);

        // Reset each time the fragment is shown, so the results of the load started below are
        // applied again after an earlier stopLoad.
        isLazyLoad = false;
        VideoID=ContextPrivoter.getPlayBackVideoID();
        System.out.println("课程ID===="+VideoID);
        // Only an empty string skips the load; a null ID is not equal to "" and still goes to
        // getCommot.
        if (!isLazyLoad && !"".equals(VideoID)) {
            //加载数据
            System.out.println("课程ID====" + VideoID);
            // LastID "0" asks for the list from the start, the same value used to reload after a
            // post.
            getCommot(VideoID, "0");
        }
    }

    /**
     * 要实现停止加载数据
     */

    @Override
    protected void stopLoad() {
        super.stopLoad();
        System.out.println("对用户不可见停止加载数据");
        isLazyLoad = true;
        // Drops a list response that is still waiting out its one-second delay, so it is never
        // applied while hidden. Message 1 is not removed, but the handler's isLazyLoad check skips
        // it.
        if (mHandler != null) {
            mHandler.removeMessages(0);
        }
    }

    private void getCommot(String VideoID, String LastID) {
        LogUtil.i("LazyLoadbackFragment", "getVideoList");

        try {

            String url = RequestUrlConstants.SERVERURL + "/Interface/App/Video/GetComment.ashx";
            BaseRequestParams baseRequestParams = new BaseRequestParams();
            baseRequestParams.setUri(url);
            baseRequestParams.addBodyParameter("VideoID", VideoID);
            baseRequestParams.addBodyParameter("LastID", LastID);
            // Paging is fixed at one page of at most 50 comments; LastID is passed through from
            // the caller.
            baseRequestParams.addBodyParameter("PageSize", "50");
            baseRequestParams.addBodyParameter("PageNumber", "1");
            x.http().post(baseRequestParams, new Callback.CommonCallback<String>() {

                @Override
                public void onSuccess(String commont) {

                    // An empty body is ignored and the current list stays as it is.
                    if (!"".equals(commont)) {
                        Message msg = Message.obtain();
                        msg.what = 0;
                        msg.obj = commont;
                        // The one-second delay leaves stopLoad a window to cancel this message
                        // with removeMessages(0).
                        mHandler.sendMessageDelayed(msg, 1000);
                    }

                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    LogUtil.e("LazyLoadbackFragment", "error=" + ex.toString());
                    // The error toast appears only while the fragment is shown; the log entry is
                    // written either way.
                    if (!isLazyLoad) {
                        ToastUtils.showToast(context, "评论加载失败");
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

    /**
     * Built with the no-argument Handler constructor, so it runs on the looper of the thread that
     * creates the fragment, and network callbacks can pass results here for view updates. Case 0
     * renders the comment list and case 1 reports a submission.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:

                    try {
                        if (!isLazyLoad) {
                            String commont = (String) msg.obj;
                            Gson gson = new Gson();
                            CommVideo commVideo = gson.fromJson(commont, CommVideo.class);

                            CommVideo.ValueBean value = commVideo.getValue();

                            // When Value is null, data keeps any list from an earlier response, so
                            // the checks below may act on that older list.
                            if (value != null) {
                                data = (ArrayList<CommVideo.ValueBean.DataEntity>) value.getData();
                            }
                            if (data != null) {
                                if (data.size() > 0) {
                                    //有评论数据时
                                    if (data.size() > 1) {
                                        // Sorting is skipped for a single row; with two or more
                                        // rows, PriceComparator orders them by descending numeric
                                        // ID.
                                        Collections.sort(data, new PriceComparator());
                                    }
                                    // Each load sets a new adapter rather than refreshing the old
                                    // one.
                                    commVideoAdapter = new CommVideoAdapter(data, context);
                                    commmot_listVideo.setAdapter(commVideoAdapter);
                                    live_commont_nodata.setVisibility(View.GONE);
                                } else {
                                    //无评论数据时
                                    live_commont_nodata.setVisibility(View.VISIBLE);
                                }
                            } else {
                                //无评论数据时
                                live_commont_nodata.setVisibility(View.VISIBLE);
                            }
                        }
                    } catch (Exception e) {
                    }

                    break;
                // A null bean means the reply was never parsed into an object. A success reply
                // shows a toast and reloads from LastID "0" so the new comment appears.
                case 1:
                    if (!isLazyLoad) {
                        if (baseBeanAddTextComment == null) {
                            ToastUtils.showToast(context, "评论提交失败");
                        } else if (baseBeanAddTextComment.isSuccess()) {
                            ToastUtils.showToast(context, "评论提交成功");
                            getCommot(VideoID, "0");
                        } else {
                            // A server message equal to the comment-closed text is shown as that
                            // text; any other failure message gives the generic failure toast.
                            if ("视频关闭了评论功能".equals(baseBeanAddTextComment.getMessage())) {
                                ToastUtils.showToast(context, "视频关闭了评论功能");
                            } else if ("视频关闭了评论功能".equals(baseBeanAddTextComment.getMessage())) {
                                ToastUtils.showToast(context, "视频关闭了评论功能");
                            } else {
                                ToastUtils.showToast(context, "评论提交失败");
                            }
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Raw Comparator over DataEntity that parses both ID strings with Integer.parseInt and
     * compares s2 against s1, so larger IDs come first: IDs "3", "12" and "7" sort to 12, 7, 3. A
     * non-numeric ID throws NumberFormatException, which the handler's catch swallows, so no list
     * is shown for that response.
     */
    static class PriceComparator implements Comparator {
        @Override
        public int compare(Object o1, Object o2) {
            CommVideo.ValueBean.DataEntity s1 = (CommVideo.ValueBean.DataEntity) o1;
            CommVideo.ValueBean.DataEntity s2 = (CommVideo.ValueBean.DataEntity) o2;
            return new Double(Integer.parseInt(s2.getID())).compareTo(new Double(Integer.parseInt(s1.getID())));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_comm_vod:
                //出现并编辑评论框
                if (ContextPrivoter.getIsEnableComment()) {//当前能否评论
                    if (!isSHOW) {
                        isSHOW = true;
                        ll_comment.setBackgroundColor(getResources().getColor(R.color.background_common));
                    } else {
                        // Cleared before validation, so after an empty-content toast the bar stays
                        // visible and the next tap counts as a reveal tap again.
                        isSHOW = false;
                        String userName = ContextPrivoter.getUserName();
                        String et_comment = comm_ed_video.getText().toString().trim();
                        if ("".equals(et_comment) || " ".equals(et_comment)) {
                            ToastUtils.showToast(context, "评论内容不能为空");
                        } else {
                            // Process is sent as "0", and the box is cleared and hidden at once,
                            // before the server replies.
                            AddTextComment(VideoID, userName, "0", et_comment);
                            comm_ed_video.setText("");
                            ll_comment.setBackgroundColor(getResources().getColor(R.color.transparent));
                        }
                    }
                } else {
                    ToastUtils.showToast(context, "当前不能评论");
                }
                break;

        }
    }

    /**
     * 增加文字评论
     *
     * @param videoID
     */
    private void AddTextComment(String videoID, String name, String massess, final String content) {
        LogUtil.i("LazyLoadbackFragment", "AddTextComment");
        try {
            String url = RequestUrlConstants.SERVERURL + "/Interface/App/Video/AddTextComment";
            BaseRequestParams baseRequestParams = new BaseRequestParams();
            baseRequestParams.addQueryStringParameter("VideoID", videoID);
            baseRequestParams.addQueryStringParameter("Process", massess);
            baseRequestParams.addQueryStringParameter("Name", name);
            baseRequestParams.addQueryStringParameter("Content", content);
            baseRequestParams.setUri(url);

            x.http().post(baseRequestParams, new Callback.CommonCallback<String>() {

                @Override
                public void onSuccess(String responseString) {
                    LogUtil.e("LazyLoadbackFragment", "response=" + responseString);
                    try {
                        Gson gson = new Gson();
                        baseBeanAddTextComment = gson.fromJson(responseString, BaseBean.class);
                        Message msg = Message.obtain();
                        msg.what = 1;
                        mHandler.sendMessage(msg);
                    } catch (Exception e) {
                        LogUtil.e("LazyLoadbackFragment", "error1");
                    }

                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {

                    LogUtil.e("LazyLoadbackFragment", "error=" + ex.toString());
                    // This toast is shown even while the fragment is hidden, because it does not
                    // check isLazyLoad.
                    ToastUtils.showToast(context, "评论提交失败");
                    // onClick has already cleared the box, so the text is put back only if the
                    // user has not typed anything new since.
                    if ("".equals(comm_ed_video.getText().toString())) {
                        comm_ed_video.setText(content);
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
            LogUtil.e("LazyLoadbackFragment", "error2");
        }
    }

    @Override
    protected int setContentView() {
        // The layout is shared with DoubtFragment, and lazyLoad looks up its views by id inside
        // it.
        return R.layout.fragment_commont_list;
    }

}
