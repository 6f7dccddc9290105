/*
 * Fetches the box tabs and the new-people box list from homeApi and forwards non-null results to
 * the view on the main thread. getBoxTab and getNewBox are independent and keep no state.
 * getNewBox picks one of three endpoints by comparing Constant.Param.flowTag with two fixed tags.
 * Any other value falls back to getNewPeopleBox, and all three endpoints feed the same
 * setNewPeopleData call.
 */
package com.renlabex.main.page.presenter

import android.util.Log
import com.renlabex.cms.common.Constant
import com.renlabex.cms.net.ApiClient
import com.renlabex.cms.net.RxSchedulers
import com.renlabex.cms.net.callback.BaseObserver
import com.renlabex.cms.net.model.box.HomeBoxListEntity
import com.renlabex.cms.net.model.box.TabEntity
import com.renlabex.main.page.contract.NewPeopleContract

class NewPeoplePresenter(private val mView:NewPeopleContract.View):NewPeopleContract.Presenter{

    override fun getBoxTab() {
        ApiClient.homeApi.getBoxTab()
                .compose(RxSchedulers.observableIO2Main())
                .subscribe(object : BaseObserver<List<TabEntity>>(){
                    // A null list is dropped, so the view keeps whatever tabs it had. Failures are
                    // only logged, so the view is never told that a tab load failed.
                    override fun onSuccess(result: List<TabEntity>?) {
                        if (result != null){
                            mView.setTab(result)
                        }
                    }

                    override fun onFailure(e: Throwable?, code: String?, errorMsg: String?) {
                        Log.e("MXL", "ERROR$code$errorMsg")
                    }
                })
    }

    override fun getNewBox() {
        // flowTag is read at call time, so changing it between calls switches the endpoint on the
        // next getNewBox. The match must be exact; anything else takes the default branch.
        if(Constant.Param.flowTag== "flow_tag_xymh_29"){
            ApiClient.homeApi.getNewPeopleBox29()
                    .compose(RxSchedulers.observableIO2Main())
                    .subscribe(object : BaseObserver<HomeBoxListEntity>(){
                        // The three branches handle results the same way: null is ignored, and a
                        // failure only logs code and message, leaving the view with no new data
                        // and no error callback.
                        override fun onSuccess(result: HomeBoxListEntity?) {
                            if (result != null){
                                mView.setNewPeopleData(result)
                            }
                        }

                        override fun onFailure(e: Throwable?, code: String?, errorMsg: String?) {
                            Log.e("MXL", "ERROR$code$errorMsg")
                        }
                    })
        }else if(Constant.Param.flowTag=="flow_tag_xymh_24"){
            ApiClient.homeApi.getNewPeopleBox24()
                    .compose(RxSchedulers.observableIO2Main())
                    .subscribe(object : BaseObserver<HomeBoxListEntity>(){
                        override fun onSuccess(result: HomeBoxListEntity?) {
                            if (result != null){
                                mView.setNewPeopleData(result)
                            }
                        }

                        override fun onFailure(e: Throwable?, code: String?, errorMsg: String?) {
                            Log.e("MXL", "ERROR$code$errorMsg")
                        }
                    })
        }else {
            ApiClient.homeApi.getNewPeopleBox()
                    .compose(RxSchedulers.observableIO2Main())
                    .subscribe(object : BaseObserver<HomeBoxListEntity>(){
                        override fun onSuccess(result: HomeBoxListEntity?) {
                            if (result != null){
                                mView.setNewPeopleData(result)
                            }
                        }

                        override fun onFailure(e: Throwable?, code: String?, errorMsg: String?) {
                            Log.e("MXL", "ERROR$code$errorMsg")
                        }
                    })
        }

    }

}
