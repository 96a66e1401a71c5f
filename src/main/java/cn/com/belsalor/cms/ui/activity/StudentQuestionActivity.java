/*
 * Looks up a schedule by the ScheduleID extra and shows its course name, time range and teachers.
 * initData parses the id, shows a progress dialog and starts an RxJava request. The result reaches
 * onHandler as a message; the success path fills the three text views, and both paths hide the
 * dialog. The toolbar back icon and the sign-in button each just close the page.
 */
package cn.com.belsalor.cms.ui.activity;

import android.content.Intent;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.com.belsalor.cms.R;
import cn.com.belsalor.cms.api.ApiManager;
import cn.com.belsalor.cms.api.GetClassNameByScheduleIDApi;
import cn.com.belsalor.cms.model.response.GetClassNameByScheduleIDResponse;
import cn.com.belsalor.cms.ui.activity.base.BaseActivity;
import cn.com.belsalor.cms.utils.LogUtil;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

@ContentView(R.layout.ui_activity_student_quesion)
public class StudentQuestionActivity extends BaseActivity {

    private static final String TAG = StudentQuestionActivity.class.getSimpleName();

    @ViewInject(R.id.toolbar_stq)
    private Toolbar toolbar_stq;
    @ViewInject(R.id.tv_courseNameText)
    private TextView tv_courseNameText;
    @ViewInject(R.id.tv_timeText)
    private TextView tv_timeText;
    @ViewInject(R.id.tv_teacherNameText)
    private TextView tv_teacherNameText;
    @ViewInject(R.id.bt_signInBtn)
    private Button bt_signInBtn;

    /**
     * Codes dispatched from the Rx subscriber and matched in onHandler.
     */
    private static final int HANDLER_MSG_LOAD_URL_DATA_FAIL = 1001;//加载数据失败
    private static final int HANDLER_MSG_LOAD_URL_DATA_SUCCESS = 1002;//加载数据成功

    private int scheduleID;

    /**
     * Started with the schedule's id as the String extra "ScheduleID", as the student sign-in page
     * is.
     */
    @Override
    protected void initData(Intent intent) {
        try {
            // A missing or non-numeric extra makes parseInt throw. The catch only logs, so no
            // dialog is shown, no request is made and the text views stay as laid out.
            scheduleID = Integer.parseInt(intent.getStringExtra("ScheduleID"));
            showProgressDialog();
            loadData(scheduleID);
        } catch (Exception e) {
            LogUtil.e(TAG, "ScheduleID " + e);
        }
    }


    @Override
    protected void initUI() {
        toolbar_stq.setNavigationIcon(R.mipmap.back);
        toolbar_stq.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // The sign-in button only closes the page; it sends no request.
        bt_signInBtn.setOnClickListener(new View.OnClickListener() {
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
    public void onHandler(int what, int arg1, int arg2, Object obj) {
        switch (what) {
            case HANDLER_MSG_LOAD_URL_DATA_FAIL:
                onLoadUrlDataFail();
                break;
            case HANDLER_MSG_LOAD_URL_DATA_SUCCESS:
                // obj carries the response object that the subscriber's onNext put into the
                // message.
                onLoadUrlSuccess((GetClassNameByScheduleIDResponse) obj);
                break;
        }
    }


    private void loadData(int scheduleId) {
        // The request runs on the io scheduler, and its results are delivered on the Android main
        // thread.
        Subscription subscription = ApiManager.getInstance().getApiService(GetClassNameByScheduleIDApi.class).getClassNameByScheduleID(scheduleId)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<GetClassNameByScheduleIDResponse>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtil.e(TAG, "error" + e.toString());
                        handler.sendEmptyMessage(HANDLER_MSG_LOAD_URL_DATA_FAIL);
                    }

                    @Override
                    public void onNext(GetClassNameByScheduleIDResponse obj) {
                        Message message = new Message();
                        message.what = HANDLER_MSG_LOAD_URL_DATA_SUCCESS;
                        message.obj = obj;
                        // dispatchMessage calls handleMessage at once on the calling thread, which
                        // is the main thread because of observeOn, rather than queuing the message
                        // as sendMessage would.
                        handler.dispatchMessage(message);
                    }
                });
        // Adding the subscription to mCompositeSubscription keeps it together with the activity's
        // other subscriptions.
        mCompositeSubscription.add(subscription);
    }

    private void onLoadUrlSuccess(GetClassNameByScheduleIDResponse response) {

        // The dialog is hidden first, so it also closes when the response has no value.
        hideProgressDialog();
        GetClassNameByScheduleIDResponse.ValueBean value = response.getValue();
        if (value != null) {
            tv_courseNameText.setText(value.getCourseName());
            tv_timeText.setText(value.getStartTime() + " - " + value.getStopTime());
            String teacherName = "";
            if (value.getTeacherList() != null) {
                for (GetClassNameByScheduleIDResponse.ValueBean.TeacherListBean teacher : value.getTeacherList()) {
                    // The separator is added only once teacherName is non-empty. Teachers A and B
                    // give "A、B", and an empty first name means the next name gets no separator.
                    teacherName += ("".equals(teacherName) ? "" : "、") + teacher.getTeacherName();
                }
            }
            tv_teacherNameText.setText(teacherName);
        }
    }

    private void onLoadUrlDataFail() {
        // On failure only the dialog is hidden; the text views keep their layout values.
        hideProgressDialog();
    }
}
