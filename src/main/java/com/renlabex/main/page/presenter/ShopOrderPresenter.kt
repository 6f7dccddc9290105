/*
 * Places shop orders and fetches their cost through homeApi, reporting results to the view on the
 * main thread. The two calls share no state and can run in any order.
 */
package com.renlabex.main.page.presenter

import android.util.Log
import com.renlabex.cms.net.ApiClient
import com.renlabex.cms.net.RxSchedulers
import com.renlabex.cms.net.callback.BaseObserver
import com.renlabex.cms.net.model.box.OrderEntity
import com.renlabex.main.page.contract.ShopOrderContract

class ShopOrderPresenter(private val mView:ShopOrderContract.View) :ShopOrderContract.Presenter{
    override fun createOrder(addressId:String?,depotIds:String?,orderNotes:String?) {
        // Orders go through shopBuyOnly. Success is reported without looking at the body, and
        // a failure is logged and passed to the view with its message.
        ApiClient.homeApi.shopBuyOnly(addressId,depotIds,orderNotes)
                .compose(RxSchedulers.observableIO2Main())
                .subscribe(object : BaseObserver<Any>(){
                    override fun onSuccess(entity: Any?) {
                        mView.creatOrderSucces()
                    }

                    override fun onFailure(e: Throwable?, code: String?, errorMsg: String?) {
                        Log.e("MXL", "c"+code+errorMsg+e)
                        mView.creatOrderFail(errorMsg)
                    }

                })
    }

    override fun getShopCost(depotIds:String,addressId:String?) {
        // depotIds must be non-null here, while addressId may be null and is passed through
        // unchanged.
        ApiClient.homeApi.getshopCost(depotIds, addressId)
                .compose(RxSchedulers.observableIO2Main())
                .subscribe(object :BaseObserver<OrderEntity>(){
                    // The cost entity reaches the view even when it is null, so setOrderData has
                    // to handle a missing value.
                    override fun onSuccess(entity: OrderEntity?) {
                        mView.setOrderData(entity)
                    }

                    // A failed cost lookup is only logged. The view receives no callback and keeps
                    // what it showed.
                    override fun onFailure(e: Throwable?, code: String?, errorMsg: String?) {
                        Log.e("MXL", "c"+code+errorMsg+e)
                    }

                })
    }
}
