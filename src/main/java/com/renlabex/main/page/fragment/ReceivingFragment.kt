/*
 * Shows a paged list of depot entries for one fixed status and type, with pull-to-refresh, an
 * empty state and a bottom footer. WareHousePresenter.getDepot takes a refresh flag: true replaces
 * the list and false appends the next page. Paging is gated by the adapter's loadMore flag, which
 * setLoadMore sets, and two triggers can start it: a bottom callback and a scroll listener. Unlike
 * the member card list, lazyLoad requests the first page again on every visible pass, not only
 * when the list is empty. loadError stops the spinner and hides the footer but leaves any rows in
 * place.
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
import com.renlabex.main.page.adapter.ReceiveAdapter
import com.renlabex.main.page.contract.WareHouseContract
import com.renlabex.main.page.presenter.WareHousePresenter
import com.renlabex.cms.R as not_child_R

class ReceivingFragment : BaseFragment(), WareHouseContract.View, OnRecycleItemClickListener<DepotEntity> {

    companion object {
        fun newInstance(): ReceivingFragment {
            return ReceivingFragment()
        }
    }

    override fun layoutID(): Int {
        return R.layout.fragment_layout_other
    }

    private var mAdapter: ReceiveAdapter? = null
    private var mPresenter: WareHousePresenter? = null
    /**
     * status and type are sent unchanged with every getDepot call; nothing in this class assigns
     * them after construction.
     */
    private var status: Int? = 1
    private var type: Int? = 0

    override fun init(view: View?) {
        requireView().findViewById<TextView>(R.id.id_tv_huishou)?.setOnClickListener {

        }
        requireView().findViewById<TextView>(R.id.id_tv_fahuo)?.setOnClickListener {

        }
        mPresenter=WareHousePresenter(this);
        // The first page is requested here, and lazyLoad requests it again whenever the fragment
        // is initial and visible.
        mPresenter?.getDepot(status,type,true)
        mAdapter= ReceiveAdapter(mActivity,this);
        requireView().findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(mActivity);
        requireView().findViewById<RecyclerView>(R.id.recyclerView)?.setAdapter(mAdapter);

        // This callback asks for the next page when a scroll comes to rest at the bottom; the scroll
        // listener below asks only when the list reaches the bottom while idle (a layout, not a
        // scroll), so one bottom hit sends one request. Both are gated by loadMore.
        Utils.setOnScrollBottomListener(requireView().findViewById<RecyclerView>(R.id.recyclerView), object : AdCallback<Int> {
            override fun onResult(index: Int, value: Int?) {
                if (mAdapter?.loadMore == true){
                    mPresenter?.getDepot(status,type,false)
                }
            }

        })

        requireView().findViewById<RecyclerView>(R.id.recyclerView).addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                if (isSlideToBottom(recyclerView) && recyclerView.scrollState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (mAdapter?.loadMore == true) {
                        mPresenter?.getDepot(status, type, false)
                    }
                }
            }
        })
        requireView().findViewById<SwipeRefreshLayout>(R.id.refreshLayout)?.setColorSchemeColors(resources.getColor(not_child_R.color.color_3A95FD))
        requireView().findViewById<SwipeRefreshLayout>(R.id.refreshLayout)?.setOnRefreshListener {
            // clearPage runs before the refreshing request, so the presenter's page state is reset
            // before true asks for the list that replaces the current rows.
            mPresenter?.clearPage()
            mPresenter?.getDepot(status, type, true);
        }
    }

    override fun lazyLoad() {
        super.lazyLoad()
        if (isInitial && isVisible) {
            // There is no empty check here, so each visible pass requests the first page again,
            // and the refresh reply clears the adapter before the rows are added.
            mPresenter?.getDepot(status, type, true);
        }
    }

    fun isSlideToBottom(recyclerView: RecyclerView): Boolean {
        // True once the visible height plus the scrolled offset reaches the total content height:
        // with extent 800, offset 1200 and range 2000, 2000 >= 2000 counts as the bottom.
        return recyclerView.computeVerticalScrollExtent() + recyclerView.computeVerticalScrollOffset() >= recyclerView.computeVerticalScrollRange()
    }

    override fun setWareHouseData(isRefresh: Boolean, reslut: List<DepotEntity>?) {
        if (isRefresh){
            mAdapter?.clear();
            // The spinner is stopped only on a refresh; appended pages leave it as it is.
            requireView().findViewById<SwipeRefreshLayout>(R.id.refreshLayout)?.setRefreshing(false)
        }
        // Only a non-null empty page with no rows already shown shows the empty state. A null page
        // hides it and shows the footer.
        if (reslut != null && reslut.isEmpty() && mAdapter?.list.isNullOrEmpty()){
            requireView().findViewById<LinearLayout>(R.id.id_ll_empty)?.setVisibility(View.VISIBLE)
            requireView().findViewById<TextView>(R.id.id_tv_dixian)?.setVisibility(View.GONE)
        }else{
            requireView().findViewById<LinearLayout>(R.id.id_ll_empty)?.setVisibility(View.GONE)
            requireView().findViewById<TextView>(R.id.id_tv_dixian)?.setVisibility(View.VISIBLE)
        }
        mAdapter?.appendToList(reslut);
        // The whole list is redrawn for every page, not only the new rows.
        mAdapter?.notifyDataSetChanged();
    }

    override fun setAppInfo(reslut: AppInEntity?) {
    }

    override fun setLoadMore(isBoolean: Boolean) {
        mAdapter?.loadMore = isBoolean;
    }

    override fun setNotice(reslut: NoticeEntity?) {
    }

    override fun recoverSuccess() {
    }

    override fun loadError() {
        // Rows already shown stay in place; only the spinner stops and the footer is hidden.
        requireView().findViewById<SwipeRefreshLayout>(R.id.refreshLayout)?.setRefreshing(false)
        requireView().findViewById<TextView>(R.id.id_tv_dixian)?.setVisibility(View.GONE)
    }


    override fun onItemClick(view: View?, position: Int, mData: DepotEntity?) {

    }
}
