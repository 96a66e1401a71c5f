/*
 * Shows live statistics for one test of a schedule by polling a server endpoint every 3 s and
 * redrawing a list from each non-empty reply. initData reads the ScheduleModel and TestID extras
 * and, when the schedule is present, starts the loop by posting HANDLER_MSG_LOAD_DATA. onHandler
 * answers that message by sending one request and posting the same message again 3000 ms later.
 * The HTTP callback turns each reply into a SUCCESS message carrying the parsed list, or into a
 * FAIL message, and onHandler routes these to onLoadDataSuccess or onLoadDataFail. The button
 * opens TestDetailActivity for the same schedule and test.
 */
package cn.com.belsalor.cms.ui.activity;

import android.content.Intent;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ListView;

import cn.com.belsalor.cms.R;
import cn.com.belsalor.cms.constant.RequestUrlConstants;
import cn.com.belsalor.cms.model.ScheduleModel;
import cn.com.belsalor.cms.model.TestRealTimeResultModel;
import cn.com.belsalor.cms.model.TestRecordModel;
import cn.com.belsalor.cms.net.BaseRequestParams;
import cn.com.belsalor.cms.ui.activity.base.BaseActivity;
import cn.com.belsalor.cms.ui.adapter.TestRealTimeResultAdapter;
import cn.com.belsalor.cms.utils.LogUtil;
import cn.com.belsalor.cms.utils.ToastUtil;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * @ClassName: TestRealTimeResultActivity
 * @Description: 查看实时结果Activity
 */
@ContentView(R.layout.activity_test_real_time_result)
public class TestRealTimeResultActivity extends BaseActivity {
    /**
     * Message codes 1001, 1002 and 1003, in order: the poll tick, a parsed reply and a failed
     * request.
     */
    private static final int HANDLER_MSG_LOAD_DATA = 1001;
    private static final int HANDLER_MSG_LOAD_DATA_SUCCESS = HANDLER_MSG_LOAD_DATA + 1;
    private static final int HANDLER_MSG_LOAD_DATA_FAIL = HANDLER_MSG_LOAD_DATA_SUCCESS + 1;
    private static final String TAG = TestRealTimeResultActivity.class.getSimpleName();
    @ViewInject(R.id.toolbar)
    private Toolbar toolbar;
    @ViewInject(R.id.listView)
    private ListView listView;
    private TestRealTimeResultAdapter adapter;
    /**
     * Sent as read in every request, and parsed as an int by onBtnClick.
     */
    private String testID;
    private ScheduleModel scheduleModel;

    @Override
    protected void initData(Intent intent) {
        scheduleModel = (ScheduleModel) intent.getSerializableExtra("ScheduleModel");
        testID = intent.getStringExtra("TestID");
        // Only the schedule is checked here; TestID is passed on as read.
        if (scheduleModel != null) {
            handler.sendEmptyMessage(HANDLER_MSG_LOAD_DATA);
        } else {
            ToastUtil.showShortToast(mContext, "参数错误");
            finish();
        }
    }

    /**
     * Sends one POST per call and does not wait for the reply, so replies from successive 3 s
     * ticks arrive independently and each non-empty one replaces the list.
     */
    private void loadData() {
        LogUtil.i(TAG, "loadData");
        try {
            if (scheduleModel != null) {
                String url = RequestUrlConstants.SERVERURL + "/Interface/App/Active/QueryStatistics.ashx";
                BaseRequestParams params = new BaseRequestParams();
                params.setUri(url);
                params.addBodyParameter("ScheduleID", String.valueOf(scheduleModel.getScheduleID()));
                params.addBodyParameter("TestID", testID);

                x.http().post(params, new Callback.CommonCallback<String>() {
                    @Override
                    public void onSuccess(String result) {
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            Message message = new Message();
                            message.what = HANDLER_MSG_LOAD_DATA_SUCCESS;
                            // A reply without Success, or with Success false, still sends the
                            // SUCCESS code but with a null obj, which onLoadDataSuccess ignores.
                            // With Success true and no Value key, get throws, and the catch below
                            // reports FAIL instead.
                            if (jsonObject.has("Success") && jsonObject.getBoolean("Success") && jsonObject.get("Value") != null) {
                                JSONArray jsonArray = jsonObject.getJSONArray("Value");
                                if (jsonArray != null) {
                                    List<TestRealTimeResultModel> list = TestRealTimeResultModel.create(jsonArray);
                                    message.obj = list;
                                }
                            }
                            handler.sendMessage(message);
                        } catch (Exception e) {
                            handler.sendEmptyMessage(HANDLER_MSG_LOAD_DATA_FAIL);
                        }
                    }

                    // Network or server errors only post FAIL; polling goes on because onHandler
                    // has already scheduled the next tick.
                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        handler.sendEmptyMessage(HANDLER_MSG_LOAD_DATA_FAIL);
                    }

                    @Override
                    public void onCancelled(Callback.CancelledException cex) {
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
    protected void initUI() {
        toolbar.setNavigationIcon(R.mipmap.back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

    }

    @Override
    protected void initListeners() {
    }

    @Override
    public void onHandler(int what, int parameter1, int parameter2, Object object) {
        switch (what) {
            case HANDLER_MSG_LOAD_DATA:
                loadData();
                // Rescheduling right after the request keeps the 3 s cadence whatever the outcome,
                // so ticks continue through failures until the pending message is removed.
                handler.sendEmptyMessageDelayed(HANDLER_MSG_LOAD_DATA, 3000);
                break;
            case HANDLER_MSG_LOAD_DATA_SUCCESS:
                // object is the list stored as message.obj in onSuccess, or null when the reply
                // was not a success.
                onLoadDataSuccess((List<TestRealTimeResultModel>) object);
                break;
            case HANDLER_MSG_LOAD_DATA_FAIL:
                onLoadDataFail();
                break;
        }
    }

    @Event(type = View.OnClickListener.class, value = {R.id.staticsBtn})
    private void onBtnClick(View view) {
        if (view.getId() == R.id.staticsBtn) {
            Intent intent = new Intent(mContext, TestDetailActivity.class);
            intent.putExtra("ScheduleModel", scheduleModel);
            TestRecordModel model = new TestRecordModel();
            // testID must hold a decimal integer string here, since parseInt throws on anything
            // else, including null.
            model.setId(Integer.parseInt(testID));
            intent.putExtra("TestRecordModel", model);
            startActivity(intent);
        }
    }

    private void onLoadDataSuccess(List<TestRealTimeResultModel> lists) {
        LogUtil.i(TAG, "onLoadDataSuccess");
        // A null or empty result leaves the rows from the last non-empty reply on screen.
        if (lists != null && lists.size() > 0) {
            // The adapter is built from the first non-empty reply; later replies clear and refill
            // it, so rows are replaced rather than appended.
            if (adapter == null) {
                adapter = new TestRealTimeResultAdapter(mContext, lists);
                listView.setAdapter(adapter);
            } else {
                adapter.clearData();
                adapter.addAllData(lists);
                adapter.notifyDataSetChanged();
            }
        }
    }

    private void onLoadDataFail() {
        LogUtil.i(TAG, "onLoadDataFail");
    }

    @Override
    protected void onDestroy() {
        // Ends the 3 s poll with the screen.
        handler.removeMessages(HANDLER_MSG_LOAD_DATA);
        super.onDestroy();
    }
}
