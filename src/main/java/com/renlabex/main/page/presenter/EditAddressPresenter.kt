/*
 * Sends an edited address to the home API and, on the main thread, reports a non-null reply to the
 * view as a successful save.
 */
package com.renlabex.main.page.presenter

import com.renlabex.cms.AppContext
import com.renlabex.cms.net.ApiClient
import com.renlabex.cms.net.RxSchedulers
import com.renlabex.cms.net.callback.BaseObserver
import com.renlabex.cms.net.model.box.AddressEntity
import com.renlabex.cms.utils.Utils
import com.renlabex.main.page.contract.EditAddressContract

class EditAddressPresenter : EditAddressContract.Presenter {

    /**
     * Set once by the constructor and called without a null check.
     */
    private var mView: EditAddressContract.View

    constructor(view: EditAddressContract.View) {
        mView = view
    }

    override fun editAddress(enity: AddressEntity?) {
        ApiClient.getHomeApi()
                .editAddress(enity)
                .compose(RxSchedulers.observableIO2Main())
                .subscribe(object : BaseObserver<Any>(){
                    // A failure is told to the user; a "105" reply's message is already shown by
                    // BaseObserver.
                    override fun onFailure(e: Throwable?, code: String?, errorMsg: String?) {
                        if (code != "105") Utils.showToast(AppContext.get(), errorMsg)
                    }

                    // A reply with a null body neither confirms the save nor shows an error, so
                    // the view hears nothing.
                    override fun onSuccess(result: Any?) {
                        if (result != null) {
                            mView.saveSunccess()
                        }
                    }
                })
    }
}
