/*
 * Searches a school's classes by keyword and shows them in a pull-to-refresh, load-more list,
 * twenty per page. A search action or a refresh resets currentPage to 1 and calls loadData, which
 * posts SchoolID, the last keyWords, the page and the page size to the server. The response
 * callback fills the shared classerModelList and totalCounts and then sends a message code to
 * handler. onHandler turns that code into UI work: building or refreshing the adapter, showing the
 * empty-state layout, and telling the list whether more pages exist. Refresh and load-more reuse
 * keyWords from the most recent search.
 */
package cn.com.belsalor.cms.ui.activity.base;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.belsalor.cms.R;
import cn.com.belsalor.cms.constant.RequestUrlConstants;
import cn.com.belsalor.cms.coursetable.util.ToastUtils;
import cn.com.belsalor.cms.model.ClassModel;
import cn.com.belsalor.cms.net.BaseRequestParams;
import cn.com.belsalor.cms.ui.adapter.SearchClasserAdapter;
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

@ContentView(R.layout.ui_activity_searchclasser)
public class SearchClasserActivity extends BaseActivity implements PullLoadMoreRecyclerView.PullLoadMoreListener {
    private final static String TAG = "SearchClasserActivity";

    /**
     * Message codes sent from the network callback to handler and dispatched in onHandler.
     */
    private static final int HANDLER_MSG_LOAD_CLASS_DATA_SUCCESS = 1001;
    private final static int HANDLER_MSG_LOAD_CLASS_DATA_FAIL = 1002;
    private final static int HANDLER_MSG_LOAD_CLASS_DATA_EX = 1003;

    /**
     * Page size used in the has-more checks. loadData sends the same 20 as PageSize.
     */
    private static final int PAGENUMBER = 20;
    private List<ClassModel> classerModelList = new ArrayList<>();
    private SearchClasserAdapter adapter;
    /**
     * One-based page last requested. It is advanced by onLoadMore and stepped back on failure.
     */
    private int currentPage = 1;
    private int totalCounts = 0; // 后台返回数据总条数

    @ViewInject(R.id.plmrv_searchclasser)
    private PullLoadMoreRecyclerView plmrv_searchclasser;
    @ViewInject(R.id.cetv_searchclasser)
    private ClearEditTextView cetv_searchclasser;
    @ViewInject(R.id.tb_searchclasser)
    private Toolbar tb_searchclasser;
    @ViewInject(R.id.rl_searchclasser)
    private RelativeLayout rl_searchclasser;

    /**
     * Set only by the search action. Refresh and load-more query with whatever it holds at that
     * time.
     */
    private String keyWords;
    private String schoolID;

    @Override
    public void onHandler(int arg0, int arg1, int arg2, Object arg3) {
        switch (arg0) {
            case HANDLER_MSG_LOAD_CLASS_DATA_SUCCESS:
                onLoadClassDataRoomSuccess();
                break;

            case HANDLER_MSG_LOAD_CLASS_DATA_FAIL:
                onLoadClassRoomDataFail();
                break;

            case HANDLER_MSG_LOAD_CLASS_DATA_EX:
                onLoadClassRoomDataEx();
                break;
        }
    }

    @Override
    protected void initData(Intent intent) {
        if (intent != null) {
            // The school to search within comes from the launching intent. It stays null if the
            // extra is missing.
            schoolID = intent.getStringExtra("schoolID");
        }

        plmrv_searchclasser.getRecyclerView().setVerticalScrollBarEnabled(true);
        plmrv_searchclasser.setRefreshing(false);
        plmrv_searchclasser.setFooterViewText("loading");
        plmrv_searchclasser.setLinearLayout();
        // Pulls and scrolls to the end call this activity's onRefresh and onLoadMore.
        plmrv_searchclasser.setOnPullLoadMoreListener(this);
    }

