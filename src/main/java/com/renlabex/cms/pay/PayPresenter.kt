/*
 * Drives a pay screen by calling server APIs through ApiClient and passing each result to the view
 * held in mView. Every request is composed with RxSchedulers.observableIO2Main and handled in a
 * BaseObserver callback. A purchase runs in two steps. First an order-creation call gives an out
 * trade number; the view gets it, a payment launch may follow, and requestOrderSuc is called.
 * Later verifyPay turns the payment answer into the arguments for requestVerify, which reports
 * verifyOrderSuc or verifyOrderFail. The out trade number stored in SettingPreference when an
 * order is made is what verifyPay reads for payType 11. getPriceList chains querySwitch into
 * getPriceData.
 */
package com.renlabex.cms.pay

import android.app.Activity
import android.text.TextUtils
import android.util.Log

import com.renlabex.cms.net.ApiClient
import com.renlabex.cms.net.RxSchedulers
import com.renlabex.cms.net.SettingPreference
import com.renlabex.cms.net.callback.BaseObserver
import com.renlabex.cms.net.model.box.AppInEntity
import com.renlabex.cms.net.model.box.VerifacationEntity
import com.renlabex.cms.net.model.uc.AliPayEntity
import com.renlabex.cms.net.model.uc.PayMinEntity
import com.renlabex.cms.net.model.uc.PayVerifyEntity
import com.renlabex.cms.net.model.uc.WeChatPayEntity
import com.renlabex.cms.net.model.video.MemberEntity
import com.renlabex.cms.utils.EventUtils
import com.renlabex.cms.utils.UserDataUtils
import com.renlabex.cms.utils.WeChatPay

import org.json.JSONObject

/**
 * All results reach the UI only through mView. On the order and verify paths, a null result and a
 * failed call both end in verifyOrderFail, after an EventUtils event is logged.
 */
class PayPresenter(private val mView: PayContract.View) : PayContract.Presenter {
    /**
     * The price list is never fetched directly. querySwitch first decides whether the full list or
     * a filtered one is shown.
     */
    override fun getPriceList() {
        querySwitch()
    }

    override fun getVersifacation() {
        // Only result.can is passed on. A null result or a failed call leaves the view unchanged.
        ApiClient.getHomeApi().getVerfication()
                .compose(RxSchedulers.observableIO2Main())
                .subscribe(object : BaseObserver<VerifacationEntity?>() {
                    override fun onSuccess(result: VerifacationEntity?) {
                        if (result != null){
                            mView?.setCanInvest(result.can)
                        }
                    }

                    override fun onFailure(e: Throwable?, code: String?, errorMsg: String?) {
                    }

                })

    }

    override fun appInfo() {
        // A null result or a failed call leaves the view unchanged, and no error reaches it.
        ApiClient.getHomeApi().getAppInfo()
                .compose(RxSchedulers.observableIO2Main())
                .subscribe(object : BaseObserver<AppInEntity?>() {
                    override fun onSuccess(result: AppInEntity?) {
                        if (result != null){
                            mView?.setAppInfo(result)
                        }
                    }

                    override fun onFailure(e: Throwable?, code: String?, errorMsg: String?) {
                    }

                })
    }

    /**
     * The seven arguments go to shopwechatPay in the same order they arrive. The view sees either
     * setOrderNo followed by requestOrderSuc, or verifyOrderFail.
     */
    override fun shoprequestWechatPayOrder(goodsId: String, payType: String, payMode: String,addressId:String,discount:String,goodIds:String,orderNotes:String) {
        ApiClient.getUserInfoAPi().shopwechatPay(goodsId, payType, payMode,addressId,discount,goodIds,orderNotes)
                .compose(RxSchedulers.observableIO2Main())
                .subscribe(object : BaseObserver<WeChatPayEntity?>() {
                    override fun onSuccess(result: WeChatPayEntity?) {
                        if (result != null) {
                            EventUtils.onEvent("member_page_pay_get_order_suc")
                            // The order number reaches the view, and is stored for the check of
                            // WeChat's answer, before the WeChat payment starts. requestOrderSuc
                            // follows the launch call.
                            mView?.setOrderNo(result?.outTradeNo)
                            SettingPreference.setOutTradeNo(result?.outTradeNo)
                            WeChatPay.startWeChatPay(result, payType)
                            mView?.requestOrderSuc()
                        } else {
                            EventUtils.onEvent("member_page_pay_get_order_fail")
                            mView?.verifyOrderFail()
                        }

                    }

                    // A failed call is reported the same way as a null result, with the same event
                    // name, so the view cannot tell them apart.
                    override fun onFailure(e: Throwable?, code: String?, errorMsg: String?) {
                        EventUtils.onEvent("member_page_pay_get_order_fail")
                        mView?.verifyOrderFail()
                    }

                })
    }

