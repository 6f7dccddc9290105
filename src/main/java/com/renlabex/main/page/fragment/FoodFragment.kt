/*
 * Works like DigitalFragment with a different fixed category string. HomePresenter fills a
 * BoxAdapter through setHomeData and setLoadMore. lazyLoad fetches the first page only while the
 * list is empty, scrolling to the bottom fetches more while loadMore is set, and pull-to-refresh
 * resets the presenter's page before fetching again. init must run before any of these, because
 * they reach the presenter and adapter through safe calls that do nothing while those are null.
 */
package com.renlabex.main.page.fragment

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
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
import kotlinx.android.synthetic.main.fragment_refresh_layout.*

class FoodFragment : BaseFragment(), HomeContract.View, OnRecycleItemClickListener<HomeBoxListEntity> {

    private var mPresenter: HomePresenter? = null
    private var mAdapter: BoxAdapter? = null

    companion object {
        fun newInstance(): FoodFragment {
            return FoodFragment()
        }
    }

    override fun layoutID(): Int {
        return R.layout.fragment_refresh_layout
    }

    override fun init(view: View) {
        mPresenter = HomePresenter(this)
        mAdapter = BoxAdapter(mActivity,this)
        recyclerView.layoutManager = LinearLayoutManager(mActivity)

        recyclerView?.adapter = mAdapter

        // The callback's code and value are ignored. Only loadMore decides whether a request with
        // refresh false goes out.
        Utils.setOnScrollBottomListener(recyclerView, object : AdCallback<Int> {
            override fun onResult(code: Int, value: Int?) {
                if (mAdapter?.loadMore == true) {
                    mPresenter?.getHomeBoxList("美食", false)
                }
            }
        })


        refreshLayout?.setColorSchemeColors(resources.getColor(com.renlabex.cms.R.color.color_3A95FD))
        refreshLayout?.setOnRefreshListener {
            mPresenter?.clearPage()
            mPresenter?.getHomeBoxList("美食", true)

        }

    }

    override fun lazyLoad() {
        super.lazyLoad()
        if (isInitial && isVisible) {
            // The request is skipped when the tab already has rows, so switching back keeps the
            // loaded list.
            if (mAdapter?.itemCount == 0) {
                mPresenter?.getHomeBoxList("美食", true)
            }
        }
    }

    override fun setHomeData(isRefresh: Boolean, reslut: List<HomeBoxListEntity>?) {
        // On refresh the spinner stops and the rows are cleared first, so the new page replaces
        // them instead of being appended.
        if (isRefresh) {
            refreshLayout?.isRefreshing = false
            if (mAdapter != null) {
                mAdapter?.clear()
            }
        }
        mAdapter?.appendToList(reslut)
        mAdapter?.notifyDataSetChanged()
    }

    override fun setLoadMore(isBoolean: Boolean) {
        mAdapter?.loadMore = isBoolean
    }

    // Opens the detail screen for the tapped box. If data is null, a null boxId is passed to
    // goodsDetailJump.
    override fun onItemClick(view: View?, position: Int, data: HomeBoxListEntity?) {
        JumpUtils.goodsDetailJump(data?.boxId)
    }
}
