/*
 * Lists a school's teachers by organization and opens a chosen teacher's live classroom view. On
 * start the school ID from preferences is posted to the organization query, and the parsed
 * organizations fill a one-tab drop-down. Picking one stores its ID and posts both IDs to the
 * teacher query, whose rows replace the list. Tapping a teacher posts that teacher's ID for stream
 * URLs, copies them into static fields on ContextPrivoter and starts SeekRoomCurrentActivity. Each
 * network callback reports through handler messages that onHandler routes to a success or failure
 * method, and those methods read results from fields set before the message is sent.
 */
package cn.com.belsalor.cms.ui.activity;

import android.content.Intent;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.belsalor.cms.ContextPrivoter;
import cn.com.belsalor.cms.R;
import cn.com.belsalor.cms.constant.RequestUrlConstants;
import cn.com.belsalor.cms.coursetable.util.ToastUtils;
import cn.com.belsalor.cms.home.SeekRoomCurrentActivity;
import cn.com.belsalor.cms.model.OrganizationModel;
import cn.com.belsalor.cms.model.RtmpPrewStreamModel;
import cn.com.belsalor.cms.model.TeacherNewModel;
import cn.com.belsalor.cms.net.BaseRequestParams;
import cn.com.belsalor.cms.ui.activity.base.BaseActivity;
import cn.com.belsalor.cms.ui.adapter.MenuListAdapter;
import cn.com.belsalor.cms.ui.adapter.TeacherAdapter;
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

@ContentView(R.layout.activity_choose_teacher)
public class ChooseTeacherActivity extends BaseActivity implements PullLoadMoreRecyclerView.PullLoadMoreListener, TeacherAdapter.OnItemClickListener {
    private static final String TAG = "ChooseTeacherActivity";
    @ViewInject(R.id.toolbar)
    private Toolbar toolbar;
    private RecyclerView mRecyclerView;
    private TeacherAdapter adapter;
    @ViewInject(R.id.emptyView)
    private View emptyView;
    @ViewInject(R.id.dropDownMenu)
    private DropDownMenu mDropDownMenu;
    /**
     * A single entry gives the drop-down exactly one tab, whose text is later replaced by the
     * chosen organization's name.
     */
    private String[] headers = {"请选择组织机构"};
    /**
     * Holds one popup view per header, in header order; onLoadOrganizationDataSuccess adds the
     * organization ListView here.
     */
    private List<View> popupViews = new ArrayList<>();
    /**
     * Holds organization names, built in the same order as organizationModelList, so one tapped
     * position indexes both lists.
     */
    private List<String> teachers;
    private ListView listView1;
    private MenuListAdapter mMenuAdapter1;
    /**
     * Replaced with a new list on every successful organization reply, before the success message
     * is sent.
     */
    private List<OrganizationModel> organizationModelList;
    /**
     * Never reassigned in this class, so it stays 1; loadData and onLoadDataSuccess compare
     * currentPage against it.
     */
    private int totalPage = 1;//总页数

    /**
     * Handler消息标识
     */
    private static final int HANDLER_MSG_LOAD_ORGANIZATION_DATA_SUCCESS = 1001;
    private static final int HANDLER_MSG_LOAD_ORGANIZATION_DATA_FAIL = 1002;

    /**
     * onHandler chooses the callback by this code alone, so every code here must differ from the
     * others.
     */
    private static final int HANDLER_MSG_LOAD_TEACHER_DATA_SUCCESS = 1003;
    private static final int HANDLER_MSG_LOAD_TEACHER_DATA_FAIL = 1004;

    /**
     * The success code is also sent when the server answers with Success false; onGetLiveSuccess
     * then tells the two cases apart by whether rtmpPrewStreamModel is null.
     */
    private static final int HANDLER_MSG_GET_LIVE_URL_SUCCESS = 1005;
    private static final int HANDLER_MSG_GET_LIVE_URL_FAIL = 1006;

