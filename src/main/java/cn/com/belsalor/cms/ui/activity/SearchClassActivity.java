/*
 * Searches the school's classrooms by keyword and shows them in a pull-to-refresh list with a
 * search field whose right-hand icon clears it. The keyboard search action, pull-down refresh and
 * load-more each set the page and call loadData. loadData posts the query, and its network
 * callback appends the parsed rows to classRoomModelList. Success, failure or an exception while
 * sending is signalled to onHandler by message code. The success path then hands that same list to
 * the adapter, which is created on the first success, so every path that would clear the adapter
 * checks it for null first.
 */
package cn.com.belsalor.cms.ui.activity;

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
import cn.com.belsalor.cms.model.ClassRoomModel;
import cn.com.belsalor.cms.net.BaseRequestParams;
import cn.com.belsalor.cms.ui.activity.base.BaseActivity;
import cn.com.belsalor.cms.ui.adapter.BaseRecyclerAdapter;
import cn.com.belsalor.cms.ui.adapter.SearchClassAdapter;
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
 * The activity searches classrooms by keyword, twenty rows per page. It builds the adapter on the
 * first successful response and refreshes it on later ones.
 */
@ContentView(R.layout.ui_activity_searchclass)
public class SearchClassActivity extends BaseActivity implements PullLoadMoreRecyclerView.PullLoadMoreListener {
    private static final String TAG = SearchClassActivity.class.getSimpleName();
    @ViewInject(R.id.tb_searchclass)
    private Toolbar tb_searchclass;
    @ViewInject(R.id.cetv_searchclass)
    private ClearEditTextView cetv_searchclass;
    @ViewInject(R.id.plmrv_searchclass)
    private PullLoadMoreRecyclerView plmrv_searchclass;
    @ViewInject(R.id.rl_searchclass)
    private RelativeLayout rl_searchclass;

    /**
     * Holds every row loaded for the current search; the adapter is built over this same list, so
     * rows added here appear after notifyDataSetChanged.
     */
    private List<ClassRoomModel> classRoomModelList=new ArrayList<>();
    /**
     * Submitted search text, sent as QueryCondition on every page so load-more stays on the same
     * query.
     */
    private String keyWords;

    /**
     * With 20 per page, page 3 asks for rows 41 to 60.
     */
    private static final int PAGENUMBER = 20;//页显示数量
    private int currentPage = 1;//当前页
    /**
     * Overwritten from TotalCount on each successful reply; while it is zero, both paging checks
     * refuse further pages.
     */
    private int totalCounts = 0;//记录总数

    private static final int HANDLER_MSG_LOAD_CLASS_ROOM_DATA_SUCCESS = 1001;
    private static final int HANDLER_MSG_LOAD_CLASS_ROOM_DATA_FAIL = 1002;
    /**
     * Sent only when building or posting the request throws, not for a bad reply.
     */
    private static final int HANDLER_MSG_LOAD_CLASS_ROOM_DATA_EX = 1003;
    private String schoolID;

    private SearchClassAdapter adapter;

    @Override
    public void onHandler(int requestCode, int handlerMsgWhat, int resultCode, Object obj) {
        // The switch compares requestCode with the three codes sent from loadData and its
        // callback.
        switch (requestCode) {
            case HANDLER_MSG_LOAD_CLASS_ROOM_DATA_SUCCESS:
                onLoadClassDataRoomSuccess();
                break;
            case HANDLER_MSG_LOAD_CLASS_ROOM_DATA_FAIL:
                onLoadClassRoomDataFail();
                break;
            case HANDLER_MSG_LOAD_CLASS_ROOM_DATA_EX:
                onLoadClassRoomDataEx();
                break;
            default:
                break;
        }
    }

    @Override
    protected void initData(Intent intent) {
        // School ID is read once from preferences and sent as SchoolID in each query.
        schoolID=getPreferensesUtil().getString("SP_SCHOOL_ID");
        plmrv_searchclass.getRecyclerView().setVerticalScrollBarEnabled(true);
        plmrv_searchclass.setRefreshing(false);
        plmrv_searchclass.setFooterViewText("loading");
        plmrv_searchclass.setLinearLayout();
        // No adapter is set here; it waits for the first successful reply, so clearData cannot be
        // called before then.
        plmrv_searchclass.setOnPullLoadMoreListener(this);


    }

