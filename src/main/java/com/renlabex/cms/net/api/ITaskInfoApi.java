/*
 * Retrofit declarations for sign-in, ad task status, generic task saves and the new-user and daily
 * task lists. queryTaskStatus sends its uid argument under the key sid. saveTake posts under one
 * shared prefix and fills the last path segment from its url argument, which Retrofit URL-encodes,
 * so a slash in it does not add segments.
 */
package com.renlabex.cms.net.api;

import com.renlabex.cms.ad.upload.model.Response;
import com.renlabex.cms.net.model.task.TaskEntity;
import com.renlabex.cms.net.model.uc.CoinEntity;

import io.reactivex.Observable;

import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface ITaskInfoApi {

    /**
     * 签到接口
     */
    @POST("api/v1/signIn/signIn")
    Observable<Response<CoinEntity>> sign();

    /**
     * 查询广告任务状态
     */
    @GET("api/v1/userTask/getAdStatus")
    Observable<Response<TaskEntity>> queryTaskStatus(@Query("sid") String uid, @Query("slot_id") String slotId);

    /**
     * 任务公用POST接口，具体路径由url指定
     */
    @POST("api/v1/userTask/{url}")
    Observable<Response> saveTake(@Path("url") String url, @Query("id") String atId, @Query("s_uid") String sUid);

    /**
     * The new-user and daily lists take no arguments and differ only in path.
     */
    @GET("api/v1/userTask/newUserTaskList")
    Observable<Response<List<TaskEntity>>> getNewUserTask();

    @GET("api/v1/userTask/dailyUserTaskList")
    Observable<Response<List<TaskEntity>>>  getDailyUserTask();
}
