/*
 * Builds a two-tab screen with shop orders and magic box orders shown in a ViewPager. The titles
 * and fragments are created when the activity is constructed, as two lists matched by index.
 * initVeiwPager pairs them into a FragmentAdapter and then binds the tab indicator to the pager.
 */
package com.renlabex.main.page.activity

import android.view.View
import com.renlabex.cms.AppContext
import com.renlabex.cms.common.FragmentAdapter
import com.renlabex.cms.common.base.BaseActivity
import com.renlabex.cms.common.base.BaseFragment
import com.renlabex.cms.widget.TabPagerIndicator
import com.renlabex.main.R
import com.renlabex.main.page.fragment.MagicBoxOrderFragment
import com.renlabex.main.page.fragment.ShopOrderListFragment
import kotlinx.android.synthetic.main.activity_layout_my_order.*

class MyOrderActivity : BaseActivity() {

    // Viewpager显示的title
    val createTitles: ArrayList<String> = ArrayList<String>().apply {
        // The title order must match createFragments, because entry i of each list forms one tab.
        add(AppContext.get().getString(R.string.shop_order))
        add(AppContext.get().getString(R.string.magic_box_order))
    }


    // Viewpager显示的view
    val createFragments: Array<BaseFragment> = arrayOf(
            ShopOrderListFragment.newInstance(),
            MagicBoxOrderFragment.newInstance()
    )

    override fun before() {
        super.before()
        setStatusBarBackground(AppContext.get().resources.getColor(R.color.transparent))
    }

    override fun layoutID(): Int {
        return R.layout.activity_layout_my_order
    }

    override fun init() {
        id_img_back?.setOnClickListener { finish() }
        initVeiwPager()
    }

    fun initVeiwPager() {
        val adapter = FragmentAdapter(supportFragmentManager)
        order_viewPager?.adapter = adapter
        // The fragment indices are also used to read the titles, so both lists need the same
        // length, which here is two.
        for (i in createFragments.indices) {
            adapter.addFrag(createFragments[i], createTitles[i])
        }
        adapter.notifyDataSetChanged()
        // The indicator is bound only after the adapter has been filled and notified.
        id_fragment_order_tab?.setViewPager(order_viewPager)
        id_fragment_order_tab?.overScrollMode = View.OVER_SCROLL_NEVER
    }

    override fun onClick(v: View?) {
    }


}
