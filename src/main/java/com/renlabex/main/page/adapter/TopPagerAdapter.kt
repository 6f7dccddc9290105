/*
 * Feeds a ViewPager with one page per goods entry. Each page is an inflated layout whose image
 * Glide loads from the entry's main image URL, with a gray placeholder. The inflated view is both
 * added to the container and returned as the page key, which isViewFromObject and destroyItem rely
 * on.
 */
package com.renlabex.main.page.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.viewpager.widget.PagerAdapter

import com.bumptech.glide.Glide
import com.renlabex.cms.AppContext
import com.renlabex.cms.net.model.box.GoodList
import com.renlabex.main.R

class TopPagerAdapter(mList: List<GoodList?>) : PagerAdapter() {
    private var mViewList: List<GoodList?> = ArrayList()
    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        return view == `object`
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val goodList = mViewList[position]
        val viewTop = LayoutInflater.from(AppContext.get()).inflate(R.layout.item_goods_top, null)
        val img = viewTop.findViewById<ImageView>(R.id.id_img_main)
        Glide.with(AppContext.get()).load(goodList?.mainImage)
                .placeholder(R.drawable.shape_gray)
                .into(img)
        container.addView(viewTop)
        return viewTop
    }

    /**
     * The inherited default treats existing pages as unchanged, so a data refresh does not rebuild
     * them.
     */
    override fun getItemPosition(`object`: Any): Int {
        return super.getItemPosition(`object`)
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        container.removeView(`object` as View)
    }

    override fun getCount(): Int {
        return mViewList.size
    }

    init {
        mViewList = mList
    }
}
