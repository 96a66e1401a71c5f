/*
 * Lists the live sessions now on air for the school ID stored in preferences, fetched with one
 * request that asks for a count of 50, and opens LiveActivity for a tapped session that is live.
 * initUI reads the school ID, wires the list and starts the first load. The xUtils callback parses
 * the response, drops models equal to one already parsed, and passes the list through the base
 * class handler to onHandler, which replaces the adapter's content. Before LiveActivity starts,
 * the item's title and a live state are written into ContextPrivoter's static members.
 */
package cn.com.belsalor.cms.ui.fragment;

import android.content.Intent;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.belsalor.cms.ContextPrivoter;
import cn.com.belsalor.cms.MyApp;
import cn.com.belsalor.cms.R;
import cn.com.belsalor.cms.constant.RequestUrlConstants;
import cn.com.belsalor.cms.live.LiveActivity;
import cn.com.belsalor.cms.model.LiveModel;
import cn.com.belsalor.cms.net.BaseRequestParams;
import cn.com.belsalor.cms.ui.adapter.LiveAdapter;
import cn.com.belsalor.cms.ui.fragment.base.BaseFragment;
import cn.com.belsalor.cms.utils.LogUtil;

import com.wuxiaolong.pullloadmorerecyclerview.PullLoadMoreRecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.fragment_live_list1)
public class LiveListFragment extends BaseFragment implements
        PullLoadMoreRecyclerView.PullLoadMoreListener,
        LiveAdapter.OnItemClickListener {

    @ViewInject(R.id.pullLoadMoreRecyclerView)
    private PullLoadMoreRecyclerView mPullLoadMoreRecyclerView;

    private static final String TAG = "LiveListFragment";
    /**
     * Message codes passed through the handler to onHandler.
     */
    private static final int HANDLER_MSG_LOAD_DATA_SUCCESS = 1001;
    private static final int HANDLER_MSG_LOAD_DATA_FAIL = 1002;

    /**
     * A RecyclerView object used to display a collection of items.
     */
    private RecyclerView mRecyclerView;

    /**
     * A LiveAdapter object to display data.
     */
    private LiveAdapter adapter;

    @ViewInject(R.id.emptyView)
    private View emptyView;

    /**
     * Read once in initUI, so a school change in preferences only takes effect when the view is
     * built again.
     */
    private String schoolID;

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
       schoolID = getPreferensesUtil().getString("SP_SCHOOL_ID");
        mRecyclerView = mPullLoadMoreRecyclerView.getRecyclerView();
        mRecyclerView.setVerticalScrollBarEnabled(true);
        mPullLoadMoreRecyclerView.setRefreshing(true);
        mPullLoadMoreRecyclerView
                .setFooterViewText("loading");
        mPullLoadMoreRecyclerView.setLinearLayout();
        mPullLoadMoreRecyclerView.setOnPullLoadMoreListener(this);
        adapter = new LiveAdapter(getActivity());
        mPullLoadMoreRecyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(this);
        // currentPage starts at 1, so a fresh fragment always loads. If the view is rebuilt after
        // onLoadMore has advanced the page, no load starts here.
        if (currentPage == 1) {
            loadData(currentPage);
        }
    }


    @Override
    public void onHandler(int what, int arg1, int arg2, Object obj) {
        switch (what) {
            case HANDLER_MSG_LOAD_DATA_SUCCESS: {
                isLoading = false;
                List<LiveModel> list = (List<LiveModel>) obj;
                onLoadDataSuccess(list);
            }
            break;
            case HANDLER_MSG_LOAD_DATA_FAIL:
                isLoading = false;
                // On failure the existing items stay and only the indicators stop; no message is
                // shown to the user.
                mPullLoadMoreRecyclerView.setPullLoadMoreCompleted();
                break;
            default:
                break;
        }
    }

    @Override
    public void onRefresh() {
        LogUtil.i(TAG, "onRefresh");
        // setRefresh and clearData both empty the adapter, and clearData also turns load-more off
        // until the response arrives.
        setRefresh();
        this.clearData();
        // currentPage 1 passes the page <= totalPage check, so a refresh always sends a request.
        currentPage = 1;
        loadData(currentPage);
    }

    @Override
    public void onLoadMore() {
        LogUtil.i(TAG, "onLoadMore");
        // With totalPage at 1, page 1 becomes 2 and no request is made. A refresh sets the page
        // back to 1.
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


    /**
     * Opens LiveActivity only for a valid position whose item is on air. Any exception is
     * swallowed, so a failure leaves the list as it is.
     */
    @Override
    public void onItemClick(View view, int position) {
        if (position > -1) {
            try {
                LiveModel item = adapter.getIndex(position);
                if(item!=null && item.isLiving()) {
                    String title = item.getTitle();
                    int liveTeacherID = item.getLiveID();
                    Intent intent = new Intent();
                    intent.putExtra("livePassword", item.getLivePassword());
                    // The live ID is passed as a string, for example 42 becomes "42".
                    intent.putExtra("liveTeacherID", "" + liveTeacherID);
                    intent.putExtra("title", title);
                    // These statics are written before startActivity, so they already hold this
                    // session's title and state when the new activity starts.
                    ContextPrivoter.setLiveback(title);
                    intent.putExtra("Activity", "other");
                    intent.putExtra("isPublicLive", true);
                    ContextPrivoter.LiveState = 1;
                    // The application instance is used only to name the target component; the
                    // start itself goes through the fragment.
                    intent.setClass(MyApp.getInstance(), LiveActivity.class);
                    startActivity(intent);
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * The collect, like and long-click callbacks are required by LiveAdapter.OnItemClickListener
     * and do nothing here.
     */
    @Override
    public void onItemCollectClick(ImageView imageView, TextView txtView, int position, boolean isCollected) {

    }

    @Override
    public void onItemLikedClick(ImageView imageView, TextView txtView, int position, boolean isLiked) {

    }

    @Override
    public void onItemLongClick(View view, int position) {
    }

    /**
     * Clears the adapter before adding, so each response replaces the list instead of adding to
     * it. An empty list shows the empty view.
     */
    private void onLoadDataSuccess(List<LiveModel> list) {
        LogUtil.i(TAG, "onLoadDataSuccess");
        adapter.clearData();
        adapter.addAllData(list);
        if (adapter.getAllData() == null || adapter.getAllData().size() == 0) {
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



    private void loadData(int page) {
        LogUtil.i(TAG, "loadData");
        try {
            if (page <= totalPage) {
                isLoading = true;
                // Asks for sessions of this school that are on air, with Count 50 and no page
                // parameter, so one response fills the whole list.
                String path = RequestUrlConstants.SERVERURL + "/Interface/App/Live/Query";
                BaseRequestParams params = new BaseRequestParams();
                params.setUri(path);
                params.addQueryStringParameter("SchoolID",schoolID);
                params.addQueryStringParameter("IsLiving",String.valueOf(true));
                params.addQueryStringParameter("Count","50");
                x.http().post(params, new Callback.CommonCallback<String>() {
                    @Override
                    public void onCancelled(CancelledException arg0) {

                    }

                    @Override
                    public void onError(Throwable arg0, boolean arg1) {
                        LiveListFragment.this.handler.sendEmptyMessage(HANDLER_MSG_LOAD_DATA_FAIL);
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
                                    // Value may be a JSON object or a string that holds JSON; the
                                    // object form is tried first and the string is parsed when
                                    // that fails. A missing Value makes getString throw, which
                                    // ends in the load failure message.
                                    JSONObject data = null;
                                    try {
                                        data = result.getJSONObject("Value");

                                    } catch (Exception e) {
                                    }
                                    if (data == null) {
                                        String valueStr = result.getString("Value");
                                        data = new JSONObject(valueStr);
                                    }
                                    if (data != null) {
                                        // A Value without a Data key sends no message.
                                        if (data.has("Data")) {
                                            JSONArray array = data.getJSONArray("Data");
                                            List<LiveModel> newData = new ArrayList();
                                            // An empty or null Data array skips the loop, but an
                                            // empty list is still dispatched, which shows the
                                            // empty view.
                                            if(array!=null && array.length()>0) {
                                                for (int i = 0; i < array.length(); i++) {
                                                    JSONObject temp = array.getJSONObject(i);
                                                    if (temp != null) {
                                                        LiveModel model = LiveModel.create(temp);
                                                        // contains compares with LiveModel's equals, so
                                                        // items the model treats as equal appear only once,
                                                        // in their first position.
                                                        if(model!=null && !newData.contains(model)) {
                                                            newData.add(model);
                                                        }
                                                    }
                                                }
                                                LogUtil.i(TAG, "newData.size = " + newData.size());
                                            }
                                            Message message = new Message();
                                            message.what = HANDLER_MSG_LOAD_DATA_SUCCESS;
                                            message.obj = newData;
                                            // dispatchMessage runs onHandler at once on the
                                            // calling thread, whereas the failure paths queue
                                            // their message with sendEmptyMessage.
                                            LiveListFragment.this.handler.dispatchMessage(message);
                                        }
                                    }
                                } else {
                                    LiveListFragment.this.handler.sendEmptyMessage(HANDLER_MSG_LOAD_DATA_FAIL);
                                }
                            }
                        } catch (Exception e) {
                            LiveListFragment.this.handler.sendEmptyMessage(HANDLER_MSG_LOAD_DATA_FAIL);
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
