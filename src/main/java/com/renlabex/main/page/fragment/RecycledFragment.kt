/*
 * Shows the user's stored goods in a paged, pull-to-refresh list, lets the user pick rows by id,
 * and sends the picked ids either to a recycle dialog or to OrderDetailActivity. The fragment is
 * the view of WareHousePresenter: it asks for pages through getDepot, and the presenter answers
 * through setWareHouseData, setLoadMore, loadError, setAppInfo and setNotice. Selection is held in
 * mChoosList and chooseStatus. Pull refresh, the order_data_update bus post, lazyLoad and
 * recoverSuccess all reset both, the adapter's checks and the select-all icon before a refreshing
 * getDepot call. Scrolling to the bottom asks for the next page only while the adapter's loadMore
 * flag, set by setLoadMore, is true.
 */
package com.renlabex.main.page.fragment

import android.content.Intent
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.renlabex.cms.common.base.BaseFragment
import com.renlabex.cms.net.SettingPreference
import com.renlabex.cms.net.model.box.AppInEntity
import com.renlabex.cms.net.model.box.DepotEntity
import com.renlabex.cms.net.model.box.NoticeEntity
import com.renlabex.cms.utils.AdCallback
import com.renlabex.cms.utils.OnRecycleItemClickListener
import com.renlabex.cms.utils.RxBus
import com.renlabex.cms.utils.UserDataUtils
import com.renlabex.cms.utils.Utils
import com.renlabex.cms.utils.WeChatLoginSuccessCallBall
import com.renlabex.cms.utils.WeChatUtils
import com.renlabex.main.R
import com.renlabex.main.page.activity.OrderDetailActivity
import com.renlabex.main.page.adapter.PickUpAdapter
import com.renlabex.main.page.contract.WareHouseContract
import com.renlabex.main.page.interface_.PopupWidowCloseCallBack
import com.renlabex.main.page.presenter.WareHousePresenter
import com.renlabex.main.page.view.RecycleDialog
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer

/**
 * 待回收货物类
 */
class RecycledFragment : BaseFragment(), WareHouseContract.View, OnRecycleItemClickListener<Boolean>, AdCallback<String>, PopupWidowCloseCallBack, WeChatLoginSuccessCallBall {
    /**微信登录*/
    private var wechatutil: WeChatUtils? = null
    /**
     * Passed unchanged to each getDepot call; nothing in this class changes it from 0.
     */
    private var status: Int? = 0

    /**
     * Passed with status to each getDepot call; also stays 0 within this class.
     */
    private var type: Int? = 0

    /**
     * Filled by setAppInfo through toString, so a null recover_type arrives here as the text
     * "null"; handed to the recycle dialog.
     */
    private var recoveType: String = ""

    // RxBus 订阅者
    private var mUpdateDataObservable: Observable<Int>? = null

    /** 从后台获取Data，展现在界面当中 */
    private var mAdapter: PickUpAdapter? = null
    /**
     * Ids of the checked rows. The add sites check contains first, so each id appears once. The
     * ArrayList casts below hold because this class creates it as an ArrayList and only clears it.
     */
    var mChoosList: MutableList<String> = ArrayList()
    /**
     * Refilled on each recycle click with the loaded entities whose ids are selected.
     */
    private var depotlist: MutableList<DepotEntity>? = mutableListOf()

    /** 商品的获取逻辑 */
    private var mPresenter: WareHousePresenter? = null

    /**
     * 1 while the select-all icon shows selected, 0 otherwise; the all-choose row toggles on it.
     */
    private var chooseStatus: Int = 0

    /**
     * True between onPause and onResume.
     */
    private var isPause = false

    companion object {
        fun newInstance(): RecycledFragment {
            return RecycledFragment()
        }
    }

    override fun layoutID(): Int {
        return R.layout.fragment_recycled_layout
    }

