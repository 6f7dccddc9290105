/*
 * Shows the box list for one fixed category, with pull-to-refresh, bottom paging and a tap that
 * opens the box's detail page. HomePresenter loads the pages. The HomeContract.View callbacks
 * setHomeData and setLoadMore fill the adapter and set its loadMore flag, which gates every later
 * page request. Loading is lazy: lazyLoad fetches only while the list is still empty.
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
import com.renlabex.cms.R as not_child_R

class MemberCardFragment : BaseFragment(), HomeContract.View, OnRecycleItemClickListener<HomeBoxListEntity> {

    companion object {
        fun newInstance(): MemberCardFragment {
            return MemberCardFragment()
        }
    }

    override fun layoutID(): Int {
        return R.layout.fragment_refresh_layout
    }

    private var mAdapter: BoxAdapter? = null
    private var mPresenter: HomePresenter? = null

    override fun init(view: View?) {
        mPresenter = HomePresenter(this);
        mAdapter= BoxAdapter(mActivity,this);
        requireView().findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(mActivity);
        requireView().findViewById<RecyclerView>(R.id.recyclerView)?.setAdapter(mAdapter);

        Utils.setOnScrollBottomListener(requireView().findViewById<RecyclerView>(R.id.recyclerView), object : AdCallback<Int> {
            override fun onResult(index: Int, value: Int?) {
                // Asks for the next page only while loadMore is true, the flag that setLoadMore
                // copies into the adapter.
                if (mAdapter?.loadMore == true){
                    mPresenter?.getHomeBoxList("会员卡",false)
                }
            }

        })

        requireView().findViewById<SwipeRefreshLayout>(R.id.refreshLayout)?.setColorSchemeColors(resources.getColor(not_child_R.color.color_3A95FD))
        requireView().findViewById<SwipeRefreshLayout>(R.id.refreshLayout)?.setOnRefreshListener {
            // The presenter's page state is cleared before the refreshing request, and true makes
            // the reply replace the current rows.
            mPresenter?.clearPage()
            mPresenter?.getHomeBoxList("会员卡",true);
        }
    }

    override fun lazyLoad() {
        super.lazyLoad()
        // Fetches only when the list is empty, so a tab that already has rows keeps them when it
        // becomes visible again; if mAdapter is null, null == 0 is false and nothing loads.
        if (isInitial && isVisible) {
            if (mAdapter?.itemCount==0){
                mPresenter?.getHomeBoxList("会员卡",true);
            }
        }
    }

    override fun setHomeData(isRefresh: Boolean, reslut: List<HomeBoxListEntity>?) {
        if (isRefresh){
            // Only a refresh stops the spinner and clears the rows; a later page is appended after
            // the rows already there.
            requireView().findViewById<SwipeRefreshLayout>(R.id.refreshLayout)?.setRefreshing(false)
            if (mAdapter!=null){
                mAdapter?.clear()
            }
        }
        mAdapter?.appendToList(reslut);
        mAdapter?.notifyDataSetChanged();
    }

    override fun setLoadMore(isBoolean: Boolean) {
        mAdapter?.loadMore = isBoolean;
    }

    override fun onItemClick(view: View?, position: Int, mData: HomeBoxListEntity?) {
        // boxId is null when mData is null, and it is passed on unchanged.
        JumpUtils.goodsDetailJump(mData?.boxId)
    }


}
