/*
 * Asks homeApi for the shipping data of the chosen depot items and address, and places an order
 * for them, reporting each outcome to the view on the main thread. The presenter keeps no state,
 * so each call stands on its own and the two may run in any order.
 */
package com.renlabex.main.page.presenter

import android.util.Log
import com.renlabex.cms.net.ApiClient
import com.renlabex.cms.net.RxSchedulers
import com.renlabex.cms.net.callback.BaseObserver
import com.renlabex.cms.net.model.box.OrderEntity
import com.renlabex.main.page.contract.OrderDetailContract

class OrderDetailPresenter(private val mView: OrderDetailContract.View):OrderDetailContract.Presenter{
    override fun getShipping(depotIds:String,addressId:String?) {
        ApiClient.homeApi.getShipping(depotIds,addressId)
            .compose(RxSchedulers.observableIO2Main())
            .subscribe(object :BaseObserver<OrderEntity>(){
                // The entity goes to the view even when it is null, so setOrderData must cope with
                // a missing value.
                override fun onSuccess(entity: OrderEntity?) {
                    mView.setOrderData(entity)
                }

                // A failed lookup is only logged. The view gets no call and keeps its previous
                // order data.
                override fun onFailure(e: Throwable?, code: String?, errorMsg: String?) {
                    Log.e("MXL", "c"+code+errorMsg+e)
                }

            })
    }

    override fun createOrder(addressId:String?,depotIds:String?,orderNotes:String?,outTradeNo:String?) {
        ApiClient.homeApi.createOrder(addressId,depotIds,orderNotes,outTradeNo)
            .compose(RxSchedulers.observableIO2Main())
            .subscribe(object : BaseObserver<Any>(){
                // Success is reported whatever the body holds; a failure is logged and passed to
                // the view with its message.
                override fun onSuccess(entity: Any?) {
                    mView.creatOrderSucces()
                }

                override fun onFailure(e: Throwable?, code: String?, errorMsg: String?) {
                    Log.e("MXL", "c"+code+errorMsg+e)
                    mView.creatOrderFail(errorMsg)
                }

            })
    }
}
