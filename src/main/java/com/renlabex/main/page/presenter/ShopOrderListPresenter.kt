/*
 * Pages through the shop order list from homeApi, using page for the next page number and isMore
 * to turn away load-more calls while it is true. getShopOrderList with ifRefresh resets both
 * first, but clearPage resets only page and leaves isMore as it is. Empty results show the empty
 * view, and failures send a null list to the view.
 */
package com.renlabex.main.page.presenter

import com.renlabex.cms.net.ApiClient
import com.renlabex.cms.net.RxSchedulers
import com.renlabex.cms.net.callback.BaseObserver
import com.renlabex.cms.net.model.box.ShopOrderEntity
import com.renlabex.main.page.contract.ShopOrderListContract

class ShopOrderListPresenter(private val mView: ShopOrderListContract.View) : ShopOrderListContract.Presenter{

    private var page = 1
    private val size = 10
    private var isMore = false
    override fun clearPage() {
        page = 1
    }
    override fun getShopOrderList(ifRefresh:Boolean) {
        if (ifRefresh) {
            page = 1
            isMore = false
        } else {
            if (isMore) {
                return
            }
        }
        // Set before the request so a repeated load-more returns early. It is cleared only by a
        // page of 1 to size rows or by a failed load-more; for example, 10 rows moves page from 1
        // to 2 and clears it.
        isMore = true
        ApiClient.homeApi.getBoxOrderShop(page,size)
            .compose(RxSchedulers.observableIO2Main())
            .subscribe(object : BaseObserver<List<ShopOrderEntity>>() {
                override fun onSuccess(entity: List<ShopOrderEntity>?) {
                    entity?.let {
                        if (it.isNotEmpty()){
                            if (it.size <= size) {
                                page++
                                isMore = false
                            } else {
                                isMore = true
                            }
                            mView.setShopOrderListData(ifRefresh, it)
                        } else if (page == 1) { //失败或者获取不到
                            mView.setEmptyView(true)
                        }
                    } ?: run { //失败或者获取不到
                        mView.setEmptyView(true)
                    }
                }
                override fun onFailure(e: Throwable?, code: String?, errorMsg: String?) {
                    // A failed page may be asked for again. A failed refresh has already put page
                    // back to 1 while the old rows stay, so load-more waits for the next refresh.
                    if (!ifRefresh) isMore = false
                    mView.setShopOrderListData(false, null)
                }
            })

    }
}
