/*
 * Shows the questions attached to one schedule in a swipe-menu list, and lets the teacher add,
 * edit, delete or start a test from a question. The schedule comes from the launching intent, and
 * loadQuestionData posts its id to the server, fills questionModelList and rebuilds the adapter.
 * Delete and start-test are also HTTP posts. Their callbacks, like the load callback, send a
 * message code through handler, plus the new test id for a started test. onHandler maps each code
 * to a method that hides the progress dialog, shows a toast and, on success, reloads the list.
 * Create and edit both come back through onActivityResult, which reloads on RESULT_OK.
 */
package cn.com.belsalor.cms.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.util.TypedValue;
import android.view.View;

import cn.com.belsalor.cms.R;
import cn.com.belsalor.cms.constant.RequestUrlConstants;
import cn.com.belsalor.cms.coursetable.listview.SwipeMenu;
import cn.com.belsalor.cms.coursetable.listview.SwipeMenuCreator;
import cn.com.belsalor.cms.coursetable.listview.SwipeMenuItem;
import cn.com.belsalor.cms.coursetable.listview.SwipeMenuListView;
import cn.com.belsalor.cms.model.QuestionModel;
import cn.com.belsalor.cms.model.ScheduleModel;
import cn.com.belsalor.cms.net.BaseRequestParams;
import cn.com.belsalor.cms.ui.activity.base.BaseActivity;
import cn.com.belsalor.cms.ui.adapter.QuestionAdapter;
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
 * Implements OnStartTestClickListener so the adapter built in onLoadQuestionDataSuccess can call
 * onStartTestClick with the tapped row position.
 */
@ContentView(R.layout.activity_question_list)
public class QuestionListActivity extends BaseActivity implements QuestionAdapter.OnStartTestClickListener {

    private static final String TAG = QuestionListActivity.class.getSimpleName();

    /**
     * Used for both the create and the edit launch, so a RESULT_OK from either screen triggers the
     * same reload.
     */
    private static final int REQUEST_CODE_CREATE_QUESTION = 100;
    /**
     * Message codes posted by the HTTP callbacks and matched in onHandler; they must stay distinct
     * from each other so the switch can tell results apart.
     */
    private static final int HANDLER_MSG_LOAD_QUESTION_DATA_FAIL = 1001;
    private static final int HANDLER_MSG_LOAD_QUESTION_DATA_SUCCESS = 1002;
    private static final int HANDLER_MSG_DELETE_QUESTION_FAIL = 1003;
    private static final int HANDLER_MSG_DELETE_QUESTION_SUCCESS = 1004;
    private static final int HANDLER_MSG_START_TEST_FAIL = 1005;
    private static final int HANDLER_MSG_START_TEST_SUCCESS = 1006;

    @ViewInject(R.id.toolbar)
    private Toolbar toolbar;

    @ViewInject(R.id.swipeMenuListView)
    private SwipeMenuListView swipeMenuListView;

    /**
     * Set once in initData and passed as the ScheduleModel extra to every screen opened from here;
     * its schedule id keys both the question load and the start-test request.
     */
    private ScheduleModel scheduleModel;
    /**
     * Replaced by each successful load, left null when the server returns no questions, and
     * indexed by row position in the menu and start-test handlers.
     */
    private List<QuestionModel> questionModelList;
    /**
     * Rebuilt on every successful non-empty load rather than updated in place.
     */
    private QuestionAdapter questionAdapter;

    @ViewInject(R.id.emptyView)
    private View emptyView;

    @Override
    protected void initData(Intent intent) {
        // Without an intent or a ScheduleModel extra, nothing is loaded.
        if (intent != null) {
            scheduleModel = (ScheduleModel) intent.getSerializableExtra("ScheduleModel");
            if (scheduleModel == null) return;
            loadQuestionData();
        }
    }

