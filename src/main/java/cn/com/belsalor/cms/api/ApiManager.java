/*
 * Hands out Retrofit service proxies for the server in RequestUrlConstants.SERVERURL through one
 * shared instance. getApiService builds an OkHttp client and a Retrofit on the first call. It
 * builds them again whenever SERVERURL plus a slash differs from the base URL of the last build,
 * and otherwise reuses the cached Retrofit. Each request through that client gets a Cookie header
 * carrying the session id that the SP_CMS preferences hold at send time, so a new login takes
 * effect without a rebuild.
 */
package cn.com.belsalor.cms.api;

import cn.com.belsalor.cms.constant.RequestUrlConstants;
import cn.com.belsalor.cms.constant.SPConst;
import cn.com.belsalor.cms.utils.PreferensesUtil;

import org.xutils.x;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Retrofit接口管理. One Retrofit on the server of the current login
 * (RequestUrlConstants.SERVERURL), built when first needed and again after SERVERURL changes.
 * Each request carries the login cookie that LoginActivity stored.
 */
public class ApiManager {

    private static final ApiManager INSTANCE = new ApiManager();

    private Retrofit retrofit;
    private String baseUrl;

    private ApiManager() {
    }

    public static ApiManager getInstance() {
        return INSTANCE;
    }

    /**
     * Synchronized so that two threads cannot both rebuild and race on retrofit and baseUrl.
     */
    public synchronized <T> T getApiService(Class<T> service) {
        String url = RequestUrlConstants.SERVERURL + "/";
        if (retrofit == null || !url.equals(baseUrl)) {
            OkHttpClient client = new OkHttpClient.Builder()
                    .addInterceptor(new Interceptor() {
                        @Override
                        public Response intercept(Chain chain) throws IOException {
                            // Read on every request rather than once at build time, so the cookie
                            // follows the latest stored session; header() replaces any Cookie the
                            // call already set.
                            String sessionId = new PreferensesUtil(x.app(), "SP_CMS").getString(SPConst.SP_SESSION_ID);
                            Request request = chain.request().newBuilder()
                                    .header("Cookie", "BelsaLorCMSAuthenticationID=" + sessionId)
                                    .build();
                            return chain.proceed(request);
                        }
                    })
                    .build();
            retrofit = new Retrofit.Builder()
                    .baseUrl(url)
                    .client(client)
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
            // Recorded only after a successful build, so if a builder throws, the next call tries
            // again.
            baseUrl = url;
        }
        return retrofit.create(service);
    }
}
