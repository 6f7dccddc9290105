/*
 * Shows a paged, pull-to-refresh list of HomeBoxListEntity rows for one fixed category string,
 * fetched through HomePresenter, which calls back into setHomeData and setLoadMore. init must run
 * first, because every later step reaches the presenter and BoxAdapter through safe calls that do
 * nothing while they are null. lazyLoad asks for the first page only when the list is empty.
 * Scrolling to the bottom asks for more while loadMore is set, and pull-to-refresh resets the
 * presenter's page before asking again.
 */
package com.renlabex.main.page.fragment

import android.util.Log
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

class DigitalFragment : BaseFragment(), HomeContract.View, OnRecycleItemClickListener<HomeBoxListEntity> {

    private var mPresenter: HomePresenter? = null
    private var mAdapter: BoxAdapter? = null

    companion object {
        fun newInstance(): DigitalFragment {
            return DigitalFragment()
        }
    }

    override fun layoutID(): Int {
        return R.layout.fragment_refresh_layout
    }

    override fun init(view: View) {
        mPresenter = HomePresenter(this)
        mAdapter = BoxAdapter(mActivity, this)
        recyclerView.layoutManager = LinearLayoutManager(mActivity)

        recyclerView?.adapter = mAdapter

        // The callback's code and value are ignored. Only the loadMore flag, set by the presenter
        // through setLoadMore, decides whether a request with refresh false goes out.
        Utils.setOnScrollBottomListener(recyclerView, object : AdCallback<Int> {
            override fun onResult(code: Int, value: Int?) {
                if (mAdapter?.loadMore == true) {
                    mPresenter?.getHomeBoxList("数码", false)
                }
            }
        })


       refreshLayout?.setColorSchemeColors(resources.getColor(com.renlabex.cms.R.color.color_3A95FD))
        refreshLayout?.setOnRefreshListener {
            // clearPage is called before the request, so whatever page state it resets is already
            // in place when getHomeBoxList runs.
            mPresenter?.clearPage()
            mPresenter?.getHomeBoxList("数码", true)

        }
    }

    override fun lazyLoad() {
        super.lazyLoad()
        Log.d("lazyLoad", "DigitalFragment  isInitial:$isInitial   isVisible:$isVisible")
        // A fetch happens only once the tab is initialized and visible, and only while the list
        // has no rows, so returning to a filled tab does not fetch again. With a null adapter,
        // itemCount is null rather than 0, so nothing loads.
        if (isInitial && isVisible) {
            if (mAdapter?.itemCount == 0) {
                mPresenter?.getHomeBoxList("数码", true)
            }
        }
    }

    override fun setHomeData(isRefresh: Boolean, reslut: List<HomeBoxListEntity>?) {
        // A refresh stops the spinner and drops the old rows before appending, so the new page
        // replaces the list. A load-more result is appended after the existing rows.
        if (isRefresh) {
            refreshLayout?.isRefreshing = false
            mAdapter?.clear()

        }
        mAdapter?.appendToList(reslut)
        mAdapter?.notifyDataSetChanged()
    }

    override fun setLoadMore(isBoolean: Boolean) {
        mAdapter?.loadMore = isBoolean
    }

    override fun onItemClick(view: View?, position: Int, data: HomeBoxListEntity?) {
        JumpUtils.goodsDetailJump(data?.boxId)
    }
}
