/*
 * Runs a phone login screen that switches between an SMS-code mode and a password mode, and can
 * also start the Wx login inherited from WxImpl. Clicks go through onClick to helpers that open
 * the mLoading dialog and then either show an error on it or pass the phone and code to
 * LoginPresenter. The presenter answers through the LoginContract.View callbacks such as
 * smsCodeSuccess, loginSuc and loginFaild. TYPE holds the current mode and decides both which
 * fields are visible and which checks checkNullAndLogin runs. SECONDS, isStartTimer and isWx carry
 * the send-code countdown and a pending Wx login across a pause, and onResume reads them.
 */
package com.renlabex.main.page.activity

import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import com.badoo.mobile.util.WeakHandler
import com.renlabex.cms.common.Constant
import com.renlabex.cms.common.NetConfig
import com.renlabex.cms.common.base.WxImpl
import com.renlabex.cms.net.ApiClient
import com.renlabex.cms.net.RxSchedulers
import com.renlabex.cms.net.SettingPreference
import com.renlabex.cms.net.callback.BaseObserver
import com.renlabex.cms.net.model.other.WxBindEntity
import com.renlabex.cms.router.RounterApi
import com.renlabex.cms.router.RounterBus
import com.renlabex.cms.utils.JumpUtils
import com.renlabex.cms.utils.UserDataUtils
import com.renlabex.cms.utils.Utils
import com.renlabex.main.R
import com.renlabex.main.page.contract.LoginContract
import com.renlabex.main.page.presenter.LoginPresenter
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import kotlinx.android.synthetic.main.activity_login.*
import java.util.concurrent.TimeUnit

/**
 * Acts as the view side of LoginContract. It owns the input widgets and the loading dialog, and
 * LoginPresenter calls back into it with results.
 */
class LoginActivity : WxImpl(), LoginContract.View {

    /**
     * CODE and PASSWORD are the two values TYPE takes. TYPE stays 0 until init sets it to CODE.
     */
    private val CODE: Int = 1001
    private val PASSWORD: Int = 1002
    private var TYPE: Int = 0
    private var mPresenter: LoginContract.Presenter? = null
    /**
     * The handler is used only for the delayed check in onResume that detects a cancelled Wx
     * login.
     */
    private var mHandler: WeakHandler? = null
    /**
     * Set just before onWxLogin and cleared by onWxSuccess. If it is still true after returning to
     * the screen, the login is treated as cancelled.
     */
    private var isWx: Boolean = false
    /**
     * True once the countdown has ticked and until it reaches zero. onResume uses it to decide
     * whether to restart the countdown.
     */
    private var isStartTimer: Boolean = false
    /**
     * Holds the seconds left in the countdown, so that onResume can restart it from the remaining
     * value.
     */
    private var SECONDS: Long = 0L
    private var isShowPsw: Boolean = false
    override fun layoutID(): Int {
        return R.layout.activity_login
    }

    /**
     * super.init runs first, so the base class can finish its setup before the views get their
     * listeners. The presenter is created here, so no presenter call can happen before init.
     */
    override fun init() {
        super.init()
        id_tv_yonghu?.setOnClickListener {
            JumpUtils.webJump("用户协议", NetConfig.H5.WEB_URL_USER)
        }
        id_tv_yinsi?.setOnClickListener {
            JumpUtils.webJump("隐私政策", NetConfig.H5.WEB_URL_PRIVACY)
        }

        TYPE = CODE
        mHandler = WeakHandler()
        mPresenter = LoginPresenter(this)
        id_activity_login_wx?.setOnClickListener(this)
        id_activity_login_switch_type?.setOnClickListener(this)
        id_activity_login_edit_phone_getcode?.setOnClickListener(this)
        id_activity_login_btn?.setOnClickListener(this)
        id_activity_login_edit_password_show?.setOnClickListener(this)
        id_activity_login_forget?.setOnClickListener(this)
        id_activity_login_close?.setOnClickListener(this)
        id_activity_login_edit_phone.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            // The login button is highlighted only when both the phone and code fields are
            // non-empty. The code field's watcher repeats the same check, so typing in either
            // field updates the button.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (!TextUtils.isEmpty(id_activity_login_edit_phone.text)) {
                    if (!TextUtils.isEmpty(id_activity_login_edit_code.text)) {
                        id_activity_login_btn.setBackgroundResource(R.drawable.shape_3a95fd_r23)
                    } else {
                        id_activity_login_btn.setBackgroundResource(R.drawable.shape_login_nomal_bg)
                    }
                } else {
                    id_activity_login_btn.setBackgroundResource(R.drawable.shape_login_nomal_bg)
                }

