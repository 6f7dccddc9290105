/*
 * Shows one shop category's goods in a two-column grid, paging through ShopListPresenter with the
 * tab title as the request key. init sets up the presenter, adapter, bottom-of-list paging and
 * pull-to-refresh, then fires a first non-refresh load. lazyLoad adds a refresh load only while
 * the adapter is still empty. Results come back through setShopListData and setLoadMore, and
 * tapping a product opens its detail screen.
 */
package com.renlabex.main.page.fragment

import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.renlabex.cms.common.base.BaseFragment
import com.renlabex.cms.net.model.shop.ShopListEntity
import com.renlabex.cms.utils.AdCallback
import com.renlabex.cms.utils.OnRecycleItemClickListener
import com.renlabex.cms.utils.Utils
import com.renlabex.main.R
import com.renlabex.main.page.activity.ShopGoodsDetailActivity
import com.renlabex.main.page.adapter.ShopListAdapter
import com.renlabex.main.page.contract.ShopListContract
import com.renlabex.main.page.presenter.ShopListPresenter

/**商城商品Fragment*/
class ShopListFragment : BaseFragment, ShopListContract.View, OnRecycleItemClickListener<ShopListEntity> {

    companion object {
        fun newInstance(string: String): ShopListFragment {
            return ShopListFragment(string)
        }
    }

    /**
     * Key passed to every getShopList call; the no-argument constructor, which the framework uses
     * when it recreates a fragment, leaves it empty.
     */
    private val title: String
    private var mAdapter: ShopListAdapter? = null
    private var mPresenter: ShopListPresenter? = null

    constructor(title: String) : super() {
        this.title = title
    }

    constructor() : super() {
        title = ""
    }

    override fun layoutID(): Int {
        return R.layout.fragment_refresh_layout2
    }

    override fun init(view: View?) {
        mPresenter = ShopListPresenter(this)
        mAdapter = ShopListAdapter(mActivity, this)
        requireView().findViewById<RecyclerView>(R.id.recyclerView2).layoutManager = GridLayoutManager(mActivity, 2)
        requireView().findViewById<RecyclerView>(R.id.recyclerView2)?.adapter = mAdapter

        // The next page is requested only while loadMore, set through setLoadMore, is true.
        Utils.setOnScrollBottomListener(requireView().findViewById(R.id.recyclerView2), object : AdCallback<Int> {
            override fun onResult(code: Int, value: Int?) {
                if (mAdapter != null && mAdapter!!.loadMore) {
                    mPresenter?.getShopList(title, false)
                }
            }
        })

        requireView().findViewById<SwipeRefreshLayout>(R.id.refreshLayout2)?.setColorSchemeColors(this.resources.getColor(com.renlabex.cms.R.color.color_3A95FD))
        requireView().findViewById<SwipeRefreshLayout>(R.id.refreshLayout2)?.setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                // clearPage runs before the refreshing request, so the result replaces the grid.
                mPresenter?.clearPage()
                mPresenter?.getShopList(title, true)
            }
        })
        // Passing false makes the first result append to the still-empty adapter.
        mPresenter?.getShopList(title, false)
    }

    override fun lazyLoad() {
        // 懒加载处理，仅在初始化完成（isInitial = true）且可见时处理
        super.lazyLoad()
        if (!isInitial || !isVisible) {
            return
        }
        if (mAdapter?.itemCount == 0) {
            mPresenter?.getShopList(title, true)
        }
    }

    override fun setShopListData(isRefresh: Boolean, reslut: List<ShopListEntity>?) {
        // The spinner stops on every result, whether or not it is a refresh.
        requireView().findViewById<SwipeRefreshLayout>(R.id.refreshLayout2)?.isRefreshing = false
        if (isRefresh) {
            mAdapter?.clear()
            mAdapter?.appendToList(reslut)
            mAdapter?.notifyDataSetChanged()
        } else {
            // With 10 rows and 6 appended, oldCount is 10 and newCount is 16, and those two values
            // go to notifyItemRangeChanged.
            val oldCount = mAdapter?.itemCount ?: 0
            mAdapter?.appendToList(reslut)
            val newCount = mAdapter?.itemCount ?: 0
            mAdapter?.notifyItemRangeChanged(oldCount, newCount)
        }
    }

    override fun setLoadMore(isBoolean: Boolean) {
        mAdapter?.loadMore = isBoolean
    }

    override fun onItemClick(view: View?, position: Int, data: ShopListEntity?) {
        // A detached fragment has no activity to start from, so the tap is dropped.
        if (activity == null) {
            return
        }
        val intent = Intent()
        // The tapped entity goes to ShopGoodsDetailActivity under the extra key "goods".
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.putExtra("goods", data)
        intent.setClass(activity!!, ShopGoodsDetailActivity().javaClass)
        activity?.startActivity(intent)
    }
}
