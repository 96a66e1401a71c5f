/*
 * Shows a paged, searchable list of courses for one school and hands the chosen course name back
 * to the activity that started it. initData reads the school id, wires the pull-to-refresh list
 * and loads page 1. Typing in the search box, pulling to refresh and scrolling to the end each
 * call loadData with a page number and the trimmed search text. loadData posts the query and turns
 * the reply into a success message carrying a list of CourseModel or into a failure message, and
 * onHandler routes these to onLoadDataSuccess or onLoadDataFail. currentPage and totalCount are
 * shared between these steps and decide whether more pages are offered.
 */
package cn.com.belsalor.cms.ui.activity;

import android.content.Intent;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import cn.com.belsalor.cms.R;
import cn.com.belsalor.cms.constant.RequestUrlConstants;
import cn.com.belsalor.cms.coursetable.util.ToastUtils;
import cn.com.belsalor.cms.model.CourseModel;
import cn.com.belsalor.cms.net.BaseRequestParams;
import cn.com.belsalor.cms.ui.activity.base.BaseActivity;
import cn.com.belsalor.cms.ui.adapter.CourseAdapter;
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

@ContentView(R.layout.activity_input_course_name )
public class InputCourseNameActivity extends BaseActivity implements PullLoadMoreRecyclerView.PullLoadMoreListener, CourseAdapter.OnItemClickListener{

    private final static String TAG = InputCourseNameActivity.class.getSimpleName();

    /**
     * Sent as PageSize, and multiplied by currentPage to judge whether more pages remain.
     */
    private static final int PAGENUBER = 5;

    /**
     * Message codes sent from loadData's callback and switched on in onHandler.
     */
    private static final int HANDLER_MSG_LOAD_COURSE_DATA_SUCCESS = 1001;
    private static final int HANDLER_MSG_LOAD_COURSE_DATA_FAIL = 1002;

    /**
     * One-based page last requested. It is reset to 1 for a new search or refresh, incremented for
     * load-more and stepped back on failure.
     */
    private int currentPage = 1;
    private int mCount = 1;
    private CourseAdapter adapter;
    /**
     * Total matches reported by the server; a reply without TotalCount keeps the previous value.
     */
    private int totalCount ;
    private boolean isLoading = false;//标识是否正在加载数据
    /**
     * Handle of the request in flight, so the next loadData can cancel it.
     */
    private Callback.Cancelable mLoadRequest;

    @ViewInject(R.id.toolbar)
    private Toolbar toolbar;

    @ViewInject(R.id.pullLoadMoreRecyclerView)
    private PullLoadMoreRecyclerView mPullLoadMoreRecyclerView;
    private RecyclerView mRecyclerView;

    @ViewInject(R.id.et_inputcourse_search)
    private EditText et_inputcourse_search;

    /**
     * Sent as SchoolID with every query; read from the starting intent.
     */
    private String schoolID ;

    @Override
    protected void initData(Intent intent) {
        // Without a non-empty schoolID nothing is set up and no request is made.
        if(intent != null){
            schoolID = intent.getStringExtra("schoolID");

            if(schoolID != null && !"".equals(schoolID)) {
                mRecyclerView = mPullLoadMoreRecyclerView.getRecyclerView();
                mRecyclerView.setVerticalScrollBarEnabled(true);
                mPullLoadMoreRecyclerView.setRefreshing(true);
                mPullLoadMoreRecyclerView.setFooterViewText("loading");
                mPullLoadMoreRecyclerView.setLinearLayout();
                mPullLoadMoreRecyclerView.setOnPullLoadMoreListener(this);

                adapter = new CourseAdapter(mContext);
                mPullLoadMoreRecyclerView.setAdapter(adapter);
                adapter.setOnItemClickListener(this);

                // currentPage still holds its initial 1 here, so the first page is loaded with no
                // search text.
                if (currentPage == 1) {
                    loadData(currentPage, "");
                }
            }
        }
    }

