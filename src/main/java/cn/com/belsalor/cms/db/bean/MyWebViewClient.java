/*
 * Keeps clicked links in this WebView and aborts any load that reports an SSL error.
 */
package cn.com.belsalor.cms.db.bean;

import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class MyWebViewClient extends WebViewClient{
	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		System.out.println("地址========" + url);
		// Returning true after loading here marks the click as handled by this client.
		view.loadUrl(url);
		// 如果不需要其他对点击链接事件的处理返回true，否则返回false
		return true;
	}
	
	@Override
	public void onReceivedSslError(WebView view, SslErrorHandler handler,
                                   SslError error) {
		// 证书无效时不继续加载
		handler.cancel();
	}
}