    // 分页请求数据
    @ViewInject(R.id.pullLoadMoreRecyclerView)
    private PullLoadMoreRecyclerView mPullLoadMoreRecyclerView;
    // 当前页
    private int currentPage = 1;
    private int mCount = 1;
    /**
     * Stays 0 until an organization is picked, so a pull-to-refresh before that posts
     * OrganizationID 0.
     */
    private int organizationID;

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
    protected void initData(Intent intent) {
        // The inner RecyclerView is taken from the pull-to-refresh wrapper, which owns layout,
        // adapter and load-more state.
        mRecyclerView = mPullLoadMoreRecyclerView.getRecyclerView();
        mRecyclerView.setVerticalScrollBarEnabled(true);
        mPullLoadMoreRecyclerView.setRefreshing(false);
        mPullLoadMoreRecyclerView.setFooterViewText("loading");
        // 设置布局管理器
        mPullLoadMoreRecyclerView.setLinearLayout();
        // 设置监听器
        mPullLoadMoreRecyclerView.setOnPullLoadMoreListener(this);
        // 设置Adapter
        adapter = new TeacherAdapter(mContext);
        mPullLoadMoreRecyclerView.setAdapter(adapter);
        // Taps on teacher rows come back to onItemClick below.
        adapter.setOnItemClickListener(this);
        // Must be read before loadOrganizationData, because each of the three requests sends
        // SchoolID in its body.
        schoolID = getPreferensesUtil().getString("SP_SCHOOL_ID");
        loadOrganizationData();
    }

    @Override
    protected void initListeners() {

    }

    @Override
    public void onHandler(int msg, int arg1, int arg2, Object obj) {
        // Routes each message code to its handler method; only the teacher success message carries
        // a payload in obj.
        switch (msg) {
            case HANDLER_MSG_LOAD_ORGANIZATION_DATA_SUCCESS:
                onLoadOrganizationDataSuccess();
                break;
            case HANDLER_MSG_LOAD_ORGANIZATION_DATA_FAIL:
                onLoadOrganizationDataFail();
                break;
            case HANDLER_MSG_LOAD_TEACHER_DATA_SUCCESS:
                isLoading = false;
                // The unchecked cast holds because loadData puts a List<TeacherNewModel> into obj
                // for this code.
                onLoadDataSuccess((List<TeacherNewModel>) obj);
                break;
            case HANDLER_MSG_LOAD_TEACHER_DATA_FAIL:
                onLoadDataFail();
                break;
            case HANDLER_MSG_GET_LIVE_URL_SUCCESS:
                onGetLiveSuccess();
                break;
            case HANDLER_MSG_GET_LIVE_URL_FAIL:
                onGetLiveFail();
                break;
            default:
                break;
        }
    }

    private void onGetLiveSuccess() {
        LogUtil.i(TAG,"onGetLiveSuccess");
        hideProgressDialog();
        // Null here means the server reported failure and getLiveUrl cleared the model, so the
        // server's Message text is shown instead of opening the player.
        if (rtmpPrewStreamModel != null) {
            ContextPrivoter.SeekRoomCurrentVideo1 = rtmpPrewStreamModel.getVideo1Url();
            ContextPrivoter.SeekRoomCurrentVideo2 = rtmpPrewStreamModel.getVideo2Url();
            // The third stream depends on the flag: with hasVGA true the VGA URL is used,
            // otherwise the Video3 URL fills the same VGA slot.
            if (rtmpPrewStreamModel.isHasVGA()) {
                ContextPrivoter.SeekRoomCurrentVGA = rtmpPrewStreamModel.getvGAUrl();
            } else {
                ContextPrivoter.SeekRoomCurrentVGA = rtmpPrewStreamModel.getVideo3Url();
            }
            Intent intent = new Intent(mContext, SeekRoomCurrentActivity.class);
            intent.putExtra("type", "teacher");
            // teacherID was stored by onItemClick before the request, so it names the teacher
            // whose URLs were just fetched.
            intent.putExtra("TeacherID", String.valueOf(teacherID));
            startActivity(intent);
        } else {
            ToastUtils.showToast(mContext, message);
        }
    }

    private void onGetLiveFail() {
        LogUtil.i(TAG,"onGetLiveFail");
        hideProgressDialog();
        ToastUtils.showToast(mContext, "获取直播URL失败");
    }

    private void onLoadDataFail() {
        LogUtil.i(TAG,"onLoadDataFail");
        hideProgressDialog();
        ToastUtils.showToast(mContext, "教师数据失败");
        // Completing the pull state stops the refresh and footer indicators, so the user can pull
        // again to retry.
        mPullLoadMoreRecyclerView.setPullLoadMoreCompleted();
    }

