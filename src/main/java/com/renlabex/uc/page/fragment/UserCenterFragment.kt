/*
 * Builds the user-center screen. init wires each row's click to a JumpUtils route, fills the
 * header from locally cached user info and starts a WeChat login check that toggles the login
 * button. data() loads a recommendation grid, while lazyLoad and onResume ask UserDataUtils to
 * refresh user info, whose result comes back through onResult and re-runs updateView. Ad display
 * runs getAds, then updataAdView, then an SDK request, then render, then the view is added.
 * Visibility of the login button, magic-coin entry and logistics row is driven by global switches
 * and server settings.
 */
package com.renlabex.uc.page.fragment

import android.text.TextUtils
import android.util.Log
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.request.RequestOptions
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTNativeExpressAd
import com.renlabex.cms.ad.upload.Utils.AdUpload
import com.renlabex.cms.ad.upload.model.NewsEntity
import com.renlabex.cms.common.Constant
import com.renlabex.cms.common.NetConfig
import com.renlabex.cms.common.base.BaseFragment
import com.renlabex.cms.net.ApiClient
import com.renlabex.cms.net.RxSchedulers
import com.renlabex.cms.net.SettingPreference
import com.renlabex.cms.net.callback.BaseObserver
import com.renlabex.cms.net.model.box.AppInEntity
import com.renlabex.cms.net.model.box.HomeBoxListEntity
import com.renlabex.cms.net.model.other.IsWeChatLoginEntity
import com.renlabex.cms.utils.AdCallback
import com.renlabex.cms.utils.AdDataSupport
import com.renlabex.cms.utils.JumpUtils
import com.renlabex.cms.utils.PhoneUtils
import com.renlabex.cms.utils.UserDataUtils
import com.renlabex.cms.utils.Utils
import com.renlabex.cms.utils.WeChatLoginSuccessCallBall
import com.renlabex.cms.utils.WeChatUtils
import com.renlabex.cms.widget.IsLoginCallBack
import com.renlabex.uc.R
import kotlinx.android.synthetic.main.fragment_layout_new_usercenter.*

class UserCenterFragment : BaseFragment(), AdCallback<String>, WeChatLoginSuccessCallBall {

    // Created in init with this fragment as its login callback, so it stays null until init runs.
    private var wechatutil: WeChatUtils? = null

    // Set in onPause and cleared in onResume, so onResume can tell a return from the background
    // apart from the first resume.
    private var isPause = false
    // Holds the first express ad from the latest load; each successful load replaces it.
    var mTTAd: TTNativeExpressAd? = null
    private var mAdapter: RecomendAdapter? = null
    override fun layoutID(): Int {
        return R.layout.fragment_layout_new_usercenter
    }

    override fun init(view: View?) {
        // The adapter must exist before it is attached to the grid below.
        mAdapter = RecomendAdapter(mActivity)
        wechatutil = WeChatUtils(mActivity, this)

        // Two columns, so the 16 recommended items fill 8 rows.
        id_rl_tuijian_box?.layoutManager = GridLayoutManager(mActivity, 2)
        id_rl_tuijian_box?.adapter = mAdapter
        id_rl_address?.setOnClickListener {
            JumpUtils.ReceiveAddressReslutJump(
                "0"
            )
        }
        id_ll_my_coin?.setOnClickListener { JumpUtils.payJump("0","0","0") }
        id_rl_logistics?.setOnClickListener { JumpUtils.LogisticsJump() }

        id_rl_jiyijan?.setOnClickListener {
            JumpUtils.webJump(
                mActivity.getString(R.string.customer_service),
                NetConfig.H5.WEB_URL_CUSTOMER_SERVICE
            )
        }
        id_rl_lianxikefu?.setOnClickListener {
            JumpUtils.webJump(
                mActivity.getString(R.string.customerservice),
                NetConfig.H5.WEB_URL_CUSTOMER_SERVICE
            )
        }

        id_rl_about_us?.setOnClickListener {
            JumpUtils.webJump(
                mActivity.getString(R.string.about_us),
                NetConfig.H5.WEB_URL_ABOUT_US
            )
        }

        // Fills the header from cached data right away, before any network refresh arrives.
        updateView()

        // Only the visibility depends on the shop switch; the click listener below is attached
        // either way.
        if (Constant.Switch.isOpenShop) {
            id_ll_my_magic_coin.visibility = View.VISIBLE
        } else {
            id_ll_my_magic_coin.visibility = View.GONE
        }

        id_ll_my_magic_coin?.setOnClickListener {
            JumpUtils.MyMagicCoinJump()

        }

        id_rl_my_order?.setOnClickListener {
            JumpUtils.MyOrderJump()
        }

        id_login_btn.setOnClickListener { JumpUtils.ThirdPardLoginJump() }

        // Checks WeChat login state so the login button matches the global flag.
        isLogin()

    }


