/*
 * Shows a filterable list of live sessions and recordings for the school stored in preferences,
 * with a four-tab drop-down menu that sets request filters and reloads the list. Filter state
 * lives in fields (collectorID, likerID, iSLiving, isCompleted, minStartTime, isPublic, sort), and
 * loadData turns each non-null one into a POST body parameter. The reply is parsed into LiveModel
 * items and handed by message code to onHandler, which replaces the adapter's contents. Tapping a
 * row opens LiveActivity for a session that is live, PlayBackActivity when it has a video ID, and
 * otherwise shows a toast. The collect and like buttons build a fresh Handler in mHandler and then
 * call the matching request method, which captures that handler so the reply updates the views of
 * that click.
 */
package cn.com.belsalor.cms.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.belsalor.cms.BaseBean;
import cn.com.belsalor.cms.ContextPrivoter;
import cn.com.belsalor.cms.MyApp;
import cn.com.belsalor.cms.R;
import cn.com.belsalor.cms.constant.RequestUrlConstants;
import cn.com.belsalor.cms.coursetable.util.ToastUtils;
import cn.com.belsalor.cms.live.LiveActivity;
import cn.com.belsalor.cms.model.LiveModel;
import cn.com.belsalor.cms.net.BaseRequestParams;
import cn.com.belsalor.cms.playback.PlayBackActivity;
import cn.com.belsalor.cms.ui.adapter.LiveAdapter;
import cn.com.belsalor.cms.ui.adapter.MenuListAdapter;
import cn.com.belsalor.cms.ui.fragment.base.BaseFragment;
import cn.com.belsalor.cms.ui.view.DropDownMenu;
import cn.com.belsalor.cms.utils.LogUtil;

import com.google.gson.Gson;
import com.wuxiaolong.pullloadmorerecyclerview.PullLoadMoreRecyclerView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;


/**
 * The ContentView annotation names the layout, and the ViewInject fields below take their views
 * from it by id; the two interfaces route pull-to-refresh, load-more and adapter row events to
 * this class.
 */
