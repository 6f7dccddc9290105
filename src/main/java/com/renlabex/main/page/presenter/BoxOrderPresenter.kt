/*
 * Loads a notice and a paged list of shop orders from the home API, and each result reaches the
 * view in mView on the main thread. The order list keeps page and isMore between calls: a refresh
 * restarts at page 1, while a load-more is refused whenever isMore is set. A failed notice request
 * is dropped without telling the view.
 */
package com.renlabex.main.page.presenter

import com.renlabex.cms.net.ApiClient
import com.renlabex.cms.net.RxSchedulers
import com.renlabex.cms.net.callback.BaseObserver
import com.renlabex.cms.net.model.box.NoticeEntity
import com.renlabex.cms.net.model.box.ShopOrderEntity
import com.renlabex.main.page.contract.BoxOrderContract

class BoxOrderPresenter : BoxOrderContract.Presenter {
    override fun getNotice() {

        ApiClient.getHomeApi()
                .getNotice()
                .compose(RxSchedulers.observableIO2Main())
                .subscribe(object : BaseObserver<NoticeEntity>() {
                    override fun onFailure(e: Throwable?, code: String?, errorMsg: String?) {

                    }

                    override fun onSuccess(result: NoticeEntity?) {
                        mView?.setNotice(result)
                    }
                })
    }

    private var mView : BoxOrderContract.View ?=null

    constructor(view: BoxOrderContract.View){
        mView = view
    }

    private var page = 1
    private val size = 10
    /**
     * Set before every order request and cleared only by a non-empty page of at most size items,
     * so it also blocks load-more while a request is pending or after an empty, failed or
     * oversized reply.
     */
    private var isMore : Boolean = false


    override fun getOrderList(ifRefresh: Boolean) {
        if (ifRefresh){
            page = 1
            isMore = false
        }else{
            if (isMore){
                return
            }
        }
        isMore = true
        ApiClient.getHomeApi()
                .getOrder(page, size)
                .compose(RxSchedulers.observableIO2Main())
                .subscribe(object : BaseObserver<List<ShopOrderEntity>>(){
                    override fun onFailure(e: Throwable?, code: String?, errorMsg: String?) {
                        mView?.setOrderListData(false, null)
                    }

                    override fun onSuccess(result: List<ShopOrderEntity>?) {
                        // A null reply always shows the empty view, but an empty list does so only
                        // on page 1; an empty later page changes nothing on screen.
                        if (result != null){
                            if (result.isNotEmpty()) {
                                // Example: page 1 returning 10 orders clears isMore and moves page
                                // to 2, while 11 orders keep isMore set and leave page unchanged.
                                if (result.size <= size) {
                                    isMore = false
                                    page++
                                } else {
                                    isMore = true
                                }
                                mView?.setOrderListData(ifRefresh,result)
                            } else {
                                //空
                                if (page == 1)
                                mView?.setEmptyView(true)
                            }
                        } else {
                            mView?.setEmptyView(true)
                        }
                    }
                })
    }
}
