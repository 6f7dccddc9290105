/*
 * Signs a user in with Google and exchanges the account for a session token from the app's
 * backend. init must run first to build the GoogleSignInClient. googleLogin then reuses a cached
 * account or launches the sign-in screen, and the host Activity must forward its onActivityResult
 * here so handleSignInResult can read the outcome. Both paths end in bindGoogle, whose result
 * reaches the LoginCallBack that googleLogin stored.
 */
package com.renlabex.cms.utils

import android.app.Activity
import android.content.Intent

import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.tasks.Task
import com.renlabex.cms.common.Constant
import com.renlabex.cms.net.ApiClient
import com.renlabex.cms.net.RxSchedulers
import com.renlabex.cms.net.SettingPreference
import com.renlabex.cms.net.callback.BaseObserver
import com.renlabex.cms.net.model.other.WxBindEntity

class GoogleLoginUtil(private var mActivity: Activity) {

    private val TAG = "GoogleLoginUtil"
    /**
     * Request code that ties the launched sign-in screen to the result checked in
     * onActivityResult.
     */
    private val RC_SIGN_IN: Int = 9009
    private val googleClientId =
            "YOUR_GOOGLE_CLIENT_ID.apps.googleusercontent.com"
    private var mLoginCallBack: LoginCallBack? = null
    private var mGoogleSignInClient: GoogleSignInClient? = null

    fun init(){
        val gso = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .requestIdToken(googleClientId)
                .requestId()
                .requestProfile()
                .build()
        mGoogleSignInClient = GoogleSignIn.getClient(mActivity, gso)
    }

     fun googleLogin(callBack: LoginCallBack){
        // Kept in a field because the outcome may arrive later, through onActivityResult or the
        // network call.
        mLoginCallBack = callBack
         val account = GoogleSignIn.getLastSignedInAccount(mActivity)
        if(account!=null){
            // A previously signed-in account skips the sign-in UI. The photo URL goes through a
            // string template, so a null Uri is sent as the text "null".
            bindGoogle(account.id, account.displayName, "${account.photoUrl}")
        }else{
            mActivity.runOnUiThread {
                val signInIntent = mGoogleSignInClient?.signInIntent
                // Without an earlier init call the client is null, so signInIntent is null too.
                mActivity.startActivityForResult(signInIntent, RC_SIGN_IN)
            }
        }
    }

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?){
        // Results with other request codes are ignored, so the host can route every result here.
        if (requestCode == RC_SIGN_IN) {
            val task = GoogleSignIn.getSignedInAccountFromIntent(data)
            handleSignInResult(task)
        }
    }

    private fun  handleSignInResult(completedTask: Task<GoogleSignInAccount>) {
        try {
            val account = completedTask.getResult(ApiException::class.java)
            // Signed in successfully, bind the account.
            if(account!=null){
                bindGoogle(account.id, account.displayName, "${account.photoUrl}")
            }else{
                // Errors reach the callback as "code:<status> msg:<text>", with -2 marking a null
                // account.
                mLoginCallBack?.onLoginError("code:-2 msg:account is null")
            }
        } catch (e: ApiException) {
            // The ApiException status code indicates the detailed failure reason.
            // Please refer to the GoogleSignInStatusCodes class reference for more information.
            mLoginCallBack?.onLoginError("code:${e.statusCode} msg:${e.message}")
        }
    }

    private fun bindGoogle(userId: String?, userName: String?, picture: String?){
        // On success the token is saved first, then user info is refreshed and isLogin is set, and
        // only after that is the callback told of success. Server failures are passed on as "net
        // code:... msg:...".
        ApiClient.homeApi.authGoogleBind(userId, userName, picture)
            .compose(RxSchedulers.observableIO2Main())
            .subscribe(object: BaseObserver<WxBindEntity>(){
                override fun onSuccess(result: WxBindEntity?) {
                    //保存Token到本地
                    SettingPreference.saveToken(result?.token)
                    UserDataUtils.updateUserInfo(null)
                    Constant.Switch.isLogin = true
                    mLoginCallBack?.onLoginSuccess()
                }

                override fun onFailure(e: Throwable?, code: String?, errorMsg: String?) {
                    mLoginCallBack?.onLoginError("net code:${code} msg:${errorMsg}")
                }
            })
    }

    /* 退出登录 */
    fun signOut() {
        // The empty listener is registered against the Activity, and the outcome is not reported
        // to any callback.
        mGoogleSignInClient?.signOut()
            ?.addOnCompleteListener(mActivity) {
            }
    }

    /*收回API访问权限，取消应用之间的关联*/
    fun revokeAccess() {
        mGoogleSignInClient?.revokeAccess()?.addOnCompleteListener(mActivity) {
            }
    }

    interface LoginCallBack{
        fun onLoginSuccess()

        fun onLoginError(errorMsg: String)
    }

}
