/*
 * Shows a school's classrooms in a pull-to-refresh list with a four-tab drop-down filter for
 * status, building, floor and teacher. initUI reads the school ID, wires the list, and then starts
 * both the classroom query and the building query. Their callbacks turn JSON into models and
 * report back through handler messages, whose what codes onHandler switches on. Classroom results
 * are split locally into rooms with and without an owner schedule, and each scheduled room starts
 * an Rx lookup whose result is merged into the adapter. Building results fill the building and
 * floor menus; picking a status, building or floor resets paging and queries again, with building
 * and floor sent to the server and status applied locally.
 */
package cn.com.belsalor.cms.ui.fragment;

import android.content.Intent;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.belsalor.cms.R;
import cn.com.belsalor.cms.api.ApiManager;
import cn.com.belsalor.cms.api.GetClassNameByScheduleIDApi;
import cn.com.belsalor.cms.constant.RequestUrlConstants;
import cn.com.belsalor.cms.coursetable.util.ToastUtils;
import cn.com.belsalor.cms.model.ClassRoomModel;
import cn.com.belsalor.cms.model.FloorModel;
import cn.com.belsalor.cms.model.TeachingBuildingModel;
import cn.com.belsalor.cms.model.response.GetClassNameByScheduleIDResponse;
import cn.com.belsalor.cms.net.BaseRequestParams;
import cn.com.belsalor.cms.ui.activity.ChooseTeacherActivity;
import cn.com.belsalor.cms.ui.activity.ClassRoomSeekActivity;
import cn.com.belsalor.cms.ui.adapter.ClassRoomAdapter;
import cn.com.belsalor.cms.ui.adapter.CourseRecordVideoAdapter;
import cn.com.belsalor.cms.ui.adapter.MenuListAdapter;
import cn.com.belsalor.cms.ui.fragment.base.BaseFragment;
import cn.com.belsalor.cms.ui.view.DropDownMenu;
import cn.com.belsalor.cms.utils.LogUtil;

import com.wuxiaolong.pullloadmorerecyclerview.PullLoadMoreRecyclerView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * The layout comes from the ContentView annotation, and the ViewInject fields are bound from it.
 * The class is the listener for both the list's pull and load-more events and the adapter's item
 * clicks.
 */
@ContentView(R.layout.fragment_class_check)
public class ClassCheckFragment extends BaseFragment implements PullLoadMoreRecyclerView.PullLoadMoreListener, CourseRecordVideoAdapter.OnItemClickListener{
    private static final String TAG = ClassCheckFragment.class.getSimpleName();
    /**
     * The what codes come in success and fail pairs, one pair per request kind: classroom list,
     * building list and schedule lookup. The schedule pair is shared by getSchedule and
     * getClassNameByScheduleID.
     */
    private final static int HANDLER_MSG_LOAD_DATA_SUCCESS = 1001;
    private final static int HANDLER_MSG_LOAD_DATA_FAIL = 1002;
    private final static int HANDLER_MSG_LOAD_BUILDING_DATA_SUCCESS = 1003;
    private final static int HANDLER_MSG_LOAD_BUILDING_DATA_FAIL = 1004;
    private final static int HANDLER_MSG_GET_SCHEDULE_SUCCESS = 1005;
    private final static int HANDLER_MSG_GET_SCHEDULE_FAIL = 1006;

    /**
     * Read from preferences in initUI and sent as SchoolID by both the classroom and building
     * queries, so it must be set before either request starts.
     */
    private String schoolID;

    @ViewInject(R.id.pullLoadMoreRecyclerView)
    private PullLoadMoreRecyclerView mPullLoadMoreRecyclerView;
    @ViewInject(R.id.emptyView)
    private View emptyView;
    private RecyclerView mRecyclerView;

    /**
     * -1 marks a fresh first page: initUI, onHiddenChanged, refresh and every filter pick use -1
     * to start a load, and onLoadMore increments it. It only decides whether loadData sends a
     * request; it is never put in the request.
     */
    private int currentPage = -1;
    /**
     * Compared with currentPage in loadData. No method here assigns it, so it keeps its default 0:
     * pages -1 and 0 send requests, and page 1 takes the notify-only branch.
     */
    private int totalPage;
    private int mCount = 1;
    private boolean isLoading = false;

