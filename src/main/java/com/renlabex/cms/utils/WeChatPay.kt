/*
 * Starts a WeChat payment either as a direct in-app pay request or by opening a WeChat mini
 * program that takes the payment. Both public entry points run the same steps in order: check that
 * an app id is configured, create a fresh IWXAPI into the shared api field, check the installed
 * client's API level, register the app id, and then hand the server entity to wx or wx2 to build
 * and send the request. Failures that happen after those checks (a null entity or an exception
 * while building) are reported twice, as an analytics event and as a failed PayResultEntity posted
 * through result. This object never posts a successful result itself.
 */
package com.renlabex.cms.utils

import android.text.TextUtils
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.tencent.mm.opensdk.utils.Log
import com.renlabex.cms.AppContext
import com.renlabex.cms.common.Constant
import com.renlabex.cms.net.model.uc.PayMinEntity
import com.renlabex.cms.net.model.uc.WeChatPayEntity
import com.renlabex.novel.utils.server.PayResultEntity

object WeChatPay {
    /**
     * Shared client that each start call replaces. wx and wx2 only create a new one when it is
     * null, and on that path registerApp is not called on it.
     */
    var api: IWXAPI? = null


    /**
     * Mini-program route for a PayMinEntity. It runs the same checks as startWeChatPay and differs
     * only in passing the entity to wx.
     */
    fun startWeChatProgromPay(result: PayMinEntity, paytype: String) {

        // Checked first because createWXAPI is given this id. An empty id ends with a toast and an
        // event, and no result is posted.
        if (TextUtils.isEmpty(Constant.WX_APPID)) {
            EventUtils.onEvent("member_page_pay_fail", "WX_APPID is null")
            Utils.showToast(AppContext.get(), "暂不支持微信支付")
            return
        }
        api = getIWXAPI()
        // 570425345 is the minimum WeChat API level that supports payment
        val isPaySupported = api?.wxAppSupportAPI!! >= 570425345

        // A missing or too-old client also returns without calling result, so PAY_RESULT listeners
        // receive nothing in this case.
        if (!isPaySupported) {
            Utils.showToast(AppContext.get(), "请安装微信客户端")
            EventUtils.onEvent("member_page_pay_fail", "请安装微信客户端")
            return

        }

        // 将该app注册到微信
        api?.registerApp(Constant.WX_APPID)
        // Registration and sending use the same api instance created just above.
        wx(result, paytype)

    }


    fun startWeChatPay(result: WeChatPayEntity, paytype: String) {

        if (TextUtils.isEmpty(Constant.WX_APPID)) {
            EventUtils.onEvent("member_page_pay_fail", "WX_APPID is null")
            Utils.showToast(AppContext.get(), "暂不支持微信支付")
            return
        }
        api = getIWXAPI()
        // 570425345 is the minimum WeChat API level that supports payment
        val isPaySupported = api?.wxAppSupportAPI!! >= 570425345

        if (!isPaySupported) {
            Utils.showToast(AppContext.get(), "请安装微信客户端")
            EventUtils.onEvent("member_page_pay_fail", "请安装微信客户端")
            return

        }

        // 将该app注册到微信
        api?.registerApp(Constant.WX_APPID)
        wx2(result, paytype)

    }

