/*
 * Retrofit declarations for the face-video feature: image list, tabs, paged videos, image upload,
 * video synthesis, a lookup by request id and pay config. Upload, synthesis and the lookup take
 * their address from the caller.
 */
package com.renlabex.cms.net.api;

import com.renlabex.cms.ad.upload.model.Response;
import com.renlabex.cms.net.model.video.MemberEntity;
import com.renlabex.cms.net.model.video.VideoEntity;
import com.renlabex.cms.net.model.video.VideoImgResult;
import com.renlabex.cms.net.model.video.VideoSynthesis;

import io.reactivex.Observable;

import java.util.List;

import okhttp3.MultipartBody;

import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;
import retrofit2.http.Url;

public interface IVideoInfoApi {

    /**
     * The body is parsed straight into VideoEntity with no Response envelope, so BaseObserver
     * cannot consume this call.
     */
    @GET
    Observable<VideoEntity> getVideoInfo(@Url String url);

    @GET("app/v1/game/face/getUserImgList")
    Observable<Response<List<String>>> getVideoImgList();

    @GET("app/v1/game/face/tab")
    Observable<Response<List<String>>> channels();

    @GET("app/v1/game/face/pageInfo")
    Observable<Response<List<VideoEntity>>> getVideoList(@Query("tag") String tag,@Query("page") String page,@Query("size") String size);

    /**
     * A multipart POST in which the caller builds the Part, including its form name and media
     * type; tabId goes in the query string, not in the body.
     */
    @Multipart
    @POST
    Observable<Response<VideoImgResult>> imgUpload(@Url String url,@Part MultipartBody.Part multipartBody,@Query("tabId") String tabId);

    /**
     * The image URL is sent as a query value, not as a body.
     */
    @POST
    Observable<Response<VideoSynthesis>> videoSynthesis(@Url String url,@Query("imgUrl") String imgUrl,@Query("tabId") String tabId);

    @GET
    Observable<Response<VideoEntity>> queryVideo(@Url String url,@Query("reqId") String reqId);

    @GET("app/v2/location/user/pay-config")
    Observable<Response<MemberEntity>> getPayConfig();



}
