/*
 * Lists the students handed over in the launching Intent and, for the not-signed-in view, lets the
 * user pick several and submit a sign-in on their behalf with a chosen reason. initData reads the
 * extras, initUI sets the title and fills the list adapter, the choice and cancel buttons switch a
 * check-box mode on every StudentModel, and item clicks collect the picked students in
 * checkedStudentList. The sign-in button opens a reason popup whose submit posts the request. The
 * HTTP outcome is stored in signInValueCode and relayed through the base class handler to
 * onHandler, which shows the result and, on a successful response, finishes with RESULT_OK.
 */
package cn.com.belsalor.cms.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.com.belsalor.cms.R;
import cn.com.belsalor.cms.constant.RequestUrlConstants;
import cn.com.belsalor.cms.model.ScheduleModel;
import cn.com.belsalor.cms.model.StudentModel;
import cn.com.belsalor.cms.net.BaseRequestParams;
import cn.com.belsalor.cms.ui.activity.base.BaseActivity;
import cn.com.belsalor.cms.ui.adapter.StudentAdapter;
import cn.com.belsalor.cms.utils.LogUtil;
import cn.com.belsalor.cms.utils.ToastUtil;

import com.wuxiaolong.pullloadmorerecyclerview.PullLoadMoreRecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 学生列表
 */
@ContentView(R.layout.activity_student_list)
public class StudentListActivity extends BaseActivity implements StudentAdapter.OnItemClickListener, PullLoadMoreRecyclerView.PullLoadMoreListener {
    private static final String TAG = StudentListActivity.class.getSimpleName();

    /**
     * Intent extra key; its value is compared with the two type constants below to choose the
     * title, and only the not-signed-in type shows the choice button.
     */
    public static final String STUDENT_TYPE = "STUDENT_TYPE";
    public static final String STUDENT_TYPE_SIGNED_IN = "STUDENT_TYPE_SIGNED_IN";
    public static final String STUDENT_TYPE_NOT_SIGNED_IN = "STUDENT_TYPE_NOT_SIGNED_IN";

    /**
     * Message codes sent to the base class handler from the HTTP callback and dispatched in
     * onHandler.
     */
    private static final int HANDLER_MSG_SIGN_IN_SUCCESS = 0x3E9;
    private static final int HANDLER_MSG_SIGN_IN_FAIL = 0x3EA;

    private String studentType;
    private List<StudentModel> studentModelList;
    private ScheduleModel scheduleModel;

    @ViewInject(R.id.toolbar)
    private Toolbar toolbar;

    @ViewInject(R.id.titleText)
    private TextView titleText;
    @ViewInject(R.id.choiceText)
    private TextView choiceText;
    @ViewInject(R.id.signInText)
    private TextView signInText;
    @ViewInject(R.id.cancelText)
    private TextView cancelText;

    /**
     * Set by the choice button and cleared by cancel; item clicks and the sign-in button do
     * nothing while it is false.
     */
    private boolean isCheckBoxShow = false;

    /**
     * Created lazily on the first item click in check-box mode and emptied by the cancel button.
     */
    private List<StudentModel> checkedStudentList;

    /**
     * Reason picked in the popup; reset to null each time the popup opens, so submit needs a fresh
     * choice.
     */
    private String signInReason;
    private StudentAdapter adapter;

    @ViewInject(R.id.pullLoadMoreRecyclerView)
    private PullLoadMoreRecyclerView mPullLoadMoreRecyclerView;
    private RecyclerView mRecyclerView;

    @ViewInject(R.id.emptyView)
    private View emptyView;

    /**
     * Sent as the SignInID body parameter; set to an empty string when the extra is missing so a
     * null is never posted.
     */
    private String signInID;

    /**
     * Sentinel outside the known result codes 0 to -4; if the response omits Value,
     * onSignInSuccess falls to its generic failure toast.
     */
    private int signInValueCode = -999;

