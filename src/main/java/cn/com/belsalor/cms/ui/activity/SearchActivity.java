/*
 * Searches recorded course videos by keyword and lists them ten per page in a pull-to-refresh
 * list, opening the playback screen when a row is tapped. A search from the keyboard, a pull-down
 * refresh or a scroll to the end each set the page and call loadData, which posts the query and
 * turns the JSON reply into a list of models. The outcome reaches onHandler as a success or fail
 * code, and onLoadDataSuccess appends the rows to the adapter. It also decides from the total kept
 * in mCount whether more pages exist. currentPage and mCount are shared by these callbacks, so a
 * new search clears the adapter and resets the page to 1 before its first request.
 */
package cn.com.belsalor.cms.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.belsalor.cms.R;
import cn.com.belsalor.cms.constant.RequestUrlConstants;
import cn.com.belsalor.cms.model.CourseRecordVideoModel;
import cn.com.belsalor.cms.model.TeacherModel;
import cn.com.belsalor.cms.net.BaseRequestParams;
import cn.com.belsalor.cms.playback.PlayBackActivity;
import cn.com.belsalor.cms.ui.activity.base.BaseActivity;
import cn.com.belsalor.cms.ui.adapter.CourseRecordVideoAdapter;
import cn.com.belsalor.cms.ui.view.ClearEditTextView;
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
 * @Title: SearchActivity
 * @Description: 搜索
 */
@ContentView(R.layout.activity_search)
public class SearchActivity extends BaseActivity implements PullLoadMoreRecyclerView.PullLoadMoreListener,CourseRecordVideoAdapter.OnItemClickListener {
    private static final String TAG = SearchActivity.class.getSimpleName();
    private static final int HANDLER_MSG_LOAD_DATA_SUCCESS = 1001;
    private static final int HANDLER_MSG_LOAD_DATA_FAIL = 1002;
    /**
     * Page size sent as PageSize and used in every has-more check; with 10, page 3 covers rows 21
     * to 30.
     */
    private static final int PAGENUMBER = 10;
    private int totalPage = 1;
    /**
     * 1-based page of the latest request; onLoadMore raises it before asking, and onLoadDataFail
     * lowers it again if that request fails.
     */
    private int currentPage = 1;
    @ViewInject(R.id.pullLoadMoreRecyclerView)
    private PullLoadMoreRecyclerView mPullLoadMoreRecyclerView;
    private RecyclerView mRecyclerView;
    /**
     * Total row count from the last reply's TotalCount; while it is zero, both paging checks
     * refuse further pages.
     */
    private int mCount=0;
    private CourseRecordVideoAdapter adapter;
    @ViewInject(R.id.emptyView)
    private View emptyView;
    @ViewInject(R.id.clearEditTextView)
    private ClearEditTextView clearEditTextView;
    @ViewInject(R.id.toolbar)
    private Toolbar toolbar;
    /**
     * Text of the last submitted search, sent as CommonKey on every page request so later pages
     * stay on the same query.
     */
    private String keyWords;
    /**
     * Read once in initData from preferences and sent as SchoolID with each query.
     */
    private String schoolID;

