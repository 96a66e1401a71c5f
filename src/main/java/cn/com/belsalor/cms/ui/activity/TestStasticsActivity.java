/*
 * Lists the test records of one schedule in a pull-to-refresh RecyclerView and opens
 * TestDetailActivity for a tapped record. initData loads page 1 once the ScheduleModel extra is
 * found. loadData posts the schedule id, and the HTTP callback stores the parsed rows in
 * testRecordModelList and posts a SUCCESS or FAIL message. onHandler routes that message to
 * onLoadDataSuccess or onLoadDataFail. Pull-to-refresh empties the adapter before reloading.
 */
package cn.com.belsalor.cms.ui.activity;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import cn.com.belsalor.cms.R;
import cn.com.belsalor.cms.constant.RequestUrlConstants;
import cn.com.belsalor.cms.model.ScheduleModel;
import cn.com.belsalor.cms.model.TestRecordModel;
import cn.com.belsalor.cms.net.BaseRequestParams;
import cn.com.belsalor.cms.ui.activity.base.BaseActivity;
import cn.com.belsalor.cms.ui.adapter.TestRecordAdapter;
import cn.com.belsalor.cms.utils.LogUtil;
import cn.com.belsalor.cms.utils.ToastUtil;

import com.wuxiaolong.pullloadmorerecyclerview.PullLoadMoreRecyclerView;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * @ClassName: TestStasticsActivity
 * @Description: 测验记录列表Activity
 */