@ContentView(R.layout.fragment_live)
public class LiveFragment extends BaseFragment implements
        PullLoadMoreRecyclerView.PullLoadMoreListener,
        LiveAdapter.OnItemClickListener {
    private static final String TAG = LiveFragment.class.getSimpleName();
    private RecyclerView mRecyclerView;
    private LiveAdapter adapter;
    /**
     * Read once in initUI and sent as the SchoolID query parameter of every list request.
     */
    private String schoolID;
    /**
     * Set by the first menu together with likerID; at most one of the two is non-null, and a null
     * value leaves its parameter out of the request.
     */
    private String collectorID;
    private String likerID;
    /**
     * Stays 1, since nothing in this file assigns it. loadData sends a request only when its
     * argument is at most this value, and onLoadDataSuccess compares currentPage with it to decide
     * whether more can be loaded.
     */
    private int totalPage = 1;
    /**
     * Set to 1 by the first load, by onHiddenChanged and by three of the filters, set to -1 by
     * onRefresh and the live-status filter, and incremented by onLoadMore; any value up to 1
     * passes the gate in loadData.
     */
    private int currentPage = 1;
    private int mCount = 1;

    /**
     * Set to true when a list request is sent and back to false only when the success message is
     * handled.
     */
    private boolean isLoading = false;

    @ViewInject(R.id.pullLoadMoreRecyclerView)
    private PullLoadMoreRecyclerView mPullLoadMoreRecyclerView;
    @ViewInject(R.id.emptyView)
    private View emptyView;
    /**
     * Codes that loadData sends through handler and that onHandler switches on; code 1001 carries
     * the parsed list in obj, code 1002 carries nothing.
     */
    private static final int HANDLER_MSG_LOAD_DATA_SUCCESS = 1001;
    private static final int HANDLER_MSG_LOAD_DATA_FAIL = 1002;

    /**
     * Tab labels, in the same order as the popup lists added to popupViews in initMenu:
     * classification, order, live status, public status.
     */
    private String[] headers = {"视频分类", "综合顺序", "直播状态", "公开加密"};
    /**
     * The click listeners in initMenu map an item's index to filter values, so reordering any of
     * these arrays changes what each switch case means.
     */
    private String[] classify = {"视频分类", "我的收藏", "我的点赞"};
    private String[] orders = {"综合顺序", "观看人数", "发布时间"};
    private String[] liveStatus = {"所有", "正在直播", "即将直播", "直播回放"};
    private String[] publicStatus = {"所有", "公开", "加密"};


    /**
     * Filled in initMenu with the four ListViews, in header order, and handed to mDropDownMenu.
     */
    private List<View> popupViews = new ArrayList<>();

    private MenuListAdapter mMenuAdapter0;
    private MenuListAdapter mMenuAdapter1;
    private MenuListAdapter mMenuAdapter2;
    private MenuListAdapter mMenuAdapter3;
    private ListView listView0, listView1, listView2, listView3;
    /**
     * Set together by the live-status menu to "true", "false" or null; a null value leaves its
     * parameter out of the request.
     */
    private String iSLiving;
    private String isCompleted;
    private String minStartTime;
    /**
     * "true", "false" or null from the public-status menu; null leaves IsPublic out of the
     * request.
     */
    private String isPublic;
    private String order = "1";
    /**
     * Sent as the Sort body parameter; starts at "StartTime" and becomes "ViewTimes" only when the
     * second order item is chosen.
     */
    private String sort = "StartTime";

    /**
     * Kept from getActivity in initUI for the toasts shown by the collect and like handlers.
     */
    private Context mContext;
    /**
     * Copied from the adapter's flag on each collect click to choose between collecting and
     * cancelling, then set by the handler when the server reports success.
     */
    private boolean isIsCollected;
    /**
     * Replaced on every collect or like click; the request methods read it once, at call time, as
     * their reply target.
     */
    private Handler mHandler;
    /**
     * Parsed replies written by the request callbacks and read by the handler when its message is
     * processed, so each holds the latest reply of its kind.
     */
    private BaseBean baseBeanCollectVideo;
    private BaseBean baseBeanCanelCollectVideo;
    private boolean isIsLiked;
    private BaseBean baseBeanLikedVideo;
    private BaseBean baseBeanCancelLikedVideo;

    @ViewInject(R.id.dropDownMenu)
    private DropDownMenu mDropDownMenu;


    /**
     * Reads the school ID, sets up the pull-to-refresh list with a linear layout and this class as
     * its listener, attaches the adapter, starts the first load and then builds the filter menu.
     */
    @Override
    protected void initUI() {
        mContext = getActivity();
        schoolID = getPreferensesUtil().getString("SP_SCHOOL_ID");
        mRecyclerView = mPullLoadMoreRecyclerView.getRecyclerView();
        mRecyclerView.setVerticalScrollBarEnabled(true);

        // The refresh indicator is shown at once because the first load is started below.
        mPullLoadMoreRecyclerView.setRefreshing(true);
        mPullLoadMoreRecyclerView.setFooterViewText("loading");
        mPullLoadMoreRecyclerView.setLinearLayout();
        mPullLoadMoreRecyclerView.setOnPullLoadMoreListener(this);

        // The adapter reports row, collect, like and long-press clicks back to this fragment
        // through the listener set here.
        adapter = new LiveAdapter(getActivity());
        mPullLoadMoreRecyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(this);

        // currentPage starts at 1, so the first initUI call sends the first request.
        if (currentPage == 1) {
            loadData(currentPage);
        }
        initMenu();
    }

    /**
     * When the fragment becomes visible again, reloads from page 1 with the current filters kept;
     * the list is replaced once the reply is handled.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            currentPage = 1;
            if (currentPage == 1) {
                loadData(currentPage);
            }
        }
    }


    /**
     * Builds one ListView per tab, each backed by a MenuListAdapter over its item array, installs
     * them in mDropDownMenu, and gives each a click listener that updates filter fields and
     * reloads.
     */
    private void initMenu() {

        listView0 = new ListView(getActivity());
        listView1 = new ListView(getActivity());
        listView2 = new ListView(getActivity());
        listView3 = new ListView(getActivity());
        listView0.setDividerHeight(0);
        listView1.setDividerHeight(0);
        listView2.setDividerHeight(0);
        listView3.setDividerHeight(0);

        // Each adapter wraps its item array through Arrays.asList, in the same order the
        // listeners' switch cases expect.
        mMenuAdapter0 = new MenuListAdapter(getActivity(), Arrays.asList(classify));
        mMenuAdapter1 = new MenuListAdapter(getActivity(), Arrays.asList(orders));
        mMenuAdapter2 = new MenuListAdapter(getActivity(), Arrays.asList(liveStatus));
        mMenuAdapter3 = new MenuListAdapter(getActivity(), Arrays.asList(publicStatus));


        listView0.setAdapter(mMenuAdapter0);
        listView1.setAdapter(mMenuAdapter1);
        listView2.setAdapter(mMenuAdapter2);
        listView3.setAdapter(mMenuAdapter3);


        // The order of these adds must follow headers, because setDropDownMenu receives both lists
        // side by side.
        popupViews.add(listView0);
        popupViews.add(listView1);
        popupViews.add(listView2);
        popupViews.add(listView3);


        // A small filler TextView, text size 1 and 10 px tall, passed as the third argument of
        // setDropDownMenu.
        TextView view = new TextView(getActivity());
        view.setTextSize(1);
        view.setGravity(Gravity.CENTER);
        view.setHeight(10);
        mDropDownMenu.setDropDownMenu(Arrays.asList(headers), popupViews, view);


        // Classification: item 0 clears both user filters, item 1 sends the stored user ID as
        // CollectorID, item 2 sends it as LikerID.
        listView0.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                mDropDownMenu.setTabText(classify[i]);
                switch (i) {
                    case 0:
                        collectorID = null;
                        likerID = null;
                        break;
                    case 1:
                        collectorID = getPreferensesUtil().getString("SP_USER_ID");
                        likerID = null;
                        break;
                    case 2:
                        collectorID = null;
                        likerID = getPreferensesUtil().getString("SP_USER_ID");
                        break;

                }
                // Each filter ends the same way: close the menu, empty the adapter, turn off
                // load-more, reset the page and request again.
                mDropDownMenu.closeMenu();
                setRefresh();
                clearData();
                currentPage = 1;
                loadData(currentPage);
            }
        });


        listView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                mDropDownMenu.setTabText(orders[i]);
                mDropDownMenu.closeMenu();
                // Item 1 sorts by ViewTimes; items 0 and 2 both sort by StartTime.
                switch (i) {
                    case 1:
                        sort = "ViewTimes";
                        break;
                    case 2:
                        sort = "StartTime";
                        break;
                    case 0:
                        sort = "StartTime";
                        break;
                }

                setRefresh();
                clearData();
                currentPage = 1;
                loadData(currentPage);
            }
        });


        // Live status: item 0 drops all three status filters, item 1 asks for living and not
        // completed, item 2 for not living and not completed from now on, item 3 for not living
        // and completed.
        listView2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                mDropDownMenu.setTabText(liveStatus[i]);

                switch (i) {
                    case 0:
                        // Item 0 replaces the item text just set with the header label, so the tab
                        // reads as unfiltered.
                        mDropDownMenu.setTabText("直播状态");
                        iSLiving = null;
                        isCompleted = null;
                        minStartTime = null;
                        break;
                    case 1:
                        iSLiving = "true";

                        isCompleted = "false";
                        minStartTime = null;
                        break;
                    case 2:
                        iSLiving = "false";

                        isCompleted = "false";
                        // minStartTime is the device's current local time in the "yyyy-MM-dd
                        // HH:mm:ss" pattern, sent as MinStartTime.
                        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        Date date = new Date(System.currentTimeMillis());
                        minStartTime = format.format(date);


                        break;
                    case 3:
                        iSLiving = "false";

                        isCompleted = "true";
                        minStartTime = null;
                        break;
                }
                mDropDownMenu.closeMenu();
                setRefresh();
                clearData();
                // Unlike the other filters this one resets to -1; -1 still passes the gate in
                // loadData, and because -1 differs from totalPage, onLoadDataSuccess then turns
                // load-more on.
                currentPage = -1;
                loadData(currentPage);
            }
        });


        listView3.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                mDropDownMenu.setTabText(publicStatus[i]);

                switch (i) {
                    case 0:
                        // As with the live-status tab, item 0 puts the header label back on the
                        // tab.
                        mDropDownMenu.setTabText("公开加密");
                        isPublic = null;

                        break;
                    case 1:
                        isPublic = "true";

                        break;
                    case 2:
                        isPublic = "false";

                        break;
                }
                mDropDownMenu.closeMenu();
                setRefresh();
                clearData();
                currentPage = 1;
                loadData(currentPage);
            }
        });

    }

    /**
     * Sends one list request when currentMode is at most totalPage; currentMode is used only for
     * that check. Fixed paging values go into the query string and body, each non-null filter
     * field is added to the body, and the reply is parsed on success. Parsed items go to onHandler
     * under code 1001, and failures go under code 1002. Past the last page it only notifies the
     * adapter. Any exception while building the request is swallowed.
     */
    private void loadData(int currentMode) {
        LogUtil.i(TAG, "loadData");
        try {
            if (currentMode <= totalPage) {
                showProgressDialog();
                isLoading = true;
                String url = RequestUrlConstants.SERVERURL
                        + "/Interface/App/Live/Query";

                BaseRequestParams params = new BaseRequestParams();
                params.setUri(url);
                params.addQueryStringParameter("SchoolID", schoolID);
                // Count, Order, PageNumber, LiveID and PageSize are fixed, so every request asks
                // the server for page 1 with up to 100 items.
                params.addQueryStringParameter("Count", "10");
                params.addQueryStringParameter("Order", "1");
                params.addBodyParameter("PageNumber", "1");
                params.addBodyParameter("LiveID", "0");
                params.addBodyParameter("PageSize", "100");
                // Each filter is added only when non-null, so a cleared filter is left out of the
                // request, not sent empty.
                if (collectorID != null) {
                    params.addBodyParameter("CollectorID", collectorID);
                }
                if (likerID != null) {
                    params.addBodyParameter("LikerID", likerID);
                }
                if (minStartTime != null) {
                    params.addBodyParameter("MinStartTime", minStartTime);
                }
                if (iSLiving != null) {
                    params.addBodyParameter("IsLiving", iSLiving);
                }
                if (isCompleted != null) {
                    params.addBodyParameter("IsCompleted", isCompleted);
                }
                if (isPublic != null) {
                    params.addBodyParameter("IsPublic", isPublic);
                }
                if (sort != null) {
                    params.addBodyParameter("Sort", sort);
                }

                x.http().post(params, new Callback.CommonCallback<String>() {
                    @Override
                    public void onSuccess(String result) {
                        JSONObject resultObject = null;
                        try {
                            resultObject = new JSONObject(result);
                            // 操作成功
                            if (resultObject.has("Success")) {
                                boolean success = resultObject
                                        .getBoolean("Success");
                                if (success) {
                                    JSONObject Value = null;
                                    // Value may arrive as a JSON object or as a string holding
                                    // JSON. getJSONObject throws for a string, the catch ignores
                                    // it, and the string is parsed below. If Value is missing,
                                    // getString throws and the outer catch sends the failure code.
                                    try {
                                        Value = resultObject.getJSONObject("Value");
                                    } catch (Exception exception) {

                                    }
                                    if (Value == null) {
                                        String string = resultObject.getString("Value");
                                        Value = new JSONObject(string);
                                    }
                                    if (Value != null) {
                                        // A Value without Data sends no message.
                                        if (Value.has("Data")) {
                                            JSONArray JSONArray = Value
                                                    .getJSONArray("Data");
                                            List<LiveModel> newData = new ArrayList<LiveModel>();
                                            // An empty or missing array still yields an empty list
                                            // sent as success, and onLoadDataSuccess then shows
                                            // the empty view.
                                            if (JSONArray != null
                                                    && JSONArray.length() > 0) {

                                                for (int i = 0; i < JSONArray
                                                        .length(); i++) {

                                                    JSONObject itemObj = JSONArray
                                                            .getJSONObject(i);
                                                    if (itemObj != null) {
                                                        LiveModel model = LiveModel
                                                                .create(itemObj);
                                                        // Null results of LiveModel.create are dropped, and
                                                        // duplicates are skipped by contains, which relies
                                                        // on LiveModel's equals.
                                                        if (model != null
                                                                && !newData
                                                                .contains(model)) {
                                                            newData.add(model);
                                                        }
                                                    }

                                                }
                                                LogUtil.i(TAG, "newData.size = "
                                                        + newData.size());
                                            }
                                            // 更新UI
                                            Message message = new Message();
                                            message.what = HANDLER_MSG_LOAD_DATA_SUCCESS;
                                            message.obj = newData;
                                            // dispatchMessage hands the message straight to the
                                            // handler on the current thread, while the failure
                                            // paths use sendEmptyMessage, which queues it.
                                            handler.dispatchMessage(message);

                                        }
                                    }

                                } else {
                                    // 操作失败

                                    handler.sendEmptyMessage(HANDLER_MSG_LOAD_DATA_FAIL);
                                }

                            }
                        } catch (Exception e) {

                            // Any parsing error, including a non-JSON body or a missing field,
                            // ends as the failure code.
                            handler.sendEmptyMessage(HANDLER_MSG_LOAD_DATA_FAIL);
                        }
                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        LogUtil.e(TAG, "error= " + ex.toString());
                        handler.sendEmptyMessage(HANDLER_MSG_LOAD_DATA_FAIL);

                    }

                    // Cancelling and finishing do nothing, so the progress dialog is hidden only
                    // when a success or failure message is handled.
                    @Override
                    public void onCancelled(Callback.CancelledException cex) {

                    }

                    @Override
                    public void onFinished() {

                    }
                });

            } else {
                // Reached when currentMode is above totalPage, for example when onLoadMore raises
                // currentPage from 1 to 2. No request is sent, and the adapter is told to redraw
                // and that the item at position getItemCount was removed.
                adapter.notifyDataSetChanged();
                adapter.notifyItemRemoved(adapter.getItemCount());
            }


        } catch (Exception e) {

        }


    }

    /**
     * Receives the codes sent by loadData; for 1001 the object is the List of LiveModel built
     * there, hence the unchecked cast.
     */
    @Override
    public void onHandler(int paramMessage, int param, int value,
                          Object object) {
        switch (paramMessage) {
            case HANDLER_MSG_LOAD_DATA_SUCCESS:
                isLoading = false;
                onLoadDataSuccess((List<LiveModel>) object);
                break;
            case HANDLER_MSG_LOAD_DATA_FAIL:
                onLoadDataFail();
                break;
            default:
                break;
        }
    }


    /**
     * Replaces the adapter's contents with the new list, not appending to them, then shows the
     * empty view only when the adapter holds nothing. It ends the footer's loading state and sets
     * hasMore. For example, after the first load currentPage is 1, equal to totalPage, so
     * load-more turns off; after a refresh it is -1, so load-more turns on.
     */
    private void onLoadDataSuccess(List<LiveModel> data) {
        LogUtil.i(TAG, "onLoadDataSuccess");
        hideProgressDialog();

        adapter.clearData();
        adapter.addAllData(data);
        if (adapter.getAllData() == null
                || adapter.getAllData().size() == 0) {
            emptyView.setVisibility(View.VISIBLE);

        } else {
            emptyView.setVisibility(View.INVISIBLE);
        }
        mPullLoadMoreRecyclerView.setPullLoadMoreCompleted();
        if (currentPage == totalPage) {
            mPullLoadMoreRecyclerView.setHasMore(false);
        } else {
            mPullLoadMoreRecyclerView.setHasMore(true);
        }

    }

    /**
     * Leaves the current list as it is, hides the dialog, ends the footer's loading state and
     * shows a failure toast.
     */
    private void onLoadDataFail() {
        LogUtil.i(TAG, "onLoadDataFail");
        hideProgressDialog();
        mPullLoadMoreRecyclerView.setPullLoadMoreCompleted();

        ToastUtils.showToast(activity, "数据加载失败");
    }

    /**
     * Pull-to-refresh empties the list and reloads with page -1, which passes the gate in loadData
     * and keeps load-more on once the reply arrives.
     */
    @Override
    public void onRefresh() {
        LogUtil.i(TAG, "onRefresh");
        setRefresh();
        clearData();
        currentPage = -1;
        loadData(currentPage);
    }

    /**
     * Empties the adapter, redraws it and turns load-more off until the next successful load sets
     * it again.
     */
    public void clearData() {
        adapter.clearData();
        adapter.notifyDataSetChanged();
        mPullLoadMoreRecyclerView.setHasMore(false);

    }

    /**
     * Empties the adapter without notifying it and resets mCount; callers follow it with
     * clearData, which does the notify.
     */
    private void setRefresh() {

        adapter.clearData();
        mCount = 1;
    }

    /**
     * Raises currentPage by one before loading. With totalPage at 1, a load after a first load at
     * page 1 asks for page 2 and takes the no-request branch of loadData.
     */
    @Override
    public void onLoadMore() {
        LogUtil.i(TAG, "onLoadMore");


        currentPage++;
        // 执行加载
        loadData(currentPage);
    }

    /**
     * Rows for a live session open LiveActivity, rows with a non-zero video ID open
     * PlayBackActivity, and other rows show a toast that depends on whether the live has
     * completed. Negative positions and null models are ignored.
     */
    @Override
    public void onItemClick(View view, int position) {
        if (position > -1) {
            LiveModel index = adapter.getIndex(position);
            if (index != null) {
                Intent intent;
                if (index.isLiving()) {
                    String livetitle = index.getTitle();
                    int liveTeacherID = index.getLiveID();
                    intent = new Intent();
                    intent.putExtra("livePassword", index.getLivePassword());
                    // The live ID goes out as a string under the liveTeacherID key, alongside the
                    // password, the title and a flag marking a public live.
                    intent.putExtra("liveTeacherID", liveTeacherID + "");
                    intent.putExtra("title", livetitle);
                    // Static state on ContextPrivoter, the title and LiveState set to 1, is
                    // written before LiveActivity starts.
                    ContextPrivoter.setLiveback(livetitle);
                    intent.putExtra("Activity", "other");
                    intent.putExtra("isPublicLive", true);
                    ContextPrivoter.LiveState = 1;
                    intent.setClass(MyApp.getInstance(), LiveActivity.class);
                    startActivity(intent);
                } else {
                    // A session that is not live can still be played back when it has a video ID;
                    // its title is stored in ContextPrivoter and the ID is passed as a string.
                    if (index.getVideoID() != 0) {
                        intent = new Intent(activity, PlayBackActivity.class);
                        ContextPrivoter.setPlayTitleback(index
                                .getTitle());
                        intent.putExtra("videoID",
                                String.valueOf(index.getVideoID()));
                        startActivity(intent);
                    } else {
                        if (index.isLiveCompleted()) {
                            ToastUtils.showToast(getActivity(), "直播已结束");
                        } else {
                            ToastUtils.showToast(getActivity(), "直播已过期");
                        }
                    }
                }
            }
        }

    }

    /**
     * Uses the adapter's isCollected flag to choose between collecting and cancelling, installs a
     * handler for reply codes 1 and 2 that updates this click's icon and count, and then sends the
     * request. Sessions that are neither live nor recorded get a toast and send nothing.
     */
    @Override
    public void onItemCollectClick(final ImageView mViewCollects, final TextView mTextViewCollects, int position, boolean isCollected) {

        if (position > -1) {
            LiveModel index = adapter.getIndex(position);

            if (index != null) {
                // The live ID, not the video ID, is what both collect requests send as LiveID.
                final String videoID = String.valueOf(index.getLiveID());
                this.isIsCollected = isCollected;

                // Captured at click time; each success writes the new count back to the model.
                final int collectorsCount = index.getCollectorsCount();


                // mHandler is shared and replaced on each collect or like click. A collect reply goes
                // to the handler that was current when its request was sent, and so to that click's
                // views. This handler has no case for codes 3 and 4.
                mHandler = new Handler() {

                    @Override
                    public void handleMessage(Message msg) {
                        super.handleMessage(msg);
                        switch (msg.what) {
                            case 1:
                                try {
                                    LogUtil.i(TAG, "" + String.valueOf(baseBeanCollectVideo));
                                    if (baseBeanCollectVideo != null) {
                                        if (baseBeanCollectVideo.isSuccess()) {
                                            isIsCollected = true;
                                            ToastUtils.showToast(mContext, "视频收藏成功");
                                            mViewCollects.setBackgroundResource(R.mipmap.collect_down);
                                            index.setCollectorsCount(collectorsCount + 1);
                                            mTextViewCollects.setText("收藏(" + (collectorsCount + 1) + ")");
                                        } else {
                                            ToastUtils.showToast(mContext, "视频收藏失败1");
                                        }
                                    } else {
                                        ToastUtils.showToast(mContext, "视频收藏失败2");
                                    }

                                } catch (Exception e) {

                                }

                                break;

                            case 2:
                                try {

                                    if (baseBeanCanelCollectVideo != null) {
                                        if (baseBeanCanelCollectVideo.isSuccess()) {
                                            isIsCollected = false;
                                            ToastUtils.showToast(mContext, "取消视频收藏成功");
                                            mViewCollects.setBackgroundResource(R.mipmap.collect);
                                            index.setCollectorsCount(collectorsCount - 1);
                                            mTextViewCollects.setText("收藏(" + (collectorsCount - 1) + ")");
                                        } else {
                                            ToastUtils.showToast(mContext, "取消视频收藏失败");
                                        }
                                    } else {
                                        ToastUtils.showToast(mContext, "取消视频收藏失败");
                                    }
                                } catch (Exception e) {

                                }
                                break;
                        }
                    }

                };

                // Same gate as onItemClick: a request is sent only when the session is live or has
                // a non-zero video ID.
                if (index.isLiving()) {

                    if (isIsCollected) {
                        LogUtil.i(TAG, "isIsCollected====" + isIsCollected);
                        LogUtil.i(TAG, "videoID====" + videoID);
                        CanelCollectVideo(videoID);
                    } else {

                        CollectVideo(videoID);


                    }
                } else {
                    if (index.getVideoID() != 0) {

                        if (isIsCollected) {
                            LogUtil.i(TAG, "isIsCollected====" + isIsCollected);
                            LogUtil.i(TAG, "videoID====" + videoID);
                            CanelCollectVideo(videoID);
                        } else {

                            CollectVideo(videoID);


                        }


                    } else {
                        if (index.isLiveCompleted()) {
                            ToastUtils.showToast(getActivity(), "直播已结束,无法收藏");
                        } else {
                            ToastUtils.showToast(getActivity(), "直播已过期，无法收藏");
                        }
                    }
                }

            }
        }


    }

    @Override
    public void onItemLongClick(View view, int position) {

    }

    /**
     * Mirrors onItemCollectClick for likes: isLiked chooses between liking and cancelling, and the
     * handler below turns reply codes 3 and 4 into icon, count and flag updates.
     */
    @Override
    public void onItemLikedClick(final ImageView mViewPraises, final TextView mTextViewPraises, int position, boolean isLiked) {
        if (position > -1) {
            LiveModel index = adapter.getIndex(position);
            if (index != null) {

                final String videoID = String.valueOf(index.getLiveID());
                this.isIsLiked = isLiked;
                // Captured at click time and written back on success; for example, 7 likers
                // becomes 8 after a like or 6 after a cancel, both in the model and in the label.
                final int likersCount = index.getLikersCount();
                // Built before the request starts, so the request keeps this handler for its reply.
                // This handler has no case for codes 1 and 2.
                mHandler = new Handler() {

                    @Override
                    public void handleMessage(Message msg) {
                        super.handleMessage(msg);
                        switch (msg.what) {


                            case 3:

                                try {
                                    if (baseBeanLikedVideo != null) {
                                        if (baseBeanLikedVideo.isSuccess()) {
                                            ToastUtils.showToast(mContext, "视频点赞成功");
                                            mViewPraises.setBackgroundResource(R.mipmap.liked_down);
                                            index.setLikersCount(likersCount + 1);
                                            mTextViewPraises.setText("点赞(" + (likersCount + 1) + ")");
                                            isIsLiked = true;
                                        } else {
                                            ToastUtils.showToast(mContext, "视频点赞失败");
                                        }
                                    } else {
                                        ToastUtils.showToast(mContext, "视频点赞失败");
                                    }

                                } catch (Exception e) {

                                }

                                break;

                            case 4:
                                try {
                                    if (baseBeanCancelLikedVideo != null) {
                                        if (baseBeanCancelLikedVideo.isSuccess()) {
                                            ToastUtils.showToast(mContext, "取消视频点赞成功");
                                            mViewPraises.setBackgroundResource(R.mipmap.liked);
                                            index.setLikersCount(likersCount - 1);
                                            mTextViewPraises.setText("点赞(" + (likersCount - 1) + ")");
                                            isIsLiked = false;
                                        } else {
                                            ToastUtils.showToast(mContext, "取消视频点赞失败");
                                        }
                                    } else {
                                        ToastUtils.showToast(mContext, "取消视频点赞失败");
                                    }
                                } catch (Exception e) {

                                }
                                break;
                        }
                    }

                };
                // Same gate as the collect click: live sessions and those with a video ID send a
                // request; others only toast.
                if (index.isLiving()) {
                    if (isIsLiked) {
                        CancelLikedVideo(videoID);

                    } else {
                        LikedVideo(videoID);

                    }


                } else {
                    if (index.getVideoID() != 0) {


                        if (isIsLiked) {
                            CancelLikedVideo(videoID);
                        } else {
                            LikedVideo(videoID);
                        }

                    } else {
                        if (index.isLiveCompleted()) {
                            ToastUtils.showToast(getActivity(), "直播已结束，无法点赞");
                        } else {
                            ToastUtils.showToast(getActivity(), "直播已过期，无法点赞");
                        }
                    }
                }

            }
        }

    }

    /**
     * Copies mHandler into replyHandler before the request starts, so a later click that replaces
     * mHandler does not redirect this reply. A success stores the parsed BaseBean and sends code
     * 3. An error sends nothing, so the views stay unchanged.
     */
    public void LikedVideo(final String videoID) {
        LogUtil.i(TAG, "LikedVideo");
        final Handler replyHandler = mHandler;
        try {
            String url = RequestUrlConstants.SERVERURL
                    + "/Interface/App/Live/LikeLive";
            BaseRequestParams params = new BaseRequestParams();
            params.setUri(url);
            params.addBodyParameter("LiveID", videoID);

            x.http().post(params, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String s) {
                    LogUtil.i(TAG, "视频点赞" + s.toString());

                    baseBeanLikedVideo = new Gson().fromJson(s, BaseBean.class);
                    Message message = Message.obtain();
                    message.what = 3;
                    replyHandler.sendMessage(message);

                }

                @Override
                public void onError(Throwable throwable, boolean b) {

                }

                @Override
                public void onCancelled(CancelledException e) {

                }

                @Override
                public void onFinished() {

                }
            });

        } catch (Exception e) {

        }

    }

    /**
     * Unlike the other three requests, this one posts to the Live.ashx endpoint and names the
     * action in a Handle query parameter. A success stores the reply and sends code 4 to the
     * handler captured at call time; an error is only logged.
     */
    private void CancelLikedVideo(final String videoID) {
        LogUtil.i(TAG, "CancelLikedVideo");
        final Handler replyHandler = mHandler;
        try {
            String url = RequestUrlConstants.SERVERURL
                    + "/Interface/App/Live.ashx";
            BaseRequestParams params = new BaseRequestParams();
            params.setUri(url);
            params.addQueryStringParameter("Handle", "CancelLikeLive");
            params.addBodyParameter("LiveID", videoID);

            x.http().post(params, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String s) {
                    LogUtil.i(TAG, "取消视频点赞==" + s.toString());

                    baseBeanCancelLikedVideo = new Gson().fromJson(s, BaseBean.class);
                    Message message = Message.obtain();
                    message.what = 4;
                    replyHandler.sendMessage(message);

                }

                @Override
                public void onError(Throwable throwable, boolean b) {
                    LogUtil.i(TAG, "取消视频点赞 error==" + throwable.toString());

                }

                @Override
                public void onCancelled(CancelledException e) {

                }

                @Override
                public void onFinished() {

                }
            });
        } catch (Exception e) {

        }

    }


    /**
     * Posts the live ID to CollectLive, stores the parsed reply in baseBeanCollectVideo and sends
     * code 1 to the handler captured at call time; errors send nothing.
     */
    public void CollectVideo(final String videoID) {
        LogUtil.i(TAG, "CollectVideo");
        final Handler replyHandler = mHandler;
        try {
            String url = RequestUrlConstants.SERVERURL
                    + "/Interface/App/Live/CollectLive";
            BaseRequestParams params = new BaseRequestParams();
            params.setUri(url);
            params.addBodyParameter("LiveID", videoID);


            x.http().post(params, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String s) {
                    LogUtil.i(TAG, "视频收藏==" + s.toString());
                    baseBeanCollectVideo = new Gson().fromJson(s, BaseBean.class);

                    Message message = Message.obtain();
                    message.what = 1;
                    replyHandler.sendMessage(message);

                }

                @Override
                public void onError(Throwable throwable, boolean b) {

                }

                @Override
                public void onCancelled(CancelledException e) {

                }

                @Override
                public void onFinished() {

                }
            });
        } catch (Exception e) {

        }

    }


    /**
     * Posts the live ID to CanelCollectLive, stores the parsed reply in baseBeanCanelCollectVideo
     * and sends code 2 to the handler captured at call time; errors send nothing.
     */
    public void CanelCollectVideo(final String videoID) {
        LogUtil.i(TAG, "CollectVideo");
        final Handler replyHandler = mHandler;
        try {
            String url = RequestUrlConstants.SERVERURL
                    + "/Interface/App/Live/CanelCollectLive";
            BaseRequestParams params = new BaseRequestParams();
            params.setUri(url);
            params.addBodyParameter("LiveID", videoID);

            x.http().post(params, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String s) {
                    LogUtil.i(TAG, "取消视频收藏==" + s.toString());

                    baseBeanCanelCollectVideo = new Gson().fromJson(s, BaseBean.class);
                    Message message = Message.obtain();
                    message.what = 2;
                    replyHandler.sendMessage(message);
                }

                @Override
                public void onError(Throwable throwable, boolean b) {

                }

                @Override
                public void onCancelled(CancelledException e) {

                }

                @Override
                public void onFinished() {

                }
            });
        } catch (Exception e) {

        }

    }

}
