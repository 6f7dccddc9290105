/*
 * Runs box draws against the home API and refreshes the props card list after a first draw.
 * oneLottery and fiveLottery show their result, then call getPropsCardList with the card from that
 * result, so the view gets the new list together with that card. The rePumping calls redraw using
 * depot ids and only show the result, and testLottery shows a test result. Null box ids are sent
 * as empty strings, and a failed draw request never reaches the view.
 */
package com.renlabex.main.page.presenter

import com.renlabex.cms.net.ApiClient
import com.renlabex.cms.net.RxSchedulers
import com.renlabex.cms.net.callback.BaseObserver
import com.renlabex.cms.net.model.box.FiveLotteryEntiy
import com.renlabex.cms.net.model.box.LotteryEntity
import com.renlabex.cms.net.model.box.OneLotteryEntity
import com.renlabex.cms.net.model.box.PropsCardEntity
import com.renlabex.cms.net.model.box.PropsCardList
import com.renlabex.main.page.contract.LotteryContract

class LotteryPresenter : LotteryContract.Presenter {
    /**
     * cardEntity is not sent to the server; it is passed on to setPropsCardList together with the
     * fetched list. On failure both arguments are null, so the card is dropped as well.
     */
    override fun getPropsCardList(boxid: String?, cardEntity: PropsCardEntity?) {
        ApiClient.getHomeApi()
           .getPropsCardList(boxid?:"")
               .compose(RxSchedulers.observableIO2Main())
               .subscribe(object : BaseObserver<PropsCardList>(){
                   override fun onFailure(e: Throwable?, code: String?, errorMsg: String?) {
                       mView.setPropsCardList(null,null)
                   }

                   override fun onSuccess(result: PropsCardList?) {
                       mView.setPropsCardList(result,cardEntity)
                   }
               })
    }

    /**
     * depotIds is forwarded as given; unlike fiveLottery, a successful redraw does not refresh the
     * props card list.
     */
    override fun rePumpingFiveLottery(boxid: String?, depotIds: String) {
        ApiClient.getHomeApi()
                .rePumpingFiveLottery(boxid?:"",depotIds)
                .compose(RxSchedulers.observableIO2Main())
                .subscribe(object : BaseObserver<FiveLotteryEntiy>() {
                    override fun onSuccess(result: FiveLotteryEntiy?) {
                        if (result != null)
                        mView.setFiveLotterResult(result)

                    }

                    override fun onFailure(t: Throwable?, code: String?, msg: String?) {

                    }
                })
    }

    /**
     * Same as rePumpingFiveLottery for a single draw: the result is shown, and the card list is
     * not refreshed.
     */
    override fun rePumpingOneLottery(boxid: String?, depotIds: String) {
        ApiClient.getHomeApi()
                .rePumpingOneLottery(boxid?:"",depotIds)
                .compose(RxSchedulers.observableIO2Main())
                .subscribe(object : BaseObserver<OneLotteryEntity>() {
                    override fun onSuccess(result: OneLotteryEntity?) {
                        if (result != null)
                        mView.setOneLotterResult(result)

                    }

                    override fun onFailure(t: Throwable?, code: String?, msg: String?) {

                    }
                })
    }

    override fun fiveLottery(boxid: String?) {
        ApiClient.getHomeApi()
                .fiveLottery(boxid?:"")
                .compose(RxSchedulers.observableIO2Main())
                .subscribe(object : BaseObserver<FiveLotteryEntiy>() {
                    // The card list request starts only after the result has been shown, and a
                    // null result triggers neither.
                    override fun onSuccess(result: FiveLotteryEntiy?) {
                        if (result != null){
                            mView.setFiveLotterResult(result)
                            getPropsCardList(boxid, result.card)
                        }

                    }

                    override fun onFailure(t: Throwable?, code: String?, msg: String?) {

                    }
                })
    }

    override fun oneLottery(boxid: String?) {
        ApiClient.getHomeApi()
                .oneLottery(boxid?:"")
                .compose(RxSchedulers.observableIO2Main())
                .subscribe(object : BaseObserver<OneLotteryEntity>() {
                    // Two requests run in sequence here: the draw, then the card list for the same
                    // box.
                    override fun onSuccess(result: OneLotteryEntity?) {
                        if (result != null){
                            mView.setOneLotterResult(result)
                            getPropsCardList(boxid, result.card)
                        }

                    }

                    override fun onFailure(t: Throwable?, code: String?, msg: String?) {

                    }
                })
    }

    override fun testLottery(boxid: String?) {
        ApiClient.getHomeApi()
                .testLottery(boxid?:"")
                .compose(RxSchedulers.observableIO2Main())
                .subscribe(object : BaseObserver<LotteryEntity>(){
                    override fun onFailure(t: Throwable?, code: String?, msg: String?) {

                    }

                    // The result goes only to setTestLotterResult, with no card list refresh; a
                    // null body or a failure shows nothing.
                    override fun onSuccess(result: LotteryEntity?) {
                        if (result != null)
                            mView.setTestLotterResult(result)

                    }
                })
    }

    /**
     * Set once by the constructor and used by every callback.
     */
    private var mView: LotteryContract.View

    /**
     *
     * 初始化
     *
     */
    constructor(view: LotteryContract.View) {
        mView = view
    }

}