    /**
     * Opens the create screen with only the schedule; the edit path in initListeners opens the
     * same screen and also passes the selected QuestionModel.
     */
    @Event(value = {R.id.addQuestionImage}, type = View.OnClickListener.class)
    private void onBtnClick(View view) {
        switch (view.getId()) {
            case R.id.addQuestionImage:
                Intent createQuestionIntent = new Intent(mContext, QuestionCreateActivity.class);
                createQuestionIntent.putExtra("ScheduleModel", scheduleModel);
                startActivityForResult(createQuestionIntent, REQUEST_CODE_CREATE_QUESTION);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed create or edit screen leaves the current list untouched.
        if (requestCode == REQUEST_CODE_CREATE_QUESTION && resultCode == RESULT_OK) {
            loadQuestionData();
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

        // 构建 SwipMenuListView
        initMenuListView();

    }

    /**
     * Every row gets the same two items, and the order they are added fixes the index the click
     * listener sees: edit is 0 and delete is 1.
     */
    private void initMenuListView() {
        // create a menu creator
        SwipeMenuCreator creator = new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                // create "edit" item
                SwipeMenuItem editItem = new SwipeMenuItem(getApplicationContext());
                editItem.setBackground(new ColorDrawable(Color.rgb(201, 201, 206)));
                // set item width
                editItem.setWidth(dp2px(80));
                // set item icon
                editItem.setIcon(R.drawable.edit);
                // add to menu
                menu.addMenuItem(editItem);

                // create "delete" item
                SwipeMenuItem deleteItem = new SwipeMenuItem(getApplicationContext());
                deleteItem.setBackground(new ColorDrawable(Color.rgb(249, 63, 37)));
                // set item width
                deleteItem.setWidth(dp2px(80));
                // set item icon
                deleteItem.setIcon(R.drawable.icon_del);
                // add to menu
                menu.addMenuItem(deleteItem);
            }
        };
        // set creator
        swipeMenuListView.setMenuCreator(creator);
    }