    /**
     * For a non-null result, only the order number is set and requestOrderSuc is called. No
     * payment launch or success event happens in this method, while both failure paths log the
     * fail event.
     */
    override fun shoprequestAliPay(activity: Activity, goodsId: String, payType: String, payMode: String,addressId:String,discount:String,goodIds:String,orderNotes:String) {
        ApiClient.getUserInfoAPi().shopaliPay(goodsId, payType, payMode,addressId,discount,goodIds,orderNotes)
                .compose(RxSchedulers.observableIO2Main())
                .subscribe(object : BaseObserver<AliPayEntity?>() {
                    override fun onSuccess(result: AliPayEntity?) {
                        if (result != null) {
                            mView?.setOrderNo(result.outTradeNo)

                            mView?.requestOrderSuc()
                        } else {
                            EventUtils.onEvent("member_page_pay_get_order_fail")
                            mView?.verifyOrderFail()
                        }
                    }

                    override fun onFailure(e: Throwable?, code: String?, errorMsg: String?) {
                        EventUtils.onEvent("member_page_pay_get_order_fail")
                        mView?.verifyOrderFail()
                    }

                })
    }

    override fun requestMiniProgrom(goodsId: String, payType: String, payMode: String) {
        // Two empty strings are passed between payType and payMode, the same positions that
        // wechatPay and aliPay fill with empty strings below.
        ApiClient.getUserInfoAPi().MinPay(goodsId, payType, "", "", payMode)
                .compose(RxSchedulers.observableIO2Main())
                .subscribe(object : BaseObserver<PayMinEntity?>() {
                    override fun onSuccess(result: PayMinEntity?) {
                        if (result != null) {
                            EventUtils.onEvent("member_page_pay_get_order_suc")
                            mView?.setOrderNo(result?.outTradeNo)
                            SettingPreference.setOutTradeNo(result?.outTradeNo)
                            // The launch gets the whole PayMinEntity along with payType. The order
                            // number was already stored, so a later verifyPay call can read it.
                            WeChatPay.startWeChatProgromPay(result, payType)
                            mView?.requestOrderSuc()
                        } else {
                            EventUtils.onEvent("member_page_pay_get_order_fail")
                            mView?.verifyOrderFail()
                        }

                    }

                    override fun onFailure(e: Throwable?, code: String?, errorMsg: String?) {
                        EventUtils.onEvent("member_page_pay_get_order_fail")
                        // Only this failure path also writes e, code and errorMsg to Log.e under
                        // the tag "MXL".
                        Log.e("MXL","调小程序e:${e}code${code}errorMsg:${errorMsg}")
                        mView?.verifyOrderFail()
                    }

                })
    }

    override fun requestWechatPayOrder(goodsId: String, payType: String) {
        // Here payMode is the fixed string "6" rather than a parameter.
        ApiClient.getUserInfoAPi().wechatPay(goodsId, payType, "", "", "6")
                .compose(RxSchedulers.observableIO2Main())
                .subscribe(object : BaseObserver<WeChatPayEntity?>() {
                    override fun onSuccess(result: WeChatPayEntity?) {
                        if (result != null) {
                            EventUtils.onEvent("member_page_pay_get_order_suc")
                            // The out trade number is not written to SettingPreference on this
                            // path. A later verifyPay with payType 11 therefore reads whatever
                            // value SettingPreference last held.
                            mView?.setOrderNo(result?.outTradeNo)
                            WeChatPay.startWeChatPay(result, payType)
                            mView?.requestOrderSuc()
                        } else {
                            EventUtils.onEvent("member_page_pay_get_order_fail")
                            mView?.verifyOrderFail()
                        }

                    }

                    override fun onFailure(e: Throwable?, code: String?, errorMsg: String?) {
                        EventUtils.onEvent("member_page_pay_get_order_fail")
                        mView?.verifyOrderFail()
                    }

                })
    }

