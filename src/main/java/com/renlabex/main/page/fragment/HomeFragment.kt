/*
 * Shows the home screen: a tabbed pager of box lists and a new-user box panel. init starts a
 * version check with this fragment as UpdateCallback and asks a NewPeoplePresenter for tabs, which
 * come back through setTab. User info is refreshed in lazyLoad and onResume. After lazyLoad,
 * UpdateUserInfo hides the panel or requests the new-user box, which setNewPeopleData then fills
 * in. After onResume, CheckUpate may open the free-goods dialog. boxId is written by
 * setNewPeopleData and UpdateUserInfo and read by both click handlers, and isPause carries state
 * from onPause to the next onResume.
 */
package com.renlabex.main.page.fragment

import android.text.TextUtils
import android.util.Log
import android.view.View
import android.view.animation.AnimationUtils

import com.renlabex.cms.common.Constant
import com.renlabex.cms.common.FragmentAdapter
import com.renlabex.cms.common.NetConfig
import com.renlabex.cms.common.base.BaseFragment
import com.renlabex.cms.down.UpdateVersionManager
import com.renlabex.cms.net.SettingPreference
import com.renlabex.cms.net.model.box.HomeBoxListEntity
import com.renlabex.cms.net.model.box.TabEntity
import com.renlabex.cms.utils.AdCallback
import com.renlabex.cms.utils.JumpUtils
import com.renlabex.cms.utils.UpdateCallback
import com.renlabex.cms.utils.UserDataUtils
import com.renlabex.cms.utils.WeChatUtils
import com.renlabex.main.R
import com.renlabex.main.page.contract.NewPeopleContract
import com.renlabex.main.page.presenter.NewPeoplePresenter
import com.renlabex.main.page.view.DialogUtils
import com.renlabex.main.page.view.FreeGoodsDialog
import kotlinx.android.synthetic.main.fragment_home.*

import java.util.ArrayList

/**
 * @Description:     首页fragment
 */
class HomeFragment : BaseFragment(), NewPeopleContract.View,UpdateCallback {
    override fun layoutID(): Int {
        return R.layout.fragment_home
    }
   override fun lazyLoad() {
       super.lazyLoad()
       // Refreshes user info only once initialised and visible, then fills or hides the new-user panel.
       if(isInitial && isVisible){
           // The callback ignores both of its arguments and always runs UpdateUserInfo, so the
           // panel is re-evaluated from whatever user data is stored.
           UserDataUtils.updateUserInfo(AdCallback<String> { _, _ -> UpdateUserInfo() })
       }
   }
    override fun init(view: View?) {
        // 检查更新
      UpdateVersionManager(mActivity,this).checkUpdate(true)

        // 新人首页数据
        mPresenter = NewPeoplePresenter(this)
        // The tab list comes back through setTab, and mPresenter is kept so UpdateUserInfo can
        // later call getNewBox on it.
        mPresenter?.getBoxTab()
        viewPager?.currentItem = 1
        id_tv_customer_service?.setOnClickListener {
            JumpUtils.webJump(getString(R.string.customer_service), NetConfig.H5.WEB_URL_CUSTOMER_SERVICE)
        }
        // This handler and the one on the open-box image do the same thing. They use boxId from
        // setNewPeopleData when it is non-empty, and otherwise the home box id stored in
        // SettingPreference. Non-new users always take the fallback, because UpdateUserInfo clears
        // boxId for them.
        id_rl_new_people?.setOnClickListener {
            if (!TextUtils.isEmpty(boxId)) {
                JumpUtils.goodsDetailJump(boxId)
            } else {
                JumpUtils.goodsDetailJump(SettingPreference.getHomeBoxId())
            }
        }
        id_img_open_box?.setOnClickListener {
            if (!TextUtils.isEmpty(boxId)) {
                JumpUtils.goodsDetailJump(boxId)
            } else {
                JumpUtils.goodsDetailJump(SettingPreference.getHomeBoxId())
            }
        }
        id_img_open_box?.animation = AnimationUtils.loadAnimation(context, R.anim.scale_anim)
        WeChatUtils(mActivity, null).isWechatLogin(null)
    }
    /**
     * Each call builds a fresh adapter with one AllFragment per tab. A null tab name becomes ""
     * for both the fragment argument and the page title. The tab strip is bound only after
     * notifyDataSetChanged so it sees the filled pager.
     */
    fun initVeiwPager(result: List<TabEntity>) {
        val adapter = FragmentAdapter(childFragmentManager)
        viewPager?.adapter = adapter
        val size = result.size
        for (i in 0 until size) {
            val tabName = result[i].name ?:""
            adapter.addFrag(AllFragment.newInstance(tabName), tabName)
        }
        adapter.notifyDataSetChanged()
        id_fragment_home_tab?.setViewPager(viewPager)
        id_fragment_home_tab?.overScrollMode = View.OVER_SCROLL_NEVER
    }
    override fun data() {
        super.data()
    }
    /**
     * If no user info is stored, nothing changes. Non-new users get the panel hidden and boxId
     * emptied. New users trigger getNewBox, and its answer reaches setNewPeopleData, which makes
     * the panel visible.
     */
    private fun UpdateUserInfo(){
        Log.e("MXL","首页更新用户余额信息")
        val userInfo=SettingPreference.getUserInfoData()?:return
        if(!userInfo.isNewUser){
            id_rl_new_people?.visibility = View.GONE;
            boxId=""

        }else{
            userInfo?.run {
                Log.e("MXL","新人"+userInfo.isNewUser)
                mPresenter?.getNewBox()
            }
        }


    }


