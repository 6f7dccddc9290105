/*
 * Hosts the shop tabs. init asks ShopPresenter for the tab list, and setShopTab builds one
 * ShopListFragment page per tab inside a ViewPager bound to a TabPagerIndicator. Each time the
 * fragment becomes visible after setup, lazyLoad shows the user's balance from the cached user
 * info.
 */
package com.renlabex.main.page.fragment

import android.view.View
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.renlabex.cms.common.FragmentAdapter
import com.renlabex.cms.common.base.BaseFragment
import com.renlabex.cms.net.SettingPreference
import com.renlabex.cms.net.model.box.TabEntity
import com.renlabex.cms.widget.TabPagerIndicator
import com.renlabex.main.R
import com.renlabex.main.page.contract.ShopContract
import com.renlabex.main.page.presenter.ShopPresenter

/**商城Fragment*/
class ShopFragment : BaseFragment(), ShopContract.View {

    private var mPresenter: ShopPresenter? = null

    override fun layoutID(): Int {
        return R.layout.fragment_layout_shop
    }

    override fun init(view: View?) {
        mPresenter = ShopPresenter(this)
        mPresenter?.getShopTab()
        requireView().findViewById<androidx.viewpager.widget.ViewPager>(R.id.shop_viewPager)?.currentItem = 1
    }

    override fun lazyLoad() {
        super.lazyLoad()
        if (!isInitial || !isVisible) {
            return
        }
        // With no cached user info, the text view keeps whatever it showed before; a null avaMagic
        // shows 0.
        val data = SettingPreference.getUserInfoData()
        if (data != null) {
            requireView().findViewById<TextView>(R.id.id_my_mobi_num).text = (data.avaMagic ?: "0").toString()
        }
    }

    override fun onVisible() {
        super.onVisible()
        // The preference setter runs only while the fragment is attached and the first-showing
        // flag reads true.
        if (activity != null && SettingPreference.getFirstShowShopTips()) {
            SettingPreference.setFirstShowShopTips()
        }
    }

    override fun setShopTab(result: MutableList<TabEntity>?) {
        // A null or empty tab list leaves the pager without an adapter.
        if (result != null && result.size > 0) {
            initVeiwPager(result)
        }
    }

    /**
     * 初始化ViewPager
     */
    fun initVeiwPager(result: MutableList<TabEntity>) {
        // The adapter is attached before the pages are added, so notifyDataSetChanged is needed
        // after the loop; the indicator is bound last so that it sees every tab.
        val adapter = FragmentAdapter(childFragmentManager)
        requireView().findViewById<androidx.viewpager.widget.ViewPager>(R.id.shop_viewPager)?.adapter = adapter
        val size = result.size
        for (i in 0 until size) {
            // A null tab name becomes an empty string, which serves as both the page title and the
            // list's request key.
            var name = result[i].name ?: ""
            adapter.addFrag(ShopListFragment.newInstance(name), name)
        }
        adapter.notifyDataSetChanged()
        requireView().findViewById<TabPagerIndicator>(R.id.id_fragment_shop_tab)?.setViewPager(
            requireView().findViewById<androidx.viewpager.widget.ViewPager>(R.id.shop_viewPager))
        requireView().findViewById<TabPagerIndicator>(R.id.id_fragment_shop_tab)?.overScrollMode = androidx.viewpager.widget.ViewPager.OVER_SCROLL_NEVER
    }
}