    override fun requestAliPay(activity: Activity, goodsId: String, payType: String, payMode: String) {
        // On success this behaves like shoprequestAliPay: it sets the order number and calls
        // requestOrderSuc, and only the failure paths log an event.
        ApiClient.getUserInfoAPi().aliPay(goodsId, payType, "", "", payMode)
                .compose(RxSchedulers.observableIO2Main())
                .subscribe(object : BaseObserver<AliPayEntity?>() {
                    override fun onSuccess(result: AliPayEntity?) {
                        if (result != null) {
                            mView?.setOrderNo(result.outTradeNo)

                            mView?.requestOrderSuc()
                        } else {
                            EventUtils.onEvent("member_page_pay_get_order_fail")
                            mView?.verifyOrderFail()
                        }
                    }

                    override fun onFailure(e: Throwable?, code: String?, errorMsg: String?) {
                        EventUtils.onEvent("member_page_pay_get_order_fail")
                        mView?.verifyOrderFail()
                    }

                })
    }

    /**
     * The payType selects how `order` is read. Values other than 1, 2, 4, 5, 11 and 12 do nothing,
     * and the view gets no callback. For the JSON cases, a null or unparseable order throws inside
     * the try and ends in verifyOrderFail.
     */
    override fun verifyPay(order: String?, payType: Int) {
        if (payType == 1) {
            try {
                // Example: {"alipay_trade_app_pay_response":{"trade_no":"T1","out_trade_no":"O1"}}
                // gives requestVerify("O1", "T1", 1). If either key is missing, getJSONObject or
                // getString throws a JSONException, and the catch calls verifyOrderFail.
                val alipayJson = JSONObject(order)
                val payJson = alipayJson.getJSONObject("alipay_trade_app_pay_response")
                val tradeOrder = payJson.getString("trade_no")
                val outTradeOrder = payJson.getString("out_trade_no")
                requestVerify(outTradeOrder, tradeOrder, payType)
            } catch (e: Exception) {
                mView?.verifyOrderFail()
            }
        } else if (payType == 2) {
            try {
                val jsonObject = JSONObject(order)
                // The extData value is sent as the out trade number with an empty trade number. A
                // missing key throws and is caught.
                val outTradeOrder = jsonObject.getString("extData")
                requestVerify(outTradeOrder, "", payType)
            } catch (e: Exception) {
                mView?.verifyOrderFail()
            }
        } else if (payType == 11){
            // For payType 11, `order` is WeChat's answer and goes as the trade number, with the out
            // trade number stored when the order was made. A null or empty answer returns
            // silently, without verifyOrderFail().
            if (!TextUtils.isEmpty(order)){
                requestVerify(SettingPreference.getOutTradeNo(), order ?: "", payType)
            }
        } else if (payType == 12){
            // For payType 12 the raw order string is itself the out trade number, and the trade
            // number is sent empty. A null or empty order returns without any callback.
            if (!TextUtils.isEmpty(order)){
                requestVerify(order ?: "", "", payType)
            }
        } else if (payType == 4) {
            try {
                val jsonObject = JSONObject(order)
                // optString gives an empty string for a missing key, so only a null or malformed
                // order reaches the catch. The orderId value is passed as requestVerify's
                // tradeOrder argument, and the other key's value as outTradeOrder.
                val outTradeOrder = jsonObject.optString("orderId") ?: ""
                val tradeOrder = jsonObject.optString("obfuscatedAccountId") ?: ""
                requestVerify(tradeOrder, outTradeOrder, payType)
            } catch (e: Exception) {
                mView?.verifyOrderFail()
            }

        } else if (payType == 5){
            try {
                val jsonObject = JSONObject(order)
                // As with payType 4, missing keys become empty strings instead of failing. Here
                // the payPalId value is passed as tradeOrder and the orderId value as
                // outTradeOrder.
                val outTradeOrder = jsonObject.optString("payPalId") ?: ""
                val tradeOrder = jsonObject.optString("orderId") ?: ""
                requestVerify(tradeOrder, outTradeOrder, payType)
            } catch (e: Exception) {
                mView?.verifyOrderFail()
            }
        }
    }