    private ClassRoomAdapter adapter;

    //添加顶部下拉框
    @ViewInject(R.id.dropDownMenu)
    private DropDownMenu mDropDownMenu;
    /**
     * Tab titles in the same order as the four ListViews added to popupViews, so tab k opens list
     * k.
     */
    private String headers[] = {"状态", "楼栋", "楼层", "老师"};
    private List<View> popupViews = new ArrayList<>();
    private MenuListAdapter mMenuAdapter1;
    private MenuListAdapter mMenuAdapter2;
    private MenuListAdapter mMenuAdapter3;
    private MenuListAdapter mMenuAdapter4;
    /**
     * -1 means no filter, and loadData then leaves BuildingID or Floor out of the request body.
     * Index 0 of the building or floor menu sets it back to -1.
     */
    private int floor = -1;
    private int buildingID = -1;
    private ListView listView1;
    private ListView listView2;
    private ListView listView3;
    private ListView listView4;
    /**
     * Menu texts. The click listeners receive positions in these lists, so the position is what
     * gets mapped to currentStatus, a building or a floor number.
     */
    private List<String> status;
    private List<String> buildings;
    private List<String> floors;
    private List<String> teachers;

    /**
     * Built by the building query in response order, with duplicates dropped. Its order must match
     * buildings minus the leading 所有 entry, so that the menu index lookup finds the right
     * building.
     */
    private List<TeachingBuildingModel> teachingBuildingModelList;


    /**
     * Local status filter: -1 shows all rooms, 0 only rooms with an owner schedule, 1 only rooms
     * without. It is not sent to the server.
     */
    private int currentStatus = -1;
    private List<ClassRoomModel> allData = null;

    /**
     * Collects schedule lookup responses, skipping any that contains finds already present, and
     * the whole list is handed to the adapter after each new one. Refreshes clear the adapter but
     * not this list, so entries carry over between reloads.
     */
    List<GetClassNameByScheduleIDResponse> myList = new ArrayList<>();
    /**
     * Holds the Rx class-name lookups. It is shared with ClassRoomAdapter and cleared in onStop.
     */
    private CompositeSubscription mCompositeSubscription;

    @Override
    protected void initUI() {
        // Created first because the adapter takes it in its constructor.
        mCompositeSubscription = new CompositeSubscription();
        schoolID = getPreferensesUtil().getString("SP_SCHOOL_ID");

        mRecyclerView = mPullLoadMoreRecyclerView.getRecyclerView();
        mRecyclerView.setVerticalScrollBarEnabled(true);
        // Shows the refresh spinner at once, since the first load starts at the end of this
        // method.
        mPullLoadMoreRecyclerView.setRefreshing(true);
        mPullLoadMoreRecyclerView.setFooterViewText("loading");
        mPullLoadMoreRecyclerView.setLinearLayout();
        mPullLoadMoreRecyclerView.setOnPullLoadMoreListener(this);

        adapter = new ClassRoomAdapter(getActivity(), mCompositeSubscription);
        mPullLoadMoreRecyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(this);

        // One popup list per tab. Their adapters and listeners are attached only once data
        // arrives: the status list in onLoadDataSuccess, the other three in
        // onLoadBuildingDataSuccess.
        listView1 = new ListView(getActivity());
        listView2 = new ListView(getActivity());
        listView3 = new ListView(getActivity());
        listView4 = new ListView(getActivity());

        listView1.setDividerHeight(0);
        listView2.setDividerHeight(0);
        listView3.setDividerHeight(0);
        listView4.setDividerHeight(0);

        // currentPage is -1 on first creation, so the first classroom page is requested here. The
        // building query runs separately, and the two responses may arrive in either order.
        if (currentPage == -1) {
            loadData(currentPage);
        }
        loadBuildingData();
    }