    private void onLoadDataSuccess(List<TeacherNewModel> teacherNewModel) {
        LogUtil.i(TAG,"onLoadDataSuccess");
        hideProgressDialog();
        // Every reply is the whole list (no page is sent), so it replaces the rows, as in
        // ClassCheckFragment; load-more would otherwise repeat them.
        adapter.clearData();
        adapter.addAllData(teacherNewModel);
        // The empty view shows only when the adapter holds no rows after the replacement, e.g.
        // when the Data array was empty.
        if (adapter.getAllData() != null && adapter.getAllData().size() != 0) {
            emptyView.setVisibility(View.INVISIBLE);
        } else {
            emptyView.setVisibility(View.VISIBLE);
        }
        mPullLoadMoreRecyclerView.setPullLoadMoreCompleted();
        // Drives the load-more footer from the page counter; after an organization pick,
        // currentPage is -1, so hasMore is true, two load-mores bring it to 0 and then 1, and only
        // at 1 does hasMore become false.
        if (currentPage == totalPage) {
            mPullLoadMoreRecyclerView.setHasMore(false);
        } else {
            mPullLoadMoreRecyclerView.setHasMore(true);
        }
    }

    private boolean isLoading = false;


    /**
     * The page number only gates whether a request is sent and is not posted; any page up to
     * totalPage fetches the same full teacher list for the chosen organization.
     */
    private void loadData(int page) {
        LogUtil.i(TAG,"loadData");
        try {
            if (page <= totalPage) {
                isLoading = true;
                showProgressDialog();
                //请求服务器的JSON入参
                String loadUrl = RequestUrlConstants.SERVERURL
                        + "/Interface/App/Teacher/QueryByOrganization";
                BaseRequestParams params = new BaseRequestParams();
                params.setUri(loadUrl);
                //入参：SchoolID
                params.addBodyParameter("SchoolID", schoolID);
                // Sends the organization chosen in the drop-down, or 0 if none has been picked
                // yet.
                params.addBodyParameter("OrganizationID", String.valueOf(organizationID));

                //发起post请求
                x.http().post(params, new Callback.CommonCallback<String>() {
                    @Override
                    public void onSuccess(String result) {
                        try {
                            JSONObject expenJson = new JSONObject(result);
                            if (expenJson.has("Success")) {
                                //JSON返回成功
                                if (expenJson.getBoolean("Success")) {
                                    JSONObject jsonObject = null;

                                    // Value may arrive as a JSON object or as a string holding
                                    // JSON; getJSONObject throws on the string form, leaving
                                    // jsonObject null so the string is parsed below.
                                    try {
                                        jsonObject = expenJson.getJSONObject("Value");
                                    } catch (Exception ex) {
                                    }
                                    if (jsonObject == null) {
                                        String valueStr = expenJson.getString("Value");
                                        jsonObject = new JSONObject(valueStr);
                                    }

                                    if (jsonObject != null && jsonObject.has("Data")) {
                                        JSONArray dataJson = jsonObject.getJSONArray("Data");
                                        List<TeacherNewModel> teacherNewModels = new ArrayList<TeacherNewModel>();
                                        if (dataJson != null && dataJson.length() > 0) {
                                            for (int i = 0; i < dataJson.length(); i++) {
                                                JSONObject roomjson = dataJson.getJSONObject(i);
                                                if (roomjson != null) {
                                                    TeacherNewModel teacherNewModel = TeacherNewModel.create(roomjson);
                                                    // A teacher already in the list, by the model's
                                                    // equals, is skipped, so a reply that repeats
                                                    // entries yields each only once.
                                                    if (teacherNewModel != null && !teacherNewModels.contains(teacherNewModel)) {
                                                        teacherNewModels.add(teacherNewModel);
                                                    }
                                                }
                                            }
                                        }
                                        Message message = new Message();
                                        message.what = HANDLER_MSG_LOAD_TEACHER_DATA_SUCCESS;
                                        message.obj = teacherNewModels;
                                        // dispatchMessage runs onHandler at once on the calling
                                        // thread, while the failure paths queue their message with
                                        // sendEmptyMessage.
                                        handler.dispatchMessage(message);
                                    }
                                } else {
                                    //JSON返回失败
                                    handler.sendEmptyMessage(HANDLER_MSG_LOAD_TEACHER_DATA_FAIL);
                                }
                            }
                        } catch (Exception e) {
                            handler.sendEmptyMessage(HANDLER_MSG_LOAD_TEACHER_DATA_FAIL);
                        }
                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        //服务器请求异常
                        handler.sendEmptyMessage(HANDLER_MSG_LOAD_TEACHER_DATA_FAIL);
                    }

                    @Override
                    public void onCancelled(CancelledException cex) {

                    }

                    @Override
                    public void onFinished() {

                    }
                });
            } else {
                // Past the last page no request is made; the adapter is only notified so the list
                // redraws.
                adapter.notifyDataSetChanged();
                adapter.notifyItemRemoved(adapter.getItemCount());
            }
        } catch (Exception e) {
        }
    }

