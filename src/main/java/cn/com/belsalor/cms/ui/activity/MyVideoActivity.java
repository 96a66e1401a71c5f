/*
 * Shows the current user's uploaded videos in a pull-to-refresh, load-more list, fetched from the
 * server ten per page. initData reads the school and user IDs from preferences, wires up the list
 * and adapter, and loads page 1. After that, onRefresh clears the list and restarts at page 1, and
 * onLoadMore advances currentPage and requests the next page. Each HTTP reply is parsed in the
 * callback and passed as a message to the inherited handler, which onHandler routes to
 * onLoadDataSuccess or onLoadDataFail. totalPage and currentPage are shared across these paths and
 * decide whether more pages are offered.
 */
package cn.com.belsalor.cms.ui.activity;

import android.content.Intent;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import cn.com.belsalor.cms.R;
import cn.com.belsalor.cms.constant.RequestUrlConstants;
import cn.com.belsalor.cms.model.CourseRecordVideoModel;
import cn.com.belsalor.cms.net.BaseRequestParams;
import cn.com.belsalor.cms.ui.activity.base.BaseActivity;
import cn.com.belsalor.cms.ui.adapter.CourseRecordVideoAdapter;
import cn.com.belsalor.cms.utils.LogUtil;
import cn.com.belsalor.cms.utils.ToastUtil;

import com.wuxiaolong.pullloadmorerecyclerview.PullLoadMoreRecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_my_video)
public class MyVideoActivity extends BaseActivity implements PullLoadMoreRecyclerView.PullLoadMoreListener {
    private static final String TAG = MyVideoActivity.class.getSimpleName();

    @ViewInject(R.id.toolbar) private Toolbar toolbar;
    @ViewInject(R.id.pullLoadMoreRecyclerView) private PullLoadMoreRecyclerView mPullLoadMoreRecyclerView;
    @ViewInject(R.id.emptyView) private View emptyView;

     private String userID;
     private String schoolID;

    /**
     * Starts at 1 so the first request passes the page <= totalPage check before any server count
     * is known; each reply that carries Data resets it from TotalCount.
     */
    private int totalPage = 1;//总页数
    /**
     * 1-based page number; onLoadMore advances it before loading, and onRefresh resets it to 1.
     */
    private int currentPage = 1;//当前页数
    private RecyclerView mRecyclerView;  //RecyclerView实例
    private CourseRecordVideoAdapter adapter; //RecyclerView列表适配器

    // 响应Handler
    private static final int HANDLER_MSG_LOAD_DATA_SUCCESS = 1001; // 获取数据成功
    /**
     * onHandler switches on these two codes, so they must stay distinct.
     */
    private static final int HANDLER_MSG_LOAD_DATA_FAIL = 1002; // 获取数据失败

    @Override
    protected void initData(Intent intent) {
        // Read once here and reused by every later loadData call as SchoolID, TeacherID and
        // CreatorID.
        schoolID = getPreferensesUtil().getString("SP_SCHOOL_ID");
        userID = getPreferensesUtil().getString("SP_USER_ID");

        mRecyclerView = mPullLoadMoreRecyclerView.getRecyclerView();
        mRecyclerView.setVerticalScrollBarEnabled(true);
        mPullLoadMoreRecyclerView.setFooterViewText("loading");
        mPullLoadMoreRecyclerView.setLinearLayout();
        mPullLoadMoreRecyclerView.setOnPullLoadMoreListener(this);

        // adapter
        adapter = new CourseRecordVideoAdapter(this.mContext);
        mPullLoadMoreRecyclerView.setAdapter(adapter);

        // A fresh instance still has currentPage 1, so page 1 is requested as soon as the list is
        // wired up.
        if (currentPage == 1) {
            loadData(currentPage);
        }
    }

