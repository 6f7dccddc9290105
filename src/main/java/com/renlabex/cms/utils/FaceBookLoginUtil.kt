package com.renlabex.cms.utils

import android.app.Activity
import android.content.Intent
import android.os.Handler
import com.facebook.AccessToken
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.Profile
import com.facebook.login.LoginManager
import com.facebook.login.LoginResult
import com.renlabex.cms.common.Constant
import com.renlabex.cms.net.ApiClient
import com.renlabex.cms.net.RxSchedulers
import com.renlabex.cms.net.SettingPreference
import com.renlabex.cms.net.callback.BaseObserver
import com.renlabex.cms.net.model.other.WxBindEntity

/**
 *  FaceBook 登录
 */
class FaceBookLoginUtil(private var mActivity: Activity) {
    /**
     * Created in init; while it is null, onActivityResult forwards nothing and no login result is
     * delivered.
     */
    private var callbackManager: CallbackManager? = null
    private val TAG = "FaceBookLoginUtil"
    /**
     * Replaced by each faceBookLogin call, so only the most recent caller receives the outcome.
     */
    private var mLoginCallBack: LoginCallBack? = null


    public fun init() {
        callbackManager = CallbackManager.Factory.create()
        // LoginManager is a shared instance, so registering here sends Facebook login results into
        // this object's callback. The host must call init before faceBookLogin.
        LoginManager.getInstance().registerCallback(callbackManager, object : FacebookCallback<LoginResult> {
            override fun onSuccess(loginResult: LoginResult) {
                // Waits one second on the calling thread's looper before reading the current
                // Profile. If the profile is still null after the wait, an error is reported and
                // no bind happens.
                Handler().postDelayed({
                    val accessToken = loginResult.accessToken
                    val profile = Profile.getCurrentProfile()
                    if (profile != null) {
                        // Sends the 200x200 profile picture URI along with the Facebook user id
                        // and name.
                        bindFaceBookLogin(accessToken.userId, profile.name, profile.getProfilePictureUri(200, 200).toString())
                    } else {
                        mLoginCallBack?.onLoginError("Success_未获取到登录信息")
                    }
                }, 1000)
            }

            override fun onCancel() {
                mLoginCallBack?.onLoginError("FaceBookLoginCancel")
            }

            override fun onError(exception: FacebookException) {
                mLoginCallBack?.onLoginError("FaceBookLogin error:${exception.message}")
            }
        })
    }


    fun faceBookLogin(callBack: LoginCallBack) {
        mLoginCallBack = callBack
        //已登录且未过期时直接绑定
        val currentAccessToken = AccessToken.getCurrentAccessToken()
        val currentProfile = Profile.getCurrentProfile()
        // A token and profile are reused only when the token exists, has not expired and a profile
        // is cached. Otherwise the Facebook login flow starts, asking only for public_profile.
        if (currentAccessToken != null
                && !currentAccessToken.isExpired &&
                currentProfile != null) {
            bindFaceBookLogin(currentAccessToken.userId, currentProfile.name, currentProfile.getProfilePictureUri(200, 200).toString())
        } else {
            LoginManager.getInstance().logInWithReadPermissions(mActivity,
                    listOf("public_profile"))
        }
    }


    /**
     *  callBack
     */
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // The host activity must forward its results here; without this, the callback registered
        // in init never fires.
        callbackManager?.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Exchanges the Facebook id, name and picture for an app token on the backend, with the result
     * delivered on the main thread.
     */
    internal fun bindFaceBookLogin(userId: String?, userName: String?, picture: String?) {
        ApiClient.getHomeApi().authFaceBookBind(userId, userName, picture)
                .compose(RxSchedulers.observableIO2Main())
                .subscribe(object : BaseObserver<WxBindEntity>() {
                    public override fun onSuccess(result: WxBindEntity?) {
                        // Order matters: the token is saved first, then user info is refreshed and
                        // the login switch is set, and only then is the caller told of success. A
                        // null result saves a null token.
                        SettingPreference.saveToken(result?.token)
                        UserDataUtils.updateUserInfo(null)
                        Constant.Switch.isLogin = true
                        mLoginCallBack?.onLoginSuccess()
                    }

                    override fun onFailure(e: Throwable, code: String, errorMsg: String) {
                        // Backend failures reach the caller as one string that combines the code
                        // and the message.
                        mLoginCallBack?.onLoginError("net code:$code msg:$errorMsg")
                    }
                })
    }

    fun revokeAccess() {

    }

    fun signOut() {

    }


    /**
     * Receives exactly one outcome per completed attempt, either success or an error message from
     * Facebook, the profile check or the backend.
     */
    interface LoginCallBack {
        fun onLoginSuccess()
        fun onLoginError(errorMsg: String)
    }
}