    /**
     * A null or empty tab list leaves the pager as it is.
     */
    override fun setTab(result: List<TabEntity>?) {
        result?.run {
            if (result.size > 0) {
                initVeiwPager(this)
            }
        }
    }
    /**
     * The displayed price is onePriceStr minus a deduction chosen by boxId: -11 takes 20, -12
     * takes 5, and any other id takes 10. For example, boxId "-12" with onePriceStr "30" shows
     * "25", with "30" struck through beside it. Each branch computes price from onePrice the same
     * way, and the tip text names the same deduction.
     */
    override fun setNewPeopleData(result: HomeBoxListEntity?) {
        Log.e("MXl","新手item数据")
        boxId = result?.boxId
        id_tv_box_title?.text = result?.boxName
        id_tv_desc?.text = result?.description
        id_img_main?.setLoadImageUrl(result?.mainImage, false)
        id_img1?.setLoadImageUrl(result?.imageList2?.get(0), false)
        id_img2?.setLoadImageUrl(result?.imageList2?.get(1), false)
        id_img3?.setLoadImageUrl(result?.imageList2?.get(2), false)
        id_img4?.setLoadImageUrl(result?.imageList2?.get(3), false)
        id_img5?.setLoadImageUrl(result?.imageList2?.get(4), false)

        if(boxId?.toInt() == -11){
            price = (result?.onePrice?.toInt()?.minus(20)).toString()
            id_one_price?.text = (result?.onePriceStr?.toInt()?.minus(20)).toString()
            id_tv_two_price.paint.isStrikeThruText = true //加删除线
            id_tv_two_price?.text = result?.onePriceStr
            id_new_user_box_tips.text = "已减20元幸运币"
        }else if (boxId?.toInt() == -12) {
            price = (result?.onePrice?.toInt()?.minus(5)).toString()
            id_one_price?.text = (result?.onePriceStr?.toInt()?.minus(5)).toString()
            id_tv_two_price.paint.isStrikeThruText = true //加删除线
            id_tv_two_price?.text = result?.onePriceStr
            id_new_user_box_tips.text = "已减5元幸运币"
        }else{
            price = (result?.onePrice?.toInt()?.minus(10)).toString()
            id_one_price?.text = (result?.onePriceStr?.toInt()?.minus(10)).toString()
            id_tv_two_price.paint.isStrikeThruText = true //加删除线
            id_tv_two_price?.text = result?.onePriceStr
            id_new_user_box_tips.text = "已减10元幸运币"
        }
        // A null numbersStr is shown as "0".
        id_tv_kai_dai_times?.text = "已开袋" + (result?.numbersStr ?: "0") + "次"
        id_tv_min_max_price?.text = "${result?.minPriceStr}～${result?.maxPriceStr}元"
        id_rl_new_people?.visibility = View.VISIBLE
    }


    /**
     * The guide dialog appears only while the stored guide flag is true, and its click listener
     * does nothing.
     */
    fun showGuide() {
        if (SettingPreference.getshowGuide()) {
            DialogUtils.showFirstGuide(mActivity, View.OnClickListener { })
        }
    }

    override fun onPause() {
        super.onPause()
        isPause = true
    }

    /**
     * User info is refreshed in two cases: when returning from a pause while visible, or when
     * Constant.NewUserBox.isRefreshHomeList is set. Both paths end in CheckUpate(false).
     */
    override fun onResume() {
        super.onResume()
        if(isPause && isVisible){
            UserDataUtils.updateUserInfo(object :AdCallback<String>{
                override fun onResult(t: Int, message: String?) {
                    CheckUpate(false)
                }
            })
        }else if(Constant.NewUserBox.isRefreshHomeList){
            UserDataUtils.updateUserInfo(object :AdCallback<String>{
                override fun onResult(t: Int, message: String?) {
                    CheckUpate(false)
                }
            })

        }
        // Cleared on every resume, so a later resume without an intervening onPause does not take
        // the first branch.
        isPause = false
    }

    /**
     * The fragment reaches this both as UpdateCallback and from onResume, and it does not read
     * isshow. The dialog opens only when isNewUserV2 is exactly true; null and false are skipped.
     */
    override fun CheckUpate(isshow: Boolean) {
        Log.e("MXL","判断完更新")
        val userInfo=SettingPreference.getUserInfoData()?:return
        if(userInfo.isNewUserV2==true){
            FreeGoodsDialog.showFreeGoosDialog(mActivity)
        }
    }

    private var mPresenter: NewPeoplePresenter? = null
    /**
     * Empty until setNewPeopleData sets it, and emptied again for users who are no longer new.
     */
    private var boxId: String? = ""
    private var wechatutil: WeChatUtils? = null
    private var price = ""
    private var titles: MutableList<String> = ArrayList()

    /**
     * onPause 后置为 true，onResume 时据此重新更新用户数据
     */
    private var isPause: Boolean = false


    companion object {
        fun newInstance(): HomeFragment {
            return HomeFragment()
        }
    }
}
