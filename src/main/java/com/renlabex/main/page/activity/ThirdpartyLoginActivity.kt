/*
 * Offers Google and Facebook sign-in from two buttons that share one loading dialog. init creates
 * the dialog and both login helpers before wiring the buttons. Each click logs an event, shows the
 * dialog and starts its helper with a callback. Callbacks move to the UI thread before touching
 * the dialog; on success they set the home-list refresh flag and close the screen. Activity
 * results go to both helpers, and a WeChat success also closes the screen.
 */
package com.renlabex.main.page.activity

import android.content.Intent
import android.view.View
import android.widget.LinearLayout
import com.renlabex.cms.AppContext
import com.renlabex.cms.common.Constant
import com.renlabex.cms.common.base.BaseActivity
import com.renlabex.cms.utils.EventUtils
import com.renlabex.cms.utils.FaceBookLoginUtil
import com.renlabex.cms.utils.GoogleLoginUtil
import com.renlabex.cms.utils.NoDoubleClickListener
import com.renlabex.cms.utils.WeChatLoginSuccessCallBall
import com.renlabex.cms.widget.LoadingDialog
import com.renlabex.main.R

class ThirdpartyLoginActivity : BaseActivity(), WeChatLoginSuccessCallBall {
    /**
     * One dialog serves both providers: a click calls setLoading and show, and the login callback
     * later calls setResult.
     */
    private var mLoading: LoadingDialog? = null
    private var googleLogin: GoogleLoginUtil? = null
    private var faceBookLogin: FaceBookLoginUtil? = null

    override fun before() {
        super.before()
        setStatusBarBackground(AppContext.get().resources.getColor(R.color.transparent))

    }

    override fun layoutID(): Int {
        return R.layout.activity_layout_third_party_login
    }

    override fun init() {
        mLoading = LoadingDialog.getLoadingDialog(this@ThirdpartyLoginActivity,
            getString(R.string.wait_ing),
            false, false)
        // Each helper is given this activity and initialised here, before any button can start a
        // login with it.
        googleLogin = GoogleLoginUtil(this)
        googleLogin?.init()
        faceBookLogin = FaceBookLoginUtil(this)
        faceBookLogin?.init()
        findViewById<LinearLayout>(R.id.id_ll_google_login)?.setOnClickListener(object : NoDoubleClickListener() {
            override fun onNoDoubleClick(v: View) {
                EventUtils.onEvent("googleLoginClick")
                mLoading?.setLoading(getString(R.string.wait_ing2))
                mLoading?.show()
                googleLogin?.googleLogin(object : GoogleLoginUtil.LoginCallBack {
                    override fun onLoginSuccess() {
                        runOnUiThread {
                            // Marks the home list for refresh before finish, so the flag is
                            // already set when this screen closes.
                            Constant.NewUserBox.isRefreshHomeList = true
                            // Success passes 0 as the last argument and then finishes; errors pass
                            // 1000 and leave the screen open for another try.
                            mLoading?.setResult(true, "login success", 0);
                            finish()
                        }
                    }

                    override fun onLoginError(errorMsg: String) {
                        EventUtils.onEvent("GoogleLoginError",errorMsg)
                        runOnUiThread {
                            mLoading?.setResult(false, "login error", 1000);
                        }
                    }

                })
            }

        })
        findViewById<LinearLayout>(R.id.id_ll_facebook_login)?.setOnClickListener(object : NoDoubleClickListener() {
            override fun onNoDoubleClick(v: View) {
                EventUtils.onEvent("facebookLoginClick")
                mLoading?.setLoading(getString(R.string.wait_ing2))
                mLoading?.show()
                faceBookLogin?.faceBookLogin(object : FaceBookLoginUtil.LoginCallBack {
                    override fun onLoginSuccess() {
                        Constant.NewUserBox.isRefreshHomeList = true

                        runOnUiThread {
                            mLoading?.setResult(true, "login success", 0);
                            finish()
                        }

                    }

                    override fun onLoginError(errorMsg: String) {
                        // This one exact error message shows "try again" instead of the generic
                        // "login error"; the analytics event is logged in both branches.
                        if (errorMsg == "Success_未获取到登录信息") {
                            runOnUiThread {
                                mLoading?.setResult(false, "try again", 1000);

                            }
                        } else {
                            runOnUiThread {
                                mLoading?.setResult(false, "login error", 1000);
                            }
                        }
                        EventUtils.onEvent("facebookLoginError",errorMsg)
                    }

                });

            }

        })
    }

    override fun onClick(v: View) {

    }

    /**
     * The passed value is ignored; a WeChat login success only closes the screen.
     */
    override fun loginSuccess(lottery: String) {
        finish()

    }

    /**
     * No filtering on requestCode happens here: every result is handed to both helpers.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        faceBookLogin?.onActivityResult(requestCode, resultCode, data)
        googleLogin?.onActivityResult(requestCode, resultCode, data)
    }

}