    /**
     * Fetches the school's organizations; its success message carries no payload, and the result
     * is read from organizationModelList.
     */
    private void loadOrganizationData() {
        LogUtil.i(TAG,"loadOrganizationData");
        try {
            //请求服务器的JSON入参
            String loadUrl = RequestUrlConstants.SERVERURL
                    + "/Interface/App/Organization/QueryNew";
            BaseRequestParams params = new BaseRequestParams();
            params.setUri(loadUrl);
            //入参：SchoolID
            params.addBodyParameter("SchoolID", schoolID);
            //发起post请求
            x.http().post(params, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    try {
                        JSONObject expenJson = new JSONObject(result);
                        if (expenJson.has("Success")) {
                            //JSON返回成功
                            if (expenJson.getBoolean("Success")) {
                                JSONObject jsonObject = null;

                                try {
                                    jsonObject = expenJson.getJSONObject("Value");
                                } catch (Exception ex) {
                                }
                                if (jsonObject == null) {
                                    String valueStr = expenJson.getString("Value");
                                    jsonObject = new JSONObject(valueStr);
                                }

                                if (jsonObject != null && jsonObject.has("Data")) {
                                    JSONArray dataJson = jsonObject.getJSONArray("Data");
                                    // A fresh list is built per reply, so entries from an earlier
                                    // reply never mix with new ones.
                                    organizationModelList = new ArrayList<OrganizationModel>();
                                    if (dataJson != null && dataJson.length() > 0) {
                                        for (int i = 0; i < dataJson.length(); i++) {
                                            JSONObject roomjson = dataJson.getJSONObject(i);
                                            if (roomjson != null) {
                                                OrganizationModel organizationModel = OrganizationModel.create(roomjson);
                                                if (organizationModel != null && !organizationModelList.contains(organizationModel)) {
                                                    organizationModelList.add(organizationModel);
                                                }
                                            }
                                        }
                                    }
                                    Message message = new Message();
                                    message.what = HANDLER_MSG_LOAD_ORGANIZATION_DATA_SUCCESS;
                                    handler.dispatchMessage(message);
                                }
                            } else {
                                //JSON返回失败
                                handler.sendEmptyMessage(HANDLER_MSG_LOAD_ORGANIZATION_DATA_FAIL);
                            }
                        }
                    } catch (Exception e) {
                        handler.sendEmptyMessage(HANDLER_MSG_LOAD_ORGANIZATION_DATA_FAIL);
                    }
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    //服务器请求异常
                    handler.sendEmptyMessage(HANDLER_MSG_LOAD_ORGANIZATION_DATA_FAIL);
                }

                @Override
                public void onCancelled(CancelledException cex) {

                }

                @Override
                public void onFinished() {

                }
            });
        } catch (Exception e) {
        }
    }

    private void onLoadOrganizationDataFail() {
        LogUtil.i(TAG,"onLoadOrganizationDataFail");
        ToastUtils.showToast(mContext, "加载组织结构数据失败");
    }

    private void onLoadOrganizationDataSuccess() {
        LogUtil.i(TAG,"onLoadOrganizationDataSuccess");
        // With no organizations nothing is built, so the drop-down gets no tab and no toast is
        // shown.
        if (organizationModelList != null && organizationModelList.size() > 0) {
            teachers = new ArrayList<>();
            for (OrganizationModel ld : organizationModelList) {
                teachers.add(ld.getName());
            }
            listView1 = new ListView(mContext);
            mMenuAdapter1 = new MenuListAdapter(mContext, teachers);
            listView1.setAdapter(mMenuAdapter1);
            popupViews.add(listView1);

            listView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The tab shows the picked name, and the menu closes before the teacher
                    // request starts.
                    mDropDownMenu.setTabText(teachers.get(position));
                    mDropDownMenu.closeMenu();
                    // The same position indexes organizationModelList because teachers was filled
                    // from it in the same order.
                    organizationID = organizationModelList.get(position).getId();
                    setRefresh();
                    clearData();
                    // Resetting to -1 puts the counter below totalPage, so loadData sends the
                    // request and the footer later reports more pages until the counter reaches 1.
                    currentPage = -1;
                    loadData(currentPage);
                }
            });


            // An empty centered TextView serves as the drop-down's content view; the teacher list
            // lives in the separate pull-to-refresh view.
            TextView tv = new TextView(mContext);
            tv.setTextSize(20);
            tv.setGravity(Gravity.CENTER);
            //初始化布局，需要一个contentView

            mDropDownMenu.setDropDownMenu(Arrays.asList(headers), popupViews, tv);
        }

    }

    /**
     * A pull-down resets exactly as an organization pick does, re-requesting teachers for the
     * current organizationID.
     */
    @Override
    public void onRefresh() {
        LogUtil.i(TAG,"onRefresh");
        setRefresh();
        clearData();
        currentPage = -1;
        loadData(currentPage);
    }

    /**
     * Turning hasMore off hides load-more until the next successful reply decides it again.
     */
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
        LogUtil.i(TAG,"onLoadMore");
        // Each load-more steps the counter; once it passes totalPage, loadData skips the request.
        currentPage++;
        loadData(currentPage);
    }

    @Override
    public void onItemClick(View v, int pos) {
        // A negative position, such as a row no longer bound to the adapter, is ignored.
        if (pos > -1) {
            TeacherNewModel teacherlive = adapter.getIndex(pos);
            if (teacherlive != null) {
                // Kept in a field because onGetLiveSuccess later puts it into the Intent for
                // SeekRoomCurrentActivity.
                teacherID = teacherlive.getId();
                getLiveUrl(teacherID);
            }
        }
    }

    @Override
    public void onItemLongClick(View v, int pos) {

    }
    
    private int teacherID;
    private RtmpPrewStreamModel rtmpPrewStreamModel;
    private String schoolID;
    /**
     * Holds the server's Message text from a failed live-URL reply, for onGetLiveSuccess to show
     * as a toast.
     */
    private String message;
    private void getLiveUrl(int teacherID) {
        LogUtil.i(TAG,"getLiveUrl");
        // Non-positive IDs send no request and show no progress dialog.
        if (teacherID > 0) {
            try {
                showProgressDialog();
                //请求服务器的JSON入参
                String loadUrl = RequestUrlConstants.SERVERURL
                        + "/Interface/App/ClassRoom/GetRtmpPrewStreamByTeacher";
                BaseRequestParams params = new BaseRequestParams();
                params.setUri(loadUrl);
                //入参：SchoolID
                params.addBodyParameter("SchoolID", schoolID);
                params.addBodyParameter("TeacherID", String.valueOf(teacherID));

                //发起post请求
                x.http().post(params, new Callback.CommonCallback<String>() {
                    @Override
                    public void onSuccess(String result) {
                        try {
                            JSONObject expenJson = new JSONObject(result);
                            if (expenJson.has("Success")) {
                                //JSON返回成功
                                if (expenJson.getBoolean("Success")) {
                                    // Unlike the list queries, Value must be a JSON object here; a
                                    // string Value throws and sends the failure message.
                                    JSONObject jsonObject = expenJson.getJSONObject("Value");

                                    if (jsonObject != null) {
                                        rtmpPrewStreamModel = RtmpPrewStreamModel.create(jsonObject);
                                    }

                                } else {
                                    //JSON返回失败

                                    message = expenJson.getString("Message");
                                    // The assignment above writes the field, since the local
                                    // Message declared below is not yet in scope; clearing the
                                    // model stops onGetLiveSuccess from using streams fetched for
                                    // an earlier teacher.
                                    rtmpPrewStreamModel = null;


                                }
                                // Both server outcomes end here with the success code; only a
                                // parse exception or a transport error sends the failure code.
                                Message message = new Message();
                                message.what = HANDLER_MSG_GET_LIVE_URL_SUCCESS;
                                handler.dispatchMessage(message);
                            }
                        } catch (Exception e) {
                            handler.sendEmptyMessage(HANDLER_MSG_GET_LIVE_URL_FAIL);
                        }
                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        //服务器请求异常
                        handler.sendEmptyMessage(HANDLER_MSG_GET_LIVE_URL_FAIL);
                    }

                    @Override
                    public void onCancelled(CancelledException cex) {

                    }

                    @Override
                    public void onFinished() {

                    }
                });
            } catch (Exception e) {
            }
        }
    }

}