    @Override
    protected void initData(Intent intent) {
        schoolID=getPreferensesUtil().getString("SP_SCHOOL_ID");
        // The inner RecyclerView is taken only to turn on its scroll bar; rows are still handled
        // through the wrapper and the adapter.
        mRecyclerView=mPullLoadMoreRecyclerView.getRecyclerView();
        mRecyclerView.setVerticalScrollBarEnabled(true);
        mPullLoadMoreRecyclerView.setRefreshing(false);
        mPullLoadMoreRecyclerView.setFooterViewText("loading");
        mPullLoadMoreRecyclerView.setLinearLayout();
        // The adapter is created and set here, before any search, so clearData can use it from the
        // first query onward.
        mPullLoadMoreRecyclerView.setOnPullLoadMoreListener(this);
        adapter = new CourseRecordVideoAdapter(mContext);
        mPullLoadMoreRecyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(this);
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
        clearEditTextView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Index 2 of getCompoundDrawables is the right-hand drawable; when no clear icon
                // is shown, the touch is left to the field as usual.
                if (clearEditTextView.getCompoundDrawables()[2] == null) {
                    return false;
                }
                // Only the finger-up event is tested, so the release point decides whether the
                // icon was hit.
                if (event.getAction() != MotionEvent.ACTION_UP) {
                    return false;
                }
                // 点击了右侧的清除图标时清空输入
                if (event.getX() > clearEditTextView.getWidth() - clearEditTextView.getPaddingRight() - clearEditTextView.mClearDrawable.getIntrinsicWidth()
                        && event.getX() < (clearEditTextView.getWidth() - clearEditTextView.getPaddingRight())) {
                    // Vertical hit band: above (height - iconHeight) / 2 and below
                    // (height + iconHeight) / 2. For example, height 100 and
                    // icon 40 give a band from 30 to 70.
                    boolean isClean = (event.getY() > ((clearEditTextView.getHeight() - clearEditTextView.mClearDrawable.getIntrinsicHeight()) / 2))
                            && (event.getY() < (((clearEditTextView.getHeight() + clearEditTextView.mClearDrawable.getIntrinsicHeight()) / 2)));
                    if (isClean) {
                        clearEditTextView.setText("");
                    }
                }

                // Returning false lets the field handle every touch as well, so focus and cursor
                // placement still work after a clear.
                return false;
            }
        });

        clearEditTextView.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action starts a query; other actions return false and
                // get default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    keyWords=clearEditTextView.getText().toString();
                    // Only an exact empty string is refused; text made only of spaces is sent as a
                    // keyword.
                    if ("".equals(keyWords)) {
                        Toast.makeText(getApplicationContext(), "请输入搜索内容", Toast.LENGTH_SHORT).show();
                    } else {
                        InputMethodManager imm = (InputMethodManager) clearEditTextView.getContext().getSystemService(
                                Context.INPUT_METHOD_SERVICE);
                        // The window token comes from getCurrentFocus, so a focused view must
                        // exist when search is pressed.
                        imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                        // Clearing before resetting to page 1 keeps rows from an earlier keyword
                        // out of the new results, and clearData also turns off load-more until a
                        // reply sets it again.
                        clearData();
                        currentPage = 1;
                        loadData(currentPage);
                    }
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Posts one page request; results come back through the handler rather than as a return value,
     * so the list is changed only in onLoadDataSuccess or onLoadDataFail.
     */
    private void loadData(int page) {
        LogUtil.i(TAG, "loadData");
        try {
            // The dialog shown here is hidden by the success and fail handlers.
            showProgressDialog();
            String url = RequestUrlConstants.SERVERURL + "/Interface/App/Video/Query";
            BaseRequestParams params = new BaseRequestParams();
            params.setUri(url);
            params.addBodyParameter("SchoolID", schoolID);
            params.addBodyParameter("IsDeleted", "false");
            params.addBodyParameter("PageSize", String.valueOf(PAGENUMBER));
            params.addBodyParameter("PageNumber", String.valueOf(page));
            params.addBodyParameter("CommonKey", keyWords);
            params.addBodyParameter("Sort", "StartTime");
            params.addBodyParameter("Order", "1");
            x.http().post(params, new Callback.CommonCallback<String>() {

                @Override
                public void onError(Throwable e, final boolean isOnCallback) {
                    // Network errors share the fail code with server-reported failures, so both
                    // roll the page number back.
                    handler.sendEmptyMessage(HANDLER_MSG_LOAD_DATA_FAIL);
                }

                @Override
                public void onSuccess(String result) {
                    LogUtil.d(TAG, "response=" + result);
                    try {
                        final JSONObject json = new JSONObject(result);
                        if (json.has("Success")) {
                            boolean isSuccess = json.getBoolean("Success");
                            if (isSuccess) {
                                JSONObject jo = null;
                                try {
                                    // getJSONObject throws when Value holds a string, which leaves
                                    // jo null for the string fallback below.
                                    jo = json.getJSONObject("Value");
                                } catch (Exception ex) {
                                }
                                // Value 也可能是 JSON 字符串
                                if (jo == null) {
                                    String joStr = json.getString("Value");
                                    jo = new JSONObject(joStr);
                                }

                                if (jo != null && jo.has("TotalCount")) {
                                    // Overwritten by each reply, so the latest page decides the
                                    // total used for paging.
                                    mCount = jo.getInt("TotalCount");
                                }
                                if (jo != null && jo.has("Data")) {
                                    JSONArray jsonArray = jo.getJSONArray("Data");
                                    final List<CourseRecordVideoModel> courseRecords = new ArrayList<CourseRecordVideoModel>();
                                    if (jsonArray != null && jsonArray.length() > 0) {
                                        for (int index = 0; index < jsonArray.length(); index++) {
                                            JSONObject jsonData = jsonArray.getJSONObject(index);
                                            if (jsonData != null) {
                                                CourseRecordVideoModel item = CourseRecordVideoModel.
                                                        create(jsonData);
                                                // contains checks only this page's list, so an item
                                                // equal to one shown from an earlier page can still
                                                // be added.
                                                if (item != null && !courseRecords.contains(item)) {
                                                    courseRecords.add(item);
                                                }
                                            }
                                        }
                                    }
                                    Message msg = new Message();
                                    msg.what = HANDLER_MSG_LOAD_DATA_SUCCESS;
                                    msg.obj = courseRecords;
                                    // dispatchMessage runs onHandler right away on the callback's
                                    // thread instead of queueing it, unlike the fail paths, which
                                    // use sendEmptyMessage.
                                    handler.dispatchMessage(msg);
                                }
                            } else {
                                handler.sendEmptyMessage(HANDLER_MSG_LOAD_DATA_FAIL);
                            }
                        }
                    } catch (Exception exception) {
                        handler.sendEmptyMessage(HANDLER_MSG_LOAD_DATA_FAIL);
                    }
                }

                @Override
                public void onCancelled(Callback.CancelledException cex) {
                }

                @Override
                public void onFinished() {
                }
            });
        } catch (Exception ex) {
        }
    }

    @Override
    public void onHandler(int requestCode, int handlerMsgWhat, int resultCode, Object obj) {
        // The switch compares requestCode with the message codes sent from loadData; on success
        // obj carries the parsed list.
        switch (requestCode) {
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

    private void onLoadDataFail() {
        LogUtil.i(TAG, "onLoadDataFail");
        hideProgressDialog();
        // Rolling back undoes the increment from onLoadMore, so the next scroll asks for the same
        // page again; page 1 is never lowered.
        if (currentPage > 1) {
            currentPage--;
        }
        // Ends the footer's loading state on failure too, so the user can scroll to try again.
        mPullLoadMoreRecyclerView.setPullLoadMoreCompleted();
        ToastUtil.showShortToast(mContext, "数据加载失败");
    }

    private void onLoadDataSuccess(List<CourseRecordVideoModel> courseRecords) {
        LogUtil.i(TAG, "onLoadDataSuccess");
        hideProgressDialog();
        // Rows are appended, so after clearData the adapter holds only the current search, and
        // after later pages it holds all pages so far.
        adapter.addAllData(courseRecords);
        // The empty view depends on the whole adapter, not on whether this one page came back
        // empty.
        if (adapter.getAllData()==null||adapter.getAllData().size()==0) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.INVISIBLE);
        }
        //给出加载更多完成的回调状态
        mPullLoadMoreRecyclerView.setPullLoadMoreCompleted();
        // Example: mCount 25 on page 2 gives 20 > 25, false, so more stays on; on page 3, 30 > 25
        // turns it off. With mCount 20 on page 2, 20 > 20 is false and more stays on.
        if (mCount == 0||currentPage * PAGENUMBER > mCount) {
            mPullLoadMoreRecyclerView.setHasMore(false);
        }else {
            mPullLoadMoreRecyclerView.setHasMore(true);
        }
    }


    /**
     * 刷新
     */
    @Override
    public void onRefresh() {
        LogUtil.i(TAG, "onRefresh");
        clearData();
        currentPage = 1;
        loadData(currentPage);
    }

    /**
     * Also used by a new search; turning hasMore off keeps load-more from firing on the empty list
     * before the first reply sets it again.
     */
    public void clearData() {
        adapter.clearData();
        adapter.notifyDataSetChanged();
        mPullLoadMoreRecyclerView.setHasMore(false);
    }

    /**
     * 加载更多
     */
    @Override
    public void onLoadMore() {
        LogUtil.i(TAG, "onLoadMore");
        // Raised before the check, so the check and the request both use the page about to be
        // asked for.
        currentPage++;
        // (currentPage-1)*10 is the rows already covered: with mCount 25, page 3 gives 20 and
        // loads, while page 4 gives 30 > 25 and stops.
        if (mCount == 0 || ((currentPage-1) * PAGENUMBER) > mCount) {
            mPullLoadMoreRecyclerView.setPullLoadMoreCompleted();
            ToastUtil.showShortToast(this,"已经到底了...");
            return;
        }

        loadData(currentPage);
    }

    @Override
    public void onItemClick(View view, int position) {
        if (position>-1) {
            CourseRecordVideoModel courseRecordVideoModel=adapter.getIndex(position);
            if (courseRecordVideoModel!=null) {
                // Teacher IDs are joined with "、": IDs 3 and 7 give "3、7", and an empty or null
                // list gives an empty string.
                String teacherIDs = "";
                List<TeacherModel> teacherModelList = courseRecordVideoModel.getTeacherModelList();
                if (teacherModelList != null && teacherModelList.size() > 0) {
                    for (int i = 0; i < teacherModelList.size(); i++) {
                        TeacherModel tm = teacherModelList.get(i);
                        if (i == 0) {
                            teacherIDs += String.valueOf(tm.getTeacherID());
                        } else {
                            teacherIDs += "、" + tm.getTeacherID();
                        }
                    }
                }
                // The playback screen receives the video ID and the joined teacher IDs as strings,
                // along with the file URL and title.
                Intent intent = new Intent(mContext, PlayBackActivity.class);
                intent.putExtra("videoID", String.valueOf(courseRecordVideoModel.getVideoID()));
                intent.putExtra("fileUrl", courseRecordVideoModel.getFileUrl());
                intent.putExtra("title", courseRecordVideoModel.getTitle());
                intent.putExtra("teacherID", "" + teacherIDs);
                startActivity(intent);
            }
        }
    }

    @Override
    public void onItemLongClick(View view, int position) {
    }

}
