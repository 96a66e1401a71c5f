/*
 * Shows a paged list of recorded course videos for the signed-in teacher and opens a chosen one in
 * the playback screen. initData reads the school and user IDs from preferences, wires the
 * pull-to-refresh list and its adapter, and requests page 1. loadData posts the query, and its
 * callback turns the JSON into models and hands them back through the base class handler to
 * onHandler. currentPage and totalPage are shared by loadData, the pull callbacks and
 * onLoadDataSuccess: onRefresh empties the adapter and goes back to page 1, and onLoadMore moves
 * on by one page.
 */
package cn.com.belsalor.cms.ui.activity;

import android.content.Intent;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import cn.com.belsalor.cms.ContextPrivoter;
import cn.com.belsalor.cms.R;
import cn.com.belsalor.cms.constant.RequestUrlConstants;
import cn.com.belsalor.cms.model.CourseRecordVideoModel;
import cn.com.belsalor.cms.model.TeacherModel;
import cn.com.belsalor.cms.net.BaseRequestParams;
import cn.com.belsalor.cms.playback.PlayBackActivity;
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
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 录播视频列表
 */
@ContentView(R.layout.activity_course_record_video)
public class CourseRecordVideoActivity extends BaseActivity implements PullLoadMoreRecyclerView.PullLoadMoreListener,
        CourseRecordVideoAdapter.OnItemClickListener {
    private static final String TAG = CourseRecordVideoActivity.class.getSimpleName();

    @ViewInject(R.id.toolbar)
    private Toolbar toolbar;
    @ViewInject(R.id.pullLoadMoreRecyclerView)
    private PullLoadMoreRecyclerView mPullLoadMoreRecyclerView;
    @ViewInject(R.id.emptyView)
    private View emptyView;

    private RecyclerView mRecyclerView;
    private String schoolID;
    private String userID;
    private CourseRecordVideoAdapter adapter;

    private int currentPage = 1;//当前页码
    private int totalPage = 1;//分页中总页数
    private int mCount = 1;

    private boolean isLoading = false;
    /**
     * Message codes sent from the network callback and told apart in onHandler.
     */
    private static final int HANDLER_MSG_LOAD_DATA_SUCCESS = 1001;
    private static final int HANDLER_MSG_LOAD_DATA_FAIL = 1002;

    @Override
    protected void initData(Intent mIntent) {
        // Both IDs go into the body of every list query; userID is sent as TeacherID.
        schoolID = getPreferensesUtil().getString("SP_SCHOOL_ID");
        userID = getPreferensesUtil().getString("SP_USER_ID");
        //recycleView的初始化
        mRecyclerView = mPullLoadMoreRecyclerView.getRecyclerView();
        mRecyclerView.setVerticalScrollBarEnabled(true);
        //显示下拉刷新
        mPullLoadMoreRecyclerView.setRefreshing(true);
        //设置底部加载文字
        mPullLoadMoreRecyclerView.setFooterViewText("loading");
        //线性布局
        mPullLoadMoreRecyclerView.setLinearLayout();
        //设置监听
        mPullLoadMoreRecyclerView.setOnPullLoadMoreListener(this);
        // The adapter holds all rows loaded so far: each page is appended to it, and onRefresh and
        // clearData empty it.
        adapter = new CourseRecordVideoAdapter(mContext);
        mPullLoadMoreRecyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(this);
        //初始化网络加载数据
        if (currentPage == 1) {
            // currentPage starts at 1, so the first page is requested whenever the screen is set
            // up.
            loadData(currentPage);
        }
    }

    /**
     * 加载服务器数据
     *
     * @param startIndex
     */
    private void loadData(int startIndex) {
        LogUtil.i(TAG, "loadData");
        try {
            // A page beyond the known count is not requested. totalPage starts at 1 and is
            // replaced by each response; with totalPage 3 and currentPage already 3, one more pull
            // asks for page 4 and takes the else branch.
            if (startIndex <= totalPage) {
                showProgressDialog();
                isLoading = true;
                String url = RequestUrlConstants.SERVERURL + "/Interface/App/Video/Query";
                BaseRequestParams requestParams = new BaseRequestParams();
                requestParams.setUri(url);
                requestParams.addBodyParameter("SchoolID", schoolID);
                requestParams.addBodyParameter("IsDeleted", "false");
                // PageSize 30 must match the divisor used below to turn TotalCount into totalPage.
                requestParams.addBodyParameter("PageSize", "30");
                requestParams.addBodyParameter("TeacherID", userID);
                requestParams.addBodyParameter("Sort", "StartTime");
                requestParams.addBodyParameter("PageNumber", String.valueOf(startIndex));
                requestParams.addBodyParameter("Order", "1");

                x.http().post(requestParams, new Callback.CommonCallback<String>() {
                    @Override
                    public void onSuccess(String response) {
                        LogUtil.d(TAG, "response=" + response);
                        try {
                            JSONObject obj = new JSONObject(response);
                            // If there is no Success key, or Value has no Data, no message is sent
                            // and the progress dialog stays open; Success false is reported as a
                            // failure.
                            if (obj.has("Success")) {
                                boolean isSuccess = obj.getBoolean("Success");
                                if (isSuccess) {
                                    JSONObject value = obj.getJSONObject("Value");
                                    if (value != null && value.has("Data")) {
                                        // Rounds TotalCount up to whole pages of 30, with a floor
                                        // of 1: TotalCount 61 gives (61+29)/30 = 3, and 0 gives 1,
                                        // so page 1 can always be loaded.
                                        totalPage = Math.max(1, (value.optInt("TotalCount") + 29) / 30);
                                        JSONArray data = value.getJSONArray("Data");
                                        List<CourseRecordVideoModel> newData = new ArrayList<CourseRecordVideoModel>();
                                        if (data != null && data.length() > 0) {
                                            for (int i = 0; i < data.length(); i++) {
                                                JSONObject object = data.getJSONObject(i);
                                                if (object != null) {
                                                    CourseRecordVideoModel model = CourseRecordVideoModel.create(object);
                                                    // Skips null models and any model equal to one
                                                    // already taken from this page; rows repeated across
                                                    // pages are not checked here.
                                                    if (model != null && !newData.contains(model)) {
                                                        newData.add(model);
                                                    }
                                                }
                                            }
                                            LogUtil.i(TAG, "newData.size = " + newData.size());
                                        }
                                        // An empty list is still delivered, so onLoadDataSuccess
                                        // can show the empty view.
                                        Message msg = new Message();
                                        msg.what = HANDLER_MSG_LOAD_DATA_SUCCESS;
                                        msg.obj = newData;
                                        // dispatchMessage runs the handling at once on the calling
                                        // thread, whereas the failure paths queue theirs with
                                        // sendEmptyMessage.
                                        handler.dispatchMessage(msg);
                                    }
                                } else {
                                    handler.sendEmptyMessage(HANDLER_MSG_LOAD_DATA_FAIL);
                                }
                            }
                        } catch (Exception e) {
                            // Any parse error, such as a missing Value object or a Success value
                            // that is not a boolean, is reported as a load failure.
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
            } else {
                //到了最后一页
                adapter.notifyDataSetChanged();
                // Past the last page nothing is fetched: the list is redrawn and the load-more
                // footer is stopped.
                adapter.notifyItemRemoved(adapter.getItemCount());
                mPullLoadMoreRecyclerView.setPullLoadMoreCompleted();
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
    }

    @Override
    protected void initListeners() {

    }

    @Override
    public void onHandler(int what, int arg1, int arg2, Object o) {
        switch (what) {
            case HANDLER_MSG_LOAD_DATA_SUCCESS:
                isLoading = false;
                // The cast holds because the only sender of this code in this class attaches the
                // List built in the response callback.
                onLoadDataSuccess((List<CourseRecordVideoModel>) o);
                break;
            case HANDLER_MSG_LOAD_DATA_FAIL:
                onLoadDataFail();
                break;
        }
    }

    /**
     * 加载成功
     */
    private void onLoadDataSuccess(List<CourseRecordVideoModel> newData) {
        LogUtil.i(TAG, "onLoadDataSuccess");
        hideProgressDialog();
        // New rows are appended after earlier pages, so a refresh must clear the adapter before
        // page 1 arrives.
        adapter.addAllData(newData);
        // The empty view reflects every row loaded so far, not just this page.
        if (adapter.getAllData() == null || adapter.getAllData().size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.INVISIBLE);
        }
        mPullLoadMoreRecyclerView.setPullLoadMoreCompleted();
        //最后一页时不再加载更多
        if (currentPage == totalPage) {
            // Load-more turns off only when the loaded page equals the page count; page 2 of 3,
            // for example, leaves it on.
            mPullLoadMoreRecyclerView.setHasMore(false);
        } else {
            mPullLoadMoreRecyclerView.setHasMore(true);
        }

    }

    private void onLoadDataFail() {
        LogUtil.i(TAG, "onLoadDataFail");
        // A failure keeps the rows already shown; only the loading state, the footer and the
        // dialog are reset.
        isLoading = false;
        hideProgressDialog();
        mPullLoadMoreRecyclerView.setPullLoadMoreCompleted();
        ToastUtil.showShortToast(mContext, "数据加载失败");
    }

    /**
     * 下拉刷新
     */
    @Override
    public void onRefresh() {
        LogUtil.i(TAG, "onRefresh");
        // setRefresh and clearData both empty the adapter; clearData also redraws the list and
        // turns load-more off until the new page 1 answers.
        setRefresh();
        clearData();
        // totalPage is kept from the previous response, and because it is at least 1, page 1
        // always passes the check in loadData.
        currentPage = 1;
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
     * 上拉加载更多
     */
    @Override
    public void onLoadMore() {
        LogUtil.i(TAG, "onLoadMore");
        // currentPage is advanced before the request, even when loadData then finds no page left,
        // so it can run past totalPage.
        currentPage = currentPage + 1;
        loadData(currentPage);
    }

    /**
     * 点击播放
     *
     * @param view
     * @param position
     */
    @Override
    public void onItemClick(View view, int position) {
        CourseRecordVideoModel model = adapter.getIndex(position);
        // A null model leaves the tap without effect.
        if (model != null) {
            String videoID = String.valueOf(model.getVideoID());
            String teacherID = "";
            List<TeacherModel> teachers = model.getTeacherModelList();
            if (teachers != null) {
                // Joins the teacher IDs with commas in list order, so IDs 5 and 8 give "5,8"; a
                // null or empty list leaves an empty string.
                for (int i = 0; i < teachers.size(); i++) {
                    TeacherModel teacher = teachers.get(i);
                    if (i == 0) {
                        teacherID += teacher.getTeacherID();
                    } else {
                        teacherID += "," + teacher.getTeacherID();
                    }
                }
            }
            String fileUrl = model.getFileUrl();
            String title = model.getTitle();
            Intent intent = new Intent(mContext, PlayBackActivity.class);
            // The title is stored through ContextPrivoter and is also passed as an extra.
            ContextPrivoter.setPlayTitleback(title);
            intent.putExtra("videoID", videoID);
            intent.putExtra("fileUrl", fileUrl);
            intent.putExtra("title", title);
            intent.putExtra("teacherID", "" + teacherID);
            startActivity(intent);
        }
    }

    @Override
    public void onItemLongClick(View view, int position) {

    }

}
