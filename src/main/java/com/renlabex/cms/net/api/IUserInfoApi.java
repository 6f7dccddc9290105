/*
 * Retrofit declarations for tourist login, user info, payment, free-trial progress and pay
 * configuration. Several methods post to the same pay path and differ only in their query set and
 * in which entity the reply's data is parsed into, so the method chosen fixes how the response is
 * read. Paths beginning with a slash resolve from the host root of the base URL, while the others
 * append to its path.
 */
package com.renlabex.cms.net.api;

import com.renlabex.cms.ad.upload.model.Response;
import com.renlabex.cms.net.model.uc.AliPayEntity;
import com.renlabex.cms.net.model.uc.GooglePayEntity;
import com.renlabex.cms.net.model.uc.PayMinEntity;
import com.renlabex.cms.net.model.uc.PayVerifyEntity;
import com.renlabex.cms.net.model.uc.UserInfo;
import com.renlabex.cms.net.model.uc.VideoProcessEntity;
import com.renlabex.cms.net.model.uc.VideoResultEntity;
import com.renlabex.cms.net.model.uc.WeChatPayEntity;
import com.renlabex.cms.net.model.video.MemberEntity;

import io.reactivex.Observable;

import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface IUserInfoApi {
    //游客登录
    @POST("app/v1/auth/tourist-login")
    Observable<Response<UserInfo>> deviceLogin();

    @GET("app/v1/game/box/user")
    Observable<Response<UserInfo>> getUserInfo();

    /**
     * wechatPay, aliPay, googlePay and MinPay send the same five query keys to the v2 pay path; a
     * null argument is left out of the query.
     */
    @POST("app/v2/location/user/pay")
    Observable<Response<WeChatPayEntity>> wechatPay(@Query("goodsId") String goodsId, @Query("payType") String payType, @Query("voucherId") String voucherId, @Query("appId") String appId, @Query("payMode")String payMode);

    @GET("/app/v1/game/face/config")
    Observable<Response<PayVerifyEntity>> queryPaySwitch();

    /**
     * Query keys follow the annotations: voucher is sent as outTradeNo and voucherId as tradeNo.
     * payType is an int here, unlike the String payType of the pay calls.
     */
    @GET("app/v1/location/user/pay-order")
    Observable<Response<PayVerifyEntity>> verifyPay(@Query("outTradeNo") String voucher, @Query("tradeNo") String voucherId, @Query("payType") int payType);

    /**
     * Same v2 pay path as wechatPay but without payMode, so this call never sends that key.
     */
    @POST("app/v2/location/user/pay")
    Observable<Response<WeChatPayEntity>> miniProgromPay(@Query("goodsId") String goodsId, @Query("payType") String payType, @Query("voucherId") String voucherId, @Query("appId") String appId);

    @POST("app/v2/location/user/pay")
    Observable<Response<AliPayEntity>> aliPay(@Query("goodsId") String goodsId, @Query("payType") String payType, @Query("voucherId") String voucherId, @Query("appId") String appId, @Query("payMode") String payMode);

    @POST("app/v2/location/user/pay")
    Observable<Response<GooglePayEntity>> googlePay(@Query("goodsId") String goodsId, @Query("payType") String payType, @Query("voucherId") String voucherId,@Query("appId") String appId, @Query("payMode") String payMode);
    @POST("app/v2/location/user/pay")
    Observable<Response<PayMinEntity>> MinPay(@Query("goodsId") String goodsId, @Query("payType") String payType, @Query("voucherId") String voucherId,@Query("appId") String appId, @Query("payMode") String payMode);


    /**
     * The v3 pay path takes addressId, discount, goodIds and orderNotes instead of voucherId and
     * appId; goodsId and goodIds are separate keys.
     */
    @POST("app/v3/location/user/pay")
    Observable<Response<WeChatPayEntity>> shopwechatPay(@Query("goodsId") String goodsId, @Query("payType") String payType, @Query("payMode") String payMode, @Query("addressId") String addressId,@Query("discount") String discount,@Query("goodIds") String goodIds,@Query("orderNotes") String orderNotes);
    @POST("app/v3/location/user/pay")
    Observable<Response<AliPayEntity>> shopaliPay(@Query("goodsId") String goodsId, @Query("payType") String payType, @Query("payMode") String payMode, @Query("addressId") String addressId,@Query("discount") String discount,@Query("goodIds") String goodIds,@Query("orderNotes") String orderNotes);

    /**
     * The free-trial calls from here down use leading-slash paths, so any path segment in the base
     * URL is dropped for them.
     */
    @POST("/app/v1/location/user/freeReport")
    Observable<Response<VideoResultEntity>> freeReport();

    @POST("/app/v1/location/user/checkFreeTrialV3")
    Observable<Response<VideoProcessEntity>> checkFreeTrial();

    @POST("/app/v1/location/user/userFreeTrialV3Progress")
    Observable<Response<VideoProcessEntity>> getuserProgress();

    /**
     * type is the only argument among the free-trial calls.
     */
    @POST("/app/v1/location/user/freeTrialV3")
    Observable<Response<VideoProcessEntity>> freeReceive(@Query("type") int type);

    /**
     * IVideoInfoApi.getPayConfig requests the same pay-config path, but without a leading slash
     * and without payMode.
     */
    @GET("/app/v2/location/user/pay-config")
    Observable<Response<MemberEntity>> userPayConfig(@Query("payMode") String payMode);



}
