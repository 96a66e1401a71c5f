/*
 * Retrofit service with one GET call that sends a schedule ID as the ScheduleID query parameter
 * and emits the parsed reply through an RxJava Observable.
 */
package cn.com.belsalor.cms.api;

import cn.com.belsalor.cms.model.response.GetClassNameByScheduleIDResponse;

import retrofit2.http.GET;
import retrofit2.http.Query;

import rx.Observable;

/**
 * As with any Retrofit interface, the Observable returned by the call does no network work until
 * something subscribes to it.
 */
public interface GetClassNameByScheduleIDApi {

    /**
     * 根据ScheduleID获取班级名称
     */
    @GET("/Interface/App/Schedule/Get")
    Observable<GetClassNameByScheduleIDResponse> getClassNameByScheduleID(@Query("ScheduleID") int scheduleID);
}