    override fun init(view: View) {
        // This fragment is the login callback, so a WeChat login ends in loginSuccess.
        wechatutil = WeChatUtils(mActivity, this)
        view.findViewById<LinearLayout>(R.id.id_ll_tihuo_bottom)?.visibility = View.VISIBLE
        view.findViewById<ImageView>(R.id.id_img_xianshi)?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // Hides the tip banner; setWareHouseData shows it again on the next load with
                // rows.
                view.findViewById<RelativeLayout>(R.id.id_rl_xianshi)?.visibility = View.GONE
            }
        })

        view.findViewById<TextView>(R.id.id_tv_huishou)?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // With nothing selected, only a toast is shown and no dialog opens.
                if (mChoosList.isEmpty()) {
                    Utils.showToast(mActivity, mActivity?.getString(R.string.select_reclaim))
                    return
                }
                // Joins the ids with commas, e.g. ["a", "b"] becomes "a,b".
                val buider = StringBuilder()
                for (s in mChoosList) {
                    if (buider.length > 0) {
                        buider.append(",")
                    }
                    buider.append(s)
                }

                var amountSpent: MutableList<Double> = ArrayList()
                var rencoverPrice: MutableList<Double> = ArrayList()
                var rencoverPri: Double = 0.0
                depotlist?.clear()
                // Matches every loaded entity against every selected id. Null or non-numeric
                // prices count as 0.0, e.g. "12.5" and "abc" add up to 12.5.
                if (mAdapter!!.list.size > 0) {
                    for (entity in mAdapter!!.list) {
                        for (s in mChoosList) {
                            if (s == entity.id) {
                                depotlist?.add(entity!!)
                                amountSpent.add(entity!!.amountSpent?.toDoubleOrNull() ?: 0.0)
                                rencoverPrice.add(entity!!.recoverPriceStr?.toDoubleOrNull() ?: 0.0)
                                Log.e("MXL", "选择的数量：" + mChoosList.size + entity!!.amountSpent?.toDoubleOrNull())
                                Log.e("MXL", "商品：" + entity!!.recoverPriceStr.toString() + entity.products?.productName + entity!!.id)
                            }
                        }
                    }

                    var amount: Double = amountSpent.sum()
                    // Stays 0.0 when the adapter has no rows.
                    rencoverPri = rencoverPrice.sum()

                }
                // Passing this as the close callback means closing the dialog runs
                // onClosePopupWindow and so recoverSuccess. The total goes as text, e.g. "12.5".
                RecycleDialog.showRecycleDialog(mActivity, buider.toString(), "3", rencoverPri.toString(), recoveType, this@RecycledFragment, null)

            }
        })
        view.findViewById<TextView>(R.id.id_tv_fahuo)?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {

                // The same empty-selection guard as the recycle button, with its own message.
                if (mChoosList.isEmpty()) {
                    Utils.showToast(mActivity, mActivity?.getString(R.string.select_deliver))
                    return
                }
                val intent: Intent = Intent(mActivity, OrderDetailActivity::class.java)
                // The activity gets the list itself, not a copy made here.
                intent.putStringArrayListExtra("stringList", mChoosList as ArrayList<String>)
                startActivity(intent)
            }
        })

        view.findViewById<LinearLayout>(R.id.id_ll_all_choose)?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // Select-all sets the adapter's two flags as an opposite pair, then copies every
                // loaded id not yet present into mChoosList.
                if (chooseStatus == 0) {
                    chooseStatus = 1
                    view.findViewById<ImageView>(R.id.id_img_xuanze)?.setImageResource(R.drawable.icon_xuanzhong)
                    mAdapter?.setAllSelect(true)
                    mAdapter?.setCancelAllSelect(false)
                    mAdapter?.initCheck(true)
                    mAdapter?.list?.forEach { if (!mChoosList.contains(it.id)) mChoosList.add(it.id) }
                    mAdapter?.notifyDataSetChanged()
                } else {
                    chooseStatus = 0
                    // Select-all takes every loaded row into mChoosList, drawn or not. Deselect-all
                    // empties it.
                    mChoosList?.clear()
                    view.findViewById<ImageView>(R.id.id_img_xuanze)?.setImageResource(R.drawable.icon_xuanze)
                    mAdapter?.setCancelAllSelect(true)
                    mAdapter?.setAllSelect(false)
                    mAdapter?.notifyDataSetChanged()
                }
            }
        })

        // Presenter and adapter must exist before lazyLoad at the end of init asks for data.
        mPresenter = WareHousePresenter(this)
        mAdapter = PickUpAdapter(mActivity, this)
        view.findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(mActivity)

        view.findViewById<RecyclerView>(R.id.recyclerView)?.adapter = mAdapter
        view.findViewById<RecyclerView>(R.id.recyclerView).addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)


            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // Fires on each scroll event at the bottom, so more requests can follow while
                // loadMore stays true; setLoadMore(false) stops them.
                if (isSlideToBottom(recyclerView)) {
                    Log.e("MXL", "上拉加载")
                    if (mAdapter != null && mAdapter!!.loadMore) {
                        // false asks for the next page to be appended.
                        mPresenter?.getDepot(this@RecycledFragment.status, this@RecycledFragment.type, false)
                    }
                }

            }
        })

        view.findViewById<SwipeRefreshLayout>(R.id.refreshLayout)?.setColorSchemeColors(resources.getColor(com.renlabex.cms.R.color.color_3A95FD))
        view.findViewById<SwipeRefreshLayout>(R.id.refreshLayout)?.setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                // clearPage resets the presenter's paging, and true makes setWareHouseData clear
                // the rows and stop the spinner.
                chooseStatus = 0
                view.findViewById<ImageView>(R.id.id_img_xuanze)?.setImageResource(R.drawable.icon_xuanze)
                mChoosList?.clear()
                mAdapter?.setCancelAllSelect(true)
                mPresenter?.clearPage()
                mPresenter?.getDepot(this@RecycledFragment.status, this@RecycledFragment.type, true)
            }

        })
        // Any post on this topic reruns the refresh reset on the main thread; errors go to
        // IgnoreErrorConsumer and are dropped.
        mUpdateDataObservable = RxBus.get().register("order_data_update", Int::class.java)
        if (mUpdateDataObservable != null) {
            mUpdateDataObservable!!.observeOn(AndroidSchedulers.mainThread())?.subscribe(object : Consumer<Int> {
                override fun accept(t: Int) {
                    chooseStatus = 0
                    view.findViewById<ImageView>(R.id.id_img_xuanze)?.setImageResource(R.drawable.icon_xuanze)
                    mChoosList?.clear()
                    mAdapter?.setCancelAllSelect(true)
                    mPresenter?.clearPage()
                    mPresenter?.getDepot(this@RecycledFragment.status, this@RecycledFragment.type, true)
                }

            }, IgnoreErrorConsumer)
        }

        // Runs the first load once the listeners, presenter and adapter are in place.
        lazyLoad()
    }

    fun isSlideToBottom(recyclerView: RecyclerView): Boolean {
        // True when visible height plus scroll offset reaches the content height, e.g. 800 + 1200
        // >= 2000. A list shorter than the screen has offset 0 and extent at least the range, so
        // it also counts as at the bottom.
        return recyclerView.computeVerticalScrollExtent() + recyclerView.computeVerticalScrollOffset() >= recyclerView.computeVerticalScrollRange()
    }

    override fun lazyLoad() {
        super.lazyLoad()
        // Loads only when isInitial and isVisible are both true, so a hidden fragment does not
        // fetch.
        if (isInitial && isVisible) {
            Log.e("MXL", "仓库代替货")
            chooseStatus = 0
            view?.findViewById<ImageView>(R.id.id_img_xuanze)?.setImageResource(R.drawable.icon_xuanze)
            mChoosList?.clear()
            mAdapter?.setCancelAllSelect(true)
            mPresenter?.clearPage()
            mPresenter?.getDepot(this@RecycledFragment.status, this@RecycledFragment.type, true)

            // App info and notice are asked for here only, not on pull refresh or bus updates.
            mPresenter?.getAppInfo()
            mPresenter?.getNotice()
        }
    }

    override fun setWareHouseData(isRefresh: Boolean, reslut: List<DepotEntity>?) {
        // A refresh replaces the rows and stops the spinner, and a load-more result is appended.
        if (isRefresh) {
            mAdapter?.clear()
            view?.findViewById<SwipeRefreshLayout>(R.id.refreshLayout)?.isRefreshing = false
        }
        // Only a non-null empty list with no rows already shown shows the empty view. A null result
        // takes the else branch.
        if (reslut != null && reslut.isEmpty() && mAdapter?.list.isNullOrEmpty()) {
            view?.findViewById<LinearLayout>(R.id.id_ll_empty)?.visibility = View.VISIBLE
            view?.findViewById<TextView>(R.id.id_tv_dixian)?.visibility = View.GONE

        } else {
            // Resets chooseStatus and the icon but leaves mChoosList as it is.
            chooseStatus = 0
            view?.findViewById<ImageView>(R.id.id_img_xuanze)?.setImageResource(R.drawable.icon_xuanze)
            view?.findViewById<LinearLayout>(R.id.id_ll_empty)?.visibility = View.GONE
            // With exactly one row, boxId "-2" hides the tip banner; any other boxId or row count
            // shows the banner and the bottom-line text.
            if (reslut != null && reslut.size == 1) {
                if (reslut[0].boxId == "-2") {
                    view!!.findViewById<RelativeLayout>(R.id.id_rl_xianshi).visibility = View.GONE
                    view!!.findViewById<TextView>(R.id.id_tv_dixian)?.visibility = View.VISIBLE
                } else {
                    view?.findViewById<RelativeLayout>(R.id.id_rl_xianshi)?.visibility = View.VISIBLE
                    view?.findViewById<TextView>(R.id.id_tv_dixian)?.visibility = View.VISIBLE
                }

            } else {
                view?.findViewById<RelativeLayout>(R.id.id_rl_xianshi)?.visibility = View.VISIBLE
                view?.findViewById<TextView>(R.id.id_tv_dixian)?.visibility = View.VISIBLE
            }
        }

        // Gets the raw result, null included, for both refresh and load-more.
        mAdapter?.appendToList(reslut)
        mAdapter?.notifyDataSetChanged()

    }

    override fun setLoadMore(isBoolean: Boolean) {
        // This flag gates the scroll listener's next-page request.
        mAdapter?.loadMore = isBoolean
    }

    /**
     * Refreshes through getDepot(true) without clearPage, then asks UserDataUtils to update user
     * info with this fragment as its callback.
     */
    override fun recoverSuccess() {
        Utils.showToast(mActivity, mActivity?.getString(R.string.recycle_suc))
        chooseStatus = 0
        view?.findViewById<ImageView>(R.id.id_img_xuanze)?.setImageResource(R.drawable.icon_xuanze)
        mChoosList?.clear()
        mAdapter?.setCancelAllSelect(true)
        mPresenter?.getDepot(this@RecycledFragment.status, this@RecycledFragment.type, true)
        UserDataUtils.updateUserInfo(this)
    }

    override fun loadError() {
        // Keeps the rows already shown and only stops the spinner and hides the bottom-line text.
        view?.findViewById<SwipeRefreshLayout>(R.id.refreshLayout)?.isRefreshing = false
        view?.findViewById<TextView>(R.id.id_tv_dixian)?.visibility = View.GONE
    }

    override fun setAppInfo(reslut: AppInEntity?) {
        view?.findViewById<TextView>(R.id.id_tv_depot_text)?.setText(reslut?.depots_text.toString())
        recoveType = reslut?.recover_type.toString()
        // Stores the same value in SettingPreference, which receives it before the toString
        // conversion.
        SettingPreference.setRecoveType(reslut?.recover_type)
    }

    override fun setNotice(reslut: NoticeEntity?) {
        // TextUtils.isEmpty is true for null or "", so a missing notice hides the bar.
        if (!TextUtils.isEmpty(reslut?.text)) {
            view?.findViewById<LinearLayout>(R.id.id_ll_notice)?.visibility = View.VISIBLE
            view?.findViewById<TextView>(R.id.id_tv_notice_content)?.text = reslut?.text
        } else {

            view?.findViewById<LinearLayout>(R.id.id_ll_notice)?.visibility = View.GONE
        }
    }

    override fun onResult(code: Int, result: String?) {

    }

    override fun onItemClick(view: View?, position: Int, data: Boolean?) {
        val entity = mAdapter?.getItem(position)
        // true means the row was checked; false or null is handled as an uncheck.
        if (data == true) {
            // The contains check keeps ids unique, so the size can be compared with the loaded rows.
            if (!mChoosList!!.contains(entity?.id)) {
                mChoosList!!.add(entity?.id!!)
            }
            // When every loaded row is checked, e.g. 5 of 5, the select-all icon switches to
            // selected.
            if (mChoosList!!.size > 0 && mChoosList!!.size == mAdapter?.list?.size) {

                chooseStatus = 1
                this.view?.findViewById<ImageView>(R.id.id_img_xuanze)?.setImageResource(R.drawable.icon_xuanzhong)
            }

        } else {
            // Any uncheck drops the adapter's select-all flag and the icon together.
            mAdapter?.setAllSelect(false)
            chooseStatus = 0
            this.view?.findViewById<ImageView>(R.id.id_img_xuanze)?.setImageResource(R.drawable.icon_xuanze)

            mChoosList!!.remove(entity?.id)
        }
        Log.d("glc", mChoosList.toString())
        (this.view?.findViewById<RecyclerView>(R.id.recyclerView)?.getItemAnimator() as SimpleItemAnimator).setSupportsChangeAnimations(false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The registration made in init goes with its view, so no stale handler answers later posts.
        mUpdateDataObservable?.let { RxBus.get().unregister("order_data_update", it) }
    }

    override fun onPause() {
        super.onPause()
        isPause = true
    }

    override fun onResume() {
        super.onResume()
        isPause = false
    }

    /**
     * PopWindow关闭回调
     * */
    override fun onClosePopupWindow() {
        // Closing the recycle popup is handled as a finished recycle.
        recoverSuccess()
    }

    override fun loginSuccess(lottery: String?) {

        // After WeChat login, the selected ids go to OrderDetailActivity, as with the deliver
        // button.
        var intent: Intent = Intent(mActivity, OrderDetailActivity::class.java)
        intent.putStringArrayListExtra("stringList", mChoosList as ArrayList<String>)
        startActivity(intent)

    }
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
    }
}
