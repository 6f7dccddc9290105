/*
 * Shows a paged, pull-to-refresh list of DepotEntity rows from WareHousePresenter for a fixed
 * status and type. It switches between an empty view and id_tv_dixian depending on what arrives.
 * init requests the first page at once. Further pages are requested when a scroll reaches the
 * bottom while the adapter's loadMore flag is set, and a refresh resets the presenter's page
 * before asking again. The presenter reports back through setWareHouseData, setLoadMore and
 * loadError, while the notice, app-info, recovery and item-click callbacks do nothing here.
 */
package com.renlabex.main.page.fragment

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.renlabex.cms.common.base.BaseFragment
import com.renlabex.cms.net.model.box.AppInEntity
import com.renlabex.cms.net.model.box.DepotEntity
import com.renlabex.cms.net.model.box.NoticeEntity
import com.renlabex.cms.utils.OnRecycleItemClickListener
import com.renlabex.main.R
import com.renlabex.main.page.adapter.WareHouseAdapter
import com.renlabex.main.page.contract.WareHouseContract
import com.renlabex.main.page.presenter.WareHousePresenter
import kotlinx.android.synthetic.main.fragment_layout_other.*

/**
 * 仓库
 */
class FinishedFragment : BaseFragment(), WareHouseContract.View, OnRecycleItemClickListener<DepotEntity> {

    private var mPresenter: WareHousePresenter? = null
    private var mAdapter: WareHouseAdapter? = null

    // These filter values are sent unchanged on every getDepot call, and nothing in this class
    // changes them.
    private var status: Int? = 2
    private var type: Int? = 0
    companion object {
        fun newInstance(): FinishedFragment {
            return FinishedFragment()
        }
    }

    override fun layoutID(): Int {
        return R.layout.fragment_layout_other
    }

    override fun init(view: View) {

        id_tv_huishou?.setOnClickListener {


        }
        id_tv_fahuo?.setOnClickListener {

        }

        mPresenter = WareHousePresenter(this)
        mPresenter?.getDepot(status, type, true)

        mAdapter = WareHouseAdapter(mActivity, this)
        recyclerView.layoutManager = LinearLayoutManager(mActivity)
        recyclerView?.adapter = mAdapter


        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)

            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // The next page is requested with refresh false only when the list is at the
                // bottom and loadMore is true.
                if (isSlideToBottom(recyclerView)) {
                    if (mAdapter?.loadMore == true) {
                        mPresenter?.getDepot(status, type, false)
                    }
                }
            }
        })

        refreshLayout?.setColorSchemeColors(resources.getColor(com.renlabex.cms.R.color.color_3A95FD))
        refreshLayout?.setOnRefreshListener {
            mPresenter?.clearPage()
            mPresenter?.getDepot(status, type, true)

        }
    }


    // Returns true when the visible height plus the scrolled distance reaches the full content
    // height. For example, an extent of 800 plus an offset of 1200 against a range of 2000 gives
    // true, while an offset of 1199 gives false.
    fun isSlideToBottom(recyclerView: RecyclerView): Boolean {
        return (recyclerView.computeVerticalScrollExtent() + recyclerView.computeVerticalScrollOffset() >= recyclerView.computeVerticalScrollRange())
    }


    override fun lazyLoad() {
        super.lazyLoad()
        if (isInitial && isVisible) {
        }
    }

    override fun setWareHouseData(isRefresh: Boolean, reslut: List<DepotEntity>?) {

        // The rows are cleared before the empty check, so a refresh that returns an empty list
        // finds no rows and shows the empty view.
        if (isRefresh) {
            mAdapter?.clear()
            refreshLayout?.isRefreshing = false
        }
        // Only a non-null empty list with no rows already shown shows the empty view. A null result
        // fails this check, takes the else branch and shows id_tv_dixian.
        if (reslut?.isEmpty() == true && mAdapter?.list.isNullOrEmpty()) {
            refreshLayout?.isRefreshing = false
            id_ll_empty?.visibility = View.VISIBLE
            id_tv_dixian?.visibility = View.GONE
        } else {
            id_ll_empty?.visibility = View.GONE
            id_tv_dixian?.visibility = View.VISIBLE
        }
        mAdapter?.appendToList(reslut)
        mAdapter?.notifyDataSetChanged()
    }

    override fun setLoadMore(isBoolean: Boolean) {
        mAdapter?.loadMore = isBoolean
    }


    override fun setNotice(reslut: NoticeEntity?) {

    }

    override fun setAppInfo(reslut: AppInEntity?) {

    }


    // Stops the refresh spinner and hides id_tv_dixian, but leaves the current rows and the empty
    // view as they were.
    override fun loadError() {
        refreshLayout?.isRefreshing = false
        id_tv_dixian?.visibility = View.GONE
    }

    override fun recoverSuccess() {

    }

    override fun onItemClick(view: View?, position: Int, data: DepotEntity?) {

    }


}
