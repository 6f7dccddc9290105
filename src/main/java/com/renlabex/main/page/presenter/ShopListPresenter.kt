/*
 * Pages through the goods list of a category via shopApi, keeping the next page number in page. A
 * refresh resets page to 1 through clearPage before the request is made.
 */
package com.renlabex.main.page.presenter

import com.renlabex.cms.net.ApiClient
import com.renlabex.cms.net.RxSchedulers
import com.renlabex.cms.net.callback.BaseObserver
import com.renlabex.cms.net.model.shop.ShopEntity
import com.renlabex.main.page.contract.ShopListContract

class ShopListPresenter(private val mView:ShopListContract.View):ShopListContract.Presenter{
    private var page = 1
    private val size = 10
    override fun getShopList(category:String?,ifRefresh:Boolean) {
        if(ifRefresh){
            clearPage()
        }
        ApiClient.shopApi.getGoodsList(page,size,category?:"")
            .compose(RxSchedulers.observableIO2Main())
            .subscribe(object :BaseObserver<ShopEntity>(){
                override fun onSuccess(entity: ShopEntity?) {
                    // A short page ends paging. With size 10, a 7-row page calls
                    // setLoadMore(false) and leaves page unchanged, while a 10-row page calls
                    // setLoadMore(true) and moves page from 1 to 2. A null entity or list counts
                    // as 0 rows.
                    if(entity?.list?.size?:0 < size){
                        mView.setLoadMore(false)
                    }else{
                        mView.setLoadMore(true)
                        page++
                    }
                    if(entity?.list != null){
                        mView.setShopListData(ifRefresh, entity.list)
                    }else{
                        mView.setShopListData(false, null)
                    }
                }

                override fun onFailure(e: Throwable?, code: String?, errorMsg: String?) {
                    mView.setShopListData(false, null)
                }

            })
    }

    override fun clearPage() {
        page = 1
    }

}