    /**
     * Sends a request only when page <= totalPage; past that it only notifies the adapter. Any
     * exception while building or posting is swallowed, and then neither handler message is sent.
     */
    private void loadData(int page){
        LogUtil.i(TAG, "loadData");
        try {
            if (page <= totalPage){
                String url = RequestUrlConstants.SERVERURL + "/Interface/App/Video/Query";
                BaseRequestParams params = new BaseRequestParams();
                params.setUri(url);
                params.addBodyParameter("SchoolID",schoolID);
                params.addBodyParameter("IsDeleted","false");
                // This page size must match the divisor of 10 in the totalPage calculation in
                // onSuccess.
                params.addBodyParameter("PageSize","10");
                params.addBodyParameter("PageNumber",String.valueOf(page));
                params.addBodyParameter("TeacherID",userID);
                params.addBodyParameter("IsUserUploaded","true");
                params.addBodyParameter("CreatorID",userID);

                x.http().post(params, new Callback.CommonCallback<String>() {
                    @Override
                    public void onSuccess(String result) {
                        LogUtil.d(TAG, "response= " + result);
                        try {
                            JSONObject json = new JSONObject(result);
                            // A reply without a Success key sends neither message, and neither
                            // does a successful reply whose Value has no Data.
                            if (json.has("Success")) {
                                boolean success = json.getBoolean("Success");
                                if (success) {
                                    JSONObject value = json.getJSONObject("Value");
                                    if (value != null && value.has("Data")) {
                                        // Ceiling division of TotalCount by the page size, with a
                                        // floor of 1. For example, TotalCount 25 gives (25 + 9) /
                                        // 10 = 3 pages, and a TotalCount of 0 or a missing one
                                        // gives 1.
                                        totalPage = Math.max(1, (value.optInt("TotalCount") + 9) / 10);
                                        JSONArray data = value.getJSONArray("Data");
                                        List<CourseRecordVideoModel> newData = new ArrayList<CourseRecordVideoModel>();
                                        // An empty or missing Data array still leads to a success
                                        // message with an empty list, which lets onLoadDataSuccess
                                        // show the empty view.
                                        if (data != null && data.length() > 0) {
                                            for (int i = 0; i < data.length(); i++) {
                                                JSONObject aData = data.getJSONObject(i);
                                                if (aData != null) {
                                                    CourseRecordVideoModel model = CourseRecordVideoModel.create(aData);
                                                    // contains depends on CourseRecordVideoModel's
                                                    // equals, and it drops duplicates only within this
                                                    // page, not against items already in the adapter.
                                                    if (model != null && !newData.contains(model)) {
                                                        newData.add(model);
                                                    }
                                                }
                                            }
                                            LogUtil.i(TAG, "newData.size = " + newData.size());
                                        }
                                        Message msg = new Message();
                                        msg.what = HANDLER_MSG_LOAD_DATA_SUCCESS;
                                        msg.obj = newData;
                                        // dispatchMessage runs the handler on the calling thread
                                        // straight away, while the failure paths queue their
                                        // message with sendEmptyMessage.
                                        handler.dispatchMessage(msg);
                                    }
                                } else {
                                    // The server answered with Success false, so this counts as a
                                    // failed load.
                                    handler.sendEmptyMessage(HANDLER_MSG_LOAD_DATA_FAIL);
                                }
                            }
                        } catch (Exception e) {
                            // Malformed JSON and a missing Value or Data array land here and are
                            // reported as a failed load.
                            handler.sendEmptyMessage(HANDLER_MSG_LOAD_DATA_FAIL);
                        }
                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        handler.sendEmptyMessage(HANDLER_MSG_LOAD_DATA_FAIL);
                    }

                    @Override
                    public void onCancelled(Callback.CancelledException cex) {

                    }

                    @Override
                    public void onFinished() {

                    }
                });
            }else {
                // Past the last page no request is sent, and the adapter is only notified.
                adapter.notifyDataSetChanged();
                adapter.notifyItemRemoved(adapter.getItemCount());
            }
        }catch (Exception e) {
        }
    }

    @Override
    protected void initUI() {
        toolbar.setNavigationIcon(R.mipmap.back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Event(value = {R.id.uploadBtn}, type = View.OnClickListener.class)
    private void onBtnClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.uploadBtn) {
            Intent intent = new Intent(this.mContext, LocalVideoListActivity.class);
            startActivity(intent);
        }
    }

    /**
     * SUCCESS always carries the List built in onSuccess, which makes the unchecked cast hold.
     * FAIL carries no object.
     */
    @Override
    public void onHandler(int what, int arg1, int arg2, Object obj) {
        switch (what) {
            case HANDLER_MSG_LOAD_DATA_SUCCESS:
                onLoadDataSuccess((List<CourseRecordVideoModel>) obj);
                break;
            case HANDLER_MSG_LOAD_DATA_FAIL:
                onLoadDataFail();
                break;
            default:
                break;
        }
    }

    private void onLoadDataSuccess(List<CourseRecordVideoModel> list){
        LogUtil.i(TAG, "onLoadDataSuccess");

        // Appends to the items already shown; for page 1 after a refresh, onRefresh has already
        // cleared them.
        adapter.addAllData(list);

        mPullLoadMoreRecyclerView.setPullLoadMoreCompleted();
        // Turns load-more off once the page just loaded is the last one. For example, with
        // totalPage 3 it goes off after page 3 arrives.
        if (currentPage == totalPage) {
            mPullLoadMoreRecyclerView.setHasMore(false);
        } else {
            mPullLoadMoreRecyclerView.setHasMore(true);
        }

        // The empty view appears only when the adapter holds no items after the append, not merely
        // when this page was empty.
        if (adapter.getAllData() == null || adapter.getAllData().size() <= 0) {
            emptyView.setVisibility(View.VISIBLE);
            mPullLoadMoreRecyclerView.setVisibility(View.INVISIBLE);
        } else {
            mPullLoadMoreRecyclerView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.INVISIBLE);
        }
    }

    private void onLoadDataFail(){
        LogUtil.i(TAG, "onLoadDataFail");
        // Stops the spinner so the user can pull again. currentPage keeps the value loadData was
        // called with.
        mPullLoadMoreRecyclerView.setPullLoadMoreCompleted();
        ToastUtil.showShortToast(this.mContext, "\u6570\u636e\u52a0\u8f7d\u5931\u8d25");
    }

    @Override
    public void onRefresh() {
        LogUtil.i(TAG, "onRefresh");
        // setRefresh and clearData both clear the adapter. clearData also notifies the list and
        // disables load-more until the page-1 reply sets hasMore again.
        setRefresh();
        clearData();
        currentPage = 1;
        loadData(currentPage);
    }

    public void clearData() {
        adapter.clearData();
        adapter.notifyDataSetChanged();
        mPullLoadMoreRecyclerView.setHasMore(false);
    }

    private void setRefresh(){
        adapter.clearData();

    }

    @Override
    public void onLoadMore() {
        LogUtil.i(TAG, "onLoadMore");
        // Incremented before the bounds check in loadData, so once currentPage passes totalPage no
        // request is made.
        currentPage++;
        loadData(currentPage);
    }

    @Override
    protected void initListeners() {

    }
}
