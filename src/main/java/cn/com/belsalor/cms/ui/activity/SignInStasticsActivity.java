/*
 * Shows the sign-in records for one schedule in a pull-to-refresh list. initData reads the
 * ScheduleModel extra and starts loadData, which posts the schedule's ID to the server. The
 * response callback parses the JSON, stores the rows in querySignInModelList and sends a handler
 * message; onHandler turns that message into onLoadDataSuccess or onLoadDataFail.
 * onLoadDataSuccess appends the rows to the adapter and sets the empty view and load-more state,
 * and a pull-down clears the adapter before it reloads. Tapping a row opens SignInDetailActivity
 * with the schedule and the tapped record.
 */
package cn.com.belsalor.cms.ui.activity;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import cn.com.belsalor.cms.R;
import cn.com.belsalor.cms.constant.RequestUrlConstants;
import cn.com.belsalor.cms.model.QuerySignInModel;
import cn.com.belsalor.cms.model.ScheduleModel;
import cn.com.belsalor.cms.net.BaseRequestParams;
import cn.com.belsalor.cms.ui.activity.base.BaseActivity;
import cn.com.belsalor.cms.ui.adapter.SignInStasticsAdapter;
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
 * 功能描述
 * 1.签到统计
 * </p>
 */
@ContentView(R.layout.activity_sign_in_stastics)
public class SignInStasticsActivity extends BaseActivity implements PullLoadMoreRecyclerView.PullLoadMoreListener, SignInStasticsAdapter.OnItemClickListener {

    private static final String TAG = SignInStasticsActivity.class.getSimpleName();

    /**
     * The network callback sends one of these two codes to the handler, and onHandler maps each
     * code to its method. onHandler ignores any other code.
     */
    private static final int HANDLER_MSG_LOAD_DATA_FAIL = 1001;
    private static final int HANDLER_MSG_LOAD_DATA_SUCCESS = 1002;

    @ViewInject(R.id.toolbar)
    private Toolbar toolbar;

    @ViewInject(R.id.pullLoadMoreRecyclerView)
    private PullLoadMoreRecyclerView mPullLoadMoreRecyclerView;

    @ViewInject(R.id.emptyView)
    private View emptyView;

    private RecyclerView mRecyclerView;
    private SignInStasticsAdapter adapter;


    /**
     * Read from the intent in initData. Its ScheduleID is the only request parameter, and
     * onItemClick forwards it to the detail screen. loadData sends nothing while it is null.
     */
    private ScheduleModel scheduleModel;
    /**
     * Written in the network callback and read in onLoadDataSuccess. Every successful response
     * replaces it; an empty Value array leaves it null.
     */
    private List<QuerySignInModel> querySignInModelList;

    //总页数
    private int totalPage = 1;
    /**
     * onLoadMore raises it by one, onRefresh sets it to -1 and onLoadDataSuccess sets it back to
     * 1. It is only compared with totalPage and is never sent to the server.
     */
    private int currentPage = 1;

    @Override
    protected void initData(Intent intent) {
        if (intent != null) {
            scheduleModel = (ScheduleModel) intent.getSerializableExtra("ScheduleModel");
            if (scheduleModel == null) {
                ToastUtil.showShortToast(mContext, "签到统计参数错误");
                finish();
            } else {
                loadData(currentPage);
            }
        } else {
            ToastUtil.showShortToast(mContext, "签到统计参数错误");
            finish();
        }
    }

