/*
 * Shows a list of recommended videos fetched from the server and opens the playback screen for a
 * tapped one. loadData posts a request with xUtils and parses the JSON reply into VideoModel
 * objects. It hands the result to handler as a success or failure code, and onHandler maps those
 * codes to onLoadDataSuccess or onLoadDataFail. currentPage and totalPage gate each request. The
 * list is reloaded from page 1 in initUI, when the fragment becomes visible again, and on
 * pull-to-refresh. Each successful reply replaces the adapter's contents rather than appending to
 * them.
 */
package cn.com.belsalor.cms.ui.fragment;

import android.content.Intent;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.belsalor.cms.ContextPrivoter;
import cn.com.belsalor.cms.R;
import cn.com.belsalor.cms.constant.RequestUrlConstants;
import cn.com.belsalor.cms.coursetable.util.ToastUtils;
import cn.com.belsalor.cms.model.TeacherModel;
import cn.com.belsalor.cms.model.VideoModel;
import cn.com.belsalor.cms.net.BaseRequestParams;
import cn.com.belsalor.cms.playback.PlayBackActivity;
import cn.com.belsalor.cms.ui.adapter.RecomVideoAdapter;
import cn.com.belsalor.cms.ui.adapter.VodAdapter;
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

/**
 * 推荐
 */
@ContentView(R.layout.fragment_recom)
public class RecomFragment extends BaseFragment implements PullLoadMoreRecyclerView.PullLoadMoreListener,VodAdapter.OnItemClickListener{

    /**
     * TAG labels this class's log lines. The two codes below are the what values loadData sends
     * and onHandler switches on.
     */
    private final static String TAG = RecomFragment.class.getSimpleName();
    //加载数据成功
    private static final int HANDLER_MSG_LOAD_DATA_SUCCESS                                      = 1001;
    //加载数据失败
    private static final int HANDLER_MSG_LOAD_DATA_FAIL                                         = 1002;

    @ViewInject(R.id.pullLoadMoreRecyclerView)
    private PullLoadMoreRecyclerView mPullLoadMoreRecyclerView;
    @ViewInject(R.id.emptyView)
    private View emptyView;

    private RecomVideoAdapter adapter;

    /**
     * totalPage starts at 1 and nothing here changes it, so loadData accepts only page 1.
     * currentPage is advanced by onLoadMore and reset to 1 by onRefresh and when the fragment is
     * shown again.
     */
    private int totalPage = 1;
    private int currentPage = 1;

    private RecyclerView mRecyclerView;
    @Override
    protected void initUI() {
        mRecyclerView = mPullLoadMoreRecyclerView.getRecyclerView();
        mRecyclerView.setVerticalScrollBarEnabled(true);
        // Refreshing is shown at once because a load starts at the end of initUI.
        mPullLoadMoreRecyclerView.setRefreshing(true);
        mPullLoadMoreRecyclerView.setFooterViewText("loading");
        mPullLoadMoreRecyclerView.setLinearLayout();
        mPullLoadMoreRecyclerView.setOnPullLoadMoreListener(this);

        adapter = new RecomVideoAdapter(getActivity());
        mPullLoadMoreRecyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(this);

        // currentPage starts at 1, so the first initUI loads; the call is skipped whenever
        // currentPage has moved past 1.
        if (currentPage == 1) {
            loadData(currentPage);
        }
    }

