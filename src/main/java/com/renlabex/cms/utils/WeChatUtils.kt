/*
 * Holds a context and a login-success callback, and asks the server which login mode is active.
 * isWechatLogin fetches the status on an IO thread and delivers it on the main thread. It then
 * sets the global Constant.Switch.isLogin flag and passes the entity or the error to the caller's
 * callback. wechatLogin only logs and stores its string in lottery.
 */
package com.renlabex.cms.utils

import android.app.Activity
import android.content.Context
import android.util.Log
import com.renlabex.cms.common.Constant
import com.renlabex.cms.net.ApiClient
import com.renlabex.cms.net.RxSchedulers
import com.renlabex.cms.net.callback.BaseObserver
import com.renlabex.cms.net.model.other.IsWeChatLoginEntity
import com.renlabex.cms.widget.IsLoginCallBack

class WeChatUtils(context: Context, mCallBack: WeChatLoginSuccessCallBall?) {

    private var isLogin: Boolean? = false
    private var callBack: WeChatLoginSuccessCallBall? = null
    private var mContext: Context? = null
    /**
     * Set by wechatLogin. Each call overwrites the previous value.
     */
    private var lottery: String = ""


    init {
        this.mContext = context
        this.callBack = mCallBack
    }


    /**
     * 校验登录方式
     */
    fun isWechatLogin(callback: IsLoginCallBack<IsWeChatLoginEntity>?) {
        ApiClient.getHomeApi()
            .isWxLogin()
            .compose(RxSchedulers.observableIO2Main())
            .subscribe(object : BaseObserver<IsWeChatLoginEntity>() {
                override fun onSuccess(result: IsWeChatLoginEntity?) {
                    // A null result skips both the switch update and the callback, so the caller
                    // gets neither onResult nor onError.
                    result?.let {
                        // Any status other than "0" sets the switch to true.
                        Constant.Switch.isLogin = it.status != "0"
                        callback?.onResult(it)
                    }
                }

                override fun onFailure(e: Throwable?, code: String?, errorMsg: String?) {
                    callback?.onError(code, errorMsg)
                }
            })
    }


    /**
     * 第三方授权登录
     */
    fun wechatLogin(activity: Activity, str: String) {
        Log.e("MXL", "微信登录")
        // This overwrites any earlier value and starts no login request.
        lottery = str
    }

    fun getShareContent(context: Context?) {
    }

    /**
     * 绑定微信
     */
    fun bindWx(accesstoken: String, opid: String, str: String) {

    }

    /**
     * 绑定Google
     */
    fun bindGoogle(userId: String?, userName: String?, picture: String?) {

    }

    fun bindFaceBookLogin(userId: String?, userName: String?, picture: String?) {

    }

    fun GoogleLogin() {
    }

    // 登录
    fun GoogleLogin2() {

    }

    fun FackBooklogin() {
    }


}
