/*
 * Declares both sides of a payment view–presenter pair. The presenter starts orders through
 * several request methods, checks payments, and loads app info and the price list. The view
 * receives each outcome through its callbacks, such as order numbers, verification success or
 * failure, and the price list.
 */
package com.renlabex.cms.pay

import android.app.Activity
import com.renlabex.cms.net.model.box.AppInEntity
import com.renlabex.cms.net.model.video.MemberEntity

class PayContract {

    interface View
    {
        fun setOrderNo(order: String?)
        fun setCanInvest(canInviest: Boolean?)
        // This takes a non-null list of the same item type that PayAdapter displays.
        fun updatePriceList(data: List<MemberEntity.ProductDetail>)
        fun setAppInfo(result: AppInEntity?)
        fun verifyOrderSuc(orsder:String)
        fun verifyOrderFail()
        fun requestOrderSuc()
    }
    interface Presenter
    {
        fun requestAliPay(activity: Activity, goodsId: String, payType: String, payMode: String)
        fun requestWechatPayOrder(goodsId: String, payType: String)
        // payType is an Int here, while the request methods take it as a String.
        fun verifyPay(order:String?,payType:Int)
        fun appInfo()
        fun getPriceList()
        fun shoprequestAliPay(activity: Activity, goodsId: String, payType: String, payMode: String, addressId:String, discount:String, goodIds:String
                              , orderNotes:String)
        fun shoprequestWechatPayOrder(goodsId: String, payType: String, payMode: String, addressId:String, discount:String, goodIds:String
                                      , orderNotes:String)
        fun requestMiniProgrom(goodsId: String, payType: String,payMode:String)
        fun getVersifacation()
    }
}