    @Override
    public void onStop() {
        super.onStop();
        // clear() ends the running lookups but keeps the composite open for the ones added when
        // the screen comes back. hasSubscriptions() skips the call while nothing is held.
        if (mCompositeSubscription.hasSubscriptions()) {
            mCompositeSubscription.clear();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Reloads when the fragment is shown again and no load-more has moved the page. After
        // onLoadMore sets currentPage to 0, showing the fragment again does not reload until a
        // refresh or filter puts it back to -1.
        if (!hidden && currentPage == -1) {
            loadData(currentPage);
        }
    }

    /**
     * Posts SchoolID to the building query and rebuilds teachingBuildingModelList from Value.Data
     * before signalling onHandler. A response without Success, or a successful one whose Value has
     * no Data, sends no message at all, so the building and floor menus stay unset. An exception
     * thrown while building the request is swallowed by the outer catch.
     */
    private void loadBuildingData(){
        LogUtil.i(TAG, "loadBuildingData");
        try{
            String url = RequestUrlConstants.SERVERURL + "/Interface/App/TeachingBuilding/Query";
            BaseRequestParams params = new BaseRequestParams();
            params.setUri(url);
            params.addBodyParameter("SchoolID", schoolID);

            Callback.CommonCallback<String> callback = new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    try{
                        JSONObject jObject = new JSONObject(result);
                        if (jObject.has("Success")){
                            boolean success = jObject.getBoolean("Success");
                            if (success){
                                // Value may arrive as a JSON object or as a string holding JSON.
                                // The object read is tried quietly first, and the string form is
                                // parsed if it fails; if that also fails, the outer catch reports
                                // failure.
                                JSONObject value = null;
                                try{
                                    value = jObject.getJSONObject("Value");
                                }catch(Exception e){}
                                if (value == null){
                                    String strValue = jObject.getString("Value");
                                    value = new JSONObject(strValue);
                                }
                                if (value != null && value.has("Data")){
                                    JSONArray jArray = value.getJSONArray("Data");
                                    // Replaced on every success. An empty Data array leaves an
                                    // empty list, and onLoadBuildingDataSuccess then builds no
                                    // menus.
                                    teachingBuildingModelList = new ArrayList<TeachingBuildingModel>();
                                    if (jArray != null && jArray.length() > 0){
                                        for (int i = 0; i < jArray.length(); i++){
                                            JSONObject jo = jArray.getJSONObject(i);
                                            if (jo != null){
                                                TeachingBuildingModel model = TeachingBuildingModel.create(jo);
                                                if (model != null){
                                                    // contains relies on TeachingBuildingModel equality,
                                                    // so a building repeated in Data is kept once, at
                                                    // its first position.
                                                    if (!teachingBuildingModelList.contains(model)){
                                                        teachingBuildingModelList.add(model);
                                                    }
                                                }
                                            }
                                        }
                                        LogUtil.i(TAG, "teachingBuildingModelList.size = " + teachingBuildingModelList.size());
                                    }
                                    // dispatchMessage runs the handling at once on the calling
                                    // thread instead of queuing it, unlike the sendEmptyMessage
                                    // calls used for failures.
                                    Message msg = new Message();
                                    msg.what = HANDLER_MSG_LOAD_BUILDING_DATA_SUCCESS;
                                    handler.dispatchMessage(msg);
                                }
                            }else{
                                handler.sendEmptyMessage(HANDLER_MSG_LOAD_BUILDING_DATA_FAIL);
                            }
                        }
                    }catch(Exception e){
                        handler.sendEmptyMessage(HANDLER_MSG_LOAD_BUILDING_DATA_FAIL);
                    }
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    handler.sendEmptyMessage(HANDLER_MSG_LOAD_BUILDING_DATA_FAIL);
                }

                @Override
                public void onCancelled(CancelledException cex) {
                }

                @Override
                public void onFinished() {
                }
            };

            x.http().post(params, callback);
        }catch(Exception e){}
    }

    /**
     * Requests the classroom list for the current filters when currentPage is within totalPage;
     * otherwise it only notifies the adapter. Building and floor go in the body only when set, and
     * the status filter is applied afterwards in onLoadDataSuccess. The parameter hides the field
     * of the same name.
     */
    private void loadData(int currentPage){
        LogUtil.i(TAG, "loadData");
        try{
            if (currentPage <= totalPage) {
                isLoading = true;
                // Hidden again by onLoadDataSuccess or onLoadDataFail.
                showProgressDialog();

                String url = RequestUrlConstants.SERVERURL + "/Interface/App/ClassRoom/Query";
                BaseRequestParams params = new BaseRequestParams();
                params.setUri(url);
                params.addBodyParameter("SchoolID", schoolID);
                if (buildingID != -1) {
                    params.addBodyParameter("BuildingID", String.valueOf(buildingID));
                }
                if (floor != -1){
                    params.addBodyParameter("Floor", String.valueOf(floor));
                }

                Callback.CommonCallback<String> callback = new Callback.CommonCallback<String>() {
                    @Override
                    public void onSuccess(String result) {
                        try{
                            JSONObject jObject = new JSONObject(result);
                            if (jObject.has("Success")){
                                boolean success = jObject.getBoolean("Success");
                                if (success){
                                    // Unlike the building query, Value is read only as an object.
                                    // A string Value throws here, and the catch reports it as a
                                    // failure.
                                    JSONObject value = jObject.getJSONObject("Value");
                                    if (value != null && value.has("Data")){
                                        JSONArray jArray = value.getJSONArray("Data");
                                        List<ClassRoomModel> list = new ArrayList<ClassRoomModel>();
                                        if (jArray != null && jArray.length() > 0){
                                            for (int i = 0; i < jArray.length(); i++){
                                                JSONObject jo = jArray.getJSONObject(i);
                                                if (jo != null){
                                                    ClassRoomModel model = ClassRoomModel.create(jo);
                                                    if (model != null){
                                                        // Duplicates under ClassRoomModel equality are
                                                        // dropped; the first occurrence and the server order
                                                        // are kept.
                                                        if (!list.contains(model)){
                                                            list.add(model);
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                        Message msg = new Message();
                                        msg.what = HANDLER_MSG_LOAD_DATA_SUCCESS;
                                        // The list travels in obj and is cast back in onHandler.
                                        // It may be empty, in which case onLoadDataSuccess leaves
                                        // the adapter alone and shows the empty view if the
                                        // adapter holds nothing.
                                        msg.obj = list;
                                        handler.dispatchMessage(msg);
                                    }
                                }else{
                                    handler.sendEmptyMessage(HANDLER_MSG_LOAD_DATA_FAIL);
                                }
                            }
                        }catch(Exception e){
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
                };

                x.http().post(params, callback);
            } else {
                // No request is made for a page past totalPage; the adapter is only notified.
                adapter.notifyDataSetChanged();
                adapter.notifyItemRemoved(adapter.getItemCount());
            }
        }catch(Exception e){}
    }


    /**
     * Fetches one schedule by ID, wraps its Value in a ClassRoomModel, and sends it under the
     * schedule success code. Like loadBuildingData, it sends nothing when Success is absent.
     */
    private void getSchedule(int scheduleID){
        LogUtil.i(TAG, "loadData");
        try{
            String url = RequestUrlConstants.SERVERURL + "/Interface/App/Schedule/Get";
            BaseRequestParams params = new BaseRequestParams();
            params.setUri(url);
            params.addBodyParameter("ScheduleID", String.valueOf(scheduleID));

            Callback.CommonCallback<String> callback = new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    try{
                        JSONObject jObject = new JSONObject(result);
                        if (jObject.has("Success")){
                            boolean success = jObject.getBoolean("Success");
                            if (success){
                                JSONObject value = jObject.getJSONObject("Value");
                                if (value != null){
                                    ClassRoomModel model = ClassRoomModel.create(value);
                                    Message msg = new Message();
                                    msg.what = HANDLER_MSG_GET_SCHEDULE_SUCCESS;
                                    msg.obj = model;
                                    handler.dispatchMessage(msg);
                                }
                            }else{
                                handler.sendEmptyMessage(HANDLER_MSG_GET_SCHEDULE_FAIL);
                            }
                        }
                    }catch(Exception e){
                        handler.sendEmptyMessage(HANDLER_MSG_GET_SCHEDULE_FAIL);
                    }
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    handler.sendEmptyMessage(HANDLER_MSG_GET_SCHEDULE_FAIL);
                }

                @Override
                public void onCancelled(CancelledException cex) {
                }

                @Override
                public void onFinished() {
                }
            };

            x.http().post(params, callback);
        }catch(Exception e){}
    }

    /**
     * Looks up the class name for one schedule through the Rx API service. The call runs on the io
     * scheduler and the results arrive on the main thread. The subscription joins
     * mCompositeSubscription so that onStop can cancel lookups still running. onLoadDataSuccess
     * starts one of these per scheduled room, so a page with n such rooms starts n concurrent
     * requests.
     */
    private void getClassNameByScheduleID(int ScheduleID) {
        Subscription subscription = ApiManager.getInstance().getApiService(GetClassNameByScheduleIDApi.class)
                .getClassNameByScheduleID(ScheduleID)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<GetClassNameByScheduleIDResponse>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtil.e(TAG, "error" +e.toString());
                        handler.sendEmptyMessage(HANDLER_MSG_GET_SCHEDULE_FAIL);
                    }

                    @Override
                    public void onNext(GetClassNameByScheduleIDResponse obj) {
                        // onNext is observed on the main thread, so dispatching straight into the
                        // handler updates the adapter on that thread.
                        Message msg = new Message();
                        msg.what = HANDLER_MSG_GET_SCHEDULE_SUCCESS;
                        msg.obj = obj;
                        handler.dispatchMessage(msg);
                    }
                });
        mCompositeSubscription.add(subscription);
    }


    @Override
    public void onHandler(int what, int arg1, int arg2, Object obj){
        switch(what){
            case HANDLER_MSG_LOAD_DATA_SUCCESS:
                isLoading = false;
                onLoadDataSuccess((List<ClassRoomModel>) obj);
                break;
            case HANDLER_MSG_LOAD_DATA_FAIL:
                onLoadDataFail();
                break;
            case HANDLER_MSG_LOAD_BUILDING_DATA_SUCCESS:
                onLoadBuildingDataSuccess();
                break;
            case HANDLER_MSG_LOAD_BUILDING_DATA_FAIL:
                onLoadBuildingsDataFail();
                break;
            case HANDLER_MSG_GET_SCHEDULE_SUCCESS:
                // A null payload adds nothing, but the adapter still receives the full list again
                // below.
                GetClassNameByScheduleIDResponse r = (GetClassNameByScheduleIDResponse)obj;
                if (r != null){
                    if (!myList.contains(r)){
                        myList.add(r);
                    }
                }
                // The adapter's schedules are replaced rather than appended, because myList
                // already holds every response so far and appending would repeat them.
                adapter.clearSchedule();
                adapter.addSuhedule(myList);
                break;
            default:
                break;
        }
    }

    /**
     * Splits the page into rooms with and without an owner schedule, starts a class-name lookup
     * for each scheduled room, and shows the subset chosen by currentStatus. Example: 5 rooms of
     * which 2 have a schedule start 2 lookups; status -1 shows 5 rooms, 0 shows 2 and 1 shows 3.
     */
    private void onLoadDataSuccess(List<ClassRoomModel> list){
        LogUtil.i(TAG, "onLoadDataSuccess");
        try{
            hideProgressDialog();
            List<ClassRoomModel> hasScheduleList = new ArrayList<>();
            List<ClassRoomModel> noScheduleList = new ArrayList<>();

            if (list != null && list.size() > 0){
                for (ClassRoomModel model : list){
                    if (model.getOwnerScheduleModel() != null){
                        hasScheduleList.add(model);
                        getClassNameByScheduleID(model.getOwnerScheduleModel().getScheduleID());
                    }else{
                        noScheduleList.add(model);
                    }
                }

                List<ClassRoomModel> datas = new ArrayList<>();

                // Mirrors the status menu mapping. Any other value leaves datas as the new empty
                // list, so the list shows nothing.
                switch(currentStatus){
                    case -1:
                        datas = list;
                        break;
                    case 0:
                        datas = hasScheduleList;
                        break;
                    case 1:
                        datas = noScheduleList;
                        break;
                    default:
                        break;
                }

                adapter.clearData();
                adapter.addAllData(datas);
            }


            // The status menu is built only while its adapter is null, which is the first
            // successful load. Its counts, such as 所有(5), 有课(2), 无课(3), describe that load, and
            // later loads or filters here do not rebuild it.
            if (mMenuAdapter1 == null){
                status = new ArrayList();
                if (list != null) {
                    status.add("所有(" + list.size() +")");
                }else{
                    status.add("所有(0)");
                }
                status.add("有课(" + hasScheduleList.size() + ")");
                status.add("无课(" + noScheduleList.size() + ")");

                mMenuAdapter1 = new MenuListAdapter(activity, status);
                listView1.setAdapter(mMenuAdapter1);
            }

            // Follows what the adapter holds rather than this page's list, so it also covers an
            // empty response after a refresh has cleared the adapter.
            if (adapter.getAllData() != null && adapter.getAllData().size() != 0) {
                emptyView.setVisibility(View.INVISIBLE);
            } else {
                emptyView.setVisibility(View.VISIBLE);
            }

            // Ends the pull or load-more spinner and turns off further paging after every
            // successful load.
            mPullLoadMoreRecyclerView.setPullLoadMoreCompleted();
            mPullLoadMoreRecyclerView.setHasMore(false);
        }catch(Exception e){}
    }

    /**
     * Turns the building list into the building, floor and teacher menus, attaches all four popup
     * lists with their click listeners, and installs the drop-down menu. When the list is null or
     * empty it does nothing, and the drop-down is not set up. The status list joins popupViews
     * here even if onLoadDataSuccess has not yet given it an adapter.
     */
    private void onLoadBuildingDataSuccess(){
        LogUtil.i(TAG, "onLoadBuildingDataSuccess");
        try{
            if (teachingBuildingModelList != null && teachingBuildingModelList.size() > 0){
                // Index 0 of buildings and floors is the 所有 (all) entry, so a menu index i above 0
                // maps to building i-1.
                buildings = new ArrayList<>();
                buildings.add("所有");
                floors = new ArrayList<>();
                floors.add("所有");

                for (TeachingBuildingModel model : teachingBuildingModelList){

                    buildings.add(model.getName());

                    List<FloorModel> models = model.getFloorModelList();
                    if (models != null && models.size() > 0){
                        for (FloorModel floorModel : models){
                            // Floors from every building are merged into one list of N层 labels,
                            // with duplicates dropped, in first-seen order. Example: building A
                            // with floors 1 and 2 and building B with 2 and 3 give 所有, 1层, 2层, 3层.
                            if (!floors.contains(floorModel.getFloor() + "层")){
                                floors.add(floorModel.getFloor() + "层");
                            }
                        }
                    }
                }

                // The teacher tab has a single entry; picking it opens the teacher chooser instead
                // of filtering.
                teachers = new ArrayList<>();
                teachers.add("选老师");

                mMenuAdapter2 = new MenuListAdapter(getActivity(), buildings);
                mMenuAdapter3 = new MenuListAdapter(getActivity(), floors);
                mMenuAdapter4 = new MenuListAdapter(getActivity(), teachers);

                listView2.setAdapter(mMenuAdapter2);
                listView3.setAdapter(mMenuAdapter3);
                listView4.setAdapter(mMenuAdapter4);

                // Added in headers order so that each tab opens its own list.
                popupViews.add(listView1);
                popupViews.add(listView2);
                popupViews.add(listView3);
                popupViews.add(listView4);

                listView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                        // status is only set by onLoadDataSuccess, so a click before the first
                        // classroom load succeeds is ignored.
                        if(status==null){
                            return;
                        }
                        mDropDownMenu.setTabText(status.get(i));
                        // Menu positions 0, 1 and 2 map to currentStatus -1, 0 and 1, the values
                        // onLoadDataSuccess switches on.
                        switch(i){
                            case 0://所有
                                currentStatus = -1;
                                break;
                            case 1://有课
                                currentStatus = 0;
                                break;
                            case 2://无课
                                currentStatus = 1;
                                break;
                            default:
                                break;
                        }
                        mDropDownMenu.closeMenu();

                        // Same reset as onRefresh: clear the adapter, set currentPage to -1 so
                        // loadData passes its page check, then request again. The new status is
                        // applied to the fresh response.
                        setRefresh();
                        clearData();
                        currentPage = -1;
                        loadData(currentPage);

                    }
                });

                listView2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                        mDropDownMenu.setTabText(buildings.get(i));
                        // Index 0 shows the generic 教学楼 title instead of 所有 and drops the building
                        // filter.
                        if (i == 0){
                            mDropDownMenu.setTabText("教学楼");
                            buildingID = -1;
                        }else{
                            // buildings has the extra 所有 entry in front, so menu index 2 selects
                            // the ID of the list's second building.
                            buildingID = teachingBuildingModelList.get(i - 1).getId();
                        }
                        mDropDownMenu.closeMenu();

                        setRefresh();
                        clearData();
                        currentPage = -1;
                        loadData(currentPage);
                    }
                });

                listView3.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                        mDropDownMenu.setTabText(floors.get(i));
                        if (i == 0){
                            mDropDownMenu.setTabText("楼层");
                            floor = -1;
                        }else{
                            // Strips the 层 suffix to get the number back: picking 3层 sets floor to
                            // 3, which the next request sends as Floor.
                            floor = Integer.valueOf(floors.get(i).replace("层", ""));
                        }
                        mDropDownMenu.closeMenu();
                        setRefresh();
                        clearData();
                        currentPage = -1;
                        loadData(currentPage);
                    }
                });

                listView4.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                        mDropDownMenu.setTabText(teachers.get(i));
                        mDropDownMenu.closeMenu();

                        // Started with startActivity and not for a result, so nothing comes back
                        // to this fragment.
                        Intent intent = new Intent(getActivity(), ChooseTeacherActivity.class);
                        startActivity(intent);
                    }
                });

                // A tiny TextView given to the drop-down as the content area below the tabs;
                // setHeight takes pixels, so it is 10 px high.
                TextView contentView = new TextView(getActivity());
                contentView.setTextSize(1);
                contentView.setGravity(Gravity.CENTER);
                contentView.setHeight(10);

                mDropDownMenu.setDropDownMenu(Arrays.asList(headers), popupViews, contentView);
            }
        }catch(Exception e){}
    }

    private void onLoadBuildingsDataFail(){
        LogUtil.i(TAG, "onLoadBuildingsDataFail");
        // Only a toast is shown; the drop-down stays unset until buildings load successfully.
        ToastUtils.showToast(activity, "获取教学楼和楼层数据失败");
    }

    private void onLoadDataFail(){
        LogUtil.i(TAG, "onLoadDataFail");
        // Stops the dialog and spinner but keeps the adapter content and currentPage as they were,
        // including a page already advanced by onLoadMore.
        hideProgressDialog();
        mPullLoadMoreRecyclerView.setPullLoadMoreCompleted();
        ToastUtils.showToast(activity, "数据加载失败");
    }

    @Override
    public void onRefresh() {
        LogUtil.i(TAG, "onRefresh");
        setRefresh();
        clearData();
        currentPage = -1;
        loadData(currentPage);
    }

    /**
     * Empties the adapter, redraws it, and disables load-more.
     */
    public void clearData() {
        adapter.clearData();
        adapter.notifyDataSetChanged();
        mPullLoadMoreRecyclerView.setHasMore(false);
    }

    /**
     * Called before clearData by every caller shown here; mCount goes back to 1.
     */
    private void setRefresh() {
        adapter.clearData();
        mCount = 1;
    }

    @Override
    public void onLoadMore() {
        LogUtil.i(TAG, "onLoadMore");
        currentPage = currentPage + 1;
        loadData(currentPage);
    }

    @Override
    public void onItemClick(View view, int position) {
        LogUtil.i(TAG, "onItemClick position = " + position);
        if (position > -1){
            ClassRoomModel model = adapter.getIndex(position);
            if (model != null){
                Intent intent = new Intent(activity, ClassRoomSeekActivity.class);
                intent.putExtra("ClassRoomModel", model);
                startActivity(intent);
            }
        }
    }

    @Override
    public void onItemLongClick(View view, int position) {

    }
}
