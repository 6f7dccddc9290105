/*
 * Lists the boxes of the "生活" category in a pull-to-refresh recycler view with paging, all fetched
 * through HomePresenter. lazyLoad does the first fetch, but only while the adapter is empty.
 * Scrolling to the bottom fetches more only while setLoadMore has left loadMore true. A
 * pull-to-refresh calls clearPage and then fetches again. Results arrive in setHomeData, and
 * tapping an item opens that box's goods detail.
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

/**
 * @Description:     生活 fragment
 */
class LifeFragment : BaseFragment(), HomeContract.View, OnRecycleItemClickListener<HomeBoxListEntity> {
    private var mAdapter: BoxAdapter? = null
    override fun layoutID(): Int {
        // 和 首页 refreshLayout 复用
        return R.layout.fragment_refresh_layout
    }

    override fun init(view: View?) {
        mPresenter = HomePresenter(this)
        mAdapter = BoxAdapter(mActivity, this)
        recyclerView.layoutManager = LinearLayoutManager(mActivity)
        recyclerView?.adapter = mAdapter
        // The bottom-scroll callback's values are ignored; paging is gated only by the adapter's
        // loadMore flag.
        Utils.setOnScrollBottomListener(recyclerView, object : AdCallback<Int> {
            override fun onResult(code: Int, value: Int?) {
                if (mAdapter?.loadMore == true) {
                    mPresenter?.getHomeBoxList("生活", false)
                }
            }
        })
        // 刷新
        refreshLayout?.setColorSchemeColors(resources.getColor(com.renlabex.cms.R.color.color_3A95FD))
        refreshLayout?.setOnRefreshListener {
            // clearPage runs before the request, so that request is made after the presenter's
            // paging state is reset.
            mPresenter?.clearPage()
            mPresenter?.getHomeBoxList("生活", ifRefresh = true)//取盒子 是否加载
        }
    }

    // When load is true, the refresh spinner stops and old items are dropped before the new ones
    // are appended. When it is false, the items are appended to the current list.
    override fun setHomeData(load: Boolean ,reslut: List<HomeBoxListEntity>?) {
        if(load){
            refreshLayout?.isRefreshing = false
            mAdapter?.clear()
        }


            mAdapter?.appendToList(reslut)////appendToList 添加item的时就要刷新，
            mAdapter?.notifyDataSetChanged()



    }

    override fun lazyLoad() {
        super.lazyLoad()
        if(isInitial && isVisible){
            // Checking the item count stops a revisit of an already filled tab from fetching the
            // first page again.
            if(mAdapter?.itemCount==0){
                mPresenter?.getHomeBoxList("生活", ifRefresh = true)
            }

        }
    }

    override fun setLoadMore(isBoolean: Boolean) {
        mAdapter?.loadMore = isBoolean
    }

    override fun onItemClick(view: View?, position: Int, data: HomeBoxListEntity?) {
        JumpUtils.goodsDetailJump(data?.boxId)
    }



    companion object {

        fun newInstance(): LifeFragment {
            return LifeFragment()
        }
    }

    private var mPresenter: HomePresenter? = null

}
