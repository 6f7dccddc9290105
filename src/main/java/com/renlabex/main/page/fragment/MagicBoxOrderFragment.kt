/*
 * Shows a paged list of shop orders with pull-to-refresh and an order notice banner. init creates
 * the presenter and adapter, then requests the first page and the notice. The
 * BoxOrderContract.View callbacks setOrderListData, setEmptyView and setNotice put the results
 * into the adapter and the layout. A request with true replaces the list, and a request with false
 * from the bottom scroll appends to it. The adapter's list is the shared state: it decides whether
 * paging may start and where the appended rows begin.
 */
package com.renlabex.main.page.fragment

import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.renlabex.cms.common.base.BaseFragment
import com.renlabex.cms.net.model.box.NoticeEntity
import com.renlabex.cms.net.model.box.ShopOrderEntity
import com.renlabex.cms.utils.Utils
import com.renlabex.main.R
import com.renlabex.main.page.adapter.BoxOrderAdapter
import com.renlabex.main.page.contract.BoxOrderContract
import com.renlabex.main.page.presenter.BoxOrderPresenter

class MagicBoxOrderFragment : BaseFragment(), BoxOrderContract.View  {

    companion object {
        fun newInstance(): MagicBoxOrderFragment {
            return MagicBoxOrderFragment()
        }
    }

    override fun layoutID(): Int {
        return R.layout.fragment_layout_magic_box_order
    }

    /**
     * Both are created in init and are null before it, so every use goes through ?. and does
     * nothing until then.
     */
    private var mAdapter: BoxOrderAdapter? = null
    private var mPresenter: BoxOrderPresenter? = null


    override fun init(view: View?) {
        mPresenter =BoxOrderPresenter(this);
        mAdapter= BoxOrderAdapter(mActivity)
        requireView().findViewById<RecyclerView>(R.id.box_order_recyclerView).layoutManager = LinearLayoutManager(mActivity)
        requireView().findViewById<RecyclerView>(R.id.box_order_recyclerView).adapter =mAdapter;
        // true asks for a first page that replaces whatever the adapter holds; the notice is
        // fetched only here, so pull-to-refresh below reloads orders but never the notice.
        mPresenter?.getOrderList(true)
        mPresenter?.getNotice()




        requireView().findViewById<SwipeRefreshLayout>(R.id.refreshLayout).setColorSchemeColors(
            resources.getColor(
                R.color.color_3A95FD
            )
        )

        requireView().findViewById<SwipeRefreshLayout>(R.id.refreshLayout)?.setOnRefreshListener {
            mPresenter?.getOrderList(true);
        }

        requireView().findViewById<RecyclerView>(R.id.box_order_recyclerView).addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                if (Utils.isSlideToBottom(recyclerView)) {
                    // Paging waits until at least one row is shown, so reaching the bottom of the
                    // still-empty list does not request a following page.
                    val count = mAdapter?.list?.size ?: 0
                    if (count > 0) {
                        mPresenter?.getOrderList(false)
                    }
                }
            }
        })
    }

    override fun setOrderListData(isRefresh: Boolean, reslut: List<ShopOrderEntity>?) {
        if (isRefresh){
            mAdapter?.clear()
        }
        // setEmptyView(false) both hides the empty layout and stops the refresh spinner, so every
        // arriving page ends the refresh state.
        setEmptyView(false)
        // Read before the append so it marks the first new row: with 10 rows shown and 5 arriving
        // it is 10, and the range call then gets 10 as start and the new total 15 as its count.
        val startPositon: Int = mAdapter?.itemCount ?:0
        mAdapter?.appendToList(reslut);
        if (isRefresh) {
            mAdapter?.notifyDataSetChanged();
        } else {
            val itemCount: Int = mAdapter?.itemCount ?:0
            mAdapter?.notifyItemRangeChanged(startPositon, itemCount);
        }
    }

    override fun setEmptyView(isEmpty: Boolean) {
        requireView().findViewById<SwipeRefreshLayout>(R.id.refreshLayout)?.setRefreshing(false)
        if (isEmpty){
            requireView().findViewById<LinearLayout>(R.id.id_order_empty).visibility =View.VISIBLE
        }else{
            requireView().findViewById<LinearLayout>(R.id.id_order_empty).visibility =View.GONE
        }

    }

    override fun setNotice(reslut: NoticeEntity?) {
        // A null result or a null notice makes isEmpty true, so the banner is hidden rather than
        // shown with empty text.
        if (!TextUtils.isEmpty(reslut?.getOrderNotice())) {
            requireView().findViewById<LinearLayout>(R.id.id_ll_notice)?.setVisibility(View.VISIBLE)
            requireView().findViewById<TextView>(R.id.id_tv_order_notice)?.setText(reslut?.getOrderNotice())
        } else {
            requireView().findViewById<LinearLayout>(R.id.id_ll_notice)?.setVisibility(View.GONE)
        }
    }
}
