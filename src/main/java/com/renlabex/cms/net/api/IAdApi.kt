/*
 * Declares two Retrofit ad calls: getAds uses an absolute URL, which overrides any base URL, and
 * showAd requests whatever full URL the caller passes.
 */
package com.renlabex.cms.net.api

import com.renlabex.cms.ad.upload.model.NewsEntity
import com.renlabex.cms.ad.upload.model.Response
import io.reactivex.Observable
import okhttp3.ResponseBody
import retrofit2.http.GET
import retrofit2.http.Query
import retrofit2.http.Url

interface IAdApi {
    @GET("https://bs.vendor.example/v4/ads")
    fun getAds(@Query("slotName") slotId: String): Observable<Response<List<NewsEntity>>>

    @GET
    fun showAd(@Url url: String): Observable<ResponseBody>
}
