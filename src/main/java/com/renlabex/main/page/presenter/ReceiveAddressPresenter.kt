/*
 * Loads the address list and deletes an address through homeApi, passing results to the view on
 * the main thread. Neither call keeps state, and neither failure reaches the view.
 */
package com.renlabex.main.page.presenter

import com.renlabex.cms.net.ApiClient
import com.renlabex.cms.net.RxSchedulers
import com.renlabex.cms.net.callback.BaseObserver
import com.renlabex.cms.net.model.box.AddressEntity
import com.renlabex.main.page.contract.ReceiveAddressContract

class ReceiveAddressPresenter(private val mView:ReceiveAddressContract.View) :ReceiveAddressContract.Presenter{
    override fun getAddress(isDefault:String?) {
        // A null isDefault is sent as an empty string, so getAddress always receives a non-null
        // value.
        ApiClient.homeApi.getAddress(isDefault?:"")
            .compose(RxSchedulers.observableIO2Main())
            .subscribe(object : BaseObserver<List<AddressEntity>>(){
                // A null list gives no view call, so the view keeps its current addresses, the
                // same as on failure.
                override fun onSuccess(entity: List<AddressEntity>?) {
                    entity?.let {
                        mView.setAddressData(it)
                    }
                }

                override fun onFailure(e: Throwable?, code: String?, errorMsg: String?) {

                }
            })
    }

    override fun delAddress(entity: AddressEntity?) {
        ApiClient.homeApi.delAddress(entity)
            .compose(RxSchedulers.observableIO2Main())
            .subscribe(object : BaseObserver<Any>(){
                // delSucess fires on any success, an empty body too. A failure gives the view no
                // callback.
                override fun onSuccess(entity: Any?) {
                    mView.delSucess()
                }

                override fun onFailure(e: Throwable?, code: String?, errorMsg: String?) {

                }

            })
    }
}
