/*
 * Makes each xUtils request built from this class follow HTTP redirects by re-pointing itself at
 * the resolved Location URL and reissuing itself.
 */
package cn.com.belsalor.cms.net;

import org.xutils.http.RequestParams;
import org.xutils.http.app.RedirectHandler;
import org.xutils.http.request.UriRequest;

import java.net.URL;

public class BaseRequestParams extends RequestParams {
    private RedirectHandler mRedirectHandler = new RedirectHandler() {
        @Override
        public RequestParams getRedirectParams(UriRequest uriRequest) throws Throwable {
            String code = uriRequest.getResponseHeader("Location");
            if (code == null) {
                return null;
            }
            // A relative Location is resolved against the current request URI, e.g. Location /c on
            // a request to host h, path /a/b gives host h, path /c. setUri then re-attaches this
            // same handler, so a chain of redirects keeps being followed.
            code = new URL(new URL(uriRequest.getRequestUri()), code).toString();
            BaseRequestParams.this.setUri(code);
            return BaseRequestParams.this;
        }
    };

    @Override
    public void setUri(String uri) {
        super.setUri(uri);
        // 支持重定向
        this.setRedirectHandler(mRedirectHandler);
    }
}
