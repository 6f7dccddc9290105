/*
 * Shows a paged, selectable list of DepotEntity rows loaded by a WareHousePresenter, and passes
 * the selected row ids either to RecycleDialog or to OrderDetailActivity. init wires the views,
 * creates the presenter and PickUpAdapter, and then calls lazyLoad, which resets the selection,
 * clears the presenter's page and requests the first page, the app info and the notice. The
 * presenter answers through the WareHouseContract.View callbacks. setWareHouseData appends rows,
 * and setLoadMore decides whether scrolling to the end asks for another page. mChoosList holds the
 * selected ids and chooseStatus mirrors the select-all icon; pull-to-refresh, the
 * order_data_update event, lazyLoad and recoverSuccess all clear both before fetching again.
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
 * Serves as the presenter's view, the adapter's click listener, the RecycleDialog close callback
 * and a WeChat login callback, so all of them report back into one shared selection state.
 */
class TobePickUpFragment : BaseFragment(), WareHouseContract.View, OnRecycleItemClickListener<Boolean>, AdCallback<String>, PopupWidowCloseCallBack, WeChatLoginSuccessCallBall {

    /**
     * Created in init, and every call on it goes through ?. so it is skipped while the presenter
     * is still null.
     */
    private var mPresenter: WareHousePresenter? = null
    private var isPause: Boolean = false
    private var mAdapter: PickUpAdapter? = null
    /**
     * Passed unchanged to every getDepot call; nothing in this class assigns status or type after
     * they start at 0.
     */
    private var status: Int? = 0
    /**
     * Refilled on each recycle tap with the loaded rows whose ids are selected. It is cleared
     * first, so it never keeps rows from an earlier tap.
     */
    private var depotlist: MutableList<DepotEntity>? = ArrayList()
    private var type: Int? = 0

    /**
     * Kept so onDestroyView can unregister the same observable it registered.
     */
    private var mUpdateDataObservable: Observable<Int>? = null

    private var chooseStatus = 0//选择状态 0未选择 1已选择

    private var wechatutil: WeChatUtils? = null
    /**
     * Set by setAppInfo from recover_type and passed to RecycleDialog. A null reslut or field is
     * stored as the text null, because toString on a nullable gives that.
     */
    private var recoveType: String = ""

    override fun onResult(code: Int, result: String?) {
    }

    companion object {
        fun newInstance(): TobePickUpFragment {
            return TobePickUpFragment()
        }
    }


    /**
     * Ids of the selected rows in the order they were picked; every add checks contains first, so
     * there are no duplicates. It must stay an ArrayList because the deliver paths cast it to
     * java.util.ArrayList for the intent extra.
     */
    var mChoosList: MutableList<String> = ArrayList()
    override fun layoutID(): Int = R.layout.fragment_warehouse_layout

