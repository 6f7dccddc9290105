/*
 * Retrofit declarations for the news feed: tabs, article lists and details, favourites, weather,
 * coin awards, hot searches and several dialog and activity payloads. Paths given in the
 * annotation resolve against the client's base URL. Methods taking @Url get their full address
 * from the caller at run time. Each result is wrapped in Response, the envelope that BaseObserver
 * unpacks.
 */
package com.renlabex.cms.net.api;

import com.renlabex.cms.ad.upload.model.NewsEntity;
import com.renlabex.cms.ad.upload.model.Response;
import com.renlabex.cms.ad.upload.model.WeatherEntity;
import com.renlabex.cms.net.model.news.ActivityEntity;
import com.renlabex.cms.net.model.news.DateCoins;
import com.renlabex.cms.net.model.news.DetailEntity;
import com.renlabex.cms.net.model.news.HotSearchEntity;
import com.renlabex.cms.net.model.news.NewsTipsEntity;
import com.renlabex.cms.net.model.news.RedPacketEntity;
import com.renlabex.cms.net.model.news.TabEntity;
import com.renlabex.cms.net.model.news.TabListEntity;
import com.renlabex.cms.net.model.other.ExitData;
import com.renlabex.cms.net.model.task.TaskEntity;
import com.renlabex.cms.net.model.uc.CoinEntity;
import com.renlabex.cms.net.model.uc.CollectEntity;
import com.renlabex.cms.net.model.video.VideoEntity;

import io.reactivex.Observable;

import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.Url;

public interface INewsInfoApi {

    @GET("api/v1/info/tabList")
    Observable<Response<List<TabEntity>>> getTabList();

    /**
     * The request address comes entirely from url, and the other values are appended as query
     * parameters; Retrofit leaves out any that are null. The page value is sent under the key
     * "page" whatever the Java parameter is called.
     */
    @GET
    Observable<Response<List<NewsEntity>>> getNewsData(@Url String url, @Query("channel") String channel, @Query("page") String pate, @Query("starKey") String starKey, @Query("slotId") String slotId, @Query("location")String location);

    /**
     * Response is used raw here, so no type is fixed for the reply's data.
     */
    @POST("api/v1/info/collect")
    Observable<Response> collect(@Query("md5") String md5, @Query("title") String title, @Query("url") String url, @Query("tabid") String tabid, @Query("images") String images);

    @POST("api/v1/info/cancelCollect")
    Observable<Response> cancelCollect(@Query("md5") String md5);

    /**
     * Like getNewsData, this takes its full address from the caller; only key, type and channel
     * are added as query values.
     */
    @GET
    Observable<Response<VideoEntity>> getVideoInfo(@Url String url, @Query("key") String key, @Query("type") String type, @Query("channel") String channel);

    @GET
    Observable<Response<WeatherEntity>> getWeather(@Url String url, @Query("location") String location);

    @POST("api/v1/ta/awardV2")
    Observable<Response<CoinEntity>> award();

    /**
     * type and subnum are numbers in Java but are converted to their string form as query values.
     */
    @POST("api/v1/coin/storeInfoCoin")
    Observable<Response<CoinEntity>> storeCoin(@Query("md5") String md5, @Query("type") long type, @Query("subnum") int subnum);

    @GET("api/v1/info/getTopKey")
    Observable<Response<HotSearchEntity>> getTopKey();

    @GET("api/v1/info/collectStatus")
    Observable<Response<CollectEntity>> getCollectStatus(@Query("md5") String md5);

    @GET("api/v1/info/frontData")
    Observable<Response<NewsTipsEntity>> getNewsTips();

    /**
     * The query key is slot_id with an underscore, unlike slotId in getNewsData.
     */
    @GET("api/v1/info/getInfoDetailData")
    Observable<Response<DetailEntity>> getInfoDetail(@Query("md5") String md5, @Query("slot_id") String slot_id);

    @GET("api/v1/navigate/navigateList")
    Observable<Response<List<TaskEntity>>> getFloatIcon(@Query("identify") String identify);

    @GET("api/v1/info/userTabList")
    Observable<Response<TabListEntity>> getUserTabList();

    /**
     * All chosen tabs travel as one query value, which Retrofit URL-encodes.
     */
    @POST("api/v1/info/storeInfoTab")
    Observable<Response<Object>> storeInfoTab(@Query("tabs") String tabs);

    @GET("api/v1/eac/getDlgData")
    Observable<Response<ExitData>> getExitData();

    @GET("api/v1/info/redPacketData")
    Observable<Response<RedPacketEntity>> getRedPacketNum();

    @GET("api/v1/activity/getActivity")
    Observable<Response<ActivityEntity>> getActivity();

    @GET("api/v1/ta/getStatusV2")
    Observable<Response<DateCoins>> getStatus();

}
