/*
 * Sends a recover request for the given depot ids and recovery type through the home API and
 * reports success to the view. The response body is typed Any? and never read, so only whether
 * onSuccess or onFailure runs matters.
 */
package com.renlabex.main.page.view

import android.util.Log
import com.renlabex.cms.net.ApiClient
import com.renlabex.cms.net.RxSchedulers
import com.renlabex.cms.net.callback.BaseObserver

/**
 * 回收商品弹窗的P层
 */
class RecoverPopupPresenter:RecoverPopupContract.Presenter {

    private val mView:RecoverPopupContract.View
    constructor(mView: RecoverPopupContract.View){
        this.mView = mView
    }
    override fun recoverGoods(depotIds: String, recovetype: String) {
        ApiClient.getHomeApi().recoverGoods(depotIds,recovetype)
            .compose(RxSchedulers.observableIO2Main())
            .subscribe(object : BaseObserver<Any?>(){
                // Any success, including a null body, triggers recoverSuccess.
                override fun onSuccess(result: Any?) {
                    mView.recoverSuccess()
                }
                // Failures are only logged under the tag MXL; recoverSuccess is not called and the
                // view gets no other signal.
                override fun onFailure(e: Throwable?, code: String?, errorMsg: String?) {
                    Log.e("MXL", "c" + code + errorMsg + e)

                }
            })
    }
}
