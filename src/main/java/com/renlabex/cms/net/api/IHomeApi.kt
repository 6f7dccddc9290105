/*
 * Declares the Retrofit endpoints the app calls for login and account binding, box listings and
 * draws, the user's depot, addresses, shipping orders and shop purchases. Every method returns an
 * RxJava Observable of Response wrapping the payload type, so a request runs only when a caller
 * subscribes, and its result is read from that wrapper. All paths are relative and resolve against
 * the base URL of whichever Retrofit instance creates this interface. Most arguments go out as
 * query parameters, even on POST; only the two address-changing calls send a request body.
 */
package com.renlabex.cms.net.api

import com.renlabex.cms.ad.upload.model.Response
import com.renlabex.cms.net.model.box.AddressEntity
import com.renlabex.cms.net.model.box.AppInEntity
import com.renlabex.cms.net.model.box.BoxInfoEntity
import com.renlabex.cms.net.model.box.DepotEntity
import com.renlabex.cms.net.model.box.FiveLotteryEntiy
import com.renlabex.cms.net.model.box.GoodsPoolEntity
import com.renlabex.cms.net.model.box.HomeBoxListEntity
import com.renlabex.cms.net.model.box.LotteryEntity
import com.renlabex.cms.net.model.box.MagicCoinLogEntity
import com.renlabex.cms.net.model.box.MarqueeEntity
import com.renlabex.cms.net.model.box.NoticeEntity
import com.renlabex.cms.net.model.box.OneLotteryEntity
import com.renlabex.cms.net.model.box.OrderEntity
import com.renlabex.cms.net.model.box.PopupsEntity
import com.renlabex.cms.net.model.box.PropsCardList
import com.renlabex.cms.net.model.box.ShopOrderEntity
import com.renlabex.cms.net.model.box.TabEntity
import com.renlabex.cms.net.model.box.VerifacationEntity
import com.renlabex.cms.net.model.other.IsWeChatLoginEntity
import com.renlabex.cms.net.model.other.WxBindEntity
import com.renlabex.cms.net.model.uc.UserInfo
import com.renlabex.cms.net.model.uc.VersionEntity
import io.reactivex.Observable
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface IHomeApi {
    /**
     * Posts the openid and access token as query parameters to the login path, and yields the same
     * result type as the Google and Facebook auth calls below.
     */
    @POST("app/v1/auth/wxLogin")
    fun bindWx(@Query("openid") oppenid: String, @Query("accessToken") token: String): Observable<Response<WxBindEntity>>

    /**
     * Fetches the whole tab list in one call, with no paging arguments.
     */
    @GET("app/v1/game/box/tab")
    fun getBoxTab(): Observable<Response<List<TabEntity>>>

    /**
     * Paged: page and size are sent exactly as given, so whether pages count from 0 or 1 is
     * decided by the server, and the other page/size calls follow the same rule.
     */
    @GET("app/v1/game/box/boxList/info")
    fun getInfoBoxList(@Query("page") page: Int, @Query("size") size: Int): Observable<Response<List<HomeBoxListEntity>>>

    /**
     * The version 2 box list is filtered by category as well as paged, and shares its item type
     * with getInfoBoxList, so both lists can be handled with the same item code.
     */
    @GET("app/v2/game/box/boxList")
    fun getHomelist(@Query("page") page: Int, @Query("size") size: Int, @Query("category") category: String): Observable<Response<List<HomeBoxListEntity>>>

    /**
     * Asks the server to send a code to phoneNo; the payload is typed Any, so nothing beyond the
     * Response wrapper is parsed into a known type.
     */
    @POST("app/v1/auth/sendCode")
    fun requestCode(@Query("phoneNo") phone: String): Observable<Response<Any>>

    /**
     * Takes the phone number together with the code received after requestCode, so it belongs
     * after a requestCode call; a successful response carries the UserInfo.
     */
    @POST("app/v3/auth/phoneCodeLogin")
    fun requestCodeLogin(@Query("phoneNo") phone: String, @Query("code") code: String): Observable<Response<UserInfo>>

    /**
     * Both feedback fields travel in the URL query, so long content makes the request URL longer.
     */
    @POST("app/v1/user/feedback")
    fun feedBack(@Query("content") content: String, @Query("contact") contact: String): Observable<Response<Any>>

    //app/v3/game/box/lotteryCard
    @POST("app/v3/game/box/lotteryCard")
    fun oneLottery(@Query("boxId") boxId: String): Observable<Response<OneLotteryEntity>>

    //app/v3/game/box/lotteryCardRePumping
    @POST("app/v3/game/box/lotteryCardRePumping")
    fun rePumpingOneLottery(@Query("boxId") boxId: String, @Query("depotIds") depotIds: String): Observable<Response<OneLotteryEntity>>

    //app/v3/game/box/lotteryFiveCard
    @POST("app/v3/game/box/lotteryFiveCard")
    fun fiveLottery(@Query("boxId") boxId: String): Observable<Response<FiveLotteryEntiy>>

    //app/v3/game/box/lotteryCardRePumpingFive?
    @POST("app/v3/game/box/lotteryCardRePumpingFive")
    fun rePumpingFiveLottery(@Query("boxId") boxId: String, @Query("depotIds") depotIds: String): Observable<Response<FiveLotteryEntiy>>

    /**
     * Paged log entries from the cashLog path, using the same page and size handling as the other
     * list calls.
     */
    @GET("app/v2/game/box/cashLog")
    fun getMagicCoinLog(@Query("page") page: Int, @Query("size") size: Int): Observable<Response<List<MagicCoinLogEntity>>>

    /**
     * Returns a single notice object, not a list.
     */
    @GET("app/v1/game/box/notice")
    fun getNotice(): Observable<Response<NoticeEntity>>

    /**
     * num is sent as the number of marquee entries wanted for the given box.
     */
    @GET("app/v1/game/box/marquee")
    fun getBoxMarquee(@Query("boxId") boxId: String, @Query("num") num: Int): Observable<Response<List<MarqueeEntity>>>

    //app/v3/game/box/boxInfo
    @GET("app/v3/game/box/boxInfo")
    fun getBoxInfo(@Query("boxId") boxId: String): Observable<Response<BoxInfoEntity>>

    //app/v3/game/box/boxInfo/cardList
    @GET("app/v3/game/box/boxInfo/cardList")
    fun getPropsCardList(@Query("boxId") boxId: String): Observable<Response<PropsCardList>>

    //app/v1/game/box/order
    @GET("app/v1/game/box/order")
    fun getOrder(@Query("page") page: Int, @Query("size") size: Int): Observable<Response<List<ShopOrderEntity>>>

    //app/v1/game/box/orderShop
    @GET("app/v1/game/box/orderShop")
    fun getBoxOrderShop(@Query("page") page: Int, @Query("size") size: Int): Observable<Response<List<ShopOrderEntity>>>

    /**
     * Picks up one depot item by depotId, with the mobile number sent alongside; the payload is
     * untyped.
     */
    @POST("app/v1/game/box/goodsPickUp")
    fun pickUpGoods(@Query("depotId") depotId: String, @Query("mobile") mobile: String): Observable<Response<Any>>

    //app/v1/game/box/depot
    @GET("app/v1/game/box/depot")
    fun getDepot(@Query("page") page: Int, @Query("size") size: Int, @Query("status") status: Int, @Query("type") type: Int): Observable<Response<List<DepotEntity>>>

    //app/v1/game/box/address
    @GET("app/v1/game/box/address")
    fun getAddress(@Query("isDefault") isDefault: String): Observable<Response<List<AddressEntity>>>

    /**
     * Shares its path with getAddress and is told apart only by the POST method; the whole
     * AddressEntity is sent as the request body.
     */
    @POST("app/v1/game/box/address")
    fun editAddress(@Body entity: AddressEntity?):Observable<Response<Any>>

    /**
     * Deletion also posts the full entity as the body rather than just an id, on its own del path.
     */
    @POST("app/v1/game/box/address/del")
    fun delAddress(@Body entity: AddressEntity?):Observable<Response<Any>>

    //app/v1/game/box/boxInfo/goods
    @GET("app/v1/game/box/boxInfo/goods")
    fun getBoxGoods(@Query("boxId") boxId: String): Observable<Response<GoodsPoolEntity>>
    //app/v1/waimai/isWxLogin
    @GET("app/v1/waimai/isWxLogin")
    fun isWxLogin():Observable<Response<IsWeChatLoginEntity>>

    /**
     * Several depot ids travel in one depotIds string, so callers must join them in the form the
     * server accepts; recoverType is passed through unchanged.
     */
    @POST("app/v2/game/box/recover")
    fun recoverGoods(@Query("depotIds") depotIds:String,@Query("recoverType") recoverType:String):Observable<Response<Any>>

    //app/v1/game/box/popUps
    @GET("app/v1/game/box/popUps")
    fun getPopups():Observable<Response<PopupsEntity>>

    //app/v1/game/box/newBox
    @GET("app/v1/game/box/newBox")
    fun getNewPeopleBox():Observable<Response<HomeBoxListEntity>>

    //app/v1/version
    @GET("app/v1/version")
    fun getVersion():Observable<Response<VersionEntity>>

    //app/v1/auth/googleBind
    @POST("app/v1/auth/googleBind")
    fun authGoogleBind(@Query("userID") userID:String?,@Query("nickname") nickname:String?,@Query("picture") picture:String?):Observable<Response<WxBindEntity>>

    //app/v1/auth/googleLogin
    @POST("app/v1/auth/googleLogin")
    fun authGoogleLogin(@Query("userID") userID:String,@Query("nickname") nickname:String,@Query("picture") picture:String):Observable<Response<WxBindEntity>>


    //app/v1/auth/facebookBind
    @POST("app/v1/auth/facebookBind")
    fun authFaceBookBind(@Query("userID") userID:String?,@Query("nickname") nickname:String?,@Query("picture") picture:String?):Observable<Response<WxBindEntity>>

    //app/v1/auth/facebookLogin
    @POST("app/v1/auth/facebookLogin")
    fun authFaceBookLogin(@Query("userID") userID:String,@Query("nickname") nickname:String,@Query("picture") picture:String):Observable<Response<WxBindEntity>>


    //app/v1/app_info
    @GET("app/v1/app_info")
    fun getAppInfo():Observable<Response<AppInEntity>>

    //app/v5/game/box/getShipping?
    @GET("app/v5/game/box/getShipping")
    fun getShipping(@Query("depotIds")  depotIds: String,@Query("addressId") addressId: String?):Observable<Response<OrderEntity>>

    /**
     * Fetches the recharge verification data; takes no arguments.
     */
    @GET("app/v1/game/box/rechargeVerification")
    fun getVerfication():Observable<Response<VerifacationEntity>>


    /**
     * Uses the version 4 getShipping path where getShipping uses version 5, and is keyed by
     * goodIds instead of depotIds; both return OrderEntity, and a null addressId is left out of
     * the query.
     */
    @GET("app/v4/game/box/getShipping")
    fun getshopCost(@Query("goodIds") goodIds:String,@Query("addressId") addressId:String?):Observable<Response<OrderEntity>>


    /**
     * A null orderNotes is left out of the query, as Retrofit drops null query values.
     */
    @POST("app/v1/game/box/shopBuyOnly")
    fun shopBuyOnly(@Query("addressId") addressId:String?,@Query("goodIds") goodIds:String?,@Query("orderNotes") orderNotes:String?):Observable<Response<Any>>

    /**
     * Creates the shipping order for the given depot items and returns an untyped payload; every
     * argument is nullable, and any null one is left out of the query, as with shopBuyOnly.
     */
    @POST("app/v1/game/box/createShippingOrder")
    fun createOrder(@Query("addressId") addressId:String?,@Query("depotIds") depotIds:String?,@Query("orderNotes") orderNotes:String?,@Query("outTradeNo") outTradeNo:String?):Observable<Response<Any>>

    //app/v1/game/box/newBoxV2
    @GET("app/v1/game/box/newBoxV2")
    fun getNewPeopleBox29():Observable<Response<HomeBoxListEntity>>

    //app/v1/game/box/newBoxV3
    @GET("app/v1/game/box/newBoxV3")
    fun getNewPeopleBox24():Observable<Response<HomeBoxListEntity>>

    //app/v1/game/box/lotteryTest
    @POST("app/v1/game/box/lotteryTest")
    fun testLottery(@Query("boxId") boxId: String): Observable<Response<LotteryEntity>>

    /**
     * A GET whose payload is typed Any, so only the Response wrapper's outcome is typed for the
     * caller.
     */
    @GET("app/v1/game/box/chose")
    fun canceChoose(@Query("boxId") boxId: String): Observable<Response<Any>>

}
