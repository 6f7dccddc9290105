/*
 * Declares the shop's paged goods list and a purchase-notify call: the list path resolves against
 * the Retrofit base URL, while googlePaySuccess posts the GooglePayResult as the body to a fixed
 * absolute URL.
 */
package com.renlabex.cms.net.api

import com.renlabex.cms.ad.upload.model.Response
import com.renlabex.cms.googlepay.GooglePayResult
import com.renlabex.cms.net.model.shop.ShopEntity
import io.reactivex.Observable
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface IShopApi {
    @GET("app/v1/game/box/goodsList")
    fun getGoodsList(@Query("page") page: Int, @Query("size") size: Int, @Query("category") category: String): Observable<Response<ShopEntity>>

    @POST("https://paytest.vendor.example/unifiedpay/gateway/google/com.pelmevex.magicbox/notify/order")
    fun googlePaySuccess(@Body entity: GooglePayResult): Observable<Response<Any>>
}
