/*
 * Pairs code requests, phone login, code login and a user info fetch with View callbacks for code
 * and login success or failure, where each failure carries a message.
 */
package com.renlabex.main.page.contract

class LoginContract {

    public interface View {

        fun smsCodeSuccess();

        fun smsCodeFaild(msg: String);

        fun loginSuc();

        fun loginFaild(msg: String);

    }

    public interface Presenter {
        /**
         * 获取验证码
         */
        fun requestCode(phone: String);

        /**
         * 登录
         */
        fun phoneLogin(phone: String);

        /**
         * 使用验证码登录
         */
        fun codeLogin(phone: String, code: String)

        fun getUserInfo()

    }
}
