/*
 * Shows one category of home boxes as a paged list with pull-to-refresh, and starts single draws
 * from list items. init builds a HomePresenter with this fragment as its View and a BoxAdapter
 * with this fragment as its click listener, then requests the first page. Scrolling to the bottom
 * asks for more only while the adapter's loadMore flag, set through setLoadMore, is true.
 * setHomeData either replaces or appends rows. The shared Constant.NewUserBox flag makes onResume
 * or lazyLoad refresh once and is then cleared.
 */
package com.renlabex.main.page.fragment

import android.util.Log
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.renlabex.cms.common.Constant
import com.renlabex.cms.common.base.BaseFragment
import com.renlabex.cms.net.SettingPreference
import com.renlabex.cms.net.model.box.HomeBoxListEntity
import com.renlabex.cms.utils.AdCallback
import com.renlabex.cms.utils.JumpUtils
import com.renlabex.cms.utils.OnRecycleItemClickListener
import com.renlabex.cms.utils.Utils
import com.renlabex.cms.utils.WeChatLoginSuccessCallBall
import com.renlabex.cms.utils.WeChatUtils
import com.renlabex.main.R
import com.renlabex.main.page.adapter.BoxAdapter
import com.renlabex.main.page.contract.HomeContract
import com.renlabex.main.page.presenter.HomePresenter
import com.renlabex.main.page.view.BoxResultDialog
import kotlinx.android.synthetic.main.fragment_refresh_layout.*

/**
 * 主页全部的fragment
 */
class AllFragment(private val title:String ="") : BaseFragment(), HomeContract.View, OnRecycleItemClickListener<HomeBoxListEntity>,WeChatLoginSuccessCallBall{


    companion object {

        /**
         * The string becomes title, which is passed as the category in every list request.
         */
        fun newInstance(string:String): AllFragment {
            return AllFragment(string)
        }
    }

    private var mAdapter :BoxAdapter?=null
    private var mPresenter: HomePresenter?=null
    private var wechatutil: WeChatUtils? = null;
    // This is 0.0 when the stored coin string is not a number.
    private var ownCoin:Double? =0.0


    override fun layoutID(): Int {
        return R.layout.fragment_refresh_layout
    }

    // The presenter and adapter are built before the list is wired and the first request is made,
    // because every listener below checks them for null.
    override fun init(view: View) {
        wechatutil = WeChatUtils(mActivity, this);
        mPresenter = HomePresenter(this)
        mAdapter = BoxAdapter(mActivity, this);
        val userCoinNum = SettingPreference.getUserCoinNum()
        ownCoin =  userCoinNum.toDoubleOrNull() ?: 0.0
        recyclerView.layoutManager = LinearLayoutManager(mActivity)
        recyclerView?.adapter = mAdapter

        // Only a non-refresh page is requested here, and only while the adapter reports loadMore.
        // The callback's code and value are ignored.
        Utils.setOnScrollBottomListener(recyclerView, object : AdCallback<Int> {
            override fun onResult(code: Int, value: Int?) {
                if (null!=mAdapter&&mAdapter!!.loadMore){
                    if (null!=mPresenter){
                        mPresenter!!.getHomeBoxList(title,false)
                    }
                }
            }
        })
        //下滑刷新
        refreshLayout?.setColorSchemeColors(resources.getColor(com.renlabex.cms.R.color.color_3A95FD))
        // Pull-to-refresh calls clearPage and then makes a refresh request, the same pair that the
        // dialog callback below uses after a successful draw.
        refreshLayout?.setOnRefreshListener(object :SwipeRefreshLayout.OnRefreshListener{
            override fun onRefresh() {
                if (null!=mPresenter){
                    mPresenter!!.clearPage()
                }
                if (null!=mPresenter){
                    mPresenter!!.getHomeBoxList(title,true)
                }
            }

        })

        // The first request passes false, so setHomeData appends to the empty adapter rather than
        // clearing it.
        mPresenter?.getHomeBoxList(title,false)
        // oneLottery registers its own callback through this same setter before each draw.
        BoxResultDialog.setDialogDismissCallback(object :BoxResultDialog.DialogDismissCallback{
            override fun onDismiss() {

            }

            override fun onLotterySuccess() {
                if (null!=mPresenter){
                    mPresenter!!.clearPage()
                }
                if (null!=mPresenter){
                    mPresenter!!.getHomeBoxList(title,true)
                }
            }
        })

    }

