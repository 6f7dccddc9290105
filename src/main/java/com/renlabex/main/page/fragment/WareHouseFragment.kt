/*
 * Hosts a two-page pager whose titles and fragments are supplied to BaseViewPagerFragment through
 * getCreateTitles and getCreateFragments. It opens on the second page. It switches pages when an
 * Int index is posted on the RxBus "swith_fragment" tag. Visibility-driven loading is passed on to
 * whichever page is current. The bus registration made in init is released in onDestroy.
 */
package com.renlabex.main.page.fragment

import android.view.View
import android.widget.TextView
import com.renlabex.cms.AppContext
import com.renlabex.cms.common.base.BaseFragment
import com.renlabex.cms.utils.JumpUtils
import com.renlabex.cms.utils.RxBus
import com.renlabex.cms.utils.WeChatLoginSuccessCallBall
import com.renlabex.cms.utils.WeChatUtils
import com.renlabex.main.R
import com.renlabex.main.page.view.BaseViewPagerFragment
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers

class WareHouseFragment : BaseViewPagerFragment(), WeChatLoginSuccessCallBall {

    private var wechatutil: WeChatUtils? = null
    private var mSwitchFragmentObservable: Observable<Int>? = null

    companion object {
        fun newInstance() = WareHouseFragment()
    }

    /**
     * Titles and fragments are matched by index, so the title at 0 labels the fragment at 0.
     */
    private val createTitles: ArrayList<String> = arrayListOf(AppContext.get().getString(R.string.to_be_recycled), AppContext.get().getString(R.string.recycled))
    private val createFragments: Array<BaseFragment> = arrayOf(RecycledFragment.newInstance(), RecoveryFragment.newInstance())
    override fun getCreateTitles(): ArrayList<String> {
        return createTitles
    }

    override fun getCreateFragments(): Array<BaseFragment> {
        return createFragments
    }

    override fun layoutID(): Int {
        return R.layout.fragment_warehouse
    }

    override fun init(view: View?) {
        // The pager starts on index 1, the RecoveryFragment page.
        viewPager?.currentItem = 1
        wechatutil = WeChatUtils(mActivity, this)
        // switches the visible page when another screen posts a page index
        mSwitchFragmentObservable = RxBus.get().register<Int>("swith_fragment", Int::class.java)?.apply {
            // Updates are handled on the main thread because they change the pager. The empty
            // error handler ignores failures from the stream.
            observeOn(AndroidSchedulers.mainThread())?.subscribe({
                viewPager?.currentItem = it
            }, {

            }
            )
        }
        requireView().findViewById<TextView>(R.id.id_tv_ware_house)?.setOnClickListener {
            JumpUtils.WareHouseJump()
        }
    }

    override fun lazyLoad() {
        super.lazyLoad()
        if (isVisible && isInitial) {
            // Only the fragment on the current page is told to load. If the pager is null, index 0
            // is used instead.
            createFragments[viewPager?.currentItem ?: 0].lazyLoad()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The same tag and observable instance registered in init are used here, so that
        // particular subscription is removed from the bus.
        if (mSwitchFragmentObservable != null) {
            RxBus.get().unregister("swith_fragment", mSwitchFragmentObservable!!)
        }
    }

    override fun loginSuccess(lottery: String?) {

    }

};
