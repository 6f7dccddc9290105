/*
 * Drives the splash screen through three steps: a permission check that starts as soon as the
 * presenter is built, then a login step, then an app info fetch that opens the main page. The
 * permission check runs on an io thread and reports on the main thread. When permissions are
 * missing, the view goes to the permissions page and the chain stops there. Otherwise checkLogin
 * either reuses the stored session or runs a device login, and each outcome of that leads to
 * getAds, whose success and failure both call jumpMainPage.
 */
package com.renlabex.main.page.presenter

import android.Manifest
import android.app.Activity
import android.os.Build
import android.text.TextUtils
import com.bytedance.sdk.openadsdk.TTAdNative
import com.renlabex.cms.common.Constant
import com.renlabex.cms.net.ApiClient
import com.renlabex.cms.net.RxSchedulers
import com.renlabex.cms.net.SettingPreference
import com.renlabex.cms.net.callback.BaseObserver
import com.renlabex.cms.net.model.box.AppInEntity
import com.renlabex.cms.net.model.uc.UserInfo
import com.renlabex.cms.utils.UserDataUtils
import com.renlabex.cms.utils.Utils
import com.renlabex.main.page.contract.SplashContract
import io.reactivex.Observable
import io.reactivex.ObservableOnSubscribe
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class SplashPresenter(private val mView: SplashContract.View, private val mActivity: Activity) : SplashContract.Presenter {
    /**
     * Holds the subscription of the permission check so that onComplete can dispose of it.
     */
    private var mDisposablePermissions: Disposable? = null
    private var mTTAdNative : TTAdNative? = null
    /**
     * The check starts in the constructor, so mView must be ready to receive jumpPermissionsPage
     * or a later jumpMainPage as soon as this presenter exists.
     */
    init {
        checkPermissions()
    }

    fun checkPermissions() {
        Observable.create(ObservableOnSubscribe<Boolean> { e ->
            e.onNext(Utils.needPermissions(*PERMISSIONS))
            e.onComplete()
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<Boolean> {
                    override fun onSubscribe(d: Disposable) {
                        mDisposablePermissions = d
                    }

                    override fun onNext(aBoolean: Boolean) {
                        // On versions before JELLY_BEAN_MR1, getDestroyed is not consulted and the
                        // flow always continues. From that version on, a destroyed view stops the
                        // chain.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && mView.getDestroyed()) {
                            return
                        }
                        if (aBoolean) {
                            mView.jumpPermissionsPage()
                        } else {
                            checkLogin()
                        }
                    }

                    override fun onError(e: Throwable) {}
                    override fun onComplete() {
                        val disposable = mDisposablePermissions
                        if (disposable != null && !disposable.isDisposed)
                            mDisposablePermissions?.dispose()
                    }
                })
    }

    companion object {
        /**
         * Spread into Utils.needPermissions; READ_PHONE_STATE is the only permission checked.
         */
        val PERMISSIONS = arrayOf(Manifest.permission.READ_PHONE_STATE)
    }

    override fun checkLogin() {
        val userInfo = SettingPreference.getUserInfoData()
        val token = SettingPreference.getUserToken()
        // A device login runs only when the stored user info is null and the token is also empty.
        // If either one is present, the login is skipped and updateUserInfo(null) runs before
        // getAds.
        if (userInfo == null && TextUtils.isEmpty(token)) {
            deviceLogin()
        } else {
            UserDataUtils.updateUserInfo(null)
            getAds()
        }
    }


    private fun deviceLogin() {
        ApiClient.userInfoAPi.deviceLogin()
                .compose(RxSchedulers.observableIO2Main())
                .subscribe(object : BaseObserver<UserInfo>() {
                    override fun onSuccess(result: UserInfo) {
                        SettingPreference.saveToken(result.token)
                        UserDataUtils.updateUserInfo(null)
                        getAds()
                    }

                    override fun onFailure(e: Throwable, code: String, errorMsg: String) {
                        // A failed device login clears the token and the stored user info, yet
                        // startup still goes on to getAds.
                        SettingPreference.saveToken("")
                        SettingPreference.saveUserInfo(null)
                        getAds()
                    }

                })
    }


    private fun getAds() {
        ApiClient.homeApi.getAppInfo()
                .compose(RxSchedulers.observableIO2Main())
                .subscribe(object  : BaseObserver<AppInEntity>(){

                    override fun onSuccess(entity: AppInEntity?) {
                        // A null entity leaves the Constant.Switch values unchanged and still jumps.
                        // shop_open opens the shop only when it equals 1.
                        entity?.let {
                            Constant.Switch.isOpenShop = it.shop_open==1
                            Constant.Switch.recoverType = it.recover_type
                        }
                        mView.jumpMainPage()

                    }


                    override fun onFailure(e: Throwable?, code: String?, errorMsg: String?) {
                        mView.jumpMainPage()
                    }

                })
    }
}