    @Override
    protected void initListeners() {
        swipeMenuListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                // index is the position of the menu item as added in initMenuListView, so
                // reordering the items there must be mirrored in these cases.
                switch (index) {
                    case 0:
                        // edit
                        if (questionModelList != null && questionModelList.size() > 0) {
                            QuestionModel questionModel = questionModelList.get(position);
                            if (questionModel != null) {
                                // question update
                                Intent editQuestionIntent = new Intent(mContext, QuestionCreateActivity.class);
                                editQuestionIntent.putExtra("ScheduleModel", scheduleModel);
                                // Unlike the add button, this launch carries the selected
                                // question, and it uses the same request code so a RESULT_OK also
                                // reloads the list.
                                editQuestionIntent.putExtra("QuestionModel", questionModel);
                                startActivityForResult(editQuestionIntent, REQUEST_CODE_CREATE_QUESTION);
                            }
                        }
                        break;
                    case 1:
                        if (questionModelList != null && questionModelList.size() > 0) {
                            QuestionModel questionModel = questionModelList.get(position);
                            if (questionModel != null) {
                                // No confirmation is asked; the row disappears only when the
                                // reload after a successful delete comes back.
                                doQuestionDelete(questionModel);
                            }
                        }
                        break;
                }
                // false : close the menu, true : not close the menu
                return false;
            }
        });
    }

    /**
     * Posts the question id to the delete endpoint; the local list is not changed, and the
     * deletion only shows after onDeleteQuestionSuccess reloads.
     */
    private void doQuestionDelete(QuestionModel questionModel) {
        LogUtil.i(TAG, "doQuestionDelete");
        if (questionModel != null) {
            try {

                // Hidden by either result handler; a cancelled request posts no message, so
                // nothing on this path hides it then.
                showProgressDialog();

                String url = RequestUrlConstants.SERVERURL + "/Interface/App/Schedule/QuestionDel";
                BaseRequestParams params = new BaseRequestParams();
                params.setUri(url);
                // The id is sent as decimal text, e.g. id 7 becomes "7".
                params.addBodyParameter("QuestionID", String.valueOf(questionModel.getId()));
                x.http().post(params, new Callback.CommonCallback<String>() {
                    @Override
                    public void onSuccess(String result) {
                        try {
                            JSONObject resultObject = new JSONObject(result);
                            // A response without a true Success field, or one that is not valid
                            // JSON, counts as a failed delete.
                            if (resultObject.has("Success") && resultObject.getBoolean("Success")) {
                                handler.sendEmptyMessage(HANDLER_MSG_DELETE_QUESTION_SUCCESS);
                            } else {
                                handler.sendEmptyMessage(HANDLER_MSG_DELETE_QUESTION_FAIL);
                            }
                        } catch (Exception e) {
                            handler.sendEmptyMessage(HANDLER_MSG_DELETE_QUESTION_FAIL);
                        }
                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        handler.sendEmptyMessage(HANDLER_MSG_DELETE_QUESTION_FAIL);
                    }

                    @Override
                    public void onCancelled(Callback.CancelledException cex) {

                    }

                    @Override
                    public void onFinished() {

                    }
                });
            } catch (Exception e) {
            }
        }
    }

    /**
     * Runs for each message code the callbacks post; codes not listed here are ignored.
     */
    @Override
    public void onHandler(int what, int requestType, int dataType, Object data) {
        switch (what) {
            case HANDLER_MSG_LOAD_QUESTION_DATA_SUCCESS:
                onLoadQuestionDataSuccess();
                break;
            case HANDLER_MSG_LOAD_QUESTION_DATA_FAIL:
                onLoadQuestionDataFail();
                break;
            case HANDLER_MSG_DELETE_QUESTION_FAIL:
                onDeleteQuestionFail();
                break;
            case HANDLER_MSG_DELETE_QUESTION_SUCCESS:
                onDeleteQuestionSuccess();
                break;
            case HANDLER_MSG_START_TEST_FAIL:
                onStartTestFail();
                break;
            case HANDLER_MSG_START_TEST_SUCCESS:
                // data holds the test id that doStartTest boxed as an Integer; the cast and
                // unboxing happen here.
                onStartTestSuccess((Integer) data);
                break;
            default:
                break;
        }
    }

    /**
     * Reloads the list and also opens the real-time result screen with the test id as a string,
     * e.g. id 42 becomes TestID "42".
     */
    private void onStartTestSuccess(int id) {
        LogUtil.i(TAG, "onStartTestSuccess");
        hideProgressDialog();
        ToastUtil.showShortToast(mContext, "下发测试成功");
        loadQuestionData();

        Intent intent = new Intent(mContext, TestRealTimeResultActivity.class);
        intent.putExtra("ScheduleModel", scheduleModel);
        intent.putExtra("TestID", String.valueOf(id));
        startActivity(intent);
    }

    private void onStartTestFail() {
        LogUtil.i(TAG, "onStartTestFail");
        hideProgressDialog();
        ToastUtil.showShortToast(mContext, "下发测试失败");
    }

    /**
     * Called from QuestionAdapter when a row's start-test control is tapped; a negative position
     * or an empty list is ignored.
     */
    @Override
    public void onStartTestClick(View view, int position) {
        if (position > -1 && questionModelList != null && questionModelList.size() > 0) {
            QuestionModel questionModel = questionModelList.get(position);
            if (questionModel != null) {
                doStartTest(questionModel);
            }
        }
    }

    /**
     * Sends both the schedule id and the question id; a result counts as started only when Success
     * is true and Value is an integer other than -1, which becomes the test id.
     */
    private void doStartTest(QuestionModel questionModel) {
        LogUtil.i(TAG, "doStartTest");

        if (questionModel != null) {
            try {
                showProgressDialog();

                String url = RequestUrlConstants.SERVERURL + "/Interface/App/Active/TeacherStartTest";
                BaseRequestParams params = new BaseRequestParams();
                params.setUri(url);
                params.addBodyParameter("ScheduleID", String.valueOf(scheduleModel.getScheduleID()));
                params.addBodyParameter("QuestionID", String.valueOf(questionModel.getId()));
                x.http().post(params, new Callback.CommonCallback<String>() {
                    @Override
                    public void onSuccess(String result) {
                        try {
                            JSONObject resultObject = new JSONObject(result);
                            if (resultObject.has("Success") && resultObject.getBoolean("Success")) {
                                // JSONObject.get throws when Value is absent, so a missing Value
                                // ends in the catch below and is reported as a failure, the same
                                // as -1.
                                if (resultObject.get("Value") != null) {
                                    // getInt also accepts numeric strings; a non-numeric Value
                                    // throws and is reported as a failure.
                                    int id = resultObject.getInt("Value");
                                    if (id != -1) {
                                        Message message = new Message();
                                        message.what = HANDLER_MSG_START_TEST_SUCCESS;
                                        // The int is autoboxed to Integer, which is what the cast
                                        // in onHandler expects.
                                        message.obj = id;
                                        handler.sendMessage(message);
                                    } else {
                                        handler.sendEmptyMessage(HANDLER_MSG_START_TEST_FAIL);
                                    }
                                } else {
                                    handler.sendEmptyMessage(HANDLER_MSG_START_TEST_FAIL);
                                }
                            } else {
                                handler.sendEmptyMessage(HANDLER_MSG_START_TEST_FAIL);
                            }
                        } catch (Exception e) {
                            handler.sendEmptyMessage(HANDLER_MSG_START_TEST_FAIL);
                        }
                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        handler.sendEmptyMessage(HANDLER_MSG_START_TEST_FAIL);
                    }

                    @Override
                    public void onCancelled(Callback.CancelledException cex) {

                    }

                    @Override
                    public void onFinished() {

                    }
                });
            } catch (Exception e) {
            }
        }
    }

    /**
     * The reload fetches the server's list after the delete and opens a new progress dialog
     * through loadQuestionData.
     */
    private void onDeleteQuestionSuccess() {
        LogUtil.i(TAG, "onDeleteQuestionSuccess");
        hideProgressDialog();
        ToastUtil.showShortToast(mContext, "删除题目成功");
        loadQuestionData();
    }

    private void onDeleteQuestionFail() {
        LogUtil.i(TAG, "onLoadQuestionDataFail");
        hideProgressDialog();
        ToastUtil.showShortToast(mContext, "删除题目失败");
    }

    /**
     * Runs after the load callback has assigned questionModelList. A null or empty list switches
     * to the empty view instead of building an adapter, so a previous adapter stays attached but
     * hidden.
     */
    private void onLoadQuestionDataSuccess() {
        LogUtil.i(TAG, "onLoadQuestionDataSuccess");

        hideProgressDialog();

        try {
            if (questionModelList != null && questionModelList.size() > 0) {

                // A fresh adapter each time, so it holds the newly assigned list object.
                questionAdapter = new QuestionAdapter(mContext, questionModelList);
                questionAdapter.setOnStartTestClickListener(QuestionListActivity.this);
                swipeMenuListView.setAdapter(questionAdapter);

                questionAdapter.notifyDataSetChanged();

                emptyView.setVisibility(View.GONE);
                swipeMenuListView.setVisibility(View.VISIBLE);
            } else {
                emptyView.setVisibility(View.VISIBLE);
                swipeMenuListView.setVisibility(View.GONE);
            }

        } catch (Exception e) {
        }
    }

    private void onLoadQuestionDataFail() {
        LogUtil.i(TAG, "onLoadQuestionDataFail");
        hideProgressDialog();
        ToastUtil.showShortToast(mContext, "加载课表题目列表失败");
    }

    /**
     * Does nothing without a schedule. Otherwise it posts the schedule id and expects
     * Value.QuestionList as a JSON array. The list field is replaced inside the network callback
     * before the success code is posted, so the success handler sees the new list.
     */
    private void loadQuestionData() {
        LogUtil.i(TAG, "loadQuestionData");
        try {
            if (scheduleModel != null) {
                showProgressDialog();

                String url = RequestUrlConstants.SERVERURL + "/Interface/App/Schedule/QuestionSelect";
                BaseRequestParams params = new BaseRequestParams();
                params.setUri(url);
                params.addBodyParameter("ScheduleID", String.valueOf(scheduleModel.getScheduleID()));
                x.http().post(params, new Callback.CommonCallback<String>() {
                    @Override
                    public void onSuccess(String result) {
                        try {
                            JSONObject resultObject = new JSONObject(result);
                            if (resultObject.has("Success") && resultObject.getBoolean("Success")) {
                                // getJSONObject throws if Value is missing or is not an object,
                                // and that is reported as a load failure.
                                JSONObject valueObject = resultObject.getJSONObject("Value");
                                // an empty result must clear the previously shown questions
                                questionModelList = null;
                                if (valueObject != null && valueObject.has("QuestionList")) {
                                    JSONArray questionArray = valueObject.getJSONArray("QuestionList");
                                    // An empty QuestionList leaves the list null, so the success
                                    // handler shows the empty view.
                                    if (questionArray != null && questionArray.length() > 0) {
                                        questionModelList = QuestionModel.create(questionArray);
                                    }
                                }
                                handler.sendEmptyMessage(HANDLER_MSG_LOAD_QUESTION_DATA_SUCCESS);
                            } else {
                                handler.sendEmptyMessage(HANDLER_MSG_LOAD_QUESTION_DATA_FAIL);
                            }
                        } catch (Exception e) {
                            handler.sendEmptyMessage(HANDLER_MSG_LOAD_QUESTION_DATA_FAIL);
                        }
                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        handler.sendEmptyMessage(HANDLER_MSG_LOAD_QUESTION_DATA_FAIL);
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

    /**
     * applyDimension scales by display density and returns a float that the cast truncates, e.g.
     * 80 dp at density 1.5 gives 120 px.
     */
    private int dp2px(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                getResources().getDisplayMetrics());
    }

}
