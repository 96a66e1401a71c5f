/*
 * Lists the recorded course videos of one teacher, fetched by a single POST to the server's
 * Video/Query endpoint that sends a Count of 50. A MessageEvent addressed to this class supplies
 * the teacher ID and starts a fresh load. Pull-to-refresh repeats the load for the same teacher.
 * The request callback parses the reply into a de-duplicated model list and reports success or
 * failure through a message. onHandler routes that message either to the adapter update or to
 * closing the progress dialog. The fragment stays registered on EventBus from onCreate until
 * onDestroy.
 */
package cn.com.belsalor.cms.ui.fragment;

import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import cn.com.belsalor.cms.R;
import cn.com.belsalor.cms.constant.RequestUrlConstants;
import cn.com.belsalor.cms.event.MessageEvent;
import cn.com.belsalor.cms.model.CourseRecordVideoModel;
import cn.com.belsalor.cms.net.BaseRequestParams;
import cn.com.belsalor.cms.ui.adapter.CourseRecordVideoAdapter;
import cn.com.belsalor.cms.ui.fragment.base.BaseFragment;
import cn.com.belsalor.cms.utils.LogUtil;

import com.wuxiaolong.pullloadmorerecyclerview.PullLoadMoreRecyclerView;

import java.util.ArrayList;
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

