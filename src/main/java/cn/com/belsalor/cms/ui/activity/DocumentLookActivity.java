/*
 * Opens a document page hosted on the server in a WebView. initData sets up the WebView with a
 * MyWebViewClient, turns JavaScript on and the app cache off, then loadUrlData appends the "url"
 * extra to the server base address and loads the result. The toolbar's back icon closes the
 * screen, and onHandler acts on no messages.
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
import cn.com.belsalor.cms.utils.LogUtil;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 资料查询
 */
@ContentView(R.layout.ui_activity_document_look)
public class DocumentLookActivity extends BaseActivity {

    private static final String TAG = DocumentLookActivity.class.getSimpleName();

    @ViewInject(R.id.webView_document_look)
    private WebView webView_document_look;
    @ViewInject(R.id.toolbar_document_look)
    private Toolbar toolbar_document_look;

    private String uri;
    private String document_look_url;

    private static final int HANDLER_MSG_LOAD_URL_DATA_FAIL = 1001;

    private static final int HANDLER_MSG_LOAD_URL_DATA_SUCCESS = 1002;

    @Override
    protected void initData(Intent mIntent) {

        // The client is set before any load, so even the first page goes through MyWebViewClient.
        webView_document_look.setWebViewClient(new MyWebViewClient());

        WebSettings setting = webView_document_look.getSettings();

        setting.setJavaScriptEnabled(true);
        //关闭缓存
        setting.setAppCacheEnabled(false);

        // Without an intent nothing is loaded and the WebView stays blank.
        if (mIntent != null) {
            uri = mIntent.getStringExtra("url");
            loadUrlData(uri);
        }

    }

    /**
     * 加载webview
     */
    private void loadUrlData(String mUrl) {
        String ur2 = RequestUrlConstants.SERVERURL;
        BaseRequestParams mRequestParams = new BaseRequestParams();
        mRequestParams.setUri(ur2);
        // The extra must be a path relative to SERVERURL, because the two are joined by plain
        // concatenation with no separator added.
        document_look_url = ur2 + mUrl;
        LogUtil.d(TAG, "document_look_url" + document_look_url);
        webView_document_look.loadUrl(document_look_url);
    }

    @Override
    protected void initUI() {
        toolbar_document_look.setNavigationIcon(R.mipmap.back);
        toolbar_document_look.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void initListeners() {

    }

    @Override
    public void onHandler(int what, int arg1, int arg2, Object obj) {

    }


}