    /**
     * 被覆盖或者被覆盖之后重新显示
     *
     * @param hidden
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            // Becoming visible resets paging to page 1 and always reloads, since the check right
            // after the reset is always true.
            currentPage = 1;
            if (currentPage == 1) {
                loadData(currentPage);
            }
        }
    }
    /**
     * 加载数据
     *
     * @param page
     */
    private void loadData(final int page) {
        LogUtil.i(TAG, "loadData");
        try {
            // A page above totalPage is dropped silently, with no request and no progress dialog.
            // For example, onLoadMore from page 1 asks for page 2, and with totalPage at 1 nothing
            // is sent.
            if (page <= totalPage) {
                showProgressDialog();
                String url = RequestUrlConstants.SERVERURL + "/Interface/App/Video/RecommendedVideos.ashx";
                BaseRequestParams params = new BaseRequestParams();
                params.setUri(url);
                // The body always asks for 30 items of page number 1, whatever page was passed in.
                params.addBodyParameter("PageSize", "30");
                params.addBodyParameter("PageNumber", "1");
                x.http().post(params, new Callback.CommonCallback<String>() {
                    @Override
                    public void onSuccess(String result) {
                        try {
                            LogUtil.e(TAG, "response  = " + result);
                            JSONObject root = new JSONObject(result);
                            // If the response has no "Success" key, a failure message is sent.
                            if (root.has("Success")) {
                                if (root.getBoolean("Success")) {
                                    JSONObject jsonObject = null;
                                    // getJSONObject throws for a string Value, and the throw is
                                    // swallowed, leaving jsonObject null so the fallback below
                                    // parses the string. A missing Value then fails in getString
                                    // and ends in the outer catch.
                                    try {
                                        jsonObject = root.getJSONObject("Value");
                                    } catch (Exception e) {

                                    }
                                    // "Value" 可能是以字符串形式返回的 JSON
                                    if (jsonObject == null) {
                                        String jsonString = root.getString("Value");
                                        jsonObject = new JSONObject(jsonString);
                                    }
                                    // Without a "Data" key a failure message is sent as well.
                                    if (jsonObject != null && jsonObject.has("Data")) {
                                        JSONArray jsonArray = jsonObject.getJSONArray("Data");
                                        List<VideoModel> list = new ArrayList<>();
                                        // Null entries and null results from VideoModel.create are
                                        // skipped, and a model equal to one already collected is
                                        // dropped, so duplicates in the reply show once. An empty
                                        // Data array still counts as success with an empty list.
                                        if (jsonArray != null && jsonArray.length() > 0) {
                                            for (int i = 0; i < jsonArray.length(); i++) {
                                                JSONObject pptObject = jsonArray.getJSONObject(i);
                                                if (pptObject != null) {
                                                    VideoModel videoModel = VideoModel.create(pptObject);
                                                    if (videoModel != null && !list.contains(videoModel)) {
                                                        list.add(videoModel);
                                                    }
                                                }
                                            }
                                        }
                                        // dispatchMessage handles the message at once on the
                                        // calling thread, while the failure paths queue theirs
                                        // with sendEmptyMessage.
                                        Message msg = new Message();
                                        msg.what = HANDLER_MSG_LOAD_DATA_SUCCESS;
                                        msg.obj = list;
                                        handler.dispatchMessage(msg);
                                    } else {
                                        handler.sendEmptyMessage(HANDLER_MSG_LOAD_DATA_FAIL);
                                    }
                                } else {
                                    handler.sendEmptyMessage(HANDLER_MSG_LOAD_DATA_FAIL);
                                }
                            } else {
                                handler.sendEmptyMessage(HANDLER_MSG_LOAD_DATA_FAIL);
                            }
                        } catch (Exception e) {
                            // Any parse error, such as a body that is not JSON or a field of the
                            // wrong type, becomes the failure message.
                            handler.sendEmptyMessage(HANDLER_MSG_LOAD_DATA_FAIL);
                        }
                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        // Network and server errors also end in onLoadDataFail, which hides the
                        // progress dialog shown before the post.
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
        } catch (Exception e) {

        }
    }

    @Override
    public void onHandler(int what, int arg1, int arg2, Object obj) {
        switch (what) {
            case HANDLER_MSG_LOAD_DATA_SUCCESS:
                // The cast matches the list that loadData puts in msg.obj for the success code.
                onLoadDataSuccess((List<VideoModel>) obj);
                break;
            case HANDLER_MSG_LOAD_DATA_FAIL:
                onLoadDataFail();
                break;
        }
    }

    /**
     * 加载数据成功
     *
     * @param list
     */
    private void onLoadDataSuccess(List<VideoModel> list) {
        LogUtil.i(TAG, "onLoadDataSuccess");
        hideProgressDialog();
        // The new list replaces the old contents instead of being added to the rows already shown.
        adapter.clearData();
        adapter.addAllData(list);
        if (adapter.getAllData() == null || adapter.getAllData().size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.INVISIBLE);
        }

        mPullLoadMoreRecyclerView.setPullLoadMoreCompleted();

        // After a normal load both values are 1, so load-more is turned off.
        if (currentPage == totalPage) {
            mPullLoadMoreRecyclerView.setHasMore(false);
        } else {
            mPullLoadMoreRecyclerView.setHasMore(true);
        }
    }

    /**
     * 加载数据失败
     */
    private void onLoadDataFail() {
        LogUtil.i(TAG, "onLoadDataFail");
        hideProgressDialog();
        // Existing rows stay in place on failure. Only the pull state and the progress dialog are
        // reset, and a toast reports the error.
        mPullLoadMoreRecyclerView.setPullLoadMoreCompleted();
        ToastUtils.showToast(activity, "数据加载失败");
    }


    @Override
    public void onRefresh() {
        LogUtil.i(TAG, "onRefresh");
        // The adapter is emptied, notified and load-more disabled before page 1 is requested, so
        // the list stays blank until the reply arrives.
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

    private void setRefresh() {

        adapter.clearData();
    }

    @Override
    public void onLoadMore() {
        LogUtil.i(TAG, "onLoadMore");
        // currentPage is advanced before the call, so loadData receives the next page number.
        currentPage++;
        loadData(currentPage);
    }

    @Override
    public void onItemClick(View view, int position) {
        // Negative positions are ignored, as are positions for which getIndex returns null.
        if (position > -1) {
            VideoModel videoModel = adapter.getIndex(position);
            if (videoModel != null) {
                Intent intent = new Intent(activity, PlayBackActivity.class);
                // The title goes to ContextPrivoter.setPlayTitleback as well as into the intent
                // extras.
                ContextPrivoter.setPlayTitleback(videoModel.getTitle());
                intent.putExtra("videoID", String.valueOf(videoModel.getVideoID()));
                intent.putExtra("fileUrl", videoModel.getFileUrl());
                intent.putExtra("title", videoModel.getTitle());
                intent.putExtra("videoModel", videoModel);
                // Teacher ids are joined with commas and the trailing comma is cut off. For
                // example, ids 12 and 7 give "12,7", and with no teachers the extra is an empty
                // string.
                String teacherID = "";
                List<TeacherModel> teacherModelList = videoModel.getTeacherModelList();
                if (teacherModelList != null) {
                    for (TeacherModel teacherModel : teacherModelList) {
                        if (teacherModel != null) {
                            teacherID += teacherModel.getTeacherID() + ",";
                        }
                    }
                }
                if (teacherID != null && teacherID.endsWith(",")) {
                    teacherID = teacherID.substring(0, teacherID.length() - 1);
                }
                intent.putExtra("teacherID", teacherID);
                startActivity(intent);
            }
        }
    }

    /**
     * Long presses, like taps and collect taps arrive from the adapter but do nothing in this
     * list.
     */
    @Override
    public void onItemLongClick(View view, int position) {

    }

    @Override
    public void onItemLikedClick(ImageView likedView, TextView likedCountView, int position, boolean isLiked) {

    }

    @Override
    public void onItemCollectClick(ImageView collectView, TextView collectedCountView, int position, boolean deleted) {

    }

}
