/*
 * Retrofit declarations for global config, event reporting and share data. Each call returns an
 * Observable of the shared Response wrapper, which a BaseObserver subclass can consume.
 */
package com.renlabex.cms.net.api;

import com.renlabex.cms.ad.upload.model.Response;
import com.renlabex.cms.net.model.other.AppConfigEntity;
import com.renlabex.cms.net.model.other.InviteEntity;

import io.reactivex.Observable;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface ICfgInfoApi {

    @GET("api/v1/cfg/globalCfg")
    Observable<Response<AppConfigEntity>> getConfig(@Query("md5") String md5, @Query("cv") String cv);

    /**
     * The absolute URL overrides the Retrofit base URL, so this request goes to a separate host.
     */
    @POST("https://report.analytics.example/logCollection/log/v1/userLogCollection")
    Observable<Response<Object>> requestEvent(@Query("module") String module, @Body Object body);

    @GET("api/v1/share/getShareData")
    Observable<Response<InviteEntity>> getInviteAward();

}
