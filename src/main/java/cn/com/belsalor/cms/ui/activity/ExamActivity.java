/*
 * Shows the exam page for a scheduled class in a WebView, reached in two steps. initData reads the
 * ScheduleModel extra, plus the teacher number and the attendance server from preferences, builds
 * the GetAttenUrl query and passes it to loadUrlData. loadUrlData fetches that query with an HTTP
 * GET and stores the returned RedirectUrl in exam_url. The result comes back through the base
 * class handler to onHandler: on success exam_url is loaded into the WebView, and on failure the
 * progress dialog is simply closed.
 */
package cn.com.belsalor.cms.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import cn.com.belsalor.cms.R;
import cn.com.belsalor.cms.beanpack.HuacanStudent;
import cn.com.belsalor.cms.constant.SPConst;
import cn.com.belsalor.cms.db.bean.MyWebViewClient;
import cn.com.belsalor.cms.model.ScheduleModel;
import cn.com.belsalor.cms.ui.activity.base.BaseActivity;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 考试界面
 */
@ContentView(R.layout.ui_activity_exam)
public class ExamActivity extends BaseActivity {

    private static final String TAG = "ExamActivity";
    private static final int HANDLER_MSG_LOAD_URL_DATA_FAIL = 1001;
    private static final int HANDLER_MSG_LOAD_URL_DATA_SUCCESS = 1002;

    @ViewInject(R.id.toolbar_exam)
    private Toolbar toolbar_exam;
    @ViewInject(R.id.webView_exam)
    private WebView webView_exam;

    private ScheduleModel scheduleModel;
    private String teacherNo;
    private String exam_url;

    @Override
    protected void initData(Intent mIntent) {
        if (mIntent != null) {
            // The extra must be present, because its class room name and stop time are read below
            // without a null check.
            scheduleModel = (ScheduleModel) mIntent.getSerializableExtra("ScheduleModel");

            webView_exam.setWebViewClient(new MyWebViewClient());

            WebSettings setting = webView_exam.getSettings();

            setting.setJavaScriptEnabled(true);
            //关闭缓存
            setting.setAppCacheEnabled(false);

            teacherNo = getPreferensesUtil().getString("SP_USER_NUMBER");
            String attenServer = getPreferensesUtil().getString(SPConst.SP_ATTEN_SERVER);
            if ("".equals(attenServer)) {
                attenServer = SPConst.DEFAULT_ATTEN_SERVER;
            }
            // Room name and stop time are percent-encoded first, so their own ? & = characters
            // cannot break the query.
            String uri = "http://" + attenServer + "/api/CourseTable/GetAttenUrl?t=" + teacherNo + "&r=" + Uri.encode(scheduleModel.getClassRoomName()) + "&d=" + Uri.encode(scheduleModel.getStopTime())
                    + "&a=false";
            // This second pass leaves : / ? & = and % as they are, so the query structure and the
            // escapes already made survive; anything else is encoded, so a space in the teacher
            // number becomes %20.
            uri = Uri.encode(uri, ":/?&=%");
            loadUrlData(uri);
        }
    }

    @Override
    protected void initUI() {
        toolbar_exam.setNavigationIcon(R.mipmap.back);
        toolbar_exam.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    public void onHandler(int what, int arg1, int arg2, Object obj) {
        switch (what) {
            case HANDLER_MSG_LOAD_URL_DATA_SUCCESS:
                onLoadUrlSuccess();
                break;
            case HANDLER_MSG_LOAD_URL_DATA_FAIL:
                onLoadUrlDataFail();
                break;
        }
    }

    /**
     * 获取考试页面地址
     */
    private void loadUrlData(String mUrl) {
        showProgressDialog();
        HttpUtils http = new HttpUtils();
        String uri = mUrl;
        http.send(HttpRequest.HttpMethod.GET, uri,
                new RequestCallBack<String>() {

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        handler.sendEmptyMessage(HANDLER_MSG_LOAD_URL_DATA_FAIL);
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        try {
                            if (responseInfo != null) {
                                String data = responseInfo.result;
                                if (data != null && !"".equals(data)) {
                                    Gson gson = new Gson();

                                    HuacanStudent mGson = gson.fromJson(data, HuacanStudent.class);

                                    if (mGson != null) {
                                        // exam_url is a field and is only overwritten when Gson
                                        // returns an object.
                                        exam_url = mGson.getRedirectUrl();
                                    }
                                }
                            }

                            // Success is reported only for a non-empty redirect address; an empty
                            // body or malformed JSON counts as a failure.
                            if (exam_url != null && !"".equals(exam_url)) {
                                handler.sendEmptyMessage(HANDLER_MSG_LOAD_URL_DATA_SUCCESS);
                            } else {
                                handler.sendEmptyMessage(HANDLER_MSG_LOAD_URL_DATA_FAIL);
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                            handler.sendEmptyMessage(HANDLER_MSG_LOAD_URL_DATA_FAIL);
                        }
                    }
                });
    }

    /**
     * WebView地址获取成功
     */
    private void onLoadUrlSuccess() {
        hideProgressDialog();
        if (exam_url != null && !"".equals(exam_url)) {
            // Encoding again with # also allowed keeps any fragment in the redirect address
            // intact, while characters such as spaces are escaped.
            String webView_uri = Uri.encode(exam_url, ":/?&=%#");
            webView_exam.loadUrl(webView_uri);
        }
    }

    /**
     * WebView地址获取失败
     */
    private void onLoadUrlDataFail() {
        // On failure the WebView stays empty and no message is shown.
        hideProgressDialog();
    }

    @Override
    protected void onDestroy() {
        // The WebView is stopped, cleared and destroyed before super.onDestroy, so it is released
        // before the activity finishes tearing down.
        webView_exam.stopLoading();// 停止加载
        webView_exam.clearHistory();// 清空加载网页的历史记录
        webView_exam.removeAllViews();// 清空控件
        webView_exam.destroy();// 销毁webview
        super.onDestroy();
    }

    @Override
    protected void initListeners() {

    }
}
