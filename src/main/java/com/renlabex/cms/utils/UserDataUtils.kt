package com.renlabex.cms.utils

import com.renlabex.cms.net.ApiClient
import com.renlabex.cms.net.RxSchedulers
import com.renlabex.cms.net.SettingPreference
import com.renlabex.cms.net.callback.BaseObserver
import com.renlabex.cms.net.model.uc.UserInfo

object UserDataUtils {
    /**
     * Fetches the user (balance included) and stores it, then reports (0, "成功"); on failure the
     * server code (-1 when not numeric) and its message. An empty reply keeps the stored user.
     */
    fun updateUserInfo(callback: AdCallback<String>?) {
        ApiClient.getUserInfoAPi().getUserInfo()
            .compose(RxSchedulers.observableIO2Main())
            .subscribe(object : BaseObserver<UserInfo>() {
                override fun onSuccess(result: UserInfo?) {
                    if (result != null) SettingPreference.saveUserInfo(result)
                    callback?.onResult(0, "成功")
                }

                override fun onFailure(e: Throwable?, code: String?, errorMsg: String?) {
                    callback?.onResult(code?.toIntOrNull() ?: -1, errorMsg ?: "失败")
                }
            })
    }
}