@ContentView(R.layout.activity_test_stastics)
public class TestStasticsActivity extends BaseActivity
        implements TestRecordAdapter.OnItemClickListener, PullLoadMoreRecyclerView.PullLoadMoreListener {
    /**
     * Message codes for the HTTP callback: 1001 on failure, 1002 once testRecordModelList has been
     * set.
     */
    private static final int HANDLER_MSG_LOAD_DATA_FAIL = 1001;
    private static final int HANDLER_MSG_LOAD_DATA_SUCCESS = HANDLER_MSG_LOAD_DATA_FAIL + 1;
    private static final String TAG = TestStasticsActivity.class.getSimpleName();
    @ViewInject(R.id.pullLoadMoreRecyclerView)
    private PullLoadMoreRecyclerView mPullLoadMoreRecyclerView;
    @ViewInject(R.id.toolbar)
    private Toolbar toolbar;
    @ViewInject(R.id.emptyView)
    private View emptyView;
    private RecyclerView mRecyclerView;
    private TestRecordAdapter adapter;

    private ScheduleModel scheduleModel;
    /**
     * Assigned only here, so it stays 1: loadData accepts pages up to 1, and the non-empty branch
     * of onLoadDataSuccess always finds currentPage equal to it.
     */
    private int totalPage = 1;
    /**
     * Starts at 1 and is reset to 1 after each non-empty load, becomes -1 after a refresh, and is
     * raised by onLoadMore only while it is below totalPage.
     */
    private int currentPage = 1;
    /**
     * Rows of the most recent successful reply, written by the HTTP callback and read by
     * onLoadDataSuccess and onItemClick; each load replaces it rather than merging into it.
     */
    private List<TestRecordModel> testRecordModelList;

    @Override
    protected void initData(Intent intent) {
        if (intent != null) {
            scheduleModel = (ScheduleModel) intent.getSerializableExtra("ScheduleModel");
            if (scheduleModel == null) {
                ToastUtil.showShortToast(mContext, "测验记录列表参数错误");
                finish();
            } else {
                loadData(currentPage);
            }
        }
    }

    private void loadData(int page) {
        LogUtil.i(TAG, "loadData");
        try {
            // The page only gates the call and is not sent, so every request asks for the same
            // schedule-wide list. The progress dialog shown next is hidden by both
            // onLoadDataSuccess and onLoadDataFail.
            if (scheduleModel != null && page <= totalPage) {
                showProgressDialog();
                String url = RequestUrlConstants.SERVERURL + "/Interface/App/Active/QueryTestListBySchedule.ashx";
                BaseRequestParams params = new BaseRequestParams();
                params.setUri(url);
                params.addBodyParameter("ScheduleID", String.valueOf(scheduleModel.getScheduleID()));

                x.http().post(params, new Callback.CommonCallback<String>() {
                    @Override
                    public void onSuccess(String result) {
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            // SUCCESS needs both Success true and a Value key; anything else,
                            // including an unparseable body or a non-array Value, posts FAIL.
                            if (jsonObject.has("Success") && jsonObject.getBoolean("Success") && jsonObject.has("Value")) {
                                JSONArray jsonArray = jsonObject.getJSONArray("Value");
                                // An empty array gives a null list, so no earlier rows come back.
                                testRecordModelList = TestRecordModel.create(jsonArray);
                                handler.sendEmptyMessage(HANDLER_MSG_LOAD_DATA_SUCCESS);
                                return;
                            }
                            handler.sendEmptyMessage(HANDLER_MSG_LOAD_DATA_FAIL);
                        } catch (Exception e) {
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
            }
        } catch (Exception e) {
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
        mRecyclerView = mPullLoadMoreRecyclerView.getRecyclerView();
        mRecyclerView.setVerticalScrollBarEnabled(true);
        mPullLoadMoreRecyclerView.setRefreshing(false);
        // 设置上拉刷新文字
        mPullLoadMoreRecyclerView.setFooterViewText("loading");
        mPullLoadMoreRecyclerView.setLinearLayout();
        // This activity receives onRefresh and onLoadMore from the pull gestures; the adapter
        // starts empty and is filled only by onLoadDataSuccess.
        mPullLoadMoreRecyclerView.setOnPullLoadMoreListener(this);
        adapter = new TestRecordAdapter(mContext);
        mPullLoadMoreRecyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(this);
    }

    @Override
    protected void initListeners() {

    }

    @Override
    public void onHandler(int what, int parameter1, int parameter2, Object object) {
        switch (what) {
            case HANDLER_MSG_LOAD_DATA_FAIL:
                onLoadDataFail();
                break;
            case HANDLER_MSG_LOAD_DATA_SUCCESS:
                onLoadDataSuccess();
                break;
        }
    }

    private void onLoadDataSuccess() {
        LogUtil.i(TAG, "onLoadDataSuccess");
        hideProgressDialog();
        mPullLoadMoreRecyclerView.setPullLoadMoreCompleted();
        // The empty view appears only when the adapter had no rows and this reply added none. When
        // rows exist but the reply is empty, the old rows stay and the empty view keeps its state.
        if (adapter.getAllData().size() == 0 && (testRecordModelList == null || testRecordModelList.size() == 0)) {
            emptyView.setVisibility(View.VISIBLE);
        }
        if (testRecordModelList != null && testRecordModelList.size() > 0) {
            adapter.addAllData(testRecordModelList);
            if (adapter.getAllData() == null || adapter.getAllData().size() == 0) {
                emptyView.setVisibility(View.VISIBLE);
            } else {
                emptyView.setVisibility(View.INVISIBLE);
            }
            mPullLoadMoreRecyclerView.setPullLoadMoreCompleted();
            mPullLoadMoreRecyclerView.setHasMore(false);
            // Resetting to 1, which equals totalPage, makes the check below always choose
            // setHasMore(false), the same as the call above.
            currentPage = 1;
            if (currentPage == totalPage) {
                mPullLoadMoreRecyclerView.setHasMore(false);
            } else {
                mPullLoadMoreRecyclerView.setHasMore(true);
            }
        }
    }

    private void onLoadDataFail() {
        LogUtil.i(TAG, "onLoadDataFail");
        hideProgressDialog();
        mPullLoadMoreRecyclerView.setPullLoadMoreCompleted();
        ToastUtil.showShortToast(mContext, "加载数据失败");
    }

    @Override
    public void onItemClick(View view, int position) {
        // The position is checked against the latest reply's list rather than the adapter's rows,
        // so a tap past the end of that list is ignored.
        if (position > -1 && testRecordModelList != null && testRecordModelList.size() > position) {
            TestRecordModel model = testRecordModelList.get(position);
            if (model != null) {
                Intent intent = new Intent(mContext, TestDetailActivity.class);
                intent.putExtra("ScheduleModel", scheduleModel);
                intent.putExtra("TestRecordModel", model);
                startActivity(intent);
            }
        }
    }

    @Override
    public void onItemLongClick(View view, int position) {

    }

    @Override
    public void onRefresh() {
        LogUtil.i(TAG, "onRefresh");
        setRefresh();
        clearData();
        // Page -1 passes the page <= totalPage test, so a refresh sends a request whenever a
        // schedule is set. If the reply is empty or fails, currentPage stays -1, so the next
        // load-more moves it to 0 and requests again.
        currentPage = -1;
        loadData(currentPage);
    }

    @Override
    public void onLoadMore() {
        LogUtil.i(TAG, "onLoadMore");
        // Each load-more raises currentPage. Once it has reached totalPage, no request is sent and
        // the pull is completed here.
        if (currentPage >= totalPage) {
            mPullLoadMoreRecyclerView.setPullLoadMoreCompleted();
            return;
        }
        currentPage++;
        loadData(currentPage);
    }

    /**
     * Empties the adapter and turns load-more off; the empty view is not touched, so it keeps its
     * state until the next reply.
     */
    public void clearData() {
        adapter.clearData();
        adapter.notifyDataSetChanged();
        mPullLoadMoreRecyclerView.setHasMore(false);
    }

    private void setRefresh() {
        adapter.clearData();
    }
}