    // When the shared flag is set, this refreshes once and clears the flag. Unlike
    // pull-to-refresh, it does not call clearPage first.
    override fun onResume() {
        super.onResume()
        if (Constant.NewUserBox.isRefreshHomeList){
            if (null!=mPresenter){
                mPresenter!!.getHomeBoxList(title,true)
            }
            Constant.NewUserBox.isRefreshHomeList = false
        }
    }

    // Both branches need isInitial and isVisible. An empty adapter always triggers a refresh and
    // leaves the flag as it is. Otherwise a set flag triggers a refresh and is cleared.
    override fun lazyLoad() {
        super.lazyLoad()
        Log.d("lazyLoad","isInitial:"+isInitial+"   isVisible:"+isVisible)
        if (isInitial&&isVisible&&null!=mAdapter&&mAdapter!!.itemCount==0){
            if (null!=mPresenter){
                mPresenter!!.getHomeBoxList(title,true)
            }
        }else if (isInitial&&isVisible&&Constant.NewUserBox.isRefreshHomeList){
            if (null!=mPresenter){
                mPresenter!!.getHomeBoxList(title,true)
            }
            Constant.NewUserBox.isRefreshHomeList = false
        }

    }

    // Both paths stop the refresh spinner. A refresh clears the adapter and redraws the whole
    // list, while a next page is appended.
    override fun setHomeData(isRefresh:Boolean,reslut: List<HomeBoxListEntity>?) {
        refreshLayout?.isRefreshing = false
        if (isRefresh){
            mAdapter?.clear()
            mAdapter?.appendToList(reslut)
            mAdapter?.notifyDataSetChanged()
        }else {
            // start is the item count before appending, or 0 when there is no adapter.
            val start = mAdapter?.itemCount ?: 0
            mAdapter?.appendToList(reslut)
            val count = mAdapter?.itemCount ?: 0
            mAdapter?.notifyItemRangeChanged(start, count)
        }
        //存入第一个的id
        if (null!=reslut&&reslut.size>0){
            SettingPreference.setHomeBoxId(reslut[0]?.boxId)
            SettingPreference.setHomeBoxPrice(reslut[0]?.onePriceStr)
        }

    }


    override fun setLoadMore(isBoolean: Boolean) {
        mAdapter?.loadMore=(isBoolean)
    }

    // The id of the clicked view picks the action: the item body opens the detail page and the
    // draw button starts a draw. Other ids do nothing.
    override fun onItemClick(view: View?, position: Int, data: HomeBoxListEntity?) {
        val id = view?.id
        if (id == R.id.id_ll_item) {
            JumpUtils.goodsDetailJump(data?.boxId)
        }else if (R.id.id_tv_one_lottery==id){
            Log.e("MXL","点击抽奖")
            oneLottery(data)

        }
    }

    // The stored balance is reread on each click. A balance equal to onePrice still draws.
    // onePrice!! throws if data or its onePrice is null.
    fun oneLottery(data : HomeBoxListEntity?){
        //余额不足直接跳转充值
        val userCoinNum = SettingPreference.getUserCoinNum()
        ownCoin =  userCoinNum.toDoubleOrNull() ?: 0.0
        if (ownCoin!!>=data?.onePrice!!){
            BoxResultDialog.setDialogDismissCallback(object : BoxResultDialog.DialogDismissCallback {
                override fun onDismiss() {}
                override fun onLotterySuccess() {
                    // The list refreshes only for the new user box. The non-empty check stops a
                    // missing boxId, which is turned into an empty string, from matching an empty
                    // stored id.
                    if ((data?.boxId ?: "")==Constant.NewUserBox.newUserBoxId&& !Constant.NewUserBox.newUserBoxId.isNullOrEmpty()){
                        if (null!=mPresenter){
                            mPresenter!!.getHomeBoxList(title,true)
                        }
                        // The flag is cleared here so that onResume and lazyLoad do not refresh a
                        // second time.
                        Constant.NewUserBox.isRefreshHomeList = false
                    }
                }
            })
            BoxResultDialog.showOneLotteryResult(mActivity, data?.boxId ?: "", data?.onePrice!!, data.fivePrice, 0)
        }else{
            // The shortfall is sent to payment, taken in decimal. With onePrice 10.0 and a balance of
            // 3.5, the amount passed is "6.5".
            JumpUtils.payJump(data?.boxId,(data?.onePrice!!.toBigDecimal() - ownCoin!!.toBigDecimal()).toPlainString(), Constant.Key.ONE_LOTTERY)
        }

    }

    override fun loginSuccess(lottery: String) {

    }

}