    private fun wx2(result: WeChatPayEntity?, paytype: String) {
        // paytype "2" sends a PayReq built from the wakeup fields. Every other value is treated as
        // a mini-program launch.
        if (TextUtils.equals(paytype, "2")) {
            try {
                if (result != null) {
                    // Fields are copied as they are. A null wakeup leaves every field null, and
                    // the request is still sent.
                    val req = PayReq().apply {
                        appId = result.wakeup?.appId
                        partnerId = result.wakeup?.partnerId
                        prepayId = result.wakeup?.prepayId
                        nonceStr = result.wakeup?.nonceStr
                        timeStamp = result.wakeup?.timeStamp
                        packageValue = result.wakeup?.packageValue
                        extData = result.wakeup?.extData
                        sign = result.wakeup?.sign
                    }
                    if (api == null) {
                        Log.d("PAY_GET", "api==null")
                        api = getIWXAPI()
                    }
                    Log.d("PAY_GET", "api sendReq")
                    api?.sendReq(req)
                } else {
                    EventUtils.onEvent("member_page_pay_fail", "WeChatPayEntity is null")
                    Log.d(
                        "PAY_GET",
                        "返回错误"
                    )
                    // A failure is posted with empty text.
                    result(false, "")
                }
            } catch (e: Exception) {
                // Any exception while building or sending the request is reported both through
                // result and as an event.
                Log.e("TAG", e.localizedMessage)
                result(false, "")
                Log.d("PAY_GET", "e.localizedMessage " + e.localizedMessage)
                EventUtils.onEvent("member_page_pay_fail", "调微信失败")
            }
        } else {
            try {
                if (result != null) {
                    if (api == null) {
                        Log.d("PAY_GET", "api==null")
                        api = getIWXAPI()
                    }

                    Log.d("PAY_GET", "api sendReq")
                    // The token is concatenated without encoding. A null wakeup or token puts the
                    // literal text "null" into the path.
                    val path =
                        "/pages/pay/index?token=" + result.wakeup?.token + "&pkg_name=com.pelmevex.magicbox"
                    val req = WXLaunchMiniProgram.Req()
                    // The payload must be a JSON object whose "appid" member becomes the mini
                    // program user name. A null payload or a missing "appid" makes the next line
                    // throw, and the catch below handles it.
                    var obj = Gson().fromJson(
                        result.wakeup?.payload,
                        JsonObject::class.java
                    );
                    val appidStr = obj.get("appid").toString()
                    // toString on a JSON string keeps its quotes, so they are stripped here. For
                    // example, {"appid":"abc"} gives "\"abc\"", which becomes abc.
                    val replace = appidStr.replace("\"".toRegex(), "")
                    req.userName = replace

                    Log.e("MXL", "" + replace)
                    req.path = path

                    // This always targets the release build of the mini program.
                    req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;
                    api?.sendReq(req)
                } else {
                    EventUtils.onEvent("member_page_pay_fail", "WeChatPayEntity is null")
                    Log.d(
                        "PAY_GET",
                        "返回错误"
                    )
                    result(false, "")
                }
            } catch (e: Exception) {
                Log.e("TAG", e.localizedMessage)
                result(false, "")
                Log.d("PAY_GET", "e.localizedMessage " + e.localizedMessage)
                EventUtils.onEvent("member_page_pay_fail", "调微信失败")
            }
        }

    }

    /**
     * Only paytype "11" (the mini-program type its callers send) and "12" do anything. Any other
     * value returns without an event or a posted result.
     */
    private fun wx(result: PayMinEntity?, paytype: String) {
        if (TextUtils.equals(paytype, "11") || TextUtils.equals(paytype, "12")) {

            try {
                if (result != null) {

                    if (api == null) {
                        Log.d("PAY_GET", "api==null")
                        api = getIWXAPI()
                    }
                    // wakeup is inserted using its string form, with no encoding.
                    val path =
                        "/pages/pay/index?sendMsg=" + result.wakeup
                    val req = WXLaunchMiniProgram.Req()
                    req.userName = "gh_xxxxxxxxxxxx"
                    req.path = path

                    Log.e("MXL", "path:$path")
                    req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;
                    api?.sendReq(req)
                } else {
                    EventUtils.onEvent("member_page_pay_fail", "WeChatPayEntity is null")
                    Log.d(
                        "PAY_GET",
                        "返回错误"
                    )
                    result(false, "")
                }
            } catch (e: Exception) {
                Log.e("TAG", e.localizedMessage)
                result(false, "")
                Log.d("PAY_GET", "e.localizedMessage " + e.localizedMessage)
                EventUtils.onEvent("member_page_pay_fail", "调微信失败")
            }
        }

    }


    /**
     * Posts to the Constant.PAY_RESULT channel that the pay screens listen to. payType is always 11
     * here, whatever paytype the caller started with.
     */
    fun result(isPaysuc: Boolean, txt: String) {
        // Builds a new entity for each call, so listeners never share an instance.
        val entity = PayResultEntity()
        entity.isPaySuc = isPaysuc
        entity.txt = txt
        entity.payType = 11
        RxBus.get().post(Constant.PAY_RESULT, entity)
        Log.d(
            "PAY_GET",
            " RxBus.get().post(Constant.PAY_RESULT,entity)"
        )
    }

    fun getIWXAPI(): IWXAPI {
        Log.d(
            "PAY_GET",
            "  Constant.WX_APPID:${Constant.WX_APPID}"
        )
        // Each call creates a new client, which is why the start methods always register the app
        // id again.
        return WXAPIFactory.createWXAPI(AppContext.get(), Constant.WX_APPID);
    }
}
