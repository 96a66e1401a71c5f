/*
 * Lists videos from the server in pages of 30, lets the user filter them through a four-tab
 * drop-down menu, opens a tapped video in PlayBackActivity, and collects or likes a video from its
 * row. Each filter change, pull-to-refresh, reshow of the fragment and APPMessage with a collect
 * value above zero resets currentPage to 1 and calls loadData. loadData posts the current filter
 * fields as body parameters and turns the reply into a VideoModel list, which goes to handler as a
 * message whose code onHandler maps to onLoadDataSuccess or onLoadDataFail. Collect and like
 * clicks first build a Handler in mHandler and then start a request; the request keeps that
 * handler, stores its parsed BaseBean in a field and posts a code the handler turns into a toast
 * and an updated row. EventBus registration in initUI is paired with unregistration in onDestroy.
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
import cn.com.belsalor.cms.coursetable.util.DateUtils;
import cn.com.belsalor.cms.coursetable.util.SystemOutUtils;
import cn.com.belsalor.cms.coursetable.util.ToastUtils;
import cn.com.belsalor.cms.event.APPMessage;
import cn.com.belsalor.cms.model.TeacherModel;
import cn.com.belsalor.cms.model.VideoModel;
import cn.com.belsalor.cms.net.BaseRequestParams;
import cn.com.belsalor.cms.playback.PlayBackActivity;
import cn.com.belsalor.cms.ui.adapter.MenuListAdapter;
import cn.com.belsalor.cms.ui.adapter.VodAdapter;
import cn.com.belsalor.cms.ui.fragment.base.BaseFragment;
import cn.com.belsalor.cms.ui.view.DropDownMenu;
import cn.com.belsalor.cms.utils.LogUtil;

import com.google.gson.Gson;
import com.wuxiaolong.pullloadmorerecyclerview.PullLoadMoreRecyclerView;

import java.util.ArrayList;
import java.util.Arrays;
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

/**
 * Serves both as the recycler's pull-to-refresh and load-more listener and as VodAdapter's row
 * listener, so onRefresh, onLoadMore, onItemClick, onItemCollectClick and onItemLikedClick are all
 * entry points called from views; the layout and the annotated views are bound through xUtils
 * annotations.
 */