    override fun data() {
        super.data()
        // Marks the fragment as visible to the user before the list request starts.
        setUserVisibleHint(true)
        getRecomendList()
    }

    override fun onPause() {
        super.onPause()
        isPause = true
    }

    override fun onResume() {
        super.onResume()
        // On the first resume isPause is false, so nothing is fetched. After a pause, a visible
        // fragment refreshes user info, and the result lands in onResult.
        if (isPause && isVisible) {
            UserDataUtils.updateUserInfo(this)
        }
        isPause = false
        // The button hides when the global login flag is set and shows otherwise, so returning
        // from the login screen updates it.
        if (Constant.Switch.isLogin) id_login_btn.visibility = View.GONE else id_login_btn.visibility=View.VISIBLE
    }

    override fun lazyLoad() {
        super.lazyLoad()
        // Fetches only once the fragment reports both isInitial and visible.
        if (isInitial && isVisible) {
            getAppInfo()
            UserDataUtils.updateUserInfo(this)
        }
    }

    fun isLogin(){
        wechatutil?.isWechatLogin(object : IsLoginCallBack<IsWeChatLoginEntity> {
            override fun onResult(response: IsWeChatLoginEntity) {
                // The response object is not read. The button follows the global login flag as it
                // stands when the callback runs.
                if (Constant.Switch.isLogin) id_login_btn.visibility = View.GONE else id_login_btn.visibility=View.VISIBLE
            }

            // Errors leave the button in its current state.
            override fun onError(code: String?, errorMsg: String?) {
            }
        })
    }

    override fun loginSuccess(lottery: String?) {}

    private fun updateView() {
        // With no cached user info the method returns early and every header view keeps its
        // current content.
        val info = SettingPreference.getUserInfoData() ?: return
        id_fragment_user_center_name?.text = info.nickname
        id_fragment_user_center_id?.text = "ID:" + info.uid

        // A null balance is shown as "0" rather than left blank.
        id_tv_lucky_coin_ava?.text = info.ava ?: "0"
        id_tv_magic_num?.text = info.avaMagic ?: "0"


        // A null or empty head image URL falls back to the default drawable. Any other URL is
        // loaded with a circular crop.
        if (!TextUtils.isEmpty(info.headImage)) {
            Glide.with(this).load(
                info.headImage
            ).apply(RequestOptions.bitmapTransform(CircleCrop()))
                .into(id_fragment_user_center_photo)
        } else id_fragment_user_center_photo.setImageResource(R.drawable.icon_user_photo_default)

    }

    // Callback from UserDataUtils.updateUserInfo. Code and result are ignored; the header is
    // redrawn from the stored user info.
    override fun onResult(code: Int, result: String?) {
        updateView()
    }

    private fun getAds(){
        val slotId = "bigimage"
        ApiClient.getAdApi().getAds(slotId).compose(RxSchedulers.observableIO2Main()).subscribe(
            object : BaseObserver<List<NewsEntity>>() {
                override fun onSuccess(result: List<NewsEntity>) {
                    // Only the first ad entry is used. An empty list and a failed request both go
                    // the same way and hide the ad area.
                    if (!result.isNullOrEmpty()) {
                        updataAdView(slotId, result.get(0), 0)
                    } else {
                        updataAdView(slotId, null, 0)
                    }
                }

                override fun onFailure(e: Throwable?, code: String?, errorMsg: String?) {
                    updataAdView(slotId, null, 0)
                }
            }
        )
    }

