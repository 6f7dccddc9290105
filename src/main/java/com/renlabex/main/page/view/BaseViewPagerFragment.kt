/*
 * An abstract fragment that builds a tabbed pager once its activity is created. It finds a
 * ViewPager and a TabPagerIndicator in fragmentView, fills a FragmentAdapter with the fragments
 * and titles that subclasses supply, and binds the indicator to the pager.
 */
package com.renlabex.main.page.view

import android.os.Bundle
import android.util.Log
import android.view.View
import androidx.viewpager.widget.ViewPager
import com.renlabex.cms.common.FragmentAdapter
import com.renlabex.cms.common.base.BaseFragment
import com.renlabex.cms.widget.TabPagerIndicator
import com.renlabex.main.R
import java.util.ArrayList

abstract class BaseViewPagerFragment : BaseFragment() {
    protected var viewPager: ViewPager?= null
    protected var tabLayout: TabPagerIndicator?=null
    protected var offscreenPageLimit = 1

    open fun setupViews() {
        initVeiwPager()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        setupViews()
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    protected fun initVeiwPager() {
        viewPager = fragmentView?.findViewById(R.id.viewPager)
        tabLayout = fragmentView?.findViewById(R.id.id_fragment_home_tab)
        val adapter = FragmentAdapter(childFragmentManager)
        viewPager?.adapter = adapter
        // Both abstract getters are called again on every pass. Titles are matched to fragments by
        // index, so the title list needs at least as many entries as there are fragments, or
        // get(i) throws.
        for (i in 0 until getCreateFragments().size){
            Log.d("glc",getCreateTitles().get(i))
            adapter.addFrag(getCreateFragments()[i],getCreateTitles().get(i))
        }
        adapter.notifyDataSetChanged()

        // The indicator is bound only after the adapter is filled and notified, so it sees every
        // page.
        tabLayout?.setViewPager(viewPager)
        tabLayout?.overScrollMode = View.OVER_SCROLL_NEVER
    }

    abstract fun getCreateFragments(): Array<BaseFragment>

    abstract fun getCreateTitles(): ArrayList<String>
}
