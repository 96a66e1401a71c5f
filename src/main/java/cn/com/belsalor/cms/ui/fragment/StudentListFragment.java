/*
 * Shows the students of one schedule in a pull-to-refresh list, fetched with a POST to the
 * server's Schedule/GetAllStudents endpoint. A LiveMessageEvent addressed to this class supplies
 * the schedule and starts the first load. Pull-to-refresh reloads page 1, and load-more advances
 * the page counter. The network callback turns the JSON reply into a success or failure message,
 * which onHandler routes to onLoadDataSuccess or to completing the spinner. currentPage, totalPage
 * and isLoading are shared by the event, the list callbacks and the response path, and
 * scheduleModel must be set by an event before any request can be built.
 */
package cn.com.belsalor.cms.ui.fragment;

import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import cn.com.belsalor.cms.R;
import cn.com.belsalor.cms.constant.RequestUrlConstants;
import cn.com.belsalor.cms.event.LiveMessageEvent;
import cn.com.belsalor.cms.model.ScheduleModel;
import cn.com.belsalor.cms.model.StudentModel;
import cn.com.belsalor.cms.net.BaseRequestParams;
import cn.com.belsalor.cms.ui.adapter.StudentAdapter;
import cn.com.belsalor.cms.ui.fragment.base.BaseFragment;
import cn.com.belsalor.cms.utils.LogUtil;

import com.wuxiaolong.pullloadmorerecyclerview.PullLoadMoreRecyclerView;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.fragment_student_list1)
public class StudentListFragment extends BaseFragment implements PullLoadMoreRecyclerView.PullLoadMoreListener {
    private static final String TAG = StudentListFragment.class.getSimpleName();
    private StudentAdapter adapter;
    @ViewInject(R.id.pullLoadMoreRecyclerView)
    private PullLoadMoreRecyclerView mPullLoadMoreRecyclerView;
    private RecyclerView mRecyclerView;
    private static final int HANDLER_MSG_LOAD_DATA_SUCCESS = 1001;
    private static final int HANDLER_MSG_LOAD_DATA_FAIL = 1002;
    @ViewInject(R.id.emptyView)
    private View emptyView;
    private ScheduleModel scheduleModel;
    private String schoolID;
    /**
     * Page limit for loadData and onLoadDataSuccess. Starting at 1, it lets page 1 through and
     * stops page 2 before any request.
     */
    private int totalPage = 1;
    private int currentPage = 1;
    private int mCount = 1;
    /**
     * Set true just before a request is posted and cleared by both outcomes in onHandler.
     */
    private boolean isLoading = false;

    @Override
    protected void initUI() {
        // EventBus throws when the same subscriber registers twice, so registration is skipped if
        // an earlier call already did it.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        schoolID = getPreferensesUtil().getString("SP_SCHOOL_ID");
        mRecyclerView = mPullLoadMoreRecyclerView.getRecyclerView();
        mRecyclerView.setVerticalScrollBarEnabled(true);
        // The spinner shows at once and stays until a handler message calls
        // setPullLoadMoreCompleted.
        mPullLoadMoreRecyclerView.setRefreshing(true);
        mPullLoadMoreRecyclerView.setFooterViewText("loading");
        mPullLoadMoreRecyclerView.setLinearLayout();
        mPullLoadMoreRecyclerView.setOnPullLoadMoreListener(this);
        adapter = new StudentAdapter(getActivity());
        mPullLoadMoreRecyclerView.setAdapter(adapter);
    }

    /**
     * A failed load stops the refresh spinner.
     */
    @Override
    public void onHandler(int msg, int arg1, int arg2, Object obj) {
        // obj carries the StudentModel list built in the request callback, so the unchecked cast
        // holds only for the success code.
        switch (msg) {
            case HANDLER_MSG_LOAD_DATA_SUCCESS:
                isLoading = false;
                onLoadDataSuccess((List<StudentModel>) obj);
                break;
            case HANDLER_MSG_LOAD_DATA_FAIL:
                isLoading = false;
                mPullLoadMoreRecyclerView.setPullLoadMoreCompleted();
                break;
            default:
                break;
        }
    }