                // The get-code text changes colour only at exactly 11 characters. The length is
                // taken from the untrimmed text here, while checkPhone trims before checking.
                if (s != null && s.length == 11) {
                    id_activity_login_edit_phone_getcode?.setTextColor(resources.getColor(R.color.color_3A95FD))
                } else {
                    id_activity_login_edit_phone_getcode?.setTextColor(resources.getColor(R.color.color_bbbbbb))
                }
            }

        })

        id_activity_login_edit_code.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

                if (!TextUtils.isEmpty(id_activity_login_edit_phone.text) && !TextUtils.isEmpty(id_activity_login_edit_code.text)) {
                    id_activity_login_btn.setBackgroundResource(R.drawable.shape_3a95fd_r23)
                } else {
                    id_activity_login_btn.setBackgroundResource(R.drawable.shape_login_nomal_bg)
                }
            }

        })
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.id_activity_login_close -> {
                finish()
            }

            R.id.id_activity_login_wx -> {
                isWx = true
                onWxLogin()
            }
            R.id.id_activity_login_switch_type -> {
                swtichLayout()
            }
            R.id.id_activity_login_edit_phone_getcode -> {
                checkPhone()
            }
            R.id.id_activity_login_btn -> {
                checkNullAndLogin()
            }

            R.id.id_activity_login_edit_password_show -> {
                isShowPsw = !isShowPsw
                switchPsw()
            }
        }
    }

    /**
     * The dialog is opened before validation, so a bad number is reported through the same dialog.
     * Only a trimmed 11-character number reaches the presenter, which replies through
     * smsCodeSuccess or smsCodeFaild.
     */
    private fun checkPhone() {

        mLoading.setLoadText(getString(R.string.wait_ing))
        mLoading.show()
        var phone = id_activity_login_edit_phone?.text.toString().trim()
        if (phone.length == 11) {
            mPresenter?.requestCode(phone)
        } else {
            mLoading.setResult(false, "手机号码错误", 1000)
        }
    }

    override fun smsCodeFaild(msg: String) {
        mLoading.setResult(false, msg, 1000)
    }

    override fun loginSuc() {
        mLoading.setResult(true, "登录成功", 1000)
        JumpUtils.activityJump(RounterBus.getRounter(RounterApi::class.java).getIntentActivityMain())
        finish()
    }

    /**
     * Starts a 60-tick countdown on the get-code text while the success message is shown.
     */
    override fun smsCodeSuccess() {
        startTimer(60)
        mLoading.setResult(true, getString(R.string.get_sms_code_success), 1000)
    }

    /**
     * isWx is cleared first, so the 2-second cancel check posted in onResume does nothing once a
     * result has arrived.
     */
    override fun onWxSuccess(token: String, openid: String) {

        isWx = false
        ApiClient.homeApi.bindWx(openid, token)
            .compose(RxSchedulers.observableIO2Main())
            .subscribe(object : BaseObserver<WxBindEntity>() {
                override fun onSuccess(result: WxBindEntity?) {
                    // The token returned by the bind call is saved and the login switch is set
                    // before loginSuc leaves for the main screen.
                    SettingPreference.saveToken(result?.token)
                    UserDataUtils.updateUserInfo(null)
                    Constant.Switch.isLogin = true
                    loginSuc()
                }

                override fun onFailure(e: Throwable?, code: String?, errorMsg: String?) {
                    loginFaild("登录失败")
                }
            })
    }

    /**
     * Toggles between the two modes by flipping the visibility of the field groups and setting
     * TYPE. Entering password mode also calls switchPsw, so the field's input type matches the
     * current isShowPsw state.
     */
    private fun swtichLayout() {
        if (TYPE == CODE) {
            //code-->password
            id_activity_login_edit_phone_line?.visibility = View.GONE
            id_activity_login_edit_phone_getcode?.visibility = View.GONE
            id_activity_login_code_layout?.visibility = View.GONE
            id_activity_login_code_line?.visibility = View.GONE

            id_activity_login_password_layout?.visibility = View.VISIBLE
            id_activity_login_password_line?.visibility = View.VISIBLE
            id_activity_login_forget?.visibility = View.VISIBLE
            id_activity_login_switch_type?.setText("免密码登录")
            TYPE = PASSWORD
            switchPsw()
        } else {
            id_activity_login_edit_phone_line?.visibility = View.VISIBLE
            id_activity_login_edit_phone_getcode?.visibility = View.VISIBLE
            id_activity_login_code_layout?.visibility = View.VISIBLE
            id_activity_login_code_line?.visibility = View.VISIBLE

            id_activity_login_password_layout?.visibility = View.GONE
            id_activity_login_password_line?.visibility = View.GONE
            id_activity_login_forget?.visibility = View.GONE
            id_activity_login_switch_type?.setText("密码登录")

            TYPE = CODE
        }
    }

    /**
     * Counts down using intervalRange. For count 60 it emits 0 to 59, so SECONDS = 60-(it+1) goes
     * from 59 to 0. The button stays disabled until completion sees SECONDS at 0 and restores its
     * enabled state and text.
     */
    private fun startTimer(count: Long) {
        isStartTimer = false
        id_activity_login_edit_phone_getcode?.setTextColor(0xffc6c6c6.toInt())
        id_activity_login_edit_phone_getcode?.isEnabled = false
        Flowable.intervalRange(0, count, 0, 1, TimeUnit.SECONDS)
                .compose(bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext {
                    // The countdown runs in whole seconds. A restart from onResume with SECONDS 42
                    // emits 0 to 41, which again ends at 0.
                    SECONDS = count - (it + 1)
                    id_activity_login_edit_phone_getcode?.text = "重新发送(" + SECONDS + "s)"
                    if (!isStartTimer) {
                        isStartTimer = true
                    }
                }.doOnComplete {
                    if (SECONDS == 0L) {
                        isStartTimer = false
                        id_activity_login_edit_phone_getcode?.isEnabled = true
                        id_activity_login_edit_phone_getcode?.setTextColor(0xff1f1f1f.toInt())
                        id_activity_login_edit_phone_getcode?.text = "获取验证码"
                    }
                }.subscribe()
    }

    /**
     * Restarts the countdown from the saved SECONDS when one was running before the pause.
     */
    override fun onResume() {
        super.onResume()
        if (isStartTimer) {
            startTimer(SECONDS)
        }
        if (isWx) {
            //检测动作
            mHandler?.postDelayed({
                // After 2000 ms, if the Wx login has still not called back and the dialog is still
                // open, the dialog shows a cancelled result and the flag is cleared.
                if (isWx && mLoading.isShowing) {
                    isWx = false
                    mLoading.setResult(false, "取消登录", 1000)
                }
            }, 2000)
        }
    }

    override fun loginFaild(msg: String) {
        mLoading.setResult(false, msg,  1000)
    }

    /**
     * Only opens the loading dialog with the logging-in text and sends no request.
     */
    fun oneKeyLogin() {
        mLoading.setLoading(getString(R.string.login_ing))
        mLoading.show()
    }

    /**
     * The dialog opens before any check, so every empty-field or short-password error is shown
     * through it. In code mode, a non-empty phone and code go to the presenter's codeLogin.
     */
    fun checkNullAndLogin() {
        var phone = id_activity_login_edit_phone?.text.toString().trim()
        mLoading.setLoading(getString(R.string.login_ing))
        mLoading.show()
        if (TextUtils.isEmpty(phone)) {
            mLoading.setResult(false, "手机号不能为空", 1000)
        } else {
            if (TYPE == CODE) {
                var code = id_activity_login_edit_code?.text.toString().trim()
                if (TextUtils.isEmpty(code)) {
                    mLoading.setResult(false, "验证码不能为空", 1000)
                } else {
                    mPresenter?.codeLogin(phone, code)
                }
            } else {
                var psw = id_activity_login_edit_password?.text.toString().trim()
                if (TextUtils.isEmpty(psw)) {
                    mLoading.setResult(false, "密码不能为空", 1000)
                    return
                }
                // A password needs at least 6 characters after trimming.
                if (psw.length < 6) {
                    mLoading.setResult(false, "密码少于6位", 1000)
                    return
                }
                // There is no password login request to send, so the wait ends as a failure.
                loginFaild("登录失败")
            }
        }
    }

    /**
     * The eye icon and the field's input type follow isShowPsw. The input type is set directly
     * instead of through a transformation method.
     */
    private fun switchPsw() {
        if (isShowPsw) {
            id_activity_login_edit_password_show?.setBackgroundResource(R.drawable.icon_login_pass_hide)
            // 0x91 is the text class combined with the visible-password variation, so the password
            // is shown in plain characters.
            id_activity_login_edit_password?.inputType = 0x00000091
        } else {
            id_activity_login_edit_password_show?.setBackgroundResource(R.drawable.icon_login_pass_show)
            // 0x81 is the text class combined with the password variation, so the characters are
            // masked.
            id_activity_login_edit_password?.inputType = 0x00000081
        }
    }

    /**
     * Set by the first back press and reset 1500 ms later. A second press while it is still set
     * calls Utils.onExit.
     */
    private var mPrepareExit: Boolean = false
    /**
     * super is not called, so the back key never simply closes this screen.
     */
    override fun onBackPressed() {
        exitBy2Click()
    }
    /**
     * 两次按键后退
     */
    private fun exitBy2Click() {
        if (!mPrepareExit) {
            mPrepareExit = true
            Utils.showToast(this, resources.getString(R.string.nav_back_again_finish))
            // The reset is posted on the login button's view, so it runs on the main thread after
            // 1500 ms.
            id_activity_login_btn.postDelayed(object : Runnable {

                override fun run() {
                    mPrepareExit = false
                }
            }, 1500)
        } else {
            Utils.onExit(this)
        }

    }
}
