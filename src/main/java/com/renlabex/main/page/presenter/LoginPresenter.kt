/*
 * Drives login: it requests an SMS code, logs in with phone and code to get a token, and loads the
 * user profile, reporting each outcome to the view and to EventUtils. codeLogin stores only the
 * token, while getUserInfo stores the full profile and succeeds only with a non-empty uid. Each
 * login failure shows the server's message only when the code is "105" and a fixed message
 * otherwise.
 */
package com.renlabex.main.page.presenter

import android.text.TextUtils
import com.renlabex.cms.net.ApiClient
import com.renlabex.cms.net.RxSchedulers
import com.renlabex.cms.net.SettingPreference
import com.renlabex.cms.net.callback.BaseObserver
import com.renlabex.cms.net.model.uc.UserInfo
import com.renlabex.cms.utils.EventUtils
import com.renlabex.cms.utils.UserDataUtils
import com.renlabex.main.page.contract.LoginContract

class LoginPresenter : LoginContract.Presenter {
    override fun phoneLogin(phone: String) {

    }

    override fun getUserInfo() {

        ApiClient.getUserInfoAPi().getUserInfo()
                .compose(RxSchedulers.observableIO2Main())
                .subscribe(object : BaseObserver<UserInfo>() {
                    override fun onFailure(t: Throwable, code: String, msg: String) {
                        EventUtils.onEvent("login_fail", "getUserInfo:$msg")
                        mView.loginFaild(if (TextUtils.equals("105", code)) msg else "登录失败")
                    }

                    override fun onSuccess(result: UserInfo) {
                        // A reply without a uid counts as a failed login, and nothing is saved.
                        if (TextUtils.isEmpty(result.uid)) {
                            EventUtils.onEvent("login_fail", "getUserInfo:uid为空")
                            mView.loginFaild("登录失败")
                        } else {
                            SettingPreference.saveUserInfo(result)
                            mView.loginSuc()
                            EventUtils.onEvent("login_suc", "getUserInfo")
                        }
                    }
                })
    }

    /**
     * Inside onFailure the parameter code is shadowed by the server's error code, so the "105"
     * check compares the reply code, not the SMS code.
     */
    override fun codeLogin(phone: String, code: String) {

        ApiClient.getHomeApi()
                .requestCodeLogin(phone, code)
                .compose(RxSchedulers.observableIO2Main())
                .subscribe(object : BaseObserver<UserInfo>() {
                    override fun onFailure(t: Throwable, code: String, msg: String) {
                        EventUtils.onEvent("login_fail", "codeLogin:$msg")
                        mView.loginFaild(if (TextUtils.equals("105", code)) msg else "登录失败")
                    }

                    override fun onSuccess(result: UserInfo) {
                        val token = result.token
                        // An empty token counts as a failed login. Otherwise the token is saved
                        // before loginSuc and UserDataUtils.updateUserInfo(null) run, so it is
                        // already stored when they are called.
                        if (TextUtils.isEmpty(token)) {
                            EventUtils.onEvent("login_fail", "codeLogin:token为空")
                            mView.loginFaild("登录失败")
                        } else {
                            EventUtils.onEvent("login_suc", "codeLogin")
                            SettingPreference.saveToken(token)
                            mView.loginSuc()
                            UserDataUtils.updateUserInfo(null)
                        }
                    }
                })
    }

    override fun requestCode(phone: String) {
        ApiClient.getHomeApi()
                .requestCode(phone)
                .compose(RxSchedulers.observableIO2Main())
                .subscribe(object : BaseObserver<Any?>() {
                    override fun onFailure(t: Throwable?, code: String?, msg: String?) {
                        // A null message on a "105" reply is shown as an empty string.
                        mView.smsCodeFaild(if (TextUtils.equals("105", code)) msg ?: "" else "发送失败")
                    }

                    override fun onSuccess(result: Any?) {
                        mView.smsCodeSuccess()
                    }
                })
    }

    private var mView: LoginContract.View

    /**
     *
     * 初始化
     *
     */
    constructor(view: LoginContract.View) {
        mView = view
    }

}