    private fun updataAdView(slotId: String, data: NewsEntity?, count: Int) {
        // Without ad data the whole ad container is hidden.
        if (data == null) {
            id_fragment_user_ad_layout?.visibility = View.GONE
        } else {
            // 穿山甲广告
            if (TextUtils.equals(data.adPlatform, "chuanshanjia")) {
                // Ad width in dp is the screen width minus 32. For example, a screen of 360 dp
                // gives a width of 328. A height of 0 is passed along with it.
                val width = Utils.px2dip(context, PhoneUtils.getScreenWidth(context)) - 32
                AdDataSupport.requestByteDailyActiveBigImgFeed(
                    data.codeId ?: "",
                    width.toFloat(),
                    0f,
                    object : TTAdNative.NativeExpressAdListener {
                        // 加载失败回调
                        override fun onError(code: Int, message: String?) {
                            // A failed load clears any previously added ad view but leaves the
                            // container's visibility unchanged.
                            id_fragment_user_ad_layout?.removeAllViews()
                        }

                        // 加载成功回调
                        override fun onNativeExpressAdLoad(ads: MutableList<TTNativeExpressAd>?) {
                            Log.d("qbs", "onNativeExpressAdLoad")
                            // An empty result leaves the container as it was.
                            if (ads.isNullOrEmpty()) return
                            id_fragment_user_ad_layout?.visibility = View.VISIBLE
                            mTTAd = ads[0]
                            mTTAd?.setExpressInteractionListener(object :
                                TTNativeExpressAd.ExpressAdInteractionListener {
                                // Click and impression events are reported with the server-side ad
                                // entry, not with the SDK ad object.
                                override fun onAdClicked(adView: View?, type: Int) {
                                    AdUpload.onAdClick(data)
                                }

                                override fun onAdShow(adView: View, type: Int) {
                                    AdUpload.onAdImpression(data)
                                }

                                // The rendered view replaces whatever the container held, so
                                // repeated loads never stack ads.
                                override fun onRenderSuccess(adView: View?, adWidth: Float, adHeight: Float) {
                                    Log.d("qbs", "onRenderSuccess:$adWidth------$adHeight")
                                    id_fragment_user_ad_layout?.removeAllViews()
                                    id_fragment_user_ad_layout?.addView(adView)
                                }

                                override fun onRenderFail(adView: View?, msg: String?, code: Int) {
                                }

                            })
                            // Rendering starts only after the listener is set, so onRenderSuccess
                            // can add the view.
                            mTTAd?.render()
                        }

                    })
            }
        }
    }

    /**
     * 更新APP设置接口的设置项。查看意见反馈是否显示
     */

    fun getAppInfo() {
        ApiClient.getHomeApi().getAppInfo().compose(RxSchedulers.observableIO2Main()).subscribe(object : BaseObserver<AppInEntity>(){
            override fun onSuccess(result: AppInEntity?) {
                // Any feedback_open value other than "0" shows the logistics row. This code never
                // hides the row again.
                if (result != null && !result.feedback_open.equals("0"))  {
                    id_rl_logistics.visibility = View.VISIBLE
                }
            }

            override fun onFailure(e: Throwable?, code: String?, errorMsg: String?) {
            }
        })
    }

     fun getRecomendList() {
        // Requests page 1 with 16 items.
        ApiClient.getHomeApi().getInfoBoxList(1,16).compose(RxSchedulers.observableIO2Main()).subscribe(object : BaseObserver<List<HomeBoxListEntity>>() {
            override fun onSuccess(result: List<HomeBoxListEntity>) {
                // Clear then append replaces the whole list. A failed request keeps the existing
                // items.
                mAdapter?.clear()
                mAdapter?.appendToList(result)
                mAdapter?.notifyDataSetChanged()
            }

            override fun onFailure(e: Throwable?, code: String?, errorMsg: String?) {
            }
        })
    }

}