@ContentView(R.layout.fragment_vod)
public class VodFragment extends BaseFragment implements PullLoadMoreRecyclerView.PullLoadMoreListener,
        VodAdapter.OnItemClickListener {
    private static final String TAG = VodFragment.class.getSimpleName();
    @ViewInject(R.id.pullLoadMoreRecyclerView)
    private PullLoadMoreRecyclerView mPullLoadMoreRecyclerView;
    /**
     * Created in initUI and holds every loaded row; the click callbacks look rows up by adapter
     * position, so a position refers to the adapter's current list.
     */
    private VodAdapter adapter;
    /**
     * Result codes of a page load, read back in onHandler; they are distinct from the codes 1 to 4
     * that the collect and like handlers use.
     */
    private final static int HANDLER_MSG_LOAD_DATA_SUCCESS = 1001;
    private final static int HANDLER_MSG_LOAD_DATA_FAIL = 1002;
    private Context mContext;
    private String schoolID;
    /**
     * Pages of 30 in the server's TotalCount, at least 1; loadData makes no request past it.
     */
    private int totalPage = 1;
    /**
     * Page requested last; a value of 1 makes the next success replace the rows instead of
     * appending. onLoadMore raises it before calling loadData, so it can stand one past totalPage
     * when no request is made.
     */
    private int currentPage = 1;

    @ViewInject(R.id.dropDownMenu)
    private DropDownMenu mDropDownMenu;
    /**
     * Tab titles of the drop-down menu; popupViews is filled in the same order, one list per tab.
     */
    private String headers[] = {"视频分类", "综合顺序", "时间", "发布公开"};
    /**
     * Option texts of each tab; the click handlers use the tapped position both to index these
     * arrays for the tab label and to choose the filter values, so reordering an array changes
     * which filter an option sets.
     */
    private String classify[] = {"视频分类", "我的收藏", "我的点赞"};
    private String orders[] = {"综合顺序", "观看次数", "开始时间"};
    private String timeTitles[] = {"所有", "本月", "本周", "今日"};
    private String publicStatus[] = {"所有", "发布", "公开"};
    private MenuListAdapter classifyAdapter;
    private MenuListAdapter orderAdapter;
    private MenuListAdapter timeAdapter;
    private MenuListAdapter statusAdapter;
    private ListView classifyListView;
    private ListView orderListView;
    private ListView timeListView;
    private ListView statusListView;
    /**
     * The four option ListViews in tab order, handed with headers to mDropDownMenu in initMenu.
     */
    private List<View> popupViews = new ArrayList<>();
    /**
     * Sent as Sort on every query; the order tab sets "ViewTimes" for its second option and
     * "StartTime" for the other two.
     */
    private String currentSort = "StartTime";
    /**
     * Date bounds for the query; null until the time tab is used, so no StartTime or StopTime is
     * sent at first, while the 所有 option sets empty strings, which are still sent because only
     * null is skipped.
     */
    private String startTime;
    private String stopTime;
    /**
     * Sent as IsPublic only when not null; only the third status option sets it, to "true".
     */
    private String isPublic;
    /**
     * Starts as "true" and every status option sets "true" again, so IsPublish is sent on every
     * query.
     */
    private String isPublish = "true";
    /**
     * Set to SP_USER_ID by the classify tab; no option sets both collectorID and likerID, and the
     * first option clears both.
     */
    private String collectorID;
    private String likerID;

    /**
     * Shown when the adapter holds no rows after a successful load and hidden otherwise.
     */
    @ViewInject(R.id.emptyView)
    private View emptyView;
    private RecyclerView mRecyclerView;
    /**
     * Parsed reply of the last request of each kind; written in that request's onSuccess just
     * before its code is posted, and read by the handler case with the matching code.
     */
    private BaseBean baseBeanCollectVideo;
    private BaseBean baseBeanCanelCollectVideo;
    private BaseBean baseBeanLikedVideo;
    private BaseBean baseBeanCancelLikedVideo;

    /**
     * One field shared by collect and like clicks; each click replaces it, and each request keeps
     * the handler current when it starts, so a reply reaches the row views of its own click.
     */
    private Handler mHandler;
    /**
     * Collect value of the last APPMessage; only a value above zero triggers a reload.
     */
    int myCollect;
    /**
     * Collected and liked state of the row clicked last; set from the adapter's flag at click time
     * and changed only by a successful reply.
     */
    boolean isIsCollected;
    boolean isIsLiked;

    /**
     * Sets up in this order: context and preferences, EventBus, recycler and adapter, the first
     * page request, then the menu; the adapter is attached before loadData because
     * onLoadDataSuccess writes its rows into it.
     */
    @Override
    protected void initUI() {
        mContext = getActivity();
        schoolID = getPreferensesUtil().getString("SP_SCHOOL_ID");
        // Must stay paired with the unregister in onDestroy; Event is delivered only while the
        // fragment is registered.
        EventBus.getDefault().register(this);
        mRecyclerView = mPullLoadMoreRecyclerView.getRecyclerView();
        mRecyclerView.setVerticalScrollBarEnabled(true);
        //下拉刷新
        mPullLoadMoreRecyclerView.setRefreshing(true);
        mPullLoadMoreRecyclerView.setFooterViewText("loading");
        mPullLoadMoreRecyclerView.setLinearLayout();
        // Makes onRefresh and onLoadMore of this class the recycler's pull callbacks.
        mPullLoadMoreRecyclerView.setOnPullLoadMoreListener(this);
        adapter = new VodAdapter(getActivity());
        mPullLoadMoreRecyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(this);
        //加载数据
        if (currentPage == 1) {
            loadData(currentPage);
        }
        initMenu();
    }


    /**
     * Runs on the main thread. A collect value above zero reloads page 1; the adapter is notified
     * and set on the recycler again at once, before the reply arrives, and the reply later
     * replaces the rows because currentPage is 1.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(APPMessage message) {
        myCollect = message.getCollect();
        LogUtil.e(TAG, "myCollect==" + myCollect);
        if (myCollect > 0) {
            currentPage = 1;
            loadData(1);
            adapter.notifyDataSetChanged();
            mPullLoadMoreRecyclerView.setAdapter(adapter);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters after the superclass call, so no Event reaches the fragment once it is
        // destroyed.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Showing the fragment reloads page 1 without clearing the rows first; onLoadDataSuccess
     * clears them when currentPage is 1.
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
     * 初始化菜单
     */
    private void initMenu() {

        // One ListView per tab, each fed a MenuListAdapter over the matching option array.
        classifyListView = new ListView(getActivity());
        orderListView = new ListView(getActivity());
        timeListView = new ListView(getActivity());
        statusListView = new ListView(getActivity());
        classifyListView.setDividerHeight(0);
        orderListView.setDividerHeight(0);
        timeListView.setDividerHeight(0);
        statusListView.setDividerHeight(0);
        classifyAdapter = new MenuListAdapter(getActivity(), Arrays.asList(classify));
        orderAdapter = new MenuListAdapter(getActivity(), Arrays.asList(orders));
        timeAdapter = new MenuListAdapter(getActivity(), Arrays.asList(timeTitles));
        statusAdapter = new MenuListAdapter(getActivity(), Arrays.asList(publicStatus));
        classifyListView.setAdapter(classifyAdapter);
        orderListView.setAdapter(orderAdapter);
        timeListView.setAdapter(timeAdapter);
        statusListView.setAdapter(statusAdapter);

        popupViews.add(classifyListView);
        popupViews.add(orderListView);
        popupViews.add(timeListView);
        popupViews.add(statusListView);

        // Passed as the menu's content view: a centered TextView with no text, text size 1 and a
        // height of 10 pixels.
        TextView contentView = new TextView(getActivity());
        contentView.setTextSize(1);
        contentView.setGravity(Gravity.CENTER);
        contentView.setHeight(10);
        // Receives headers and popupViews, both built in the same tab order.
        mDropDownMenu.setDropDownMenu(Arrays.asList(headers), popupViews, contentView);

        // Classify tab: 视频分类 clears both user filters, 我的收藏 filters by the stored user as
        // collector, 我的点赞 by the stored user as liker.
        classifyListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mDropDownMenu.setTabText(classify[position]);
                switch (position) {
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
                // Every tab listener ends with the same steps: close the menu, empty the adapter,
                // notify it and switch load-more off, reset currentPage to 1 and request page 1
                // with the new filter; the other filter fields keep their values, so filters from
                // different tabs combine.
                mDropDownMenu.closeMenu();
                setRefresh();
                clearData();
                currentPage = 1;
                loadData(currentPage);
            }
        });
        // Order tab: only 观看次数 changes the sort key, while 综合顺序 and 开始时间 both send StartTime.
        orderListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mDropDownMenu.setTabText(orders[position]);
                mDropDownMenu.closeMenu();
                switch (position) {
                    case 0:
                        currentSort = "StartTime";
                        break;
                    case 1:
                        currentSort = "ViewTimes";
                        break;
                    case 2:
                        currentSort = "StartTime";
                        break;
                }
                setRefresh();
                clearData();
                currentPage = 1;
                loadData(currentPage);
            }
        });
        // Time tab: each dated option sets startTime and stopTime to the leading text of a
        // DateUtils date string, cut before a space.
        timeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mDropDownMenu.setTabText(timeTitles[position]);
                mDropDownMenu.closeMenu();
                switch (position) {
                    case 0:
                        // Empty strings rather than null, so StartTime and StopTime are still
                        // posted, with empty values.
                        startTime = stopTime = "";
                        break;
                    case 1:
                        String beginDayOfMonth = DateUtils.getBeginDayOfMonth().toString();
                        String endDayOfMonth = DateUtils.getEndDayOfMonth().toString();
                        startTime = beginDayOfMonth.substring(0, beginDayOfMonth.indexOf(" "));
                        stopTime = endDayOfMonth.substring(0, beginDayOfMonth.indexOf(" "));
                        break;
                    case 2:
                        // Week bounds: the start and end strings are each cut at their own first
                        // space.
                        String beginDayOfWeek = DateUtils.getBeginDayOfWeek().toString();
                        String endDayOfWeek = DateUtils.getEndDayOfWeek().toString();
                        startTime = beginDayOfWeek.substring(0, beginDayOfWeek.indexOf(" "));
                        stopTime = endDayOfWeek.substring(0, endDayOfWeek.indexOf(" "));
                        break;
                    case 3:
                        // Today only: the same day string serves as both bounds.
                        String beginDay = DateUtils.getDayBegin().toString();
                        startTime = stopTime = beginDay.substring(0, beginDay.indexOf(" "));
                        break;
                }
                setRefresh();
                clearData();
                currentPage = 1;
                loadData(currentPage);
            }
        });
        // Status tab: 所有 and 发布 send the same values, and 所有 then relabels the tab as 发布公开 over
        // the label set just before; 公开 adds IsPublic=true.
        statusListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                mDropDownMenu.setTabText(publicStatus[position]);
                switch (position) {
                    case 0:
                        /**
                         * 默认显示发布公开
                         */
                        mDropDownMenu.setTabText("发布公开");
                        isPublic = null;
                        isPublish = "true";
                        break;
                    case 1:
                        isPublic = null;
                        isPublish = "true";
                        break;
                    case 2:
                        isPublic = "true";
                        isPublish = "true";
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
     * 请求数据
     *
     * @param page
     */
    private void loadData(int page) {
        // Builds the query for one page; for a page past totalPage no request is made and the
        // adapter is only notified.
        LogUtil.i(TAG, "loadData");
        try {
            // Because totalPage never drops below 1, page 1 is requested every time; later pages
            // depend on the TotalCount of the last reply.
            if (page <= totalPage) {
                // Shown before each request and hidden only in onLoadDataSuccess or
                // onLoadDataFail.
                showProgressDialog();
                String url = RequestUrlConstants.SERVERURL + "/Interface/App/Video/Query";
                BaseRequestParams params = new BaseRequestParams();
                params.setUri(url);
                // Fixed parameters: IsDeleted=false, Order=1 and 30 rows per page, which must
                // agree with the 30 used to compute totalPage.
                params.addBodyParameter("IsDeleted", "false");
                params.addBodyParameter("Order", "1");
                params.addBodyParameter("PageSize", "30");
                // PageNumber is the 1-based page passed in.
                params.addBodyParameter("PageNumber", String.valueOf(page));
                params.addBodyParameter("Sort", currentSort);
                // Each optional filter is added only when its field is not null; an empty string
                // is still sent.
                if (startTime != null) {
                    params.addBodyParameter("StartTime", String.valueOf(startTime));
                }
                if (stopTime != null) {
                    params.addBodyParameter("StopTime", String.valueOf(stopTime));
                }
                if (isPublic != null) {
                    params.addBodyParameter("IsPublic", String.valueOf(isPublic));
                }
                if (isPublish != null) {
                    params.addBodyParameter("IsPublish", String.valueOf(isPublish));
                }
                if (collectorID != null) {
                    params.addBodyParameter("CollectorID", String.valueOf(collectorID));
                }
                if (likerID != null) {
                    params.addBodyParameter("LikerID", String.valueOf(likerID));
                }
                // xUtils posts the body asynchronously; onSuccess does the parsing and reports
                // through handler.
                x.http().post(params, new Callback.CommonCallback<String>() {
                    @Override
                    public void onSuccess(String result) {
                        LogUtil.e(TAG, "response=" + result);
                        try {
                            JSONObject jsObject = new JSONObject(result);
                            // A reply without Success, or a value without Data, returns here
                            // without sending any message, so neither onLoadDataSuccess nor
                            // onLoadDataFail runs for it.
                            if (jsObject == null || !jsObject.has("Success")) {
                                return;
                            }
                            // Success false sends the fail code; Success true goes on to read
                            // Value.
                            if (jsObject.getBoolean("Success")) {
                                JSONObject valueObj = null;
                                // Value may arrive as a JSON object or as a string holding JSON;
                                // getJSONObject throws for the string form, that exception is
                                // ignored and the string is parsed instead.
                                try {
                                    valueObj = jsObject.getJSONObject("Value");
                                } catch (Exception e) {
                                }
                                if (valueObj == null) {
                                    String valueStr = jsObject.getString("Value");
                                    valueObj = new JSONObject(valueStr);
                                }
                                if (valueObj == null || !valueObj.has("Data")) {
                                    return;
                                }
                                // Rounds TotalCount up to whole pages of 30 with a floor of 1: 61
                                // gives (61+29)/30 = 3, 30 gives 59/30 = 1, and 0 gives 29/30 = 0,
                                // raised to 1.
                                totalPage = Math.max(1, (valueObj.optInt("TotalCount") + 29) / 30);
                                JSONArray dataArray = valueObj.getJSONArray("Data");
                                List<VideoModel> newData = new ArrayList<VideoModel>();
                                // An empty Data array yields an empty list, which still goes out
                                // as a success and can make emptyView visible.
                                if (dataArray != null && dataArray.length() > 0) {
                                    for (int i = 0; i < dataArray.length(); i++) {
                                        JSONObject teaObj = dataArray.getJSONObject(i);
                                        if (teaObj == null) {
                                            continue;
                                        }
                                        VideoModel model = VideoModel.create(teaObj);
                                        // VideoModel.create may return null, which is skipped;
                                        // contains relies on VideoModel's equals, and duplicates
                                        // are removed only within this page.
                                        if (model != null && !newData.contains(model)) {
                                            newData.add(model);
                                        }
                                    }
                                    LogUtil.i(TAG, "newData.size = " + newData.size());
                                }
                                // dispatchMessage hands the message to the handler directly inside
                                // this callback, without queueing, whereas the failure paths use
                                // sendEmptyMessage.
                                Message msg = new Message();
                                msg.what = HANDLER_MSG_LOAD_DATA_SUCCESS;
                                msg.obj = newData;
                                handler.dispatchMessage(msg);
                            } else {
                                SystemOutUtils.ShowLog("数据解析异常");
                                LogUtil.e(TAG, "error1");
                                handler.sendEmptyMessage(HANDLER_MSG_LOAD_DATA_FAIL);

                            }
                        } catch (Exception e) {
                            // Any exception while parsing, a malformed reply included, ends in the
                            // fail code.
                            SystemOutUtils.ShowLog("数据解析异常");
                            LogUtil.e(TAG, "error2");
                            handler.sendEmptyMessage(HANDLER_MSG_LOAD_DATA_FAIL);
                        }
                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        // Network and server errors also end in the fail code, which hides the
                        // progress dialog and shows a toast.
                        LogUtil.e(TAG, "error=" + ex.toString());
                        handler.sendEmptyMessage(HANDLER_MSG_LOAD_DATA_FAIL);
                    }

                    // Cancelled and finished callbacks do nothing, so a cancelled request sends
                    // neither result code.
                    @Override
                    public void onCancelled(CancelledException cex) {

                    }

                    @Override
                    public void onFinished() {

                    }
                });
            } else {
                // Reached when page is past totalPage; the adapter is notified and currentPage
                // keeps the value onLoadMore gave it.
                adapter.notifyDataSetChanged();
                adapter.notifyItemRemoved(adapter.getItemCount());
            }

        } catch (Exception e) {

        }
    }


    /**
     * Routes result codes: the success code carries the page's List<VideoModel> in obj, the fail
     * code carries nothing, and other codes are ignored.
     */
    @Override
    public void onHandler(int what, int arg1, int arg2, Object obj) {
        switch (what) {
            case HANDLER_MSG_LOAD_DATA_SUCCESS:
                // Unchecked cast; loadData sends this code with a List<VideoModel> as obj.
                List<VideoModel> list = (List<VideoModel>) obj;
                onLoadDataSuccess(list);
                break;
            case HANDLER_MSG_LOAD_DATA_FAIL:
                onLoadDataFail();
                break;
        }
    }

    /**
     * Page 1 replaces all rows, later pages are appended. On the last page load-more is switched
     * off.
     */
    private void onLoadDataSuccess(List<VideoModel> obj) {
        LogUtil.i(TAG, "onLoadDataSuccess");
        hideProgressDialog();
        // currentPage, not the page the reply answered, decides between replace and append, so
        // changing currentPage between request and reply changes how the reply is applied.
        if (currentPage == 1) {
            adapter.clearData();
        }
        adapter.addAllData(obj);
        // Checks the adapter's whole list after adding, so an empty later page keeps emptyView
        // hidden while earlier rows exist.
        if (adapter.getAllData() == null || adapter.getAllData().size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.INVISIBLE);
        }
        mPullLoadMoreRecyclerView.setPullLoadMoreCompleted();
        // With totalPage 3, pages 1 and 2 keep load-more on and page 3 turns it off; a single-page
        // result turns it off at once.
        if (currentPage == totalPage) {
            mPullLoadMoreRecyclerView.setHasMore(false);
        } else {
            mPullLoadMoreRecyclerView.setHasMore(true);
        }
    }

    /**
     * Shows a toast on the activity and leaves the existing rows and currentPage unchanged.
     */
    private void onLoadDataFail() {
        LogUtil.i(TAG, "onLoadDataFail");
        hideProgressDialog();
        ToastUtils.showToast(activity, "数据加载失败");
    }

    /**
     * Pull-to-refresh keeps the chosen filters and starts again from page 1.
     */
    @Override
    public void onRefresh() {
        LogUtil.i(TAG, "onRefresh");
        setRefresh();
        clearData();
        currentPage = 1;
        loadData(currentPage);
    }

    /**
     * Also switches load-more off until a successful page turns it back on through setHasMore.
     */
    public void clearData() {
        adapter.clearData();
        adapter.notifyDataSetChanged();
        mPullLoadMoreRecyclerView.setHasMore(false);
    }

    /**
     * Only empties the adapter without notifying it; each caller follows it with clearData, which
     * notifies.
     */
    private void setRefresh() {
        adapter.clearData();
    }

    /**
     * Raises currentPage before loading, so loadData skips the request once the page passes
     * totalPage.
     */
    @Override
    public void onLoadMore() {
        LogUtil.i(TAG, "onLoadMore");
        currentPage++;
        loadData(currentPage);
    }

    /**
     * Opens the tapped video: builds the teacher IDs, stores the title in ContextPrivoter and
     * starts PlayBackActivity with the video's ID, file URL, title, teacher IDs and the model
     * itself.
     */
    @Override
    public void onItemClick(View view, int position) {
        if (position > -1) {
            VideoModel model = adapter.getIndex(position);
            String videoID = String.valueOf(model.getVideoID());
            String teacherID = "";
            List<TeacherModel> teacherModelList = model.getTeacherModelList();
            if (teacherModelList != null) {
                // Joins teacher IDs with commas and no trailing comma: teachers 12 and 15 give
                // "12,15", and a null or empty list gives "".
                for (int i = 0; i < teacherModelList.size(); i++) {
                    TeacherModel teacherModel = teacherModelList.get(i);
                    if (i == 0) {
                        teacherID = teacherID + teacherModel.getTeacherID();
                    } else {
                        teacherID = teacherID + "," + teacherModel.getTeacherID();
                    }
                }
            }
            String fileUrl = model.getFileUrl();
            String title = model.getTitle();
            Intent intent = new Intent();
            ContextPrivoter.setPlayTitleback(title);
            intent.putExtra("videoID", videoID);
            intent.putExtra("fileUrl", fileUrl);
            intent.putExtra("title", title);
            intent.putExtra("teacherID", teacherID + "");
            // putExtra accepts the model itself, so VideoModel is Serializable or Parcelable.
            intent.putExtra("videoModel", model);
            // Targets PlayBackActivity through the application context from MyApp, while
            // startActivity is called on the fragment.
            intent.setClass(MyApp.getInstance(), PlayBackActivity.class);
            startActivity(intent);
        }
    }

    @Override
    public void onItemLongClick(View view, int pos) {

    }

    /**
     * Collects or cancels one row; a successful reply updates only the two views passed in and the
     * row's model, without notifying the adapter.
     */
    @Override
    public void onItemCollectClick(final ImageView iv_item_collect, final TextView tv_item_collect, int position, boolean isColl) {
        final VideoModel model = adapter.getIndex(position);
        String videoID = String.valueOf(model.getVideoID());
        // The tapped row's flag decides whether this click collects or cancels; mHandler
        // flips it only after a successful reply.
        isIsCollected = isColl;
        // The count is taken at click time. If the model holds 5, a collect shows "收藏(6)" and a
        // cancel shows "收藏(4)"; a success stores the new state and count in the model.
        final int collectorsCount = model.getCollectorsCount();
        // Built before the request starts, because each request keeps the mHandler current when
        // it starts and posts its reply there. This handler only knows codes 1 and 2.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 1:
                        try {
                            LogUtil.i(TAG, "" + String.valueOf(baseBeanCollectVideo));
                            // "失败2" marks a missing parsed reply, "失败1" a reply whose success flag
                            // is false.
                            if (baseBeanCollectVideo != null) {
                                if (baseBeanCollectVideo.isSuccess()) {
                                    isIsCollected = true;
                                    model.setCollected(true);
                                    model.setCollectorsCount(collectorsCount + 1);
                                    ToastUtils.showToast(mContext, "视频收藏成功");
                                    iv_item_collect.setBackgroundResource(R.mipmap.collect_down);
                                    tv_item_collect.setText("收藏(" + (collectorsCount + 1) + ")");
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
                                    model.setCollected(false);
                                    model.setCollectorsCount(collectorsCount - 1);
                                    ToastUtils.showToast(mContext, "取消视频收藏成功");
                                    iv_item_collect.setBackgroundResource(R.mipmap.collect);
                                    tv_item_collect.setText("收藏(" + (collectorsCount - 1) + ")");
                                } else {
                                    ToastUtils.showToast(mContext, "取消视频收藏失败");
                                }
                            } else {
                                ToastUtils.showToast(mContext, "取消视频收藏失败");
                            }
                        } catch (Exception e) {

                        }
                }
            }
        };
        // Cancels when the row was collected and collects otherwise; the request reads mHandler
        // when it starts, so mHandler must be assigned before this point.
        if (isIsCollected) {
            LogUtil.i(TAG, "isIsCollected====" + isIsCollected);
            LogUtil.i(TAG, "videoID====" + videoID);
            CanelCollectVideo(videoID);
        } else {
            CollectVideo(videoID);
        }
    }

    /**
     * Same pattern as collecting, with codes 3 and 4 and the like views and counts.
     */
    @Override
    public void onItemLikedClick(final ImageView iv_item_liked, final TextView tv_item_liked, int position, boolean isLike) {
        final VideoModel model = adapter.getIndex(position);
        String videoID = String.valueOf(model.getVideoID());
        // Chooses like or cancel from the tapped row's flag; isIsLiked changes only on a
        // successful reply.
        isIsLiked = isLike;
        // Like the collect count: a model count of 5 shows "点赞(6)" after liking and "点赞(4)" after
        // cancelling.
        final int likersCount = model.getLikersCount();
        // Handles only codes 3 and 4; built before the request starts, so the request keeps this
        // handler for its reply.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 3:
                        //点赞
                        try {
                            // The row's views and model change only when the parsed reply reports
                            // success; otherwise a failure toast is all that happens.
                            if (baseBeanLikedVideo != null) {
                                if (baseBeanLikedVideo.isSuccess()) {
                                    ToastUtils.showToast(mContext, "视频点赞成功");
                                    iv_item_liked.setBackgroundResource(R.mipmap.liked_down);
                                    tv_item_liked.setText("点赞(" + (likersCount + 1) + ")");
                                    isIsLiked = true;
                                    model.setLiked(true);
                                    model.setLikersCount(likersCount + 1);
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
                        //取消点赞
                        try {
                            if (baseBeanCancelLikedVideo != null) {
                                if (baseBeanCancelLikedVideo.isSuccess()) {
                                    ToastUtils.showToast(mContext, "取消视频点赞成功");
                                    iv_item_liked.setBackgroundResource(R.mipmap.liked);
                                    tv_item_liked.setText("点赞(" + (likersCount - 1) + ")");
                                    isIsLiked = false;
                                    model.setLiked(false);
                                    model.setLikersCount(likersCount - 1);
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
        // Cancels when the row was liked and likes otherwise, after mHandler is set above.
        if (isIsLiked) {
            CancelLikedVideo(videoID);
        } else {
            LikedVideo(videoID);
        }
    }

    /**
     * 收藏视频
     *
     * @param videoID
     */
    public void CollectVideo(String videoID) {
        // Posts VideoID to CollectVideo; only a successful HTTP reply produces code 1, so a
        // network error shows nothing.
        LogUtil.i(TAG, "CollectVideo");
        try {
            String url = RequestUrlConstants.SERVERURL + "/Interface/App/Video/CollectVideo";
            // Read now so that a later click replacing mHandler cannot take this reply; the
            // Handler was built on the main thread in the click callback, so its message runs
            // there.
            final Handler replyHandler = mHandler;
            BaseRequestParams params = new BaseRequestParams();
            params.setUri(url);
            params.addBodyParameter("VideoID", videoID);
            x.http().post(params, new Callback.CommonCallback<String>() {
                @Override
                public void onCancelled(CancelledException arg0) {

                }

                @Override
                public void onFinished() {

                }

                @Override
                public void onError(Throwable arg0, boolean arg1) {

                }

                @Override
                public void onSuccess(String arg0) {
                    LogUtil.i(TAG, "视频收藏==" + arg0.toString());
                    Gson gson = new Gson();
                    // Gson fills BaseBean from the reply before the message is sent, so the
                    // handler reads this reply's result.
                    baseBeanCollectVideo = gson.fromJson(arg0, BaseBean.class);
                    Message msg = Message.obtain();
                    msg.what = 1;
                    replyHandler.sendMessage(msg);
                }
            });
        } catch (Exception e) {

        }
    }

    /**
     * 取消视频收藏
     *
     * @param videoID
     */
    public void CanelCollectVideo(String videoID) {
        // Same steps as CollectVideo against CanelCollectVideo, reporting code 2.
        LogUtil.i(TAG, "CancelCollectVideo");
        try {
            String url = RequestUrlConstants.SERVERURL + "/Interface/App/Video/CanelCollectVideo";
            final Handler replyHandler = mHandler;
            BaseRequestParams params = new BaseRequestParams();
            params.setUri(url);
            params.addBodyParameter("VideoID", videoID);
            x.http().post(params, new Callback.CommonCallback<String>() {
                @Override
                public void onCancelled(CancelledException arg0) {

                }

                @Override
                public void onFinished() {

                }

                @Override
                public void onError(Throwable arg0, boolean arg1) {

                }

                @Override
                public void onSuccess(String arg0) {
                    LogUtil.i(TAG, "取消收藏===" + arg0);
                    Gson gson = new Gson();
                    baseBeanCanelCollectVideo = gson.fromJson(arg0, BaseBean.class);
                    Message msg = Message.obtain();
                    msg.what = 2;
                    replyHandler.sendMessage(msg);
                }
            });
        } catch (Exception e) {

        }
    }

    /**
     * Likes a video and reports code 3 to the handler read at the start; as with collecting,
     * errors and cancellation send nothing.
     */
    public void LikedVideo(String videoID) {
        LogUtil.i(TAG, "LikedVideo");
        try {
            String url = RequestUrlConstants.SERVERURL + "/Interface/App/Video/LikeVideo";
            final Handler replyHandler = mHandler;
            BaseRequestParams params = new BaseRequestParams();
            params.setUri(url);
            params.addBodyParameter("VideoID", videoID);
            x.http().post(params, new Callback.CommonCallback<String>() {
                @Override
                public void onCancelled(CancelledException arg0) {
                }

                @Override
                public void onFinished() {
                }

                @Override
                public void onError(Throwable arg0, boolean arg1) {
                }

                @Override
                public void onSuccess(String arg0) {
                    LogUtil.i(TAG, "视频点赞" + arg0.toString());
                    Gson gson = new Gson();
                    baseBeanLikedVideo = gson.fromJson(arg0, BaseBean.class);
                    Message msg = Message.obtain();
                    msg.what = 3;
                    replyHandler.sendMessage(msg);
                }
            });
        } catch (Exception e) {

        }
    }


    /**
     * Cancels a like and reports code 4 to the handler read at the start.
     */
    private void CancelLikedVideo(String videoID) {
        LogUtil.i(TAG, "CancelLikedVideo");
        try {
            String url = RequestUrlConstants.SERVERURL + "/Interface/App/Video/CancelLikeVideo";
            final Handler replyHandler = mHandler;
            BaseRequestParams params = new BaseRequestParams();
            params.setUri(url);
            params.addBodyParameter("VideoID", videoID);
            x.http().post(params, new Callback.CommonCallback<String>() {
                @Override
                public void onCancelled(CancelledException arg0) {

                }

                @Override
                public void onFinished() {

                }

                @Override
                public void onError(Throwable arg0, boolean arg1) {

                }

                @Override
                public void onSuccess(String arg0) {
                    LogUtil.i(TAG, "取消视频点赞==" + arg0.toString());
                    Gson gson = new Gson();
                    baseBeanCancelLikedVideo = gson.fromJson(arg0, BaseBean.class);
                    Message msg = Message.obtain();
                    msg.what = 4;
                    replyHandler.sendMessage(msg);
                }
            });
        } catch (Exception e) {

        }
    }
}
