/*
 * Shows a refreshable list of boxes for one fixed category string, which is passed on every
 * presenter request. The first fetch waits for lazyLoad, which runs only when the fragment is
 * visible and still empty. Loading the next page at the bottom depends on the adapter's loadMore
 * flag, which the presenter sets through setLoadMore. Refreshing calls clearPage before asking for
 * the first page again. Tapping an item opens its goods detail by boxId.
 */
package com.renlabex.main.page.fragment

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.renlabex.cms.common.base.BaseFragment
import com.renlabex.cms.net.model.box.HomeBoxListEntity
import com.renlabex.cms.utils.AdCallback
import com.renlabex.cms.utils.JumpUtils
import com.renlabex.cms.utils.OnRecycleItemClickListener
import com.renlabex.cms.utils.Utils
import com.renlabex.main.R
import com.renlabex.main.page.adapter.BoxAdapter
import com.renlabex.main.page.contract.HomeContract
import com.renlabex.main.page.presenter.HomePresenter

class SkincareFragment :BaseFragment(), HomeContract.View, OnRecycleItemClickListener<HomeBoxListEntity> {

    private var mPresenter: HomePresenter? = null
    private var mAdapter: BoxAdapter? = null

    companion object {
        fun newInstance(): SkincareFragment {
            return SkincareFragment()
        }
    }

    override fun layoutID(): Int {
        return R.layout.fragment_refresh_layout
    }

    override fun init(view: View) {
        mPresenter = HomePresenter(this)
        // The fragment passes itself as the adapter's click listener, so taps arrive at
        // onItemClick.
        mAdapter = BoxAdapter(mActivity, this)
        requireView().findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(mActivity)
        requireView().findViewById<RecyclerView>(R.id.recyclerView)?.adapter = mAdapter
        Utils.setOnScrollBottomListener(requireView().findViewById<RecyclerView>(R.id.recyclerView), object : AdCallback<Int> {
            override fun onResult(code: Int, result: Int?) {
                // More pages are requested only while the presenter has left loadMore set. A
                // failed null check skips the request.
                if (mAdapter != null && mAdapter!!.loadMore) {
                    mPresenter?.getHomeBoxList("护肤", false)
                }
            }
        })
        requireView().findViewById<SwipeRefreshLayout>(R.id.refreshLayout)?.setColorSchemeColors(resources.getColor(com.renlabex.cms.R.color.color_3A95FD))
        requireView().findViewById<SwipeRefreshLayout>(R.id.refreshLayout)?.setOnRefreshListener {
            // The presenter's paging is reset before the true request, so the refresh starts from
            // the beginning.
            mPresenter?.clearPage()
            mPresenter?.getHomeBoxList("护肤", true)
        }
    }

    override fun lazyLoad() {
        super.lazyLoad()
        // Loading happens only after init has run, while the fragment is visible, and while the
        // list is empty, so coming back to a filled tab does not fetch again.
        if (isInitial && isVisible && mAdapter != null && mAdapter!!.itemCount == 0) {
            mPresenter?.getHomeBoxList("护肤", true)
        }
    }

    override fun setHomeData(isRefresh: Boolean, reslut: List<HomeBoxListEntity>?) {
        // Only a refresh stops the spinner and drops the old rows. A load-more result is added to
        // what is already shown.
        if (isRefresh) {
            requireView().findViewById<SwipeRefreshLayout>(R.id.refreshLayout)?.isRefreshing = false
            mAdapter?.clear()
        }
        mAdapter?.appendToList(reslut)
        // The whole list is redrawn after both a refresh and an append.
        mAdapter?.notifyDataSetChanged()
    }

    /**
     * The flag is stored on the adapter, where the bottom-scroll callback in init reads it.
     */
    override fun setLoadMore(isBoolean: Boolean) {
        mAdapter?.setLoadMore(isBoolean)
    }

    override fun onItemClick(view: View?, position: Int, item: HomeBoxListEntity?) {
        // The item can be null, in which case a null boxId is passed to the jump.
        JumpUtils.goodsDetailJump(item?.boxId)
    }
}
