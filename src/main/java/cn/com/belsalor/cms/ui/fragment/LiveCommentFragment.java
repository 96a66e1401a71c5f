/*
 * Lists the comments of one live session in a pull-to-refresh list and lets the user post a text
 * comment. The session ID comes only from an EventBus LiveMessageEvent whose target name equals
 * TAG, and until a non-null ID other than "0" arrives, no comments load and the comment button
 * does nothing. xUtils network callbacks pass their results as messages to the base class handler,
 * and onHandler turns them into list updates, failure toasts, or a clear and reload after a
 * comment is posted. The EventBus subscription starts in initUI and ends in onDestroy.
 */
package cn.com.belsalor.cms.ui.fragment;

import android.graphics.Color;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import cn.com.belsalor.cms.R;
import cn.com.belsalor.cms.constant.RequestUrlConstants;
import cn.com.belsalor.cms.event.LiveMessageEvent;
import cn.com.belsalor.cms.model.LiveCommentModel;
import cn.com.belsalor.cms.net.BaseRequestParams;
import cn.com.belsalor.cms.ui.adapter.LiveCommentAdapter;
import cn.com.belsalor.cms.ui.fragment.base.BaseFragment;
import cn.com.belsalor.cms.utils.LogUtil;
import cn.com.belsalor.cms.utils.ToastUtil;

