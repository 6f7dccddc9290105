/*
 * Loads the home box list for a category page by page and hands each page to the view, with page
 * as the cursor across calls. From page 1 it copies the first entry into the shared NewUserBox
 * constants when that entry has activitiesType 3, so those values outlive this presenter.
 */
package com.renlabex.main.page.presenter

import com.renlabex.cms.common.Constant.NewUserBox
import com.renlabex.cms.net.ApiClient
import com.renlabex.cms.net.RxSchedulers
import com.renlabex.cms.net.callback.BaseObserver
import com.renlabex.cms.net.model.box.HomeBoxListEntity
import com.renlabex.main.page.contract.HomeContract

class HomePresenter : HomeContract.Presenter {
    private var page = 1
    private val size = 10
    private var mView: HomeContract.View

    /**
     *
     * 初始化
     *
     */
    constructor(view: HomeContract.View) {
        mView = view
    }


    override fun getHomeBoxList(category: String?, ifRefresh: Boolean) {
        if (ifRefresh)
        // Only clearPage is conditional; the request below is sent on every call.
        clearPage()
        ApiClient.getHomeApi()
                .getHomelist(page,size,category?:"")
                .compose(RxSchedulers.observableIO2Main())
                .subscribe(object : BaseObserver<List<HomeBoxListEntity>>(){
                    override fun onFailure(e: Throwable?, code: String?, errorMsg: String?) {

                    }

                    override fun onSuccess(result: List<HomeBoxListEntity>?) {
                        // 记录新手礼品私盒的信息
                        if (page == 1 && result != null && result.isNotEmpty()) {
                            // The page check above reads page before the increment below, so it
                            // refers to the page just fetched.
                            if (result[0].activitiesType == 3) {
                                NewUserBox.newUserBoxId=result[0].boxId
                                NewUserBox.newUserBoxPrice=result[0].onePrice.toString()
                                NewUserBox.newUserBoxFivePrice=result[0].fivePrice.toString()
                                NewUserBox.firstBoxId=result[0].activitiesRefreshId?:""
                                NewUserBox.firstBoxPrice=result[0].activitiesPrice?:""
                            }
                        }
                        // A short page ends paging: with size 10, 7 items give setLoadMore(false)
                        // and page stays the same, while 10 items give setLoadMore(true) and page
                        // advances. A null reply counts as 0 items.
                        if ((result?.size?:0) < size) {
                            mView.setLoadMore(false)
                        } else {
                            mView.setLoadMore(true)
                            page++
                        }
                        if (result != null) {
                            mView.setHomeData(ifRefresh,result)
                        } else {
                            mView.setHomeData(false,null)
                        }
                    }
                })
    }






    override fun clearPage() {
        page = 1
    }
}
