/*
 * Shows a warehouse screen with a tab strip over a ViewPager, currently with one page for items to
 * be picked up, and a back button that closes it. Titles and fragments are built as parallel
 * collections when the activity is created. initVeiwPager pairs them by index into the adapter and
 * then binds the tab indicator to the pager.
 */
package com.renlabex.main.page.activity

import android.view.View
import android.widget.ImageView
import androidx.viewpager.widget.ViewPager
import com.renlabex.cms.AppContext
import com.renlabex.cms.common.FragmentAdapter
import com.renlabex.cms.common.base.BaseActivity
import com.renlabex.cms.common.base.BaseFragment
import com.renlabex.cms.widget.TabPagerIndicator
import com.renlabex.main.R
import com.renlabex.main.page.fragment.TobePickUpFragment

class WareHouseActivity : BaseActivity() {
     /**
      * Must match createFragments in length and order, because initVeiwPager reads both by the
      * same index.
      */
     val createTitles = ArrayList<String>().apply {
        add(AppContext.get().getString(R.string.to_be_picked_up))
    }
     val createFragments = arrayOf<BaseFragment>(TobePickUpFragment.newInstance())
    override fun before() {
        super.before()
        setStatusBarBackground(AppContext.get().resources.getColor(R.color.transparent))
    }

    override fun layoutID(): Int {
        return R.layout.activity_layout_warehouse
    }

    override fun init() {


        initVeiwPager()
        findViewById<ImageView>(R.id.id_img_back)?.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                finish()
            }

        })
    }

    fun initVeiwPager() {
        val mFragmentAdapter = FragmentAdapter(supportFragmentManager)
        findViewById<ViewPager>(R.id.viewPager)?.adapter = mFragmentAdapter
        for (i in createFragments.indices) {
            mFragmentAdapter.addFrag(createFragments[i], createTitles[i])
        }
        // The indicator is bound only after every page is added and the adapter notified, so the
        // pager already holds its pages.
        mFragmentAdapter.notifyDataSetChanged()
        findViewById<TabPagerIndicator>(R.id.id_fragment_ware_house_tab)?.setViewPager(findViewById<ViewPager>(R.id.viewPager))
        findViewById<TabPagerIndicator>(R.id.id_fragment_ware_house_tab)?.setOverScrollMode(View.OVER_SCROLL_NEVER)
    }

    override fun onClick(v: View) {

    }

}