    /**
     * MAIN thread mode delivers the event on the UI thread, where the adapter and views may be
     * changed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(LiveMessageEvent liveMessageEvent) {
        if (liveMessageEvent == null) {
            return;
        }
        // Events are addressed by class simple name, here "StudentListFragment"; any other target
        // is ignored.
        if (!TAG.equals(liveMessageEvent.getTargetName())) {
            return;
        }
        // The schedule is stored even when no reload follows, so a later refresh uses the newest
        // one.
        scheduleModel = liveMessageEvent.getScheduleModel();
        if (scheduleModel == null) {
            return;
        }
        // Reloads only while on the first page: after one load-more, currentPage is 2, and a new
        // schedule is stored but not fetched until onRefresh resets the page.
        if (currentPage == 1) {
            clearData();
            loadData(currentPage);
        }
    }


    public void onDestroy() {
        super.onDestroy();
        // Guarded to match the conditional registration in initUI.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void onRefresh() {
        LogUtil.i(TAG, "onRefresh");
        // setRefresh and clearData both empty the adapter; clearData also redraws it and turns
        // load-more off until a successful load decides again.
        setRefresh();
        clearData();
        currentPage = 1;
        loadData(currentPage);
    }

    public void onLoadMore() {
        LogUtil.i(TAG, "onLoadMore");
        // With totalPage at 1, currentPage goes from 1 to 2 and loadData returns early without a
        // request.
        currentPage++;
        loadData(currentPage);
    }

    public void clearData() {
        adapter.clearData();
        adapter.notifyDataSetChanged();
        // Load-more stays off until onLoadDataSuccess sets it from currentPage and totalPage.
        mPullLoadMoreRecyclerView.setHasMore(false);
    }

    private void setRefresh() {
        adapter.clearData();
        mCount = 1;
    }

    private void onLoadDataSuccess(List<StudentModel> list) {
        LogUtil.i(TAG, "onLoadDataSuccess");
        // Rows are appended, so callers must clear the adapter first to replace the list.
        adapter.addAllData(list);
        // The check runs on the whole adapter after the append, so an empty reply shows the empty
        // view only if nothing was listed before.
        if (adapter.getAllData() == null || adapter.getAllData().size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.INVISIBLE);
        }
        mPullLoadMoreRecyclerView.setPullLoadMoreCompleted();
        // For page 1 of 1, currentPage equals totalPage and load-more is turned off.
        if (currentPage == totalPage) {
            mPullLoadMoreRecyclerView.setHasMore(false);
        } else {
            mPullLoadMoreRecyclerView.setHasMore(true);
        }
    }

    private void loadData(int page) {
        LogUtil.i(TAG, "loadData");
        try {
            // A page above the limit only redraws the adapter and returns, leaving isLoading
            // unchanged.
            if (page > totalPage) {
                adapter.notifyDataSetChanged();
                adapter.notifyItemRemoved(adapter.getItemCount());
                return;
            }
            isLoading = true;
            String url = RequestUrlConstants.SERVERURL + "/Interface/App/Schedule/GetAllStudents";
            BaseRequestParams params = new BaseRequestParams();
            params.setUri(url);
            // If no event has supplied a schedule yet, scheduleModel is null and the exception
            // here is caught by the outer catch, so no request is sent.
            params.addQueryStringParameter("scheduleID", String.valueOf(scheduleModel.getScheduleID()));
            x.http().post(params, new Callback.CommonCallback<String>() {
                @Override
                public void onCancelled(Callback.CancelledException arg0) {
                }

                @Override
                public void onError(Throwable e, boolean isOnCallback) {
                    // sendEmptyMessage queues the failure on the fragment's handler.
                    handler.sendEmptyMessage(HANDLER_MSG_LOAD_DATA_FAIL);
                }

                @Override
                public void onFinished() {
                }

                public void onSuccess(final String arg0) {
                    try {
                        JSONObject jsonObject = new JSONObject(arg0);
                        if (jsonObject.has("Success")) {
                            Boolean success = jsonObject.getBoolean("Success");
                            if (success) {
                                JSONArray array = null;
                                try {
                                    array = jsonObject.getJSONArray("Value");
                                } catch (Exception e) {

                                }
                                // A missing or non-array "Value" is reported as a failed load.
                                if (array != null) {
                                    List<StudentModel> list = StudentModel.create(array);
                                    Message message = new Message();
                                    message.what = HANDLER_MSG_LOAD_DATA_SUCCESS;
                                    message.obj = list;
                                    // dispatchMessage handles the message at once on the current
                                    // thread rather than queueing it.
                                    handler.dispatchMessage(message);
                                } else {
                                    handler.sendEmptyMessage(HANDLER_MSG_LOAD_DATA_FAIL);
                                }
                            } else {
                                // A reply whose "Success" is false counts as a failed load. When
                                // the key is absent, no message is sent.
                                handler.sendEmptyMessage(HANDLER_MSG_LOAD_DATA_FAIL);
                            }

                        }
                    } catch (Exception e) {
                        // Malformed JSON, or an exception from StudentModel.create, also ends as a
                        // failed load.
                        handler.sendEmptyMessage(HANDLER_MSG_LOAD_DATA_FAIL);
                    }

                }
            });
        } catch (Exception e) {
        }
    }
}
