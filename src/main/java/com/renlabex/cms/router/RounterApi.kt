/*
 * Declares the app's navigation targets as interface methods that each return an Intent. Every
 * method binds a magicbox scheme URI through @RounterUri and labels each argument with a
 * @RounterParam key. Values are typed String except delay, sid and incentive_level in
 * getIntentActivityAdWeb, which are Int. Two URIs are each bound by more than one method, with
 * different parameter sets.
 */
package com.renlabex.cms.router

import android.content.Intent

interface RounterApi {
    @RounterUri("magicbox://login")
    fun getIntentActivityLogin(): Intent

    @RounterUri("magicbox://thirdparty")
    fun getIntentActivityThirdPartLogin(): Intent

    @RounterUri("magicbox://web")
    fun getIntentActivityWeb(
        @RounterParam("title") title: String,
        @RounterParam("url") url: String
    ): Intent

    @RounterUri("magicbox://goodsdetail")
    fun getIntentActivityGoodsDetail(@RounterParam("boxid") boxid: String): Intent

    @RounterUri("magicbox://submit")
    fun getIntentActivitySubmit(): Intent


    /**
     * Price and type are declared as String, so callers must turn numbers into text before
     * routing.
     */
    @RounterUri("magicbox://pay")
    fun getIntentActivityPay(
        @RounterParam("boxid") boxid: String,
        @RounterParam("price") price: String,
        @RounterParam("type") type: String
    ): Intent


    @RounterUri("magicbox://setting")
    fun getIntentActivitySetting(): Intent


    @RounterUri("magicbox://ordersuccess")
    fun getIntentActivityOrderSuccess(): Intent


    @RounterUri("magicbox://orderdetail")
    fun getIntentActivityOrderDetail(): Intent

    @RounterUri("magicbox://myorder")
    fun getIntentActivityMyOrder(): Intent

    @RounterUri("magicbox://message")
    fun getIntentActivityMessage(): Intent

    @RounterUri("magicbox://member")
    fun getIntentActivityMembers(): Intent

    @RounterUri("magicbox://local_login")
    fun getIntentActivityLocalLogin(): Intent

    @RounterUri("magicbox://main")
    fun getIntentActivityMain(): Intent

    @RounterUri("magicbox://logistics")
    fun getIntentActivityLogistics(): Intent

    @RounterUri("magicbox://splash")
    fun getIntentActivitySplash(): Intent

    @RounterUri("magicbox://invite_code")
    fun getIntentActivityInviteCode(): Intent

    @RounterUri("magicbox://choice_city")
    fun getIntentActivityChoiceCity(): Intent

    @RounterUri("magicbox://collect")
    fun getIntentActivityCollect(): Intent

    /**
     * This method and getIntentActivityRead each send a single key named type, but to different
     * URIs.
     */
    @RounterUri("magicbox://click_ad")
    fun getIntentActivityTaskNav(@RounterParam("type") type: String): Intent

    @RounterUri("magicbox://read_and_timer")
    fun getIntentActivityRead(@RounterParam("type") type: String): Intent

    @RounterUri("magicbox://warehouse")
    fun getIntentActivityWareHouse(): Intent


    /**
     * The flag is declared as a String rather than a Boolean, so callers pass its text form.
     */
    @RounterUri("magicbox://receiveaddress")
    fun getIntentActivityReceiveAddressJump(@RounterParam("isDefault") isDefault: String): Intent

    /**
     * All nine fields are required non-null String arguments, so callers must pass some text, such
     * as an empty string, for any unknown field.
     */
    @RounterUri("magicbox://editaddress")
    fun getIntentActivityEditAddressJump(
        @RounterParam("id") id: String,
        @RounterParam("username") username: String,
        @RounterParam("mobile") mobile: String,
        @RounterParam("address") address: String,
        @RounterParam("address2") address2: String,
        @RounterParam("province") province: String,
        @RounterParam("city") city: String,
        @RounterParam("country") country: String,
        @RounterParam("defaultAddress") defaultAddress: String
    ): Intent

    @RounterUri("magicbox://shipsuccess")
    fun getIntentActivityShipmentSuccess(): Intent

    @RounterUri("magicbox://lotterybox")
    fun getIntentActivityLotteryBoxJump(
        @RounterParam("boxid") boxid: String,
        @RounterParam("type") type: String,
        @RounterParam("price") price: String,
        @RounterParam("depotIds") depotIds: String
    ): Intent


    @RounterUri("magicbox://lotteryruslut")
    fun getIntentActivityLotteryReslutJump(
        @RounterParam("boxid") boxid: String,
        @RounterParam("type") type: String,
        @RounterParam("price") price: String,
        @RounterParam("depotIds") depotIds: String
    ): Intent

    @RounterUri("magicbox://news_detail")
    fun getIntentActivityNewsDatail(
        @RounterParam("title") title: String,
        @RounterParam("url") url: String,
        @RounterParam("shareUrl") shareUrl: String,
        @RounterParam("images") images: String,
        @RounterParam("tabid") tabid: String
    ): Intent

    /**
     * isV2 is declared as a String key, not a Boolean, like the other flags in this interface.
     */
    @RounterUri("magicbox://video_detail")
    fun getIntentActivityVideoDatail(
        @RounterParam("videoId") videoId: String,
        @RounterParam("url") url: String,
        @RounterParam("isV2") isV2: String,
        @RounterParam("image") image: String,
        @RounterParam("from") from: String
    ): Intent

    /**
     * The argument is named videoData in Kotlin but is sent under the key url.
     */
    @RounterUri("magicbox://video_result")
    fun getIntentActivityVideoResult(
        @RounterParam("url") videoData: String
    ): Intent

    @RounterUri("magicbox://news_history")
    fun getIntentActivityNewsHistory(): Intent

    @RounterUri("magicbox://withdraw")
    fun getIntentActivityWithdraw(): Intent

    @RounterUri("magicbox://new_user_withdraw")
    fun getIntentActivityNewUserWithdraw(): Intent

    @RounterUri("magicbox://mymagiccoin")
    fun getIntentActivityMyMagicCoin(): Intent

    @RounterUri("magicbox://video_clips")
    fun getIntentActivityVideoClips(@RounterParam("position") position: String): Intent

    @RounterUri("magicbox://adshare")
    fun getIntentActivityAdShare(@RounterParam("data") data: String): Intent

    @RounterUri("magicbox://wechat_share")
    fun getIntentActivityAdShareList(): Intent

    /**
     * Every key here is required. Unlike getIntentActivityWeb, callers must also supply delay,
     * sid, deep_url_re, incentive_level, alert, slot_id and timeTrigger.
     */
    @RounterUri("magicbox://web")
    fun getIntentActivityAdWeb(
        @RounterParam("title") title: String,
        @RounterParam("url") url: String,
        @RounterParam("delay") delay: Int,
        @RounterParam("sid") sid: Int,
        @RounterParam("deep_url_re") deep_url_re: String,
        @RounterParam("incentive_level") incentive_level: Int,
        @RounterParam("alert") alert: String,
        @RounterParam("slot_id") slot_id: String,
        @RounterParam("timeTrigger") timeTrigger: String
    ): Intent

    /**
     * Binds the same URI as getIntentActivityLogin and likewise takes no parameters.
     */
    @RounterUri("magicbox://login")
    fun getIntentLogin(): Intent

}