    override fun init(view: View) {
        wechatutil = WeChatUtils(mActivity!!, this)
        requireView().findViewById<LinearLayout>(R.id.id_ll_tihuo_bottom)?.visibility = View.VISIBLE
        requireView().findViewById<RelativeLayout>(R.id.id_rl_xianshi)?.visibility = View.VISIBLE
        requireView().findViewById<TextView>(R.id.id_tv_fahuo)?.visibility = View.VISIBLE
        // Tapping the image only hides the id_rl_xianshi bar; setWareHouseData may show it again
        // on the next load.
        requireView().findViewById<ImageView>(R.id.id_img_xianshi)?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                requireView().findViewById<RelativeLayout>(R.id.id_rl_xianshi)?.visibility = View.GONE
            }
        })
        requireView().findViewById<TextView>(R.id.id_tv_huishou)?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (mChoosList.isEmpty()) {
                    Utils.showToast(mActivity, mActivity?.getString(R.string.select_reclaim))
                } else {

                    // Joins the selected ids with commas and no trailing separator, for example
                    // ids a, b and c give a,b,c.
                    val sb = StringBuilder()
                    for (s in mChoosList) {
                        if (sb.isNotEmpty())
                            sb.append(",")
                        sb.append(s)
                    }
                    var amountSpent = mutableListOf<Double>()
                    var recoverPrice = mutableListOf<Double>()
                    var recoverSum = 0.0
                    // Compares every loaded row with every selected id, so an id that has no
                    // loaded row adds nothing to the sum.
                    depotlist?.clear()
                    if (mAdapter?.list?.size!! > 0) {
                        mAdapter?.list!!.forEach { item ->

                            mChoosList.forEach { chosenId ->
                                if (chosenId == item.id) {
                                    depotlist?.add(item)
                                    // A missing or non-numeric price counts as 0.0, for example
                                    // recoverPriceStr values 12.5 and abc on two chosen rows sum
                                    // to 12.5.
                                    amountSpent.add(item.amountSpent?.toDoubleOrNull() ?: 0.0)
                                    recoverPrice.add(item.recoverPriceStr?.toDoubleOrNull() ?: 0.0)
                                    Log.e("MXL", "选择的数量：${mChoosList.size}${item.amountSpent?.toDoubleOrNull()}")
                                    Log.e("MXL", "商品：${item.recoverPriceStr.toString()}${item.products?.productName}${item.id}")
                                }
                            }
                        }
                        amountSpent.sum()
                        recoverSum = recoverPrice.sum()

                    }
                    // The dialog receives the joined ids, the summed recover price as text such as
                    // 12.5, recoveType and this fragment as close callback, whose
                    // onClosePopupWindow then runs recoverSuccess.
                    RecycleDialog.showRecycleDialog(mActivity, sb.toString(), "3", recoverSum.toString(), recoveType, this@TobePickUpFragment, null)
                }
            }
        })
        requireView().findViewById<TextView>(R.id.id_tv_fahuo)?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (mChoosList.isEmpty()) {
                    Utils.showToast(mActivity, mActivity?.getString(R.string.select_deliver))
                } else {
                    // Opens OrderDetailActivity with the selected ids under the key stringList;
                    // loginSuccess starts the same screen with the same extra.
                    val intent = Intent(mActivity, OrderDetailActivity::class.java)
                    intent.putStringArrayListExtra("stringList", mChoosList as java.util.ArrayList<String>)
                    startActivity(intent)
                }

            }
        })
        // Turning select-all on marks the adapter and adds each loaded id not already chosen;
        // turning it off clears the whole selection. Rows that paging loads later are not added to
        // the selection.
        requireView().findViewById<LinearLayout>(R.id.id_ll_all_choose)?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (chooseStatus == 0) {//0未选择 - 1已选择
                    chooseStatus = 1
                    requireView().findViewById<ImageView>(R.id.id_img_xuanze)?.setImageResource(R.drawable.icon_xuanzhong)
                    mAdapter?.setAllSelect(true)
                    mAdapter?.setCancelAllSelect(false)
                    mAdapter?.initCheck(true)
                    mAdapter?.list?.forEach { if (!mChoosList.contains(it.id)) mChoosList.add(it.id) }
                    mAdapter?.notifyDataSetChanged()
                } else {
                    chooseStatus = 0
                    mChoosList.clear()
                    requireView().findViewById<ImageView>(R.id.id_img_xuanze)?.setImageResource(R.drawable.icon_xuanze)
                    mAdapter?.setCancelAllSelect(true)
                    mAdapter?.setAllSelect(false)
                    mAdapter?.notifyDataSetChanged()
                }
            }
        })
        mPresenter = WareHousePresenter(this)
        mAdapter = PickUpAdapter(mActivity, this)
        mAdapter?.setTihuo(1)
        requireView().findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(mActivity)
        requireView().findViewById<RecyclerView>(R.id.recyclerView)?.adapter = mAdapter
        requireView().findViewById<RecyclerView>(R.id.recyclerView).addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // Every scroll event that reaches the end requests the next page while the
                // adapter's loadMore flag is set, and setLoadMore is how the presenter changes
                // that flag.
                if (isSlideToBottom(recyclerView)) {
                    Log.e("MXL", "上拉加载")
                    if (mAdapter != null && mAdapter!!.loadMore) {
                        mPresenter?.getDepot(status, type, false)
                    }
                }
            }

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
            }
        })
        requireView().findViewById<SwipeRefreshLayout>(R.id.refreshLayout)?.setColorSchemeColors(this.resources.getColor(com.renlabex.cms.R.color.color_3A95FD))
        requireView().findViewById<SwipeRefreshLayout>(R.id.refreshLayout)?.setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            // Clears the selection and the paging before asking for page one with isRefresh true,
            // so setWareHouseData empties the adapter before it appends.
            override fun onRefresh() {
                chooseStatus = 0
                requireView().findViewById<ImageView>(R.id.id_img_xuanze)?.setImageResource(R.drawable.icon_xuanze)
                mChoosList.clear()
                mAdapter?.setCancelAllSelect(true)
                mPresenter?.clearPage()
                mPresenter?.getDepot(status, type, true)
            }
        })
        // An order_data_update event on RxBus, observed on the main thread, causes the same reset
        // and reload as a pull-to-refresh; its Int payload is ignored.
        mUpdateDataObservable = RxBus.get().register("order_data_update", Int::class.java)
        mUpdateDataObservable?.observeOn(AndroidSchedulers.mainThread())?.subscribe(Consumer {
            chooseStatus = 0
            requireView().findViewById<ImageView>(R.id.id_img_xuanze)?.setImageResource(R.drawable.icon_xuanze)
            mChoosList.clear()
            mAdapter?.setCancelAllSelect(true)
            mPresenter?.clearPage()
            mPresenter?.getDepot(status, type, true)
        }, Consumer {
            //异常处理
        })
        lazyLoad()
    }

    /**
     * The visible height plus the scrolled offset reaching the total content height means the end
     * is on screen. For example, an extent of 800 plus an offset of 1200 against a range of 2000
     * returns true.
     */
    fun isSlideToBottom(recyclerView: RecyclerView): Boolean {
        return recyclerView.computeVerticalScrollExtent() + recyclerView.computeVerticalScrollOffset() >= recyclerView.computeVerticalScrollRange()
    }

    override fun lazyLoad() {
        super.lazyLoad()
        // Loads only when isInitial and isVisible both hold, so a call made while the fragment is
        // hidden fetches nothing. When it does load, it also refreshes the app info and the
        // notice.
        if (isInitial && isVisible) {
            Log.e("MXL", "仓库代替货")
            chooseStatus = 0
            requireView().findViewById<ImageView>(R.id.id_img_xuanze)?.setImageResource(R.drawable.icon_xuanze)
            mChoosList.clear()
            mAdapter?.setCancelAllSelect(true)
            mPresenter?.clearPage()
            mPresenter?.getDepot(status, type, true)
            mPresenter?.getAppInfo()
            mPresenter?.getNotice()

        }
    }

    override fun setWareHouseData(isRefresh: Boolean, reslut: List<DepotEntity>?) {
        // On a refresh the old rows are dropped and the spinner stops before the new rows are
        // appended.
        if (isRefresh) {
            mAdapter?.clear()
            requireView().findViewById<SwipeRefreshLayout>(R.id.refreshLayout)?.isRefreshing = false
        }
        // Only a non-null empty list with no rows already shown shows the empty view. A null result
        // takes the other branch.
        if (reslut != null && reslut.isEmpty() && mAdapter?.list.isNullOrEmpty()) {
            requireView().findViewById<LinearLayout>(R.id.id_ll_empty)?.visibility = View.VISIBLE
            requireView().findViewById<RelativeLayout>(R.id.id_rl_xianshi)?.visibility = View.GONE
            requireView().findViewById<TextView>(R.id.id_tv_dixian)?.visibility = View.GONE
        } else {
            // A null or non-empty result resets the select-all flag but keeps mChoosList, so ids
            // chosen before a paged load stay selected.
            chooseStatus = 0
            requireView().findViewById<ImageView>(R.id.id_img_xuanze)?.setImageResource(R.drawable.icon_xuanze)
            requireView().findViewById<LinearLayout>(R.id.id_ll_empty)?.visibility = View.GONE
            // A single row whose boxId is -2 hides the bar and shows id_tv_dixian; in every other
            // case of this branch both are shown.
            if (reslut != null && reslut.size == 1) {
                if (reslut[0].boxId == "-2") {
                    requireView().findViewById<RelativeLayout>(R.id.id_rl_xianshi)?.visibility = View.GONE
                    requireView().findViewById<TextView>(R.id.id_tv_dixian)?.visibility = View.VISIBLE
                } else {
                    requireView().findViewById<RelativeLayout>(R.id.id_rl_xianshi)?.visibility = View.VISIBLE
                    requireView().findViewById<TextView>(R.id.id_tv_dixian)?.visibility = View.VISIBLE
                }
            } else {
                requireView().findViewById<RelativeLayout>(R.id.id_rl_xianshi)?.visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.id_tv_dixian)?.visibility = View.VISIBLE
            }

        }

        // Appending happens after the empty check, so that check sees only the rows from earlier
        // pages, or none after a refresh.
        mAdapter?.appendToList(reslut)
        mAdapter?.notifyDataSetChanged()
    }

    /**
     * Stores the presenter's answer on the adapter; the scroll listener reads it before it
     * requests another page.
     */
    override fun setLoadMore(isBoolean: Boolean) {
        if (mAdapter != null) {
            mAdapter?.loadMore = isBoolean
        }
    }

    /**
     * Also reached from onClosePopupWindow. It clears the selection, reloads page one with
     * isRefresh true, and then has UserDataUtils update the user info with this fragment.
     */
    override fun recoverSuccess() {
        Utils.showToast(mActivity, mActivity?.getString(R.string.recycle_suc))
        chooseStatus = 0
        requireView().findViewById<ImageView>(R.id.id_img_xuanze)?.setImageResource(R.drawable.icon_xuanze)
        mChoosList.clear()
        mAdapter?.setCancelAllSelect(true)
        mPresenter?.getDepot(status, type, true)
        UserDataUtils.updateUserInfo(this)
    }

    /**
     * Stops the refresh spinner and hides id_tv_dixian; the rows already shown stay in place.
     */
    override fun loadError() {
        requireView().findViewById<SwipeRefreshLayout>(R.id.refreshLayout)?.isRefreshing = false
        requireView().findViewById<TextView>(R.id.id_tv_dixian)?.visibility = View.GONE
    }

    override fun setAppInfo(reslut: AppInEntity?) {
        requireView().findViewById<TextView>(R.id.id_tv_depot_text)?.text = reslut?.depots_text.toString()
        recoveType = reslut?.recover_type.toString()
        SettingPreference.setRecoveType(reslut?.recover_type)
    }

    override fun setNotice(reslut: NoticeEntity?) {
        // The notice bar is shown only when the text is neither null nor empty, so a null reslut
        // hides it.
        if (!TextUtils.isEmpty(reslut?.text)) {
            requireView().findViewById<LinearLayout>(R.id.id_ll_notice)?.visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.id_tv_notice_content)?.text = reslut?.text
        } else {
            requireView().findViewById<LinearLayout>(R.id.id_ll_notice)?.visibility = View.GONE
        }
    }

    /**
     * A data value of true adds the row's id to the selection; false or null removes it and turns
     * select-all off.
     */
    override fun onItemClick(view: View?, position: Int, data: Boolean?) {
        val item = mAdapter?.getItem(position)

        if (data == true) {
            if (!mChoosList.contains(item?.id)) {
                mChoosList.add(item?.id!!)
            }
            // When the selection count equals the number of loaded rows, the select-all icon
            // switches on. For example, 5 of 5 ticked sets chooseStatus to 1.
            if (mChoosList.size > 0 && mChoosList.size == mAdapter?.list?.size) {
                chooseStatus = 1
                requireView().findViewById<ImageView>(R.id.id_img_xuanze)?.setImageResource(R.drawable.icon_xuanzhong)
            }
        } else {
            // Unticking any single row turns select-all off in both the adapter and the icon.
            mAdapter?.setAllSelect(false)
            chooseStatus = 0
            requireView().findViewById<ImageView>(R.id.id_img_xuanze)?.setImageResource(R.drawable.icon_xuanze)
            //单选去掉
            mChoosList.remove(item?.id)
        }
        Log.d("glc", mChoosList.toString())
        (requireView().findViewById<RecyclerView>(R.id.recyclerView)?.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false

    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The registration made in init goes with its view, so no handler reaches for a dead view.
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
     * Closing the recycle popup is handled as a finished recycle.
     */
    override fun onClosePopupWindow() {
        recoverSuccess()
    }

    /**
     * Opens OrderDetailActivity with the current selection, as the deliver button does, but
     * without checking whether the selection is empty.
     */
    override fun loginSuccess(loginInfo: String?) {
        val intent = Intent(mActivity, OrderDetailActivity::class.java)
        intent.putStringArrayListExtra("stringList", mChoosList as java.util.ArrayList<String>)
        startActivity(intent)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
    }

}
