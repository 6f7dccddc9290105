/*
 * Posts a feedback text with a contact mobile number to the home API and reports the outcome to
 * the view.
 */
package com.renlabex.main.page.presenter

import android.util.Log
import com.renlabex.cms.net.ApiClient
import com.renlabex.cms.net.RxSchedulers
import com.renlabex.cms.net.callback.BaseObserver
import com.renlabex.main.page.contract.LogisticsContract

class LogisticsPresenter : LogisticsContract.Presenter {
    override fun feedback(content: String, mobile: String) {
        ApiClient.getHomeApi()
                .feedBack(content, mobile)
                .compose(RxSchedulers.observableIO2Main())
                .subscribe(object : BaseObserver<Any>(){
                    // A failure calls PostFail and logs under tag MXL. A success reports only a
                    // non-null body, passing a fixed message to postSuc, so a null body leaves the
                    // view without an answer.
                    override fun onFailure(t: Throwable?, code: String?, msg: String?) {
                        mView.PostFail()
                        Log.e("MXL", "ERROR$code$msg$t")
                    }

                    override fun onSuccess(result: Any?) {
                        if (result != null)
                            mView.postSuc("成功")
                    }
                })
    }

    private var mView: LogisticsContract.View

    /**
     *
     * 初始化
     *
     */
    constructor(view: LogisticsContract.View) {
        mView = view
    }

}