import com.necer.ndialog.NDialog;
import com.wuxiaolong.pullloadmorerecyclerview.PullLoadMoreRecyclerView;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.fragment_live_comment)
public class LiveCommentFragment extends BaseFragment implements
        PullLoadMoreRecyclerView.PullLoadMoreListener {


    @ViewInject(R.id.pullLoadMoreRecyclerView)
    private PullLoadMoreRecyclerView mPullLoadMoreRecyclerView;

    private static final String TAG = "LiveCommentFragment";
    /**
     * Message codes that travel through the handler to onHandler. They only need to differ from
     * one another within this fragment.
     */
    private static final int HANDLER_MSG_LOAD_DATA_SUCCESS = 1001;
    private static final int HANDLER_MSG_LOAD_DATA_FAIL = 1002;
    private static final int HANDLER_MSG_COMMENT_FAIL = 1003;
    private static final int HANDLER_MSG_COMMENT_SUCCESS = 1004;

    /**
     * A RecyclerView object used to display a collection of items.
     */
    private RecyclerView mRecyclerView;

    /**
     * A LiveCommentAdapter object to display data.
     */
    private LiveCommentAdapter adapter;

    @ViewInject(R.id.emptyView)
    private View emptyView;

    /**
     * Set only from the EventBus event. Null or "0" stands for no session, and in that case
     * loading and posting are both skipped.
     */
    private String liveID;

    /**
     * The total number of page.
     */
    private int totalPage = 1;

    /**
     * The current page number of data just has been loaded.
     */
    private int currentPage = 1;

    private int mCount = 1;

    /**
     * Record already loading data or not
     */
    private boolean isLoading = false;


    @Override
    protected void initUI() {
        // EventBus throws if an already registered subscriber registers again, so the check lets
        // initUI run more than once.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);

        }
        mRecyclerView = mPullLoadMoreRecyclerView.getRecyclerView();
        mRecyclerView.setVerticalScrollBarEnabled(true);
        mPullLoadMoreRecyclerView.setRefreshing(true);
        mPullLoadMoreRecyclerView
                .setFooterViewText("loading");
        mPullLoadMoreRecyclerView.setLinearLayout();
        mPullLoadMoreRecyclerView.setOnPullLoadMoreListener(this);
        adapter = new LiveCommentAdapter(getActivity());
        mPullLoadMoreRecyclerView.setAdapter(adapter);
        // On first creation liveID is usually still null here, because the subscription only
        // starts above and the event is not sticky. The first load then happens in Event.
        if(liveID!=null && !"0".equals(liveID)) {
            if (currentPage == 1) {
                loadData(currentPage);
            }
        }
    }

    /**
     * Delivered on the main thread, so loadData and the adapter run on the UI thread. Events meant
     * for another target name are ignored. The currentPage == 1 check means a new ID starts a load
     * only while the page counter is still at its starting value.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(LiveMessageEvent event){
        if(event!=null && TAG.equals(event.getTargetName())){
                liveID = event.getLiveID();
            if(liveID!=null && !"0".equals(liveID)) {
                if (currentPage == 1) {
                    loadData(currentPage);
                }
            }
        }
    }






    @Override
    public void onHandler(int what, int arg1, int arg2, Object obj) {
        switch (what) {
            case HANDLER_MSG_LOAD_DATA_SUCCESS: {
                isLoading = false;
                // The cast is unchecked; obj is the LiveCommentModel list that loadData's success
                // path puts in the message.
                List<LiveCommentModel> list = (List<LiveCommentModel>) obj;
                onLoadDataSuccess(list);
            }
            break;
            // A posted comment restarts the list: it is cleared, then reloaded from page 1.
            case HANDLER_MSG_COMMENT_SUCCESS: {
                clearData();
                currentPage = 1;
                loadData(currentPage);
            }
            break;
            case HANDLER_MSG_COMMENT_FAIL: {
                ToastUtil.showShortToast(getActivity(), "评论失败");
            }
            break;
            case HANDLER_MSG_LOAD_DATA_FAIL:
                isLoading = false;
                // Stops the pull and load-more indicators so the user can pull again to retry.
                mPullLoadMoreRecyclerView.setPullLoadMoreCompleted();
                ToastUtil.showShortToast(getActivity(), "加载失败");
                break;
            default:
                break;
        }
    }

    @Event(value = {R.id.commentView
    }, type = View.OnClickListener.class)
    private void onBtnClick(View v) {
        switch (v.getId()) {
            case R.id.commentView:
                // Only a known session ID opens the dialog, so addTextComment always has an ID to
                // post.
                if(liveID != null && !"0".equals(liveID))
                showInputDialog();
                break;
            default:
                break;
        }
    }

    @Override
    public void onRefresh() {
        LogUtil.i(TAG, "onRefresh");
        setRefresh();
        this.clearData();
        currentPage = 1;
        loadData(currentPage);
    }

    @Override
    public void onLoadMore() {
        LogUtil.i(TAG, "onLoadMore");
        // With totalPage at 1, page 1 becomes 2 and loadData takes its no-request branch.
        currentPage++;
        loadData(currentPage);
    }

    public void clearData() {
        adapter.clearData();
        adapter.notifyDataSetChanged();
        mPullLoadMoreRecyclerView.setHasMore(false);
    }

    private void setRefresh() {
        adapter.clearData();
        mCount = 1;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }

    }

    /**
     * Appends to whatever the adapter already holds, so the refresh and post paths must clear the
     * list before they reload. With currentPage and totalPage both 1, load-more is turned off
     * after the first page.
     */
    private void onLoadDataSuccess(List<LiveCommentModel> list) {
        LogUtil.i(TAG, "onLoadDataSuccess");
        adapter.addAllData(list);
        if (adapter.getAllData() == null || adapter.getAllData().size() == 0) {
            // The empty view is shown when the adapter holds no comments after the append, for
            // example when the server returns an empty Data array.
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.INVISIBLE);
        }
        mPullLoadMoreRecyclerView.setPullLoadMoreCompleted();
        if (currentPage == totalPage) {
            mPullLoadMoreRecyclerView.setHasMore(false);
        } else {
            mPullLoadMoreRecyclerView.setHasMore(true);
        }
    }


    /**
     * Builds an input dialog that the user cannot dismiss by tapping outside it, and only the
     * positive button leads to a post. Any exception while building the dialog is swallowed, so
     * the dialog just does not appear.
     */
    private void showInputDialog() {
        try {
            new NDialog(getActivity())
                    .setTitle("请输入评论内容")
                    .setTitleColor(Color.parseColor("#000000"))
                    .setTitleSize(18)
                    .setTitleCenter(false)
                    .setMessageCenter(false)
                    .setMessage("")
                    .setMessageSize(16)
                    .setMessageColor(Color.parseColor("#000000"))
                    .setNegativeTextColor(Color.parseColor("#000000"))
                    .setPositiveTextColor(Color.parseColor("#ff0000"))
                    .setButtonCenter(false)
                    .setButtonSize(14)
                    .setCancleable(false)
                    .setNegativeButtonText("取消")
                    .setPositiveButtonText("发表评论")
                    .setOnInputListener(new NDialog.OnInputListener() {
                        @Override
                        public void onClick(String inputString, int which) {
                            // 1 is the positive button
                            if (which == 1) {
                                addTextComment(inputString);
                            }
                        }
                    })
                    .create(200).show();
        } catch (Exception e) {
        }
    }

    /**
     * Posts the text with the user name stored in preferences. Cancels send no message, so the
     * user gets no feedback in that case.
     */
    private void addTextComment(String content) {
        LogUtil.i(TAG, "addTextComment");
        try {
            String name = getPreferensesUtil().getString("SP_USER_NAME");
            String path = RequestUrlConstants.SERVERURL + "/Interface/App/Live/AddTextComment";
            BaseRequestParams params = new BaseRequestParams();
            params.addQueryStringParameter("LiveID", liveID);
            params.addQueryStringParameter("Content", content);
            params.addQueryStringParameter("Name", name);
            params.setUri(path);
            x.http().post(params, new Callback.CommonCallback<String>() {
                @Override
                public void onCancelled(CancelledException arg0) {
                }

                @Override
                public void onError(Throwable arg0, boolean arg1) {
                    LiveCommentFragment.this.handler.sendEmptyMessage(HANDLER_MSG_COMMENT_FAIL);
                }

                @Override
                public void onFinished() {
                }

                @Override
                public void onSuccess(String arg0) {
                    try {
                        JSONObject result = new JSONObject(arg0);
                        // A response without a Success key sends no message, so there is no toast
                        // and no reload.
                        if (result.has("Success")) {
                            boolean success = result.getBoolean("Success");
                            if (success) {
                                LiveCommentFragment.this.handler.sendEmptyMessage(HANDLER_MSG_COMMENT_SUCCESS);
                            } else {
                                LiveCommentFragment.this.handler.sendEmptyMessage(HANDLER_MSG_COMMENT_FAIL);
                            }
                        }
                    } catch (Exception e) {
                        LiveCommentFragment.this.handler.sendEmptyMessage(HANDLER_MSG_COMMENT_FAIL);
                    }
                }
            });
        } catch (Exception e) {
        }
    }

    /**
     * Sends one request carrying only LiveID; page only decides whether a request is made. For
     * example, page 1 passes the page <= totalPage check with totalPage at 1 and posts, while page
     * 2 takes the else branch and sends nothing.
     */
    private void loadData(int page) {
        LogUtil.i(TAG, "loadData");
        try {
            if (page <= totalPage) {
                isLoading = true;
                String path = RequestUrlConstants.SERVERURL + "/Interface/App/Live/GetComments";
                BaseRequestParams params = new BaseRequestParams();
                params.setUri(path);
                params.addQueryStringParameter("LiveID", liveID);
                x.http().post(params, new Callback.CommonCallback<String>() {
                    @Override
                    public void onCancelled(CancelledException arg0) {

                    }

                    @Override
                    public void onError(Throwable arg0, boolean arg1) {
                        LiveCommentFragment.this.handler.sendEmptyMessage(HANDLER_MSG_LOAD_DATA_FAIL);
                    }

                    @Override
                    public void onFinished() {

                    }

                    @Override
                    public void onSuccess(String arg0) {
                        try {
                            JSONObject result = new JSONObject(arg0);
                            if (result.has("Success")) {
                                boolean success = result.getBoolean("Success");
                                if (success) {
                                    JSONObject data = null;
                                    try {
                                        // Value may come back as a JSON object or as a string that
                                        // holds JSON, so the object form is tried first and the
                                        // string is parsed when that fails.
                                        data = result.getJSONObject("Value");

                                    } catch (Exception e) {
                                    }
                                    if (data == null) {
                                        // A missing Value key makes getString throw, and the catch
                                        // below turns that into a load failure.
                                        String valueStr = result.getString("Value");
                                        data = new JSONObject(valueStr);
                                    }
                                    if (data != null) {
                                        // A Value without a Data key sends no message at all.
                                        if (data.has("Data")) {
                                            JSONArray array = data.getJSONArray("Data");
                                            List<LiveCommentModel> newData = LiveCommentModel.create(array);
                                            Message message = new Message();
                                            message.what = HANDLER_MSG_LOAD_DATA_SUCCESS;
                                            message.obj = newData;
                                            // dispatchMessage runs onHandler at once on the
                                            // calling thread, whereas the failure paths queue
                                            // their message with sendEmptyMessage.
                                            LiveCommentFragment.this.handler.dispatchMessage(message);
                                        }
                                    }
                                } else {
                                    LiveCommentFragment.this.handler.sendEmptyMessage(HANDLER_MSG_LOAD_DATA_FAIL);
                                }
                            }
                        } catch (Exception e) {
                            LiveCommentFragment.this.handler.sendEmptyMessage(HANDLER_MSG_LOAD_DATA_FAIL);
                        }
                    }
                });
            } else {
                // Pages past totalPage send no request; only the adapter is told to redraw.
                adapter.notifyDataSetChanged();
                adapter.notifyItemRemoved(adapter.getItemCount());
            }
        } catch (Exception e) {
        }
    }
}
