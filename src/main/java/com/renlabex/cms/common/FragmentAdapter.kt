/*
 * Page adapter for a ViewPager that holds fragments and optional titles in two parallel lists
 * indexed by page position. The count comes from the fragment list alone, while page titles are
 * read from the title list at the same index.
 */
package com.renlabex.cms.common

import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.renlabex.cms.common.base.BaseFragment

/**
 * Passing a null FragmentManager throws a NullPointerException here.
 */
class FragmentAdapter(fm: FragmentManager?) : FragmentPagerAdapter(fm!!) {

    private val mCateInfoBase = ArrayList<BaseFragment>()
    private val mTitleList  = ArrayList<String>()
    override fun getItem(position: Int): Fragment {
        return mCateInfoBase[position]
    }

    /**
     * No title is added, so combining this overload with the titled one shifts titles off their
     * pages; getPageTitle may also fail when there are fewer titles than pages.
     */
    fun addFrag(fragment: BaseFragment?) {
        if (fragment != null) {
            mCateInfoBase.add(fragment)
        }
    }
    fun addFrag(fragment: BaseFragment?, title: String) {
        if (fragment != null) {
            mCateInfoBase.add(fragment)
            mTitleList.add(title)
        }
    }

    /**
     * This clears both lists without notifying the pager, so the caller must call
     * notifyDataSetChanged afterwards.
     */
    fun clear(){
        mCateInfoBase.clear()
        mTitleList.clear()
    }

    override fun getPageTitle(position: Int): CharSequence? {
        return mTitleList[position]
    }

    override fun getCount(): Int {
        return mCateInfoBase.size
    }

    /**
     * The id is taken from the fragment's hash code, so a page keeps its id only as long as it
     * holds the same fragment instance.
     */
    override fun getItemId(position: Int): Long {
        return mCateInfoBase[position].hashCode().toLong()
    }

    // Pages are kept alive instead of being destroyed
    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {

    }
}
