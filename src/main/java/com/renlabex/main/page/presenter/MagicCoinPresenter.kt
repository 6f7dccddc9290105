/*
 * Loads the magic coin log page by page from homeApi and hands each non-empty page to the view on
 * the main thread. page holds the next page number, and isMore turns away load-more calls while it
 * is true. A refresh resets both before fetching.
 */
package com.renlabex.main.page.presenter

import android.util.Log
import com.renlabex.cms.net.ApiClient
import com.renlabex.cms.net.RxSchedulers
import com.renlabex.cms.net.callback.BaseObserver
import com.renlabex.cms.net.model.box.MagicCoinLogEntity
import com.renlabex.main.page.contract.MagicCoinContract

class MagicCoinPresenter(private val mView: MagicCoinContract.View) : MagicCoinContract.Presenter{

    private val size = 10
    private var page = 1
    private var isMore = false
    override fun getMagicCoinLog(ifRefresh:Boolean) {
        if (ifRefresh) {
            page = 1
            isMore = false
        } else {
            if (isMore) {
                return
            }
        }
        // Set before the request, so a second load-more call returns early until onSuccess clears
        // it. An empty list, a null body or a failure leave it true, so only a refresh fetches
        // again. A page of 1 to size rows clears it, e.g. 10 rows moves page from 1 to 2.
        isMore = true
        ApiClient.homeApi.getMagicCoinLog(page,size)
                .compose(RxSchedulers.observableIO2Main())
                .subscribe(object : BaseObserver<List<MagicCoinLogEntity>>() {
                    override fun onSuccess(entity: List<MagicCoinLogEntity>?) {
                        entity?.let {
                            if (it.isNotEmpty()){
                                if (it.size <= size) {
                                    page++
                                    isMore = false
                                } else {
                                    isMore = true
                                }
                                mView.setResult(ifRefresh,it)
                            }
                        }
                    }
                    override fun onFailure(e: Throwable?, code: String?, errorMsg: String?) {
                        Log.e("MXL", "ERROR$code$errorMsg$e")
                        mView.setResult(false, null)
                    }
                })

    }
}
