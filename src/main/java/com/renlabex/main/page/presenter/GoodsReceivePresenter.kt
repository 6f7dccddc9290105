/*
 * Submits a pick-up request for a depot item with a mobile number and tells the view whether it
 * succeeded.
 */
package com.renlabex.main.page.presenter

import android.util.Log
import com.renlabex.cms.net.ApiClient
import com.renlabex.cms.net.RxSchedulers
import com.renlabex.cms.net.callback.BaseObserver
import com.renlabex.main.page.contract.GoodsReceiveContract

class GoodsReceivePresenter : GoodsReceiveContract.Presenter {
    /**
     * Null arguments are sent as empty strings. A failure calls pickupFail before logging, while a
     * success with a null body calls neither pickupSuccess nor pickupFail, so the view gets no
     * answer.
     */
    override fun goodsPickUp(depotId: String?, mobile: String?) {
        ApiClient.getHomeApi()
                .pickUpGoods(depotId?:"",mobile?:"")
                .compose(RxSchedulers.observableIO2Main())
                .subscribe(object : BaseObserver<Any>(){
                    override fun onFailure(t: Throwable?, code: String?, msg: String?) {
                        mView.pickupFail()
                        Log.e("MXL", "ERROR$code$msg$t")
                    }

                    override fun onSuccess(result: Any?) {
                        if(result != null)
                        mView.pickupSuccess()
                    }
                })
    }

    private var mView: GoodsReceiveContract.View

    /**
     *
     * 初始化
     *
     */
    constructor(view: GoodsReceiveContract.View) {
        mView = view
    }

}