    private void loadData(int pageNumber, String queryCondition){
        LogUtil.i(TAG, "加载数据");
        String url = RequestUrlConstants.SERVERURL+"/Interface/App/Course/Query";
        BaseRequestParams params = null;
        try{
            isLoading = true;
            params = new BaseRequestParams();
            params.setUri(url);
            params.addBodyParameter("SchoolID",schoolID);
            params.addBodyParameter("PageSize", PAGENUBER+"");
            params.addBodyParameter("PageNumber", pageNumber+"");
            params.addBodyParameter("QueryCondition", queryCondition);

            // Cancels any earlier request still running before the new one starts. onCancelled is
            // empty, so a cancelled request sends no message.
            if(mLoadRequest != null) mLoadRequest.cancel();
            mLoadRequest = x.http().post(params, new Callback.CommonCallback<String>(){

                @Override
                public void onSuccess(String response) {
                    LogUtil.i(TAG, "response="+response);
                    try {
                        JSONObject json = new JSONObject(response);
                        // A reply with no "Success" key sends a failure message.
                        if(json.has("Success")){
                            boolean success = json.getBoolean("Success");
                            if(success){
                                JSONObject jsonValue = null;
                                try{
                                    // Value may be a nested object or a string holding JSON.
                                    // getJSONObject throws for the string form, which is then
                                    // parsed below. If Value is missing, getString throws and the
                                    // outer catch sends a failure.
                                    jsonValue = json.getJSONObject("Value");
                                }catch (Exception e){
                                    //Value有2种格式
                                }

                                if(jsonValue == null) {
                                    String strValue = json.getString("Value");
                                    jsonValue = new JSONObject(strValue);
                                }
                                // When "Data" is absent, failure is sent. When it is empty,
                                // success is still sent with an empty list.
                                if(jsonValue != null && jsonValue.has("Data")){
                                    totalCount = jsonValue.optInt("TotalCount", totalCount);
                                    JSONArray jsonArray = jsonValue.getJSONArray("Data");
                                    List<CourseModel> list = new ArrayList<CourseModel>();
                                    if(jsonArray != null && jsonArray.length()>0){
                                        for(int i=0;i<jsonArray.length();i++){
                                            JSONObject jsonData = jsonArray.getJSONObject(i);
                                            if(jsonData != null) {
                                                CourseModel model = CourseModel.create(jsonData);
                                                // Skips models that CourseModel.create returns as
                                                // null, and entries equal (by CourseModel's equals)
                                                // to one already in this page.
                                                if(model != null && !list.contains(model)){
                                                    list.add(model);
                                                }
                                            }
                                        }
                                    }
                                    Message msg = new Message();
                                    msg.what = HANDLER_MSG_LOAD_COURSE_DATA_SUCCESS;
                                    msg.obj = list;
                                    // dispatchMessage hands the message to the handler at once on
                                    // the calling thread, whereas failures are queued with
                                    // sendEmptyMessage.
                                    handler.dispatchMessage(msg);
                                }else{
                                    handler.sendEmptyMessage(HANDLER_MSG_LOAD_COURSE_DATA_FAIL);
                                }
                            }else{
                                handler.sendEmptyMessage(HANDLER_MSG_LOAD_COURSE_DATA_FAIL);
                                LogUtil.i(TAG,"exception======");
                            }
                        }else{
                            handler.sendEmptyMessage(HANDLER_MSG_LOAD_COURSE_DATA_FAIL);
                        }
                    }catch (Exception e) {
                        handler.sendEmptyMessage(HANDLER_MSG_LOAD_COURSE_DATA_FAIL);
                    }
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    // Network and server errors are treated the same as a bad reply.
                    handler.sendEmptyMessage(HANDLER_MSG_LOAD_COURSE_DATA_FAIL);
                    LogUtil.i(TAG,"ex="+ex.toString());
                }

                @Override
                public void onCancelled(CancelledException cex) {

                }

                @Override
                public void onFinished() {

                }
            });
        }catch (Exception e){
            // Exceptions raised while building the request are only logged; no failure message is
            // sent.
            LogUtil.i(TAG,"exception="+e.toString());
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
    }

    @Override
    protected void initListeners() {
        et_inputcourse_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit starts a new search with the trimmed text from the first page, then
                // empties the list. The request is asynchronous, so the list is cleared before its
                // results are appended.
                String queryCondition = et_inputcourse_search.getText().toString().trim();
                currentPage = 1;
                loadData(currentPage, queryCondition);
                setRefresh();
            }
        });
    }

    /**
     * isLoading is cleared only on the success path.
     */
    @Override
    public void onHandler(int what, int arg1, int arg2, Object obj) {
        switch (what){
            case HANDLER_MSG_LOAD_COURSE_DATA_SUCCESS:{
                isLoading = false;
                onLoadDataSuccess((List<CourseModel>) obj);
                break;
            }
            case HANDLER_MSG_LOAD_COURSE_DATA_FAIL:{
                onLoadDataFail();
                break;
            }
        }
    }

    private void onLoadDataSuccess(List<CourseModel> list){
        LogUtil.i(TAG,"onLoadDataSuccess");
        // Appends rather than replaces. Callers that start a new search empty the adapter
        // themselves through setRefresh.
        adapter.addAllData(list);
        mPullLoadMoreRecyclerView.setPullLoadMoreCompleted();
        // Example: with 5 per page, page 2 covers 10 rows. A totalCount of 8 gives 10 >= 8, so
        // load-more is turned off, while a totalCount of 12 keeps it on.
        if(currentPage*PAGENUBER >= totalCount){
            mPullLoadMoreRecyclerView.setHasMore(false);
        }else{
            mPullLoadMoreRecyclerView.setHasMore(true);
        }
    }

    private void onLoadDataFail(){
        LogUtil.i(TAG,"onLoadDataFail");
        // Steps back a page so the next load-more asks for the same page again; page 1 is never
        // decremented.
        if(currentPage > 1) currentPage--;
        mPullLoadMoreRecyclerView.setPullLoadMoreCompleted();
        ToastUtils.showToast(mContext, "数据加载失败");
    }

    @Override
    public void onRefresh() {
        LogUtil.i(TAG,"onRefresh");
        // Refresh empties the list and restarts from page 1 with the current search text.
        setRefresh();
        currentPage = 1;
        loadData(currentPage, et_inputcourse_search.getText().toString().trim());
    }

    /**
     * Empties the list, redraws it and turns off load-more.
     */
    public void clearData() {
        adapter.clearData();
        adapter.notifyDataSetChanged();
        mPullLoadMoreRecyclerView.setHasMore(false);
    }

    /**
     * Empties the adapter without calling notifyDataSetChanged, unlike clearData, and resets
     * mCount.
     */
    private void setRefresh() {
        adapter.clearData();
        mCount = 1;
    }

    @Override
    public void onLoadMore() {
        LogUtil.i(TAG,"onLoadMore");
        // The next page of the same search.
        currentPage++;
        loadData(currentPage, et_inputcourse_search.getText().toString().trim());
    }

    @Override
    public void onItemClick(View view, int postion) {
        // Returns the tapped course's name to the caller as the courseName extra with RESULT_OK
        // and closes the screen. A negative position or a null model does nothing.
        if(postion > -1) {
            CourseModel model = adapter.getIndex(postion);
            if (model != null) {
                Intent intent = new Intent();
                intent.putExtra("courseName", model.getCourseName());
                setResult(RESULT_OK, intent);
                finish();
            }
        }
    }

    @Override
    public void onItemLongClick(View view, int postion) {

    }
}