    @Override
    protected void initUI() {
        toolbar.setNavigationIcon(R.mipmap.back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The inner RecyclerView is fetched only to turn its scroll bar on; the layout, adapter
        // and listener are all set through the wrapper.
        mRecyclerView = mPullLoadMoreRecyclerView.getRecyclerView();
        mRecyclerView.setVerticalScrollBarEnabled(true);
        mPullLoadMoreRecyclerView.setRefreshing(false);
        mPullLoadMoreRecyclerView.setFooterViewText("loading");
        mPullLoadMoreRecyclerView.setLinearLayout();
        // A pull-down now calls onRefresh and scrolling to the end calls onLoadMore.
        mPullLoadMoreRecyclerView.setOnPullLoadMoreListener(this);
        adapter = new SignInStasticsAdapter(mContext);
        mPullLoadMoreRecyclerView.setAdapter(adapter);

        adapter.setOnItemClickListener(this);
    }

    @Override
    protected void initListeners() {

    }

    @Override
    public void onHandler(int what, int arg1, int arg2, Object obj) {
        switch (what) {
            case HANDLER_MSG_LOAD_DATA_FAIL:
                onLoadDataFail();
                break;
            case HANDLER_MSG_LOAD_DATA_SUCCESS:
                onLoadDataSuccess();
                break;
            default:
                break;
        }
    }

    /**
     * 数据加载成功
     */
    private void onLoadDataSuccess() {
        // Hides the dialog that loadData showed and stops the refresh/load-more spinner before any
        // rows change.
        LogUtil.i(TAG, "onLoadDataSuccess");
        hideProgressDialog();
        mPullLoadMoreRecyclerView.setPullLoadMoreCompleted();
        // The empty view appears only when the adapter holds no rows and the new response brought
        // none either, for example after a refresh cleared the adapter and the server returned no
        // rows.
        if (adapter.getAllData().size() == 0 && (querySignInModelList == null || querySignInModelList.size() == 0)) {
            emptyView.setVisibility(View.VISIBLE);
        }

        // The adapter appends rows rather than replacing them, which is why onRefresh clears it
        // before reloading.
        if (querySignInModelList != null && querySignInModelList.size() > 0) {
            adapter.addAllData(querySignInModelList);
            if (adapter.getAllData() == null || adapter.getAllData().size() == 0) {
                emptyView.setVisibility(View.VISIBLE);
            } else {
                emptyView.setVisibility(View.INVISIBLE);
            }

            // The first setHasMore(false) is replaced by the branch below. currentPage becomes 1,
            // and with totalPage at 1 the test 1 == 1 holds, so load-more ends up off after each
            // non-empty response.
            mPullLoadMoreRecyclerView.setHasMore(false);
            currentPage = 1;
            if (currentPage == totalPage) {
                mPullLoadMoreRecyclerView.setHasMore(false);
            } else {
                mPullLoadMoreRecyclerView.setHasMore(true);
            }

        }
    }

    /**
     * 数据加载失败
     */
    private void onLoadDataFail() {
        // Existing rows and the empty view are left unchanged. This only clears the dialog and the
        // spinner, then shows a toast.
        LogUtil.i(TAG, "onLoadDataFail");
        hideProgressDialog();
        mPullLoadMoreRecyclerView.setPullLoadMoreCompleted();
        ToastUtil.showShortToast(mContext, "数据加载失败");
    }

    /**
     * 加载数据
     */
    private void loadData(int page) {
        // The page argument is only checked against totalPage; the body carries just ScheduleID.
        // The method returns at once, and the result arrives later in the callback.
        LogUtil.i(TAG, "loadData");
        try {
            if (scheduleModel != null) {
                // A refresh passes -1, and -1 <= 1 holds, so the reload request still goes out.
                if (page <= totalPage) {
                    showProgressDialog();
                    //参数ScheduleID
                    String url = RequestUrlConstants.SERVERURL + "/Interface/App/Active/QuerySignId.ashx";
                    BaseRequestParams params = new BaseRequestParams();
                    params.setUri(url);
                    params.addBodyParameter("ScheduleID", String.valueOf(scheduleModel.getScheduleID()));
                    // A missing or false Success, a JSON exception or a transport error each send
                    // the fail message. A cancellation sends nothing, so in that case no code in
                    // this class hides the progress dialog.
                    x.http().post(params, new Callback.CommonCallback<String>() {
                        @Override
                        public void onSuccess(String result) {
                            try {
                                JSONObject object = new JSONObject(result);
                                // A body that is not JSON, or a missing Value array, throws here
                                // and reaches the catch below, which reports a failure.
                                if (object.has("Success") && object.getBoolean("Success")) {
                                    // An empty Value gives a null list, so no earlier rows come back.
                                    querySignInModelList = QuerySignInModel.create(object.getJSONArray("Value"));
                                    handler.sendEmptyMessage(HANDLER_MSG_LOAD_DATA_SUCCESS);
                                } else {
                                    handler.sendEmptyMessage(HANDLER_MSG_LOAD_DATA_FAIL);
                                }
                            } catch (Exception e) {
                                handler.sendEmptyMessage(HANDLER_MSG_LOAD_DATA_FAIL);
                            }
                        }

                        @Override
                        public void onError(Throwable ex, boolean isOnCallback) {
                            handler.sendEmptyMessage(HANDLER_MSG_LOAD_DATA_FAIL);
                        }

                        @Override
                        public void onCancelled(CancelledException cex) {
                        }

                        @Override
                        public void onFinished() {
                        }
                    });
                }
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onRefresh() {
        LogUtil.i(TAG, "onRefresh");
        // setRefresh and clearData both empty the adapter. clearData also redraws the list and
        // turns load-more off until the next non-empty response sets it again.
        setRefresh();
        clearData();
        // -1 stays within the totalPage check in loadData, so the refresh request is still sent.
        currentPage = -1;
        loadData(currentPage);
    }

    @Override
    public void onLoadMore() {
        LogUtil.i(TAG, "onLoadMore");
        // The incremented page only passes loadData's check while it stays at or below totalPage.
        currentPage = currentPage + 1;
        loadData(currentPage);
    }

    public void clearData() {
        adapter.clearData();
        // The list is notified so that it redraws empty at once, not only when the next response
        // arrives.
        adapter.notifyDataSetChanged();
        mPullLoadMoreRecyclerView.setHasMore(false);
    }

    private void setRefresh() {
        adapter.clearData();
    }

    @Override
    public void onItemClick(View view, int position) {
        // A negative position is skipped, and so is a null record from getIndex. In either case
        // nothing opens.
        if (position > -1) {
            QuerySignInModel signInModel = adapter.getIndex(position);
            if (signInModel != null) {
                Intent intent = new Intent(mContext, SignInDetailActivity.class);
                // The detail screen receives both the schedule and the tapped record as
                // serializable extras under these keys.
                intent.putExtra("ScheduleModel", scheduleModel);
                intent.putExtra("QuerySignInModel", signInModel);
                startActivity(intent);
            }
        }
    }

    @Override
    public void onItemLongClick(View view, int position) {

    }
}