    @Override
    protected void initUI() {
       tb_searchclasser.setNavigationIcon(R.mipmap.back);
       tb_searchclasser.setNavigationOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View view) {
               SearchClasserActivity.this.finish();
           }
       });
    }

    @Override
    protected void initListeners() {
        cetv_searchclasser.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Index 2 is the right-hand compound drawable, so the hit test runs only while the
                // clear icon is showing.
                if (cetv_searchclasser.getCompoundDrawables()[2] != null) {
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        // Hit test for the clear icon. For example, with width 400, right padding
                        // 20 and an icon 40 wide, x must fall strictly between 340 and 380. The y
                        // range runs from (height - iconHeight) / 2 up to (height +
                        // iconHeight) / 2.
                        boolean isInnerWidth = (event.getX() > (cetv_searchclasser.getWidth() - cetv_searchclasser.getPaddingRight() - cetv_searchclasser.mClearDrawable.getIntrinsicWidth())) && (event.getX() < (cetv_searchclasser.getWidth() - cetv_searchclasser.getPaddingRight()));
                        boolean isInnerHeight = (event.getY() > ((cetv_searchclasser.getHeight() - cetv_searchclasser.mClearDrawable.getIntrinsicHeight()) / 2)) && (event.getY() < ((cetv_searchclasser.getHeight() + cetv_searchclasser.mClearDrawable.getIntrinsicHeight()) / 2));
                        if (isInnerWidth && isInnerHeight) {
                            cetv_searchclasser.setText("");
                        }
                    }

                }
                // Returning false leaves the touch to the text field, so focus and cursor
                // placement still work after the text is cleared.
                return false;
            }
        });

        cetv_searchclasser.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action is handled. Other actions return false and get
                // default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    keyWords = cetv_searchclasser.getText().toString();
                    if ("".equals(keyWords)) {
                        Toast.makeText(getApplicationContext(), "请输入搜索内容", Toast.LENGTH_SHORT).show();
                    } else {
                        //隐藏软键盘
                        InputMethodManager imm = (InputMethodManager) cetv_searchclasser.getContext().getSystemService(
                                Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                                InputMethodManager.HIDE_NOT_ALWAYS);
                        // With an adapter, clearData empties it and turns off has-more. Before the
                        // first result there is nothing to clear, so only has-more is turned off.
                        if (adapter != null) {
                            clearData();
                        } else {
                            plmrv_searchclasser.setHasMore(false);
                        }
                        currentPage = 1;
                        loadData(currentPage);
                    }
                    // Consumes the search action, including the empty-input case where only the
                    // toast is shown.
                    return true;
                }
                return false;
            }
        });
    }


    /**
     * Handles the SUCCESS code after onSuccess has already appended the page to classerModelList
     * and stored totalCounts, so it only updates views.
     */
    private void onLoadClassDataRoomSuccess() {
        LogUtil.i(TAG, "onLoadClassDataSuccess");
        try {
            hideProgressDialog();
            // One adapter over classerModelList is built on the first success and refreshed after.
            // loadData clears that list before the first page, so it shows every page so far.
            if (adapter == null) {
                adapter = new SearchClasserAdapter(this, classerModelList);
                plmrv_searchclasser.setAdapter(adapter);
            } else {
                adapter.notifyDataSetChanged();
            }
            // The empty-state layout shows when the adapter reports no items, for example when the
            // first page's Data array is empty.
            if (adapter.getItemCount() == 0) {// 没有班级数据
                rl_searchclasser.setVisibility(View.VISIBLE);
            } else {// 有班级数据
                rl_searchclasser.setVisibility(View.INVISIBLE);
            }
            plmrv_searchclasser.setPullLoadMoreCompleted();
            // More pages exist while currentPage * 20 < totalCounts. With 45 total, page 1 gives
            // 20 and page 2 gives 40, both allowing more; page 3 gives 60 and stops. A total of 0
            // always stops.
            if (totalCounts != 0 && (currentPage * PAGENUMBER < totalCounts)) {
                plmrv_searchclasser.setHasMore(true);
            } else {
                plmrv_searchclasser.setHasMore(false);
            }
        } catch (Exception e) {
        }
    }

    private void onLoadClassRoomDataFail() {
        LogUtil.i(TAG, "onLoadClassRoomDataFail");
        hideProgressDialog();
        // Steps back the page that onLoadMore advanced, so the next load-more asks for the same
        // page again. Page 1 is never taken below 1.
        if (currentPage > 1) {
            currentPage--;
        }
        plmrv_searchclasser.setPullLoadMoreCompleted();
        ToastUtils.showToast(mContext, "加载班级数据失败");
    }

    /**
     * Reached only when preparing or starting the request throws. It hides the dialog but leaves
     * the page and has-more state as they were.
     */
    private void onLoadClassRoomDataEx() {
        hideProgressDialog();
        LogUtil.i(TAG, "网络异常或接口异常");
    }

    /**
     * 清空列表
     */
    public void clearData() {
        if (adapter != null) {
            adapter.clearItems();
            adapter.notifyDataSetChanged();
        }
        // Has-more stays off until the next successful page decides it again.
        plmrv_searchclasser.setHasMore(false);
    }

    @Override
    public void onRefresh() {
        // Starts over from page 1 with the current keyWords. loadData clears the list when curPage
        // is 1.
        clearData();
        currentPage = 1;
        loadData(currentPage);
    }

    @Override
    public void onLoadMore() {
        // The page is advanced before the check, so the test uses currentPage - 1, the pages
        // already loaded. With 45 total after two pages, currentPage becomes 3 and 40 <= 45, so
        // page 3 loads. With 0 total nothing loads and the bottom toast appears.
        currentPage++;
        if (totalCounts != 0 && ((currentPage - 1) * PAGENUMBER) <= totalCounts) {
            loadData(currentPage);
        } else {
            // Ends the footer's loading state so the list accepts further pulls.
            plmrv_searchclasser.setPullLoadMoreCompleted();
            ToastUtil.showShortToast(this, "已经到底了...");
        }
    }

    private void loadData(int curPage) {
        LogUtil.i(TAG, "doLoadClassData");
        try {
            // The dialog is hidden again by whichever of the SUCCESS, FAIL or EX handlers runs.
            showProgressDialog();
            if (classerModelList != null && curPage == 1) {
                // A search or refresh starts the list anew; later pages are appended to it.
                classerModelList.clear();
            }
            // The request body carries the school, the search text, the one-based page and a fixed
            // page size of 20.
            String url = RequestUrlConstants.SERVERURL + "/Interface/App/Classs.ashx";
            BaseRequestParams params = new BaseRequestParams();
            params.setUri(url);
            params.addBodyParameter("SchoolID", schoolID);
            params.addBodyParameter("QueryCondition", keyWords);
            params.addBodyParameter("PageNumber", String.valueOf(curPage));
            params.addBodyParameter("PageSize", "20");
            x.http().post(params, new Callback.CommonCallback<String>() {
                @Override
                public void onCancelled(CancelledException arg0) {
                }

                @Override
                public void onError(Throwable arg0, boolean arg1) {
                    // Network or server errors share the FAIL path with bad responses.
                    handler.sendEmptyMessage(HANDLER_MSG_LOAD_CLASS_DATA_FAIL);
                }

                @Override
                public void onFinished() {
                }

                @Override
                public void onSuccess(String arg0) {
                    try {
                        // Expects a response of the form {Success, Value: {TotalCount, Data:
                        // [...]}}. Any parse error falls to the catch and is reported as FAIL.
                        JSONObject root = new JSONObject(arg0);
                        if (root.has("Success")) {
                            boolean isSuccess = root.getBoolean("Success");
                            if (isSuccess) {
                                JSONObject jsonObjValue = null;
                                try {
                                    // getJSONObject throws when Value is not an object, which
                                    // leaves jsonObjValue null for the string fallback below.
                                    jsonObjValue = root.getJSONObject("Value");
                                } catch (Exception e) {

                                }
                                // Value 可能是字符串形式的 JSON
                                if (jsonObjValue == null) {
                                    String strValue = root.getString("Value");
                                    // If the string is not a JSON object this throws, and the
                                    // outer catch sends FAIL.
                                    jsonObjValue = new JSONObject(strValue);
                                }
                                if (jsonObjValue != null) {
                                    if (jsonObjValue.has("TotalCount")) {
                                        // Overwritten on every successful page. A response without
                                        // TotalCount keeps the previous total.
                                        totalCounts = jsonObjValue.getInt("TotalCount");
                                    }
                                }
                                if (jsonObjValue != null) {
                                    // SUCCESS is sent only when Value has a Data key. FAIL
                                    // is sent when Success is absent.
                                    if (jsonObjValue.has("Data")) {
                                        JSONArray jsonArray = jsonObjValue.getJSONArray("Data");
                                        // An empty Data array adds nothing but still sends
                                        // SUCCESS.
                                        if (jsonArray != null && jsonArray.length() > 0) {
                                            for (int i = 0; i < jsonArray.length(); i++) {
                                                JSONObject jsonObj = jsonArray.getJSONObject(i);
                                                if (jsonObj != null) {
                                                    // Entries for which ClassModel.create returns null
                                                    // are skipped.
                                                    ClassModel classModel = ClassModel.create(jsonObj);
                                                    if (classModel != null) {
                                                        // Skips models already in the list by the list's
                                                        // contains check (equals), so an entry repeated
                                                        // across pages is shown once.
                                                        if (!classerModelList.contains(classModel)) {
                                                            classerModelList.add(classModel);
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                        // Sent after all entries are added, so the UI handler sees
                                        // the complete list.
                                        handler.sendEmptyMessage(HANDLER_MSG_LOAD_CLASS_DATA_SUCCESS);
                                    } else {
                                        handler.sendEmptyMessage(HANDLER_MSG_LOAD_CLASS_DATA_FAIL);
                                    }
                                }
                            } else {
                                handler.sendEmptyMessage(HANDLER_MSG_LOAD_CLASS_DATA_FAIL);
                            }
                        } else {
                            handler.sendEmptyMessage(HANDLER_MSG_LOAD_CLASS_DATA_FAIL);
                        }
                    } catch (Exception e) {
                        handler.sendEmptyMessage(HANDLER_MSG_LOAD_CLASS_DATA_FAIL);
                    }
                }
            });
        } catch (Exception e) {
            // Anything thrown while preparing or starting the request goes to the EX code rather
            // than FAIL.
            LogUtil.e(TAG, e.getMessage());
            handler.sendEmptyMessage(HANDLER_MSG_LOAD_CLASS_DATA_EX);
        }
    }

}
