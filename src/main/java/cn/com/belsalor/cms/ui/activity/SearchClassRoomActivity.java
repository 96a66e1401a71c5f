/*
 * Shows a web page for the current user, whose address is fetched by a lookup request before
 * anything is loaded. initData sets up the WebView and calls loadUrlData, which builds a GET URL
 * from the stored service base URL and the user number. It parses the JSON reply into a
 * HuacanStudent and keeps its redirect URL in redirectUrl. The HTTP callbacks only post a success
 * or fail code through handler. onHandler then hides the progress dialog and either loads
 * redirectUrl into the WebView or shows a failure toast.
 */
package cn.com.belsalor.cms.ui.activity;

import android.content.Intent;
import android.net.http.SslError;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.com.belsalor.cms.ContextPrivoter;
import cn.com.belsalor.cms.R;
import cn.com.belsalor.cms.beanpack.HuacanStudent;
import cn.com.belsalor.cms.constant.SPConst;
import cn.com.belsalor.cms.coursetable.util.ToastUtils;
import cn.com.belsalor.cms.ui.activity.base.BaseActivity;
import cn.com.belsalor.cms.utils.LogUtil;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 	搜索于座位
 * @ClassName:SearchClassRoomActivity
 */
@ContentView(R.layout.activity_search_class_room)
public class SearchClassRoomActivity extends BaseActivity {
	
	private static final String TAG=SearchClassRoomActivity.class.getSimpleName();
	
	@ViewInject(R.id.toolbar)
	private Toolbar toolbar;
	
	@ViewInject(R.id.webView)
	private WebView webView;
	
	private static final int HANDLER_MSG_LOAD_URL_DATA_SUCCESS=1002;
	private static final int HANDLER_MSG_LOAD_URL_DATA_FAIL=1001;
	

	@Override
	protected void initListeners() {
		
	}

	@Override
	protected void initData(Intent paramIntent) {
		webView.setWebViewClient(new GameWebViewClient());//重写WebViewClient简化操作，否则打开的就是网页在设备的内置浏览器。
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setAppCacheEnabled(false);
		loadUrlData();
	}
	
	private void loadUrlData(){
		LogUtil.i(TAG, "loadUrlData");
		showProgressDialog();
		// The base comes from the SP_CMS preferences and falls back to DEFAULT_STUDENT_SERVICE_URL
		// when no service URL has been saved; the query sends the user number as u and fixes t to
		// week.
		String url=getSharedPreferences(SPConst.SP_CMS, SPConst.DEFAULT_SHAREDPERENCES_MODE).getString(SPConst.SP_STUDENT_SERVICE_URL, SPConst.DEFAULT_STUDENT_SERVICE_URL)+"/api/User/GetStudent?u="+ContextPrivoter.getUSerNumber()+"&t=week";
		HttpUtils httpUtils=new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.GET,url, new RequestCallBack<String>() {
			
			@Override
			public void onFailure(HttpException paramHttpException,
					String paramString) {
				handler.sendEmptyMessage(HANDLER_MSG_LOAD_URL_DATA_FAIL);
			}
			
			@Override
			public void onSuccess(ResponseInfo<String> paramResponseInfo) {
				try {
					if(paramResponseInfo!=null){
						String result=paramResponseInfo.result;
						// A null or empty body skips parsing and leaves redirectUrl as it was, so
						// the check below decides success from whatever value the field already
						// holds.
						if(result!=null&&!"".equals(result)){
							Gson gson=new Gson();
							HuacanStudent huacanStudent=gson.fromJson(result, HuacanStudent.class);
							if(huacanStudent!=null){
								redirectUrl = huacanStudent.getRedirectUrl();
							}
						}
					}
					if(redirectUrl!=null&!"".equals(redirectUrl)){
						 handler.sendEmptyMessage(HANDLER_MSG_LOAD_URL_DATA_SUCCESS);
					}else{
						handler.sendEmptyMessage(HANDLER_MSG_LOAD_URL_DATA_FAIL);
					}
				} catch (Exception e) {
					handler.sendEmptyMessage(HANDLER_MSG_LOAD_URL_DATA_FAIL);
				}
			}
		});
	}

	@Override
	protected void initUI() {
		toolbar.setNavigationIcon(R.mipmap.back);
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View paramView) {
				finish();
			}
		});
	}
	
	@Override
	public void onHandler(int paramInt1, int paramInt2, int paramInt3,
			Object paramObject) {
		switch(paramInt1){
		case HANDLER_MSG_LOAD_URL_DATA_FAIL:
			onLoadUrlDataFail();
			break;
		case HANDLER_MSG_LOAD_URL_DATA_SUCCESS:
			onLoadUrlSuccess();
			break;
		}
	}
	
	private void onLoadUrlSuccess(){
		LogUtil.i(TAG, "onLoadUrlSuccess");
		hideProgressDialog();
		if(redirectUrl!=null&&!"".equals(redirectUrl)){
			webView.loadUrl(redirectUrl);
		}
	}
	
	private void onLoadUrlDataFail(){
		LogUtil.i(TAG, "onLoadUrlDataFail");
		hideProgressDialog();
		ToastUtils.showToast(mContext,"数据加载失败");
	}
	
	
	 class GameWebViewClient extends WebViewClient
	  {
	    GameWebViewClient()
	    {
	    }

	    /**
	     * Loading the URL into the same view and returning true keeps followed links inside this
	     * WebView instead of handing them to another app.
	     */
	    public boolean shouldOverrideUrlLoading(WebView paramWebView, String paramString)
	    {
	      System.out.println("地址========" + paramString);
	      paramWebView.loadUrl(paramString);
	      return true;
	    }
	    
	    public void onReceivedSslError(WebView paramWebView , SslErrorHandler paramSslErrorHandler, SslError paramSslError){//证书无效时拒绝加载
	    	paramSslErrorHandler.cancel();
	    }
	  }

	/**
	 * Written by the HTTP success callback and read by onLoadUrlSuccess; a reply without a
	 * redirect URL leaves any earlier value in place.
	 */
	private String redirectUrl;
}