    /**
     * Asks the server to confirm a payment and turns the answer into verifyOrderSuc or
     * verifyOrderFail. Every path of verifyPay that reaches the server goes through here.
     */
    private fun requestVerify(outTradeOrder: String, tradeOrder: String, payType: Int) {
        ApiClient.getUserInfoAPi().verifyPay(outTradeOrder, tradeOrder, payType)
                .compose(RxSchedulers.observableIO2Main())
                .subscribe(object : BaseObserver<PayVerifyEntity>() {
                    override fun onSuccess(result: PayVerifyEntity) {
                        // The user info refresh runs for every response that arrives, before the
                        // status check, so it runs even when the status is not "200".
                        UserDataUtils.updateUserInfo(null)
                        // TextUtils.equals allows null, so a null status counts as a failure
                        // rather than throwing.
                        if (TextUtils.equals("200", result.status)) {
                            mView?.verifyOrderSuc(result.payStatus)
                            // The view is called before the success event is logged, and the event
                            // carries the whole result rendered by toString.
                            EventUtils.onEvent("member_page_pay_suc", result.toString())
                        } else {
                            EventUtils.onEvent("member_page_pay_query_order_fail", result.toString())
                            mView?.verifyOrderFail()
                        }
                    }

                    override fun onFailure(e: Throwable?, code: String?, errorMsg: String?) {
                        // code and errorMsg are joined with no separator. For example, "500" and
                        // "timeout" become "500timeout", and a null part appears as "null".
                        EventUtils.onEvent("member_page_pay_query_order_fail", "$code$errorMsg")
                        mView?.verifyOrderFail()
                    }

                })
    }

    /**
     * Picks the mode for getPriceData from the server switch. getPriceData is called exactly once
     * per answer, whether the call succeeds or fails.
     */
    private fun querySwitch() {
        ApiClient.getUserInfoAPi().queryPaySwitch()
                .compose(RxSchedulers.observableIO2Main())
                .subscribe(object : BaseObserver<PayVerifyEntity?>() {
                    override fun onSuccess(result: PayVerifyEntity?) {
                        // Only the exact string "1" selects the filtered list. A null result, a
                        // null popUpSwitch or any other value selects the full list.
                        if (TextUtils.equals(result?.popUpSwitch, "1")) {
                            //关闭双屏
                            getPriceData(false)
                        } else {
                            //开启双屏
                            getPriceData(true)
                        }
                    }

                    override fun onFailure(e: Throwable?, code: String?, errorMsg: String?) {
                        // A failed switch query falls back to the full list.
                        getPriceData(true)
                    }
                })
    }

    /**
     * isDouble true passes the whole goodsList to the view. isDouble false passes only the items
     * whose days field equals "3650".
     */
    private fun getPriceData(isDouble: Boolean) {
        ApiClient.getVideoInfoApi().getPayConfig()
                .compose(RxSchedulers.observableIO2Main())
                .subscribe(object : BaseObserver<MemberEntity?>() {
                    override fun onSuccess(result: MemberEntity?) {
                        // A null result, a null goodsList or an empty goodsList all give size 0,
                        // and then updatePriceList is not called at all.
                        val size = if (result == null || result.goodsList == null) 0 else result.goodsList!!.size
                        if (size > 0) {
                            if (isDouble) {
                                mView?.updatePriceList(result!!.goodsList!!)
                            } else {
                                // Example: goodsList with days "30", "3650" and "365" yields a
                                // one-item list. If no item matches, updatePriceList still gets an
                                // empty list.
                                val data = ArrayList<MemberEntity.ProductDetail>()
                                result?.goodsList?.forEach {
                                    if (TextUtils.equals(it.days, "3650")){
                                        data.add(it)
                                    }
                                }
                                mView?.updatePriceList(data)
                            }
                        }
                    }

                    // A failed config call is ignored, so the view keeps whatever list it already
                    // shows.
                    override fun onFailure(e: Throwable?, code: String?, errorMsg: String?) {}
                })
    }

}
