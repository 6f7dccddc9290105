/*
 * Shows the shop's orders in a scrolling list that supports pull-to-refresh and loading more at
 * the bottom. The presenter fetches pages and reports back through setShopOrderListData and
 * setEmptyView. Its Boolean argument picks between starting over (true) and adding the next page
 * (false). The presenter and adapter are created in init before the first request, so the
 * callbacks always find an adapter to fill.
 */
package com.renlabex.main.page.fragment

import android.view.View
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.renlabex.cms.common.base.BaseFragment
import com.renlabex.cms.net.model.box.ShopOrderEntity
import com.renlabex.cms.utils.Utils
import com.renlabex.main.R
import com.renlabex.main.page.adapter.ShopOrderAdapter
import com.renlabex.main.page.contract.ShopOrderListContract
import com.renlabex.main.page.presenter.ShopOrderListPresenter

class ShopOrderListFragment: BaseFragment(), ShopOrderListContract.View {

    private var mPresenter: ShopOrderListPresenter? = null
    private var mAdapter: ShopOrderAdapter? = null

    companion object {
        fun newInstance(): ShopOrderListFragment = ShopOrderListFragment()
    }


    override fun layoutID(): Int {
        return R.layout.fragment_shop_order
    }

    override fun init(view: View) {
        mPresenter = ShopOrderListPresenter(this)
        mAdapter = ShopOrderAdapter(mActivity)
        requireView().findViewById<RecyclerView>(R.id.recyclerView)!!.layoutManager = LinearLayoutManager(mActivity)
        requireView().findViewById<RecyclerView>(R.id.recyclerView)!!.adapter = mAdapter
        // The first load passes true, so setShopOrderListData clears the adapter and redraws the
        // whole list.
        mPresenter?.getShopOrderList(true)
        requireView().findViewById<SwipeRefreshLayout>(R.id.refreshLayout)!!.setColorSchemeColors(resources.getColor(R.color.color_3A95FD))
        // Pull-to-refresh also requests with true, so the list is rebuilt from the first page.
        requireView().findViewById<SwipeRefreshLayout>(R.id.refreshLayout)?.setOnRefreshListener({mPresenter?.getShopOrderList(true)})
        requireView().findViewById<RecyclerView>(R.id.recyclerView).addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
            }
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                val isBottom = Utils.isSlideToBottom(recyclerView)
                // load the next page only once the list already has items
                if (isBottom && (mAdapter?.list?.size ?: 0) > 0) {
                    // Passing false makes setShopOrderListData add rows to the existing list
                    // instead of clearing it.
                    mPresenter?.getShopOrderList(false)
                }
            }
        })
    }

    /**
     * On refresh the adapter is cleared first. The count is taken before new rows are added, so it
     * is the index where they begin: with 10 rows shown and 5 more arriving, position is 10.
     */
    override fun setShopOrderListData(isRefresh: Boolean, reslut: List<ShopOrderEntity>?) {
        if (isRefresh) mAdapter?.clear()
        // Receiving data also stops the refresh spinner, because setEmptyView clears isRefreshing
        // whether the list is empty or not.
        setEmptyView(false)
        val position = mAdapter?.itemCount ?: 0
        mAdapter?.appendToList(reslut)
        if (isRefresh) mAdapter?.notifyDataSetChanged() else {
            mAdapter?.notifyItemRangeChanged(position, mAdapter?.itemCount ?: 0)
        }
    }

    /**
     * The spinner is stopped on every call, including empty results, so a refresh never stays
     * stuck in its loading state.
     */
    override fun setEmptyView(isEmpty: Boolean) {
        requireView().findViewById<SwipeRefreshLayout>(R.id.refreshLayout)?.isRefreshing = false
        if (isEmpty) {
            requireView().findViewById<LinearLayout>(R.id.id_order_empty).visibility = View.VISIBLE
        } else {
            requireView().findViewById<LinearLayout>(R.id.id_order_empty).visibility = View.GONE
        }
    }

    /**
     * The load-more flag is not stored here, so this screen loads the next page only when the user
     * reaches the bottom of a non-empty list.
     */
    override fun setLoadMore(isBoolean: Boolean) {
    }
};
