/*
 * Shows one filtered list of depot entries for the box detail screen and pages through it with
 * WareHousePresenter. init creates the presenter and adapter and fires the first getDepot as a
 * refresh. It then wires three triggers: two bottom-of-list detectors that fetch the next page,
 * and a pull-to-refresh that resets paging. The presenter answers through the
 * WareHouseContract.View callbacks: setWareHouseData fills the adapter, and setLoadMore stores the
 * flag that gates further page loads. The status and type fields travel unchanged into every
 * request.
 */
package com.renlabex.main.page.fragment

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.renlabex.cms.common.base.BaseFragment
import com.renlabex.cms.net.model.box.AppInEntity
import com.renlabex.cms.net.model.box.DepotEntity
import com.renlabex.cms.net.model.box.NoticeEntity
import com.renlabex.cms.utils.AdCallback
import com.renlabex.cms.utils.OnRecycleItemClickListener
import com.renlabex.cms.utils.Utils
import com.renlabex.main.R
import com.renlabex.main.page.adapter.WareHouseAdapter
import com.renlabex.main.page.contract.WareHouseContract
import com.renlabex.main.page.presenter.WareHousePresenter

/**箱包详情 回收Fragment*/
class RecoveryFragment : BaseFragment(), WareHouseContract.View, OnRecycleItemClickListener<DepotEntity> {

    /**
     * Filter values sent with every getDepot call; nothing in this class reassigns them.
     */
    private var status: Int? = 3
    private var type: Int? = 0

    companion object {
        fun newInstance(): RecoveryFragment {
            return RecoveryFragment()
        }
    }

    /**
     * Both are created in init, and every later use goes through a null check, so callbacks that
     * arrive before init do nothing.
     */
    private var mAdapter: WareHouseAdapter? = null
    private var mPresenter: WareHousePresenter? = null

    override fun layoutID(): Int {
        return R.layout.fragment_layout_other
    }

    override fun init(view: View?) {
        requireView().findViewById<TextView>(R.id.id_tv_huishou)?.setOnClickListener {
        }
        requireView().findViewById<TextView>(R.id.id_tv_fahuo)?.setOnClickListener {
        }

        mPresenter = WareHousePresenter(this)
        // The first load passes true, so setWareHouseData clears the adapter before appending.
        mPresenter?.getDepot(status, type, true)

        mAdapter = WareHouseAdapter(mActivity, this)
        requireView().findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(mActivity)
        requireView().findViewById<RecyclerView>(R.id.recyclerView)?.adapter = mAdapter

        // This Utils callback and the onScrolled check below both request the next page, and each
        // asks only while the adapter's loadMore flag is set.
        Utils.setOnScrollBottomListener(requireView().findViewById(R.id.recyclerView), object : AdCallback<Int> {
            override fun onResult(code: Int, value: Int?) {
                if (mAdapter != null && mAdapter!!.loadMore) {
                    mPresenter?.getDepot(status, type, false)
                }
            }
        })
        requireView().findViewById<RecyclerView>(R.id.recyclerView).addOnScrollListener(object : RecyclerView.OnScrollListener() {

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
            }

            /**
             * 此方法是滑动过程量监听
             *
             * @param recyclerView 视图
             * @param dx           滑动X轴距离
             * @param dy           滑动Y轴距离
             */
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                if (isSlideToBottom(recyclerView)) {//判断滑动到底部
                    if (mAdapter != null && mAdapter!!.loadMore) {
                        mPresenter?.getDepot(status, type, false)
                    }
                }
            }
        })

        // Pull-to-refresh calls clearPage on the presenter before a refreshing getDepot, whose
        // result then clears the adapter when it arrives.
        requireView().findViewById<SwipeRefreshLayout>(R.id.refreshLayout)?.setColorSchemeColors(this.resources.getColor(com.renlabex.cms.R.color.color_3A95FD))
        requireView().findViewById<SwipeRefreshLayout>(R.id.refreshLayout)?.setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                mPresenter?.clearPage()
                mPresenter?.getDepot(status, type, true)
            }
        })
    }

    override fun lazyLoad() {
        // 懒加载处理，仅在初始化完成（isInitial = true）且可见时处理
        super.lazyLoad()
        // Showing the page reloads it, so goods recycled meanwhile appear.
        if (!isInitial || !isVisible) {
            return
        }
        // Unlike onRefresh, this reload does not call clearPage first.
        mPresenter?.getDepot(status, type, true)
    }

    /**
     * 判断是否滑动到底部
     *
     * @param recyclerView 视图
     * @return 状态
     */
    fun isSlideToBottom(recyclerView: RecyclerView): Boolean {
        // Returns true once the visible height plus the scrolled distance reaches the content
        // height: with extent 800, offset 1200 and range 2000, 800 + 1200 = 2000 gives true, while
        // offset 1100 gives false.
        return if (recyclerView.computeVerticalScrollExtent() + recyclerView.computeVerticalScrollOffset() >= recyclerView.computeVerticalScrollRange()) true else false
    }

    override fun onItemClick(view: View?, position: Int, data: DepotEntity?) {

    }

    override fun setWareHouseData(isRefresh: Boolean, reslut: List<DepotEntity>?) {
        // Only a refresh empties the adapter and stops the spinner; a later page is appended to
        // the rows already shown.
        if (isRefresh) {
            mAdapter?.clear()
            requireView().findViewById<SwipeRefreshLayout>(R.id.refreshLayout)?.isRefreshing = false
        }
        // Only a non-null empty list shows the empty block. A null list falls to the else branch
        // and shows the bottom line, and the check does not look at isRefresh.
        if (reslut != null && reslut.isEmpty()) {
            requireView().findViewById<LinearLayout>(R.id.id_ll_empty)?.visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.id_tv_dixian)?.visibility = View.GONE
        } else {
            requireView().findViewById<LinearLayout>(R.id.id_ll_empty)?.visibility = View.GONE
            requireView().findViewById<TextView>(R.id.id_tv_dixian)?.visibility = View.VISIBLE
        }

        mAdapter?.appendToList(reslut)
        mAdapter?.notifyDataSetChanged()
    }

    override fun setLoadMore(isBoolean: Boolean) {
        // Both bottom-of-list triggers read this flag before requesting another page.
        mAdapter?.loadMore = isBoolean
    }

    override fun loadError() {
        // On failure the spinner stops, but the rows and the loadMore flag stay as they were.
        requireView().findViewById<SwipeRefreshLayout>(R.id.refreshLayout)?.isRefreshing = false
        requireView().findViewById<TextView>(R.id.id_tv_dixian)?.visibility = View.GONE
    }

    override fun recoverSuccess() {
    }

    override fun setAppInfo(reslut: AppInEntity?) {
    }

    override fun setNotice(reslut: NoticeEntity?) {
    }
}
