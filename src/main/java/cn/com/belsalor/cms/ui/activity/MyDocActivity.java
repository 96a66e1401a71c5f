/*
 * Lists the teacher's own documents ten at a time in a pull-to-refresh list and lets the teacher
 * pick a video file from the system picker. loadData posts one page request, and its callback
 * derives totalPage from the page size and hands the parsed list to onHandler. onHandler then
 * appends the list through onLoadDataSuccess or reports failure through onLoadDataFail. onRefresh
 * clears the adapter and restarts at page 1, while onLoadMore advances currentPage.
 */
package cn.com.belsalor.cms.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import cn.com.belsalor.cms.R;
import cn.com.belsalor.cms.constant.RequestUrlConstants;
import cn.com.belsalor.cms.coursetable.util.ToastUtils;
import cn.com.belsalor.cms.model.DocModel;
import cn.com.belsalor.cms.net.BaseRequestParams;
import cn.com.belsalor.cms.ui.activity.base.BaseActivity;
import cn.com.belsalor.cms.ui.adapter.DocAdapter;
import cn.com.belsalor.cms.utils.LogUtil;

import com.wuxiaolong.pullloadmorerecyclerview.PullLoadMoreRecyclerView;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * Title: MyDocActivity
 * Description: 教师我的教案页面
 */
@ContentView(value = R.layout.activity_my_doc)
public class MyDocActivity extends BaseActivity implements PullLoadMoreRecyclerView.PullLoadMoreListener {

    private static final String TAG = MyDocActivity.class.getSimpleName();

    private static final int HANDLER_MSG_LOAD_DATA_SUCCESS = 1001;
    private static final int HANDLER_MSG_LOAD_DATA_FAIL = 1002;

    @ViewInject(R.id.pullLoadMoreRecyclerView)
    private PullLoadMoreRecyclerView mPullLoadMoreRecyclerView;
    /**
     * Inner list of the pull-to-refresh view, taken from it in initData.
     */
    private RecyclerView mRecyclerView;

    @ViewInject(R.id.emptyView)
    private View emptyView;

    @ViewInject(R.id.toolbar)
    private Toolbar toolbar;

    /**
     * Holds every page loaded so far; pages are appended, and only a refresh clears it.
     */
    private DocAdapter adapter;

    /**
     * Read once from preferences in initData and sent with every page request.
     */
    private String schoolID;
    private String userID;

    /**
     * The reply holds no total, so a full page of 10 allows one page more.
     */
    private int totalPage = 1; // 总页数
    /**
     * 1-based page last requested; onLoadMore raises it before each request and onRefresh resets
     * it.
     */
    private int currentPage = 1; // 当前页数

    private int mCount = 1;
    /**
     * True from the start of a request until a result code is handled. onRefresh returns early
     * while it is set, but onLoadMore does not check it.
     */
    private boolean isLoading = false;

    /**
     * 初始化数据
     *
     * @param intent
     */
    @Override
    protected void initData(Intent intent) {
        schoolID = getPreferensesUtil().getString("SP_SCHOOL_ID");
        userID = getPreferensesUtil().getString("SP_USER_ID");

        mRecyclerView = mPullLoadMoreRecyclerView.getRecyclerView();
        mRecyclerView.setVerticalScrollBarEnabled(true);


        mPullLoadMoreRecyclerView.setFooterViewText("loading");

        mPullLoadMoreRecyclerView.setLinearLayout();
        mPullLoadMoreRecyclerView.setOnPullLoadMoreListener(this);

        adapter = new DocAdapter(mContext);
        mPullLoadMoreRecyclerView.setAdapter(adapter);

        // currentPage starts at 1, so the first page is always requested here.
        if (currentPage == 1)
            loadData(currentPage);
    }