    @Override
    protected void initData(Intent intent) {
        if (intent != null) {
            studentType = intent.getStringExtra(STUDENT_TYPE);
            // Needed by doSubmit for ScheduleID; when it is null, submit sends nothing.
            scheduleModel = (ScheduleModel) intent.getSerializableExtra("ScheduleModel");
            signInID = intent.getStringExtra("SignInID");
            if (signInID == null) {
                signInID = "";
            }
            // Unchecked cast of the serialized list; a missing list shows an error toast and
            // closes the screen.
            studentModelList = (List<StudentModel>) intent.getSerializableExtra("StudentModelList");
            if (studentModelList == null) {
                ToastUtil.showShortToast(mContext, "学生列表参数错误");
                finish();
            }
        } else {
            ToastUtil.showShortToast(mContext, "学生列表参数错误");
            finish();
        }
    }

    @Override
    protected void initUI() {
        //返回键
        toolbar.setNavigationIcon(R.mipmap.back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        if (STUDENT_TYPE_SIGNED_IN.equals(studentType)) {
            titleText.setText("已签到");
        } else if (STUDENT_TYPE_NOT_SIGNED_IN.equals(studentType)) {
            titleText.setText("未签到");
            choiceText.setVisibility(View.VISIBLE);
        } else {
            titleText.setText("学生列表");
        }

        // The whole list arrives through the Intent, so the adapter is filled once and paging is
        // switched off below; an empty or null list only shows emptyView and leaves adapter null.
        if (studentModelList != null && studentModelList.size() > 0) {
            mRecyclerView = mPullLoadMoreRecyclerView.getRecyclerView();
            mRecyclerView.setVerticalScrollBarEnabled(true);

            mPullLoadMoreRecyclerView.setRefreshing(false);
            mPullLoadMoreRecyclerView.setFooterViewText("loading");

            mPullLoadMoreRecyclerView.setLinearLayout();
            mPullLoadMoreRecyclerView.setOnPullLoadMoreListener(this);

            adapter = new StudentAdapter(mContext);
            adapter.addAllData(studentModelList);
            mPullLoadMoreRecyclerView.setAdapter(adapter);
            // No more pages exist, so the load-more footer never triggers onLoadMore.
            mPullLoadMoreRecyclerView.setHasMore(false);
            adapter.setOnItemClickListener(this);
            emptyView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void initListeners() {

    }

    /**
     * Runs the sign-in outcome on whatever thread the base class handler uses, after doSubmit's
     * callback posts one of the two codes.
     */
    @Override
    public void onHandler(int what, int arg1, int arg2, Object obj) {
        switch (what) {
            case HANDLER_MSG_SIGN_IN_SUCCESS: {
                onSignInSuccess();
            }
            break;
            case HANDLER_MSG_SIGN_IN_FAIL: {
                onSignInFail();
            }
            break;
        }
    }

    /**
     * Reached only when the response has Success true. Each code from 0 to -4 gets its own toast;
     * any other value, including the -999 default, gets the generic failure text. Example: Value
     * -2 picks the already-signed-in message.
     */
    private void onSignInSuccess() {
        LogUtil.i(TAG, "onSignInFail");
        hideProgressDialog();
        if (signInValueCode == 0) {
            ToastUtil.showShortToast(mContext, "签到成功");
        } else if (signInValueCode == -1) {
            ToastUtil.showShortToast(mContext, "签到失败");
        } else if (signInValueCode == -2) {
            ToastUtil.showShortToast(mContext, "您已经签到");
        } else if (signInValueCode == -3) {
            ToastUtil.showShortToast(mContext, "教师停止签到");
        } else if (signInValueCode == -4) {
            ToastUtil.showShortToast(mContext, "时间已到");
        } else {
            ToastUtil.showShortToast(mContext, "签到失败");
        }
        // RESULT_OK is returned for every code here, so the caller cannot tell from the result
        // alone whether the sign-in took effect.
        setResult(Activity.RESULT_OK);
        finish();
    }

    /**
     * Leaves the screen and the current selection open so the user can submit again.
     */
    private void onSignInFail() {
        LogUtil.i(TAG, "onSignInFail");
        hideProgressDialog();
        ToastUtil.showShortToast(mContext, "签到失败");
    }

    /**
     * Bound through xUtils annotation injection rather than initListeners, which is empty.
     */
    @Event(type = View.OnClickListener.class,
            value = {R.id.choiceText, R.id.cancelText, R.id.signInText})
    private void onBtnClick(View view) {
        switch (view.getId()) {
            case R.id.choiceText: {
                choiceText.setVisibility(View.GONE);
                signInText.setVisibility(View.VISIBLE);
                cancelText.setVisibility(View.VISIBLE);

                isCheckBoxShow = true;

                // Entering choice mode shows check boxes on every row and unticks them all, then
                // the adapter redraws.
                if (studentModelList != null && studentModelList.size() > 0) {
                    for (int i = 0; i < studentModelList.size(); i++) {
                        studentModelList.get(i).setShowCheckedBox(true);
                        studentModelList.get(i).setChecked(false);
                    }
                }

                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
            break;
            case R.id.cancelText: {
                choiceText.setVisibility(View.VISIBLE);
                signInText.setVisibility(View.GONE);
                cancelText.setVisibility(View.GONE);

                // Cancel clears both the model flags and the collected list, so the next choice
                // starts with nothing picked.
                if (studentModelList != null && studentModelList.size() > 0) {
                    for (int i = 0; i < studentModelList.size(); i++) {
                        studentModelList.get(i).setShowCheckedBox(false);
                        studentModelList.get(i).setChecked(false);
                    }
                }
                if (checkedStudentList != null) {
                    checkedStudentList.clear();
                }

                isCheckBoxShow = false;

                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
            break;
            case R.id.signInText: {
                try {
                    // The popup opens only in check-box mode; any exception while building it is
                    // swallowed.
                    if (isCheckBoxShow) {
                        showSelectReasonPop();
                    }
                } catch (Exception e) {

                }
            }
            break;
        }
    }

    /**
     * The adapter reports the row position and its new checked state; the model flag is updated
     * too so redraws keep the tick.
     */
    @Override
    public void onItemClick(View view, int position, boolean isChecked) {
        if (position > -1 && isCheckBoxShow) {
            if (checkedStudentList == null) {
                checkedStudentList = new ArrayList<StudentModel>();
            }
            // Looks up the row by position so the same StudentModel instance is added and later
            // removed by equality.
            StudentModel studentModel = adapter.getIndex(position);
            if (studentModel != null) {
                if (isChecked) {
                    checkedStudentList.add(studentModel);
                } else {
                    checkedStudentList.remove(studentModel);
                }
                studentModel.setChecked(isChecked);
            }
            LogUtil.i(TAG, "checkedStudentList = " + checkedStudentList.size());
        }
    }

    @Override
    public void onItemLongClick(View view, int position) {

    }

    /**
     * Nothing can be reloaded, so a pull-to-refresh is ended at once and paging stays off.
     */
    @Override
    public void onRefresh() {
        mPullLoadMoreRecyclerView.setRefreshing(false);
        mPullLoadMoreRecyclerView.setHasMore(false);
        mPullLoadMoreRecyclerView.setPullLoadMoreCompleted();
    }

    /**
     * Not reached in practice because setHasMore(false) is set in initUI and onRefresh.
     */
    @Override
    public void onLoadMore() {

    }

    /**
     * Builds a full-screen popup with three mutually exclusive reasons plus submit and cancel
     * buttons.
     */
    private void showSelectReasonPop() {
        LogUtil.i(TAG, "showSelectAnswerNumberPop");

        signInReason = null;

        //初始化popupWindow
        final PopupWindow popupWindow = new PopupWindow();
        View contentView = LayoutInflater.from(mContext).inflate(R.layout.layout_sign_in_reason_select, null);
        View btnSubmit = contentView.findViewById(R.id.btnSubmit);
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Submit is blocked until a reason row has been tapped; the popup closes right
                // after doSubmit starts the request.
                if (signInReason != null) {
                    doSubmit();
                    popupWindow.dismiss();
                } else {
                    ToastUtil.showShortToast(mContext, "请选择代签原因");
                }
            }
        });
        View btnCancel = contentView.findViewById(R.id.btnCancel);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        TextView tvTitle = (TextView) contentView.findViewById(R.id.tvTitle);
        tvTitle.setText("代签原因");
        // 点击内容区域上方时关闭弹窗
        contentView.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                int height = v.findViewById(R.id.ll_container).getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        popupWindow.dismiss();
                    }
                }
                // Returns true so every touch on the content view is consumed, including those
                // inside the container.
                return true;
            }
        });
        final ImageView networkImage = (ImageView) contentView.findViewById(R.id.networkImage);
        final ImageView noPhoneImage = (ImageView) contentView.findViewById(R.id.noPhoneImage);
        final ImageView otherImage = (ImageView) contentView.findViewById(R.id.otherImage);
        // Each reason row shows only its own tick image and overwrites signInReason, so the last
        // tap wins.
        contentView.findViewById(R.id.networkView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                networkImage.setVisibility(View.VISIBLE);
                noPhoneImage.setVisibility(View.GONE);
                otherImage.setVisibility(View.GONE);
                signInReason = "网络问题";
            }
        });
        contentView.findViewById(R.id.noPhoneView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                networkImage.setVisibility(View.GONE);
                noPhoneImage.setVisibility(View.VISIBLE);
                otherImage.setVisibility(View.GONE);
                signInReason = "未带手机";
            }
        });
        contentView.findViewById(R.id.otherView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                networkImage.setVisibility(View.GONE);
                noPhoneImage.setVisibility(View.GONE);
                otherImage.setVisibility(View.VISIBLE);
                signInReason = "其他原因";
            }
        });
        popupWindow.setContentView(contentView);
        //设置SelectPicPopupWindow弹出窗体可点击
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        // A background drawable is set so the outside-touchable and focusable settings take effect
        // and a back press or outside tap closes the popup.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // Anchors the popup to the first child of the activity's content frame, centred with no
        // offset.
        View rootView = ((ViewGroup) ((Activity) mContext).findViewById(android.R.id.content)).getChildAt(0);
        popupWindow.showAtLocation(rootView, Gravity.CENTER, 0, 0);
    }

    /**
     * Posts one sign-in request for all picked students; it is skipped when the schedule, the
     * reason or the selection is missing.
     */
    private void doSubmit() {
        LogUtil.i(TAG, "doSubmit");
        try {
            if (scheduleModel != null && signInReason != null
                    && checkedStudentList.size() > 0) {
                showProgressDialog();

                BaseRequestParams mRequestParams = new BaseRequestParams();

                // Each student adds a repeated StudentID query parameter, so picking two students
                // sends StudentID twice, while the other fields go in the POST body.
                for (StudentModel student : checkedStudentList) {
                    if (student != null) {
                        mRequestParams.addQueryStringParameter("StudentID", String.valueOf(student.getStudentID()));
                    }
                }

                mRequestParams.setUri(RequestUrlConstants.SERVERURL + "/Interface/App/Active/StudentSignIn.ashx");
                mRequestParams.addBodyParameter("ScheduleID", String.valueOf(scheduleModel.getScheduleID()));
                mRequestParams.addBodyParameter("Reason", signInReason);
                mRequestParams.addBodyParameter("SignInID", signInID);
                // The callback never touches views directly; it only records the code and posts a
                // message for onHandler.
                x.http().post(mRequestParams, new Callback.CommonCallback<String>() {
                    @Override
                    public void onSuccess(String result) {
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            // A missing or false Success field counts as failure; only a true
                            // value leads to onSignInSuccess.
                            if (jsonObject.has("Success") && jsonObject.getBoolean("Success")) {
                                if (jsonObject.has("Value")) {
                                    // Value is optional; when absent, signInValueCode keeps its
                                    // previous value.
                                    signInValueCode = jsonObject.getInt("Value");
                                }
                                handler.sendEmptyMessage(HANDLER_MSG_SIGN_IN_SUCCESS);
                            } else {
                                handler.sendEmptyMessage(HANDLER_MSG_SIGN_IN_FAIL);
                            }
                        } catch (Exception e) {
                            // A body that is not valid JSON, or a field of the wrong type, is
                            // reported like a failed request.
                            handler.sendEmptyMessage(HANDLER_MSG_SIGN_IN_FAIL);
                        }
                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        // Network and server errors share the failure path, which hides the
                        // progress dialog and shows a toast.
                        handler.sendEmptyMessage(HANDLER_MSG_SIGN_IN_FAIL);
                    }

                    // Cancellation and completion send no message, so only onSuccess and onError
                    // end the progress dialog.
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
}
