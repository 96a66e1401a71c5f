/*
 * Shows, in a WebView, the server's attendance detail page for the schedule id passed in the
 * intent. initData sets up the WebView with MyWebViewClient, JavaScript on and the app cache off.
 * loadUrlData then builds the page address from the server root and loads it, and onDestroy tears
 * the WebView down.
 */
package cn.com.belsalor.cms.ui.activity;

import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import cn.com.belsalor.cms.R;
import cn.com.belsalor.cms.constant.RequestUrlConstants;
import cn.com.belsalor.cms.db.bean.MyWebViewClient;
import cn.com.belsalor.cms.net.BaseRequestParams;
import cn.com.belsalor.cms.ui.activity.base.BaseActivity;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.ui_activity_learning)
public class LearningActivity extends BaseActivity {

    private static final String TAG = LearningActivity.class.getSimpleName();

    private static final int HANDLER_MSG_LOAD_URL_DATA_FAIL = 1001;
    private static final int HANDLER_MSG_LOAD_URL_DATA_SUCCESS= 1002;

    private String scheduleId;//课表id
    private String learning_url;

    @ViewInject(R.id.toolbar_learning)
    private Toolbar toolbar_learning;

    @ViewInject(R.id.webView_learning)
    private WebView webView_learning;

    @Override
    protected void initData(Intent intent) {
        webView_learning.setWebViewClient(new MyWebViewClient());
        WebSettings settings = webView_learning.getSettings();
        settings.setJavaScriptEnabled(true);//如果访问的页面中要与Javascript交互，则webView必须设置支持Javascript
        settings.setAppCacheEnabled(false);//不使用应用缓存

        // With no intent nothing is loaded and the WebView stays blank.
        if (intent != null){
            scheduleId = intent.getStringExtra("scheduleID");
            loadUrlData(scheduleId);
        }
    }

    private void loadUrlData(String scheduleID){
        String baseUrl = RequestUrlConstants.SERVERURL;
        BaseRequestParams params = new BaseRequestParams();
        params.setUri(baseUrl);
        // Example: a scheduleID of 42 gives SERVERURL followed by
        // /attendenceDetail.html?scheduleid=42.
        learning_url = baseUrl+"/attendenceDetail.html?scheduleid="+scheduleID;
        webView_learning.loadUrl(learning_url);
    }

    @Override
    protected void initUI() {
        toolbar_learning.setNavigationIcon(R.mipmap.back);
        toolbar_learning.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onHandler(int what, int arg1, int arg2, Object obj) {

    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected void onDestroy() {
        // Stops loading, clears history and detaches child views before calling destroy, because
        // the WebView cannot be used after destroy. All of this happens before super.onDestroy.
        webView_learning.stopLoading();
        webView_learning.clearHistory();
        webView_learning.removeAllViews();
        webView_learning.destroy();
        super.onDestroy();
    }
}