    /**
     * 加载数据
     */
    private void loadData(int currentPage) {
        // The parameter shadows the field, so the callback below reads the page number captured
        // for this request, not any later value of the field.
        LogUtil.i(TAG, "loadData");
        try {
            // Past the last known page no request is sent and the adapter is only notified;
            // isLoading and the progress dialog are left as they are.
            if (currentPage <= totalPage) {
                showProgressDialog();
                isLoading = true;
                String url = RequestUrlConstants.SERVERURL + "/Interface/App/Document/MyDocument";
                BaseRequestParams params = new BaseRequestParams();
                params.setUri(url);
                params.addBodyParameter("SchoolID", schoolID);
                params.addBodyParameter("IsDeleted", "0");
                // Count is the page size, the same 10 the callback compares the reply length
                // against.
                params.addBodyParameter("Count", "10");
                params.addBodyParameter("PageNumber", String.valueOf(currentPage));
                params.addBodyParameter("TeacherID", userID);
                params.addBodyParameter("IsUserUploaded", "true");
                params.addBodyParameter("CreatorID", userID);
                x.http().post(params, new Callback.CommonCallback<String>() {
                    @Override
                    public void onCancelled(Callback.CancelledException arg0) {

                    }

                    @Override
                    public void onError(Throwable arg0, boolean arg1) {
                        handler.sendEmptyMessage(HANDLER_MSG_LOAD_DATA_FAIL);
                    }

                    @Override
                    public void onFinished() {

                    }

                    @Override
                    public void onSuccess(String arg0) {

                        try {
                            JSONObject jsonObject = new JSONObject(arg0);

                            // A reply without Success sends neither code, so neither handler path
                            // runs.
                            if (jsonObject.has("Success")) {
                                if (jsonObject.getBoolean("Success")) {
                                    JSONArray resArray = jsonObject.getJSONArray("Value");
                                    // Page 1 with 10 items gives totalPage 2, so more loading
                                    // stays on. Page 2 with 4 items gives totalPage 2, equal to
                                    // currentPage, so onLoadDataSuccess turns loading more off.
                                    totalPage = resArray.length() < 10 ? currentPage : currentPage + 1;
                                    List<DocModel> docList = null;

                                    // An empty page leaves docList null, which onLoadDataSuccess
                                    // accepts.
                                    if (resArray != null && resArray.length() > 0) {
                                        docList = DocModel.create(resArray);
                                    }

                                    Message msg = new Message();
                                    msg.what = HANDLER_MSG_LOAD_DATA_SUCCESS;
                                    msg.obj = docList;
                                    // dispatchMessage hands the message to the handler at once on
                                    // the current thread, rather than queuing it as the failure
                                    // paths do.
                                    handler.dispatchMessage(msg);
                                } else {
                                    handler.sendEmptyMessage(HANDLER_MSG_LOAD_DATA_FAIL);
                                }
                            }
                        } catch (Exception e) {
                            handler.sendEmptyMessage(HANDLER_MSG_LOAD_DATA_FAIL);
                        }

                    }
                });
            } else {
                adapter.notifyDataSetChanged();
                adapter.notifyItemRemoved(adapter.getItemCount());
            }
        } catch (Exception e) {

        }
    }

    /**
     * 初始化监听
     */
    @Override
    protected void initListeners() {
    }

    /**
     * 初始化UI
     */
    @Override
    protected void initUI() {
        toolbar.setNavigationIcon(R.mipmap.back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onHandler(int msgCode, int arg1, int arg2, Object obj) {
        switch (msgCode) {
            case HANDLER_MSG_LOAD_DATA_SUCCESS:
                // The success and failure paths both clear isLoading.
                isLoading = false;
                // obj is the list built in the callback, or null for an empty page.
                onLoadDataSuccess((List<DocModel>) obj);
                break;
            case HANDLER_MSG_LOAD_DATA_FAIL:
                onLoadDataFail();
                break;
            default:
                break;
        }
    }

    /**
     * Bound by xUtils to the upload button; opens the system picker for any video type with
     * request code 1.
     */
    @Event(value = R.id.uploadBtn, type = View.OnClickListener.class)
    private void onBtnClick(View view) {
        int id = view.getId();

        if (id == R.id.uploadBtn) {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("video/*");
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            startActivityForResult(intent, 1);
        }
    }

    /**
     * data is read only when the result is RESULT_OK. A file URI yields a path, while other
     * schemes such as content leave filePath null.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // uri
        Uri uri = null;
        if (RESULT_OK == resultCode) {
            uri = data.getData();
            String filePath = null;
            if ("file".equalsIgnoreCase(uri.getScheme())) {
                filePath = uri.getPath();
            }
        }
    }

    /**
     * 加载数据成功
     *
     * @param docList
     */
    private void onLoadDataSuccess(List<DocModel> docList) {
        LogUtil.i(TAG, "onLoadDataSuccess");
        hideProgressDialog();

        if (docList != null && docList.size() > 0) {
            adapter.addAllData(docList);
        }

        // Visibility depends on the whole adapter, not on this page, so an empty later page keeps
        // earlier items shown.
        if (adapter.getAllData() != null && adapter.getAllData().size() > 0) {
            mPullLoadMoreRecyclerView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.INVISIBLE);
        } else {
            emptyView.setVisibility(View.VISIBLE);
            mPullLoadMoreRecyclerView.setVisibility(View.INVISIBLE);
        }

        // Ends the refresh or load-more indicator before hasMore is set.
        mPullLoadMoreRecyclerView.setPullLoadMoreCompleted();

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
        isLoading = false;
        hideProgressDialog();
        mPullLoadMoreRecyclerView.setPullLoadMoreCompleted();
        ToastUtils.showToast(mContext, "数据加载失败");
    }

    @Override
    public void onRefresh() {
        LogUtil.i(TAG, "onRefresh");
        // A refresh during an outstanding request only stops the indicator, so the pending result
        // is never mixed into a cleared list.
        if (isLoading) {
            mPullLoadMoreRecyclerView.setPullLoadMoreCompleted();
            return;
        }
        // setRefresh and clearData both empty the adapter. clearData also redraws the list and
        // turns load-more off until page 1 answers.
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
        mCount = 1;
    }

    @Override
    public void onLoadMore() {
        LogUtil.i(TAG, "onLoadMore");
        // No isLoading check here: each call raises the page and posts a request only if the new
        // page is within totalPage.
        currentPage += 1;
        loadData(currentPage);
    }
}