@ContentView(R.layout.fragment_video_list)
public class VideoListFragment extends BaseFragment implements PullLoadMoreRecyclerView.PullLoadMoreListener {
    private static final String TAG = VideoListFragment.class.getSimpleName();
    private CourseRecordVideoAdapter adapter;
    @ViewInject(R.id.pullLoadMoreRecyclerView)
    private PullLoadMoreRecyclerView mPullLoadMoreRecyclerView;
    private RecyclerView mRecyclerView;
    private static final int HANDLER_MSG_LOAD_DATA_SUCCESS = 1001;
    private static final int HANDLER_MSG_LOAD_DATA_FAIL = 1002;
    @ViewInject(R.id.emptyView)
    private View emptyView;
    private String teacherID;
    /**
     * Used only by onLoadDataSuccess to set load-more; at 1, page 1 turns load-more off.
     */
    private int totalPage = 1;
    /**
     * Advanced by onLoadMore and reset to 1 only by onRefresh.
     */
    private int currentPage = 1;
    private List<CourseRecordVideoModel> videoModelList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered for the fragment's whole life and paired with the unregister in onDestroy.
        EventBus.getDefault().register(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(MessageEvent messageEvent) {
        if (messageEvent == null) {
            return;
        }
        // Only events whose class name is "VideoListFragment" are handled.
        if (!VideoListFragment.class.getSimpleName().equals(messageEvent.getClassName())) {
            return;
        }
        teacherID = messageEvent.getTeacherID();
        // Each matching event clears the adapter and fetches again.
        clearData();
        getVideoList();
    }

    @Override
    protected void initUI() {
        mRecyclerView = mPullLoadMoreRecyclerView.getRecyclerView();
        mRecyclerView.setVerticalScrollBarEnabled(true);
        // No spinner at start, since nothing loads until an event supplies a teacher.
        mPullLoadMoreRecyclerView.setRefreshing(false);
        mPullLoadMoreRecyclerView.setFooterViewText("loading");
        mPullLoadMoreRecyclerView.setLinearLayout();
        mPullLoadMoreRecyclerView.setOnPullLoadMoreListener(this);
        adapter = new CourseRecordVideoAdapter(getActivity());
        mPullLoadMoreRecyclerView.setAdapter(adapter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }


    /**
     * The success message carries the CourseRecordVideoModel list built in the request callback.
     */
    public void onHandler(int msg, int arg1, int arg2, Object obj) {
        switch (msg) {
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

    private void onLoadDataSuccess(List<CourseRecordVideoModel> list) {
        LogUtil.i(TAG, "onLoadDataSuccess");
        // The progress dialog is closed on both the success and the failure path.
        hideProgressDialog();
        adapter.addAllData(list);
        // An empty reply after clearData leaves the adapter empty, so the empty view appears.
        if (adapter.getAllData() == null || adapter.getAllData().size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.INVISIBLE);
        }
        mPullLoadMoreRecyclerView.setPullLoadMoreCompleted();
        // With currentPage 1 and totalPage 1, load-more is turned off; after a load-more call
        // raises currentPage to 2, a later success turns it on.
        if (currentPage == totalPage) {
            mPullLoadMoreRecyclerView.setHasMore(false);
        } else {
            mPullLoadMoreRecyclerView.setHasMore(true);
        }
    }

    private void onLoadDataFail() {
        LogUtil.i(TAG, "onLoadDataFail");
        hideProgressDialog();
    }

    private void getVideoList() {
        LogUtil.i(TAG, "getVideoList");
        try {
            String url = RequestUrlConstants.SERVERURL + "/Interface/App/Video/Query";
            BaseRequestParams params = new BaseRequestParams();
            params.setUri(url);
            // The school ID is read from preferences on every request, not cached.
            params.addBodyParameter("SchoolID", getPreferensesUtil().getString("SP_SCHOOL_ID"));
            params.addBodyParameter("IsDeleted", "0");
            params.addBodyParameter("Count", "50");
            // teacherID comes only from a matching event; onRefresh skips the request while it is
            // null.
            params.addBodyParameter("TeacherID", teacherID);
            x.http().post(params, new Callback.CommonCallback<String>() {
                public void onCancelled(Callback.CancelledException arg0) {
                }

                public void onError(Throwable e, boolean isOnCallback) {
                }

                public void onFinished() {
                }

                public void onSuccess(final String arg0) {
                    try {
                        JSONObject jsonObject = new JSONObject(arg0);
                        if (jsonObject.has("Success")) {
                            Boolean success = jsonObject.getBoolean("Success");
                            if (success) {
                                JSONObject object = null;
                                try {
                                    object = jsonObject.getJSONObject("Value");
                                } catch (Exception e) {

                                }
                                // "Value" may also arrive as a JSON-encoded string
                                if (object == null) {
                                    // If "Value" is absent, or is a string that does not hold a
                                    // JSON object, an exception is thrown here and ends in the
                                    // failure message.
                                    String value = jsonObject.getString("Value");
                                    object = new JSONObject(value);
                                }
                                // A "Value" object without "Data" sends no message at all.
                                if (object != null && object.has("Data")) {
                                    JSONArray jsonData = object.getJSONArray("Data");
                                    List<CourseRecordVideoModel> list = new ArrayList<>();
                                    if (jsonData != null && jsonData.length() > 0) {
                                        for (int i = 0; i < jsonData.length(); i++) {
                                            JSONObject item = jsonData.getJSONObject(i);
                                            if (item != null) {
                                                CourseRecordVideoModel model = CourseRecordVideoModel.create(item);
                                                // Null models and models already in the list are
                                                // skipped; duplicates are judged by contains, that
                                                // is by the model's equals.
                                                if (model != null && !list.contains(model)) {
                                                    list.add(model);
                                                }
                                            }
                                        }
                                    }
                                    // An empty "Data" array still reports success, so the empty
                                    // view is shown.
                                    Message message = new Message();
                                    message.what = HANDLER_MSG_LOAD_DATA_SUCCESS;
                                    message.obj = list;
                                    // dispatchMessage runs the handler at once on the callback's
                                    // thread.
                                    handler.dispatchMessage(message);
                                }
                            } else {
                                // "Success" false is a failure; a reply without "Success" sends no
                                // message.
                                handler.sendEmptyMessage(HANDLER_MSG_LOAD_DATA_FAIL);
                            }
                        }
                    } catch (Exception e) {
                        // Malformed JSON or a non-object item in "Data" lands here as a failure.
                        handler.sendEmptyMessage(HANDLER_MSG_LOAD_DATA_FAIL);
                    }

                }
            });
        } catch (Exception e) {
        }
    }

    /**
     * The list and page are reset and the current teacher's list is requested again. Before any
     * matching MessageEvent there is no teacher, so the refresh just completes.
     */
    @Override
    public void onRefresh() {
        LogUtil.i(TAG, "onRefresh");
        // setRefresh and clearData both empty the adapter; clearData also redraws it and turns
        // load-more off.
        setRefresh();
        clearData();
        currentPage = 1;
        if (teacherID != null) {
            getVideoList();
        } else {
            mPullLoadMoreRecyclerView.setPullLoadMoreCompleted();
        }
    }

    public void clearData() {
        adapter.clearData();
        adapter.notifyDataSetChanged();
        mPullLoadMoreRecyclerView.setHasMore(false);
    }

    private void setRefresh() {
        adapter.clearData();
    }

    public void onLoadMore() {
        LogUtil.i(TAG, "onLoadMore");
        // Only the counter moves; no request is made, so load-more adds no rows, and the count
        // stays raised until onRefresh.
        currentPage++;
    }
}
