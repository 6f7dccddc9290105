/*
 * Launch screen that decides where the app goes next, with the work split between this view and
 * SplashPresenter through SplashContract. init exits at once if the activity is not the task root.
 * Otherwise it handles the first-install flag by channel, creates the presenter and enables the
 * skip button. jumpMainPage sends users with no stored profile and no token to login, directly for
 * the toutiao_h5 channel and via the presenter for other channels; everyone else goes to the main
 * activity. Permission results feed back into the presenter's login check.
 */
package com.renlabex.main.page.activity

import android.content.Intent
import android.text.TextUtils
import android.view.View
import androidx.core.app.ActivityCompat
import com.umeng.analytics.MobclickAgent
import com.renlabex.cms.common.Config
import com.renlabex.cms.common.Constant
import com.renlabex.cms.common.base.BaseActivity
import com.renlabex.cms.net.SettingPreference
import com.renlabex.cms.router.RounterApi
import com.renlabex.cms.router.RounterBus
import com.renlabex.cms.utils.EventUtils
import com.renlabex.cms.utils.JumpUtils
import com.renlabex.cms.utils.Utils
import com.renlabex.main.R
import com.renlabex.main.page.contract.SplashContract
import com.renlabex.main.page.presenter.SplashPresenter
import kotlinx.android.synthetic.main.activity_splash.*

/**
 * @function 闪屏页
 */

class SplashActivity : BaseActivity(), SplashContract.View {
    private var mPresenter: SplashContract.Presenter? = null
    private var isPause = false
    private var LoginNum = 0

    override fun layoutID(): Int {
        return R.layout.activity_splash
    }

    override fun init() {
        // Finishing when this is not the task root stops a second splash from running on top of a
        // task that has already started.
        if (!this.isTaskRoot) {
            finish()
            return
        }
        EventUtils.onEvent("app_start")
        if (SettingPreference.getFirstApp()) {
            //第一次安装,根据渠道判断
            if (TextUtils.equals(Utils.getChannel(this@SplashActivity), "toutiao")
                    || TextUtils.equals(Utils.getChannel(this@SplashActivity), "toutiao_h5")) {
                mPresenter = SplashPresenter(this, this)
                initListener()
            } else {
                //非头条渠道,把第一次安装的标志置为false
                SettingPreference.setFirstApp()
                mPresenter = SplashPresenter(this, this)
                initListener()
            }
        } else {
            mPresenter = SplashPresenter(this, this)
            initListener()
        }
    }

    private fun initListener() {
        id_activity_splash_skip?.setOnClickListener(View.OnClickListener { jumpMainPage() })
    }

    override fun jumpMainPage() {
        val mUserInfo = SettingPreference.getUserInfoData()
        val token = SettingPreference.getUserToken()
        if (mUserInfo == null && TextUtils.isEmpty(token)) {
            if (TextUtils.equals(Utils.getChannel(this@SplashActivity), "toutiao_h5")) {
                JumpUtils.loginJump()
            } else {
                mPresenter?.checkLogin()
            }
        } else {
            JumpUtils.activityJump(RounterBus.getRounter(RounterApi::class.java).getIntentActivityMain())
        }
        // This runs on every path, so the splash always closes after navigating or after handing
        // off to checkLogin.
        finish()
    }

    override fun jumpPermissionsPage() {
        val intent = Intent(this, PermissionsActivity::class.java)
        intent.putExtra("permission.extra_permission", SplashPresenter.PERMISSIONS)
        ActivityCompat.startActivityForResult(this, intent, Constant.REQUEST_CODE_ASK_PERMISSIONS, null)
    }

    override fun getDestroyed(): Boolean {
        return isDestroyed
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any result other than a denied permission request, including other request codes, runs
        // Config.init before checkLogin. A denial skips Config.init.
        if (requestCode == Constant.REQUEST_CODE_ASK_PERMISSIONS && resultCode == PermissionsActivity.PERMISSIONS_DENIED) {
            mPresenter?.checkLogin()
        } else {
            Config.init(this)
            mPresenter?.checkLogin()
        }
    }

    override fun setToutiaoView(view: View) {
        isPause = true
        // Earlier children are cleared so only the latest ad view is shown.
        id_activity_splash_ad_layout?.removeAllViews()
        id_activity_splash_ad_layout?.addView(view)
    }

    override fun onResume() {
        super.onResume()
        // Umeng session tracking needs a matching onResume and onPause call for each activity.
        MobclickAgent.onResume(this)
    }

    override fun onPause() {
        super.onPause()
        MobclickAgent.onPause(this)
    }

    override fun onClick(v: View?) {

    }
}