    @Override
    protected void initUI() {
        tb_searchclass.setNavigationIcon(R.mipmap.back);
        tb_searchclass.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void initListeners() {
        cetv_searchclass .setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Index 2 of getCompoundDrawables is the right-hand drawable; when no clear icon
                // is shown, the touch is left to the field.
                if (cetv_searchclass.getCompoundDrawables()[2] == null) {
                    return false;
                }
                if (event.getAction() != MotionEvent.ACTION_UP) {
                    return false;
                }
                // 点击了右侧的清除图标时清空输入
                if (event.getX() > cetv_searchclass.getWidth() - cetv_searchclass.getPaddingRight() - cetv_searchclass.mClearDrawable.getIntrinsicWidth()
                        && event.getX() < (cetv_searchclass.getWidth() - cetv_searchclass.getPaddingRight())) {
                    // The release must also fall inside the icon's vertical span: with height 100
                    // and icon 40 that is 30 to 70.
                    boolean isClean = (event.getY() > ((cetv_searchclass.getHeight() - cetv_searchclass.mClearDrawable.getIntrinsicHeight()) / 2))
                            && (event.getY() < (((cetv_searchclass.getHeight() + cetv_searchclass.mClearDrawable.getIntrinsicHeight()) / 2)));
                    if (isClean) {
                        cetv_searchclass.setText("");
                    }
                }

                // Returning false keeps the field's own touch handling, such as focus and cursor
                // placement.
                return false;
            }
        });

        cetv_searchclass.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    keyWords=cetv_searchclass.getText().toString();
                    // Only an exact empty string is refused; text made only of spaces is searched.
                    if ("".equals(keyWords)) {
                        Toast.makeText(getApplicationContext(), "请输入搜索内容", Toast.LENGTH_SHORT).show();
                    } else {
                        InputMethodManager imm = (InputMethodManager) cetv_searchclass .getContext().getSystemService(
                                Context.INPUT_METHOD_SERVICE);
                        // The window token comes from getCurrentFocus, so a focused view must
                        // exist when search is pressed.
                        imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                        // clearData uses the adapter directly, so before the first successful
                        // reply only load-more is turned off.
                        if (adapter != null) {
                            clearData();
                        } else {
                            plmrv_searchclass .setHasMore(false);
                        }
                        // Page 1 also makes loadData empty classRoomModelList before sending.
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
     * 教室数据加载成功
     */
    private void onLoadClassDataRoomSuccess() {
        LogUtil.i(TAG, "onLoadClassDataSuccess");
        try {
            hideProgressDialog();
            // An adapter over classRoomModelList (every page so far) is created and set on the
            // first success. Later successes refresh it so the scroll position is kept.
            if (adapter == null) {
                adapter = new SearchClassAdapter(this, classRoomModelList);
                plmrv_searchclass.setAdapter(adapter);
                adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {

                    @Override
                    public void onItemClick(View itemView, int position) {

                    }
                });
            } else {
                adapter.notifyDataSetChanged();
            }

            // The empty layout is shown when the adapter reports no items, and hidden otherwise.
            if (adapter.getItemCount() == 0) {
                rl_searchclass.setVisibility(View.VISIBLE);
            } else {
                rl_searchclass.setVisibility(View.INVISIBLE);
            }
            // Ends the footer's loading state before hasMore is recomputed for the page just
            // shown.
            plmrv_searchclass.setPullLoadMoreCompleted();
            // With totalCounts 45, page 2 gives 40 >= 45, so there is more; page 3 gives 60 >= 45,
            // so it stops.
            if (totalCounts == 0||currentPage * PAGENUMBER >= totalCounts) {
                plmrv_searchclass.setHasMore(false);
            } else {
                plmrv_searchclass.setHasMore(true);
            }
        } catch (Exception ex) {
        }
    }

    /**
     * 教室数据加载失败
     */
    private void onLoadClassRoomDataFail() {
        LogUtil.i(TAG, "onLoadClassRoomDataFail");
        hideProgressDialog();
        // Undoes the increment from onLoadMore so the next scroll requests the same page again;
        // page 1 is never lowered.
        if (currentPage > 1) {
            currentPage--;
        }
        ToastUtils.showToast(mContext, "加载教室数据失败");
    }

    /**
     * 教室数据加载异常
     */
    private void onLoadClassRoomDataEx() {
        hideProgressDialog();
        LogUtil.i(TAG, "网络异常或接口异常");
    }

    /**
     * 清空数据
     */
    public void clearData() {
        // Callers check the adapter for null first; turning hasMore off stops load-more until the
        // next successful reply sets it again.
        adapter.clearItems();
        adapter.notifyDataSetChanged();
        plmrv_searchclass .setHasMore(false);
    }

    /**
     * 刷新
     */
    @Override
    public void onRefresh() {
        //刷新的时候把原先的数据清掉
        if (adapter != null) {
            clearData();
        } else {
            plmrv_searchclass.setHasMore(false);
        }
        currentPage = 1;
        loadData(currentPage);
    }

    /**
     * 加载更多
     */
    @Override
    public void onLoadMore() {
        // Raised before the check, so the check and the request both use the page being asked for.
        currentPage++;
        // (currentPage-1)*20 counts rows already covered: with totalCounts 45, page 3 gives 40 and
        // loads, while page 4 gives 60 > 45 and stops.
        if (totalCounts == 0 || ((currentPage-1) * PAGENUMBER) > totalCounts) {
            plmrv_searchclass.setPullLoadMoreCompleted();
            ToastUtil.showShortToast(this,"已经到底了...");
            return;
        }
        loadData(currentPage);
    }

    /**
     * 加载数据
     */
    private void loadData(int currentPage) {
        // The parameter currentPage hides the field of the same name; only its value 1 empties the
        // list before the request.
        LogUtil.i(TAG, "doLoadClassRoomData");
        try {
            showProgressDialog();
            if (classRoomModelList != null && currentPage == 1) {
                // A search or refresh starts the list anew; later pages are appended to it.
                classRoomModelList.clear();
            }
            String url = RequestUrlConstants.SERVERURL + "/Interface/App/ClassRoom/Query";
            BaseRequestParams params = new BaseRequestParams();
            params.setUri(url);
            params.addBodyParameter("SchoolID", schoolID);
            // QueryCondition carries the keyword, and PageNumber with PageSize asks for one 20-row
            // slice.
            params.addBodyParameter("QueryCondition", keyWords);
            params.addBodyParameter("PageNumber", String.valueOf(currentPage));
            params.addBodyParameter("PageSize", String.valueOf(PAGENUMBER));
            x.http().post(params,   new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    try {
                        JSONObject json = new JSONObject(result);
                        if (json.has("Success")) {
                            boolean isSuccess = json.getBoolean("Success");
                            if (isSuccess) {
                                JSONObject jo = null;
                                try {
                                    // getJSONObject throws when Value holds a string, leaving jo
                                    // null for the parse below.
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
                                    totalCounts = jo.getInt("TotalCount");
                                }

                                if (jo != null
                                        && jo.has("Data")) {
                                    JSONArray jsonArray = jo.getJSONArray("Data");
                                    if (jsonArray != null && jsonArray.length() > 0) {
                                        for (int index = 0; index < jsonArray.length(); index++) {
                                            JSONObject jsonData = jsonArray.getJSONObject(index);
                                            if (jsonData != null) {
                                                ClassRoomModel updataModel = ClassRoomModel.create(jsonData);
                                                if (null != updataModel
                                                        && !classRoomModelList.contains(updataModel)) {
                                                    classRoomModelList.add(updataModel);
                                                }
                                            }
                                        }
                                    }
                                    // The list is already filled when this message is sent, so the
                                    // success handler only has to refresh or create the adapter.
                                    handler.sendEmptyMessage(HANDLER_MSG_LOAD_CLASS_ROOM_DATA_SUCCESS);
                                }
                            } else {
                                // A reply with Success false and any exception while parsing both
                                // use the fail code, which rolls the page back.
                                handler.sendEmptyMessage(HANDLER_MSG_LOAD_CLASS_ROOM_DATA_FAIL);
                            }
                        }
                    } catch (Exception ex) {
                        handler.sendEmptyMessage(HANDLER_MSG_LOAD_CLASS_ROOM_DATA_FAIL);
                    }
                }

                @Override
                public void onError(Throwable ex, final boolean isOnCallback) {
                    // Network errors share the fail code, so a failed load-more page can be asked
                    // for again.
                    handler.sendEmptyMessage(HANDLER_MSG_LOAD_CLASS_ROOM_DATA_FAIL);
                }

                @Override
                public void onCancelled(Callback.CancelledException cex) {
                }

                @Override
                public void onFinished() {
                }
            });
        } catch (Exception ex) {
            LogUtil.e(TAG, ex.getMessage());
            // The exception code only hides the dialog and logs; it leaves currentPage as it is.
            handler.sendEmptyMessage(HANDLER_MSG_LOAD_CLASS_ROOM_DATA_EX);}
    }
}
