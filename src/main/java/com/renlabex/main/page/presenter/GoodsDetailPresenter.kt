/*
 * Fetches a box's details, its marquee entries and its props card list from the home API, and
 * pushes each result to the view in mView on the main thread. A null boxId is sent as an empty
 * string in every request. The three requests share no state besides the view, and each is handled
 * by its own observer.
 */
package com.renlabex.main.page.presenter

import android.util.Log
import com.renlabex.cms.net.ApiClient
import com.renlabex.cms.net.RxSchedulers
import com.renlabex.cms.net.callback.BaseObserver
import com.renlabex.cms.net.model.box.BoxInfoEntity
import com.renlabex.cms.net.model.box.MarqueeEntity
import com.renlabex.cms.net.model.box.PropsCardList
import com.renlabex.main.page.contract.GoodsDetailContract

class GoodsDetailPresenter : GoodsDetailContract.Presenter {
    override fun getPropsCardList(boxId: String?) {
        ApiClient.getHomeApi()
                .getPropsCardList(boxId?:"")
                .compose(RxSchedulers.observableIO2Main())
                .subscribe(object : BaseObserver<PropsCardList>(){
                    // A failure reaches the view as a null list through the same call that success
                    // uses.
                    override fun onFailure(e: Throwable?, code: String?, errorMsg: String?) {
                        mView ?.setPropsCardList(null)
                    }

                    override fun onSuccess(result: PropsCardList?) {
                        mView?.setPropsCardList(result)
                    }
                })
    }

    /**
     * Non-null and set only in the constructor, so the ?. calls in getPropsCardList always go
     * through.
     */
    private var mView: GoodsDetailContract.View

    /**
     *
     * 初始化
     *
     */
    constructor(view: GoodsDetailContract.View) {
        mView = view
    }

    /**
     *
     * 获取盒子详情
     *
     */
    override fun getBoxInfo(boxId: String?) {
        ApiClient.getHomeApi()
                .getBoxInfo(boxId?:"")
                .compose(RxSchedulers.observableIO2Main())
                .subscribe(object : BaseObserver<BoxInfoEntity>() {
                    // Only a non-null box reaches the view; a null body leaves the view untouched,
                    // and a failure is only logged under tag MXL.
                    override fun onSuccess(result: BoxInfoEntity?) {
                        if (result != null)
                            mView.setBoxInfoData(result)
                    }

                    override fun onFailure(t: Throwable?, code: String?, msg: String?) {
                        Log.e("MXL", "ERROR$code$msg$t")
                    }
                })
    }




    /**
     *
     * 获取盒子跑马灯数据
     *
     */
    override fun getBoxMarquee(boxId: String?) {
        ApiClient.getHomeApi()
                .getBoxMarquee(boxId?:"",6)
                .compose(RxSchedulers.observableIO2Main())
                .subscribe(object : BaseObserver<List<MarqueeEntity>>() {
                    // Same pattern as getBoxInfo: non-null lists go to setMarqueeData, and
                    // failures are only logged.
                    override fun onSuccess(result: List<MarqueeEntity>?) {
                        if (result != null)
                            mView.setMarqueeData(result)
                    }

                    override fun onFailure(t: Throwable?, code: String?, msg: String?) {
                        Log.e("MXL", "error$msg" + "code$code" + t)
                    }
                })
    }
}
