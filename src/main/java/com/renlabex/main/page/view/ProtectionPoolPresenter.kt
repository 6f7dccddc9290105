/*
 * Loads a box's goods through the home API and passes a non-null result to the view. getgoods
 * composes the request with RxSchedulers.observableIO2Main, then subscribes with a BaseObserver
 * whose callbacks either call setData or only log.
 */
package com.renlabex.main.page.view

import android.util.Log
import com.renlabex.cms.net.ApiClient
import com.renlabex.cms.net.RxSchedulers
import com.renlabex.cms.net.callback.BaseObserver
import com.renlabex.cms.net.model.box.GoodsPoolEntity

/**
 * 商品保护池presenter
 */
class ProtectionPoolPresenter:ProtectionPoolContract.Presenter {
    private val mView:ProtectionPoolContract.View
    constructor(mView: ProtectionPoolContract.View){
        this.mView = mView
    }
    override fun getgoods(boxId: String?) {
        // A null boxId is sent as an empty string rather than skipping the request.
        ApiClient.getHomeApi().getBoxGoods(boxId ?: "")
            .compose(RxSchedulers.observableIO2Main())
            .subscribe(object : BaseObserver<GoodsPoolEntity?>(){
                override fun onSuccess(result: GoodsPoolEntity?) {
                    // A null result is dropped, so in that case the view gets no call at all.
                    if (result != null) {
                        mView.setData(result)
                    }
                }
                // Failures are only logged under the tag MXL; the view is never told, so whatever
                // it shows stays unchanged.
                override fun onFailure(e: Throwable?, code: String?, errorMsg: String?) {
                    Log.e("MXL", "error" + errorMsg + "code" + code+ e)
                }
            })
    }
}
