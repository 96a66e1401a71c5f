/*
 * Retrofit service with one POST call that sends a scan sign-in request as the request body and
 * emits the server's reply as an RxJava Observable.
 */
package cn.com.belsalor.cms.api;

import cn.com.belsalor.cms.model.request.SignInbyScanRequest;
import cn.com.belsalor.cms.model.response.SignInbyScanResponse;

import retrofit2.http.Body;
import retrofit2.http.POST;

import rx.Observable;

/**
 * The leading slash in the path makes Retrofit resolve it from the base URL's host root, dropping
 * any path part of the base URL.
 */
public interface CaptureApi {


    /**
     * 刷描扫码签到
     */
    @POST("/api/CourseTable/QRCodeAtten")
    Observable<SignInbyScanResponse> SignInByScan(@Body SignInbyScanRequest request);
}
