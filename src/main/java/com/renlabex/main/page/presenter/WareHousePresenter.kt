/*
 * Loads the warehouse's depot list page by page from ApiClient.homeApi and passes the results to
 * the WareHouseContract view. It also handles the goods-recover request, the app info request and
 * the notice request. Every request goes through RxSchedulers.observableIO2Main() and reports back
 * through a BaseObserver callback. The only state is the page counter. getDepot and clearPage
 * share it: getDepot advances it after a full page, and clearPage or a refresh resets it.
 */
package com.renlabex.main.page.presenter

import android.util.Log
import com.renlabex.cms.net.ApiClient
import com.renlabex.cms.net.RxSchedulers
import com.renlabex.cms.net.callback.BaseObserver
import com.renlabex.cms.net.model.box.AppInEntity
import com.renlabex.cms.net.model.box.DepotEntity
import com.renlabex.cms.net.model.box.NoticeEntity
import com.renlabex.main.page.contract.WareHouseContract

class WareHousePresenter(private val mView: WareHouseContract.View) : WareHouseContract.Presenter {
    /**
     * One-based number of the next page to request. It advances only after a full page arrives, so
     * a failed or short load asks for the same page again.
     */
    private var page = 1
    /**
     * Sent as the page size, and also used as the threshold that decides whether more pages may
     * follow.
     */
    private val size = 10
    override fun getDepot(status: Int?, type: Int?, ifRefresh: Boolean) {
        // A refresh starts again from page 1 before the request is built.
        if (ifRefresh) clearPage()
        // A null status or type is sent as 0.
        ApiClient.homeApi
                .getDepot(page, size, status ?: 0, type ?: 0)
                .compose(RxSchedulers.observableIO2Main())
                .subscribe(object : BaseObserver<List<DepotEntity>?>() {
                    override fun onSuccess(result: List<DepotEntity>?) {
                        // A null result counts as 0 items. With size 10, 7 items turns load-more
                        // off and leaves page unchanged. Exactly 10 items turns it on and moves to
                        // the next page, so a final page of exactly 10 costs one more request.
                        if ((result?.size ?: 0)< size) {
                            mView.setLoadMore(false)
                        } else {
                            mView.setLoadMore(true)
                            page++
                        }
                        if (result != null) {
                            mView.setWareHouseData(ifRefresh, result)
                        } else {
                            // A null list is always reported as a non-refresh with no data,
                            // whatever ifRefresh was.
                            mView.setWareHouseData(false, null)
                        }
                    }

                    override fun onFailure(e: Throwable?, code: String?, errorMsg: String?) {
                        mView.loadError()
                    }

                })
    }

    override fun clearPage() {
        page = 1
    }

    override fun recoverGoods(depotIds: String, recover_type: String) {
        ApiClient.homeApi.recoverGoods(depotIds, recover_type).compose(RxSchedulers.observableIO2Main())
                .subscribe(object : BaseObserver<Any>() {
                    override fun onSuccess(result: Any?) {
                        mView.recoverSuccess()
                    }

                    override fun onFailure(e: Throwable?, code: String?, errorMsg: String?) {
                        // The error is logged and the view told through loadError.
                        Log.e("MXL", "c" + code + errorMsg + e)
                        mView.loadError()
                    }
                })
    }

    override fun getAppInfo() {
        ApiClient.homeApi.getAppInfo().compose(RxSchedulers.observableIO2Main())
                .subscribe(object : BaseObserver<AppInEntity>() {
                    override fun onSuccess(result: AppInEntity?) {
                        // A null response is ignored and the view is not called.
                        if (result != null) {
                            mView.setAppInfo(result)
                        }
                    }

                    override fun onFailure(e: Throwable?, code: String?, errorMsg: String?) {

                    }
                })
    }

    override fun getNotice() {
        ApiClient.homeApi.getNotice().compose(RxSchedulers.observableIO2Main())
                .subscribe(object : BaseObserver<NoticeEntity>() {
                    override fun onSuccess(result: NoticeEntity?) {
                        // The result is forwarded even when it is null.
                        mView.setNotice(result)
                    }

                    override fun onFailure(e: Throwable?, code: String?, errorMsg: String?) {

                    }
                })
    }

}
