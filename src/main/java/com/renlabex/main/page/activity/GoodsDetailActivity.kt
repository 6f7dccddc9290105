/*
 * Runs the blind-box detail screen: GoodsDetailPresenter fetches box info, marquee entries and
 * prop cards, and answers through setBoxInfoData, setMarqueeData and setPropsCardList. The top
 * ViewPager stores the selected index in p, and setGoodsInfo reads that item from mList. The
 * single- and five-draw buttons compare ownCoin with oneSellCoin or fiveSellCoin. If the balance
 * covers the price they open the draw; otherwise they pay the shortfall, either through
 * PayPresenter on this screen or by opening the pay screen. Payment results come back over RxBus,
 * are checked with verifyPay, and on success open the draw saved in clickType and price; onDestroy
 * unregisters both RxBus streams.
 */
package com.renlabex.main.page.activity

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.graphics.Color
import android.text.Html
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.ImageView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.request.RequestOptions
import com.renlabex.cms.AppContext
import com.renlabex.cms.common.Constant
import com.renlabex.cms.common.NetConfig
import com.renlabex.cms.common.base.BaseActivity
import com.renlabex.cms.net.SettingPreference
import com.renlabex.cms.net.model.box.AppInEntity
import com.renlabex.cms.net.model.box.BoxInfoEntity
import com.renlabex.cms.net.model.box.GoodList
import com.renlabex.cms.net.model.box.HomeBoxListEntity
import com.renlabex.cms.net.model.box.MarqueeEntity
import com.renlabex.cms.net.model.box.PropsCardList
import com.renlabex.cms.net.model.video.MemberEntity
import com.renlabex.cms.pay.PayContract
import com.renlabex.cms.pay.PayPresenter
import com.renlabex.cms.utils.AdCallback
import com.renlabex.cms.utils.EventUtils
import com.renlabex.cms.utils.JumpUtils
import com.renlabex.cms.utils.OnRecycleItemClickListener
import com.renlabex.cms.utils.RxBus
import com.renlabex.cms.utils.UserDataUtils
import com.renlabex.cms.utils.WeChatLoginSuccessCallBall
import com.renlabex.cms.utils.WeChatUtils
import com.renlabex.cms.widget.LoadingDialog
import com.renlabex.main.R
import com.renlabex.main.page.adapter.AutoPollAdapter
import com.renlabex.main.page.adapter.BoxAdapter
import com.renlabex.main.page.adapter.DetailMiddleAdapter
import com.renlabex.main.page.adapter.TopPagerAdapter
import com.renlabex.main.page.contract.GoodsDetailContract
import com.renlabex.main.page.presenter.GoodsDetailPresenter
import com.renlabex.main.page.view.DialogUtils
import com.renlabex.main.page.view.ProtectionPoolPopupWindow
import com.renlabex.novel.utils.server.PayResultEntity

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers

import kotlinx.android.synthetic.main.activity_layout_goods_detail.*

/**
 *盲盒详情页
 */
class GoodsDetailActivity : BaseActivity(), GoodsDetailContract.View,
        OnRecycleItemClickListener<HomeBoxListEntity>, WeChatLoginSuccessCallBall, AdCallback<String>, PayContract.View {

    // Created in init and reused by onResume to fetch the box info and prop cards again.
    private var mPresenter: GoodsDetailPresenter? = null
    private var mAdapter: BoxAdapter? = null
    // Goods of the current box, set by setBoxInfoData; setGoodsInfo and setMiddleAuto read it, so
    // both must run after it is assigned.
    private var mList: List<GoodList>? = null
    private var mPagerAdapter: TopPagerAdapter? = null//顶部轮播
    private var mSwitchMainObservable: Observable<Int>? = null
    // Index of the selected top page; it survives refreshes, so setBoxInfoData puts the pager back
    // on the same page.
    private var p = 0
    private var wechatutil: WeChatUtils? = null
    // Text of the clicked price label when the balance falls short; it is parsed as the amount to
    // pay.
    private var needPrice = ""
    // Balance parsed from SettingPreference in init and onResult; the draw buttons compare it with
    // the sell prices.
    private var ownCoin: Double? = 0.0
    // Both sell prices stay 0.0 until box info arrives, so a tap before then passes the balance
    // check with any balance of 0 or more.
    private var oneSellCoin: Double? = 0.0
    private var fiveSellCoin: Double? = 0.0
    // Read from the "boxid" query parameter of the launching intent's data; empty when there is
    // none.
    private var boxid: String = ""
    // Filled with five avatar views in init; setBoxInfoData only loads as many head images as
    // there are views here.
    private var mListImgView: MutableList<ImageView> = mutableListOf()
    // Price label text of the last draw tap, passed to the draw screen after login or after a
    // verified payment.
    private var price = ""
    // Draw type of the last tap, ONE_LOTTERY or FIVE_LOTTERY, which verifyOrderSuc uses to open
    // the matching draw.
    private var clickType: String = ""

    //充值支付
    private var mPayPresenter: PayContract.Presenter? = null
    // 0 until setAppInfo answers; the draw handlers send only 1 to requestAliPay and any other
    // value, 0 included, to requestMiniProgrom.
    private var pay_type = 0
    private var mLoading: LoadingDialog? = null
    // Registered in initPayCoing and unregistered in onDestroy.
    private var payResultObservable: Observable<PayResultEntity>? = null
    override fun before() {
        super.before()
        setStatusBarBackground(AppContext.get().getResources().getColor(R.color.transparent))
    }

    override fun layoutID(): Int {
        return R.layout.activity_layout_goods_detail
    }

    // initPayCoing runs first so that mLoading and mPayPresenter exist before any draw button can
    // be tapped.
    override fun init() {
        initPayCoing()
        boxid = intent?.data?.getQueryParameter("boxid") ?: ""
        mListImgView?.add(findViewById(R.id.id_img1))
        mListImgView?.add(findViewById(R.id.id_img2))
        mListImgView?.add(findViewById(R.id.id_img3))
        mListImgView?.add(findViewById(R.id.id_img4))
        mListImgView?.add(findViewById(R.id.id_img5))
        wechatutil = WeChatUtils(this, this)
        id_img_back?.setOnClickListener { finish() }
        id_tv_kefu?.setOnClickListener {
            JumpUtils.webJump("客服", NetConfig.H5.WEB_URL_CUSTOMER_SERVICE)
        }
        // Opens a TEST_LOTTERY draw with the last saved price; the second trial button below sends
        // an empty price.
        id_img_kaihe?.setOnClickListener {
            JumpUtils.lotteryBoxJump(boxid, Constant.Key.TEST_LOTTERY, price)
        }
        // The first trial button is always hidden, so id_img_shiwan2 is the visible trial entry.
        id_img_shiwan?.visibility = View.GONE
        id_img_shiwan2?.setOnClickListener {
            JumpUtils.lotteryBoxJump(boxid, Constant.Key.TEST_LOTTERY, "")
        }
        id_tv_baodi?.setOnClickListener {
            ProtectionPoolPopupWindow().apply { init(this@GoodsDetailActivity, boxid) }
        }
        // Five-draw tap: it saves price and clickType first, so a later login or payment callback
        // opens this same draw.
        id_ll_five_chou?.setOnClickListener {
            EventUtils.onEvent("five_lottery", "5连抽")
            EventUtils.onEvent("five_lottery_boxid", "" + boxid)
            price = id_tv_five_price?.text.toString()
            clickType = Constant.Key.FIVE_LOTTERY
            // ownCoin is never null once init has set it, so the forced unwrap of compareTo holds;
            // equal amounts count as enough.
            if (ownCoin?.compareTo(fiveSellCoin!!)!! >= 0) {
                JumpUtils.lotteryBoxJump(boxid, Constant.Key.FIVE_LOTTERY, price)
            } else {
                needPrice = id_tv_five_price?.text!!.toString()
                var needCoin: Double? = null
                if (ownCoin != null)
                    // needCoin is the shortfall between the five-draw label and the balance, taken in
                    // decimal: a label of "30" with ownCoin 12.5 gives 17.5, which becomes the amount to pay.
                    needCoin = needPrice?.toBigDecimalOrNull()?.minus(ownCoin!!.toBigDecimal())?.toDouble()
                // With this flow tag the shortfall is paid on this screen with order type "6"; any
                // other tag opens the pay screen with the box, the shortfall and the draw type.
                if (TextUtils.equals("flow_tag_xymh_z", SettingPreference.getFlowTag())) {
                    mLoading?.setLoading("loading")
                    mLoading?.show()
                    if (pay_type == 1)
                        mPayPresenter?.requestAliPay(this@GoodsDetailActivity, needCoin.toString(), pay_type.toString(), "6")
                    else
                        mPayPresenter?.requestMiniProgrom(needCoin.toString(), pay_type.toString(), "6")
                } else
                    JumpUtils.payJump(boxid, needCoin.toString(), Constant.Key.FIVE_LOTTERY)
            }

        }
        // Single-draw tap follows the same path as the five-draw tap, but uses the one-price label
        // and oneSellCoin.
        id_ll_one_chou?.setOnClickListener {
            EventUtils.onEvent("one_lottery", "单抽")
            EventUtils.onEvent("one_lottery_boxid", "" + boxid)
            clickType = Constant.Key.ONE_LOTTERY
            price = id_tv_oneprice?.text.toString()
            Log.e("MXL", "sss" + ownCoin?.compareTo(oneSellCoin!!))

            if (ownCoin?.compareTo(oneSellCoin!!)!! >= 0) {
                JumpUtils.lotteryBoxJump(boxid, Constant.Key.ONE_LOTTERY, price)
            } else {
                needPrice = id_tv_oneprice?.text!!.toString()
                var needCoin: Double? = null
                if (ownCoin != null)
                    needCoin = needPrice?.toBigDecimalOrNull()?.minus(ownCoin!!.toBigDecimal())?.toDouble()
                if (TextUtils.equals("flow_tag_xymh_z", SettingPreference.getFlowTag())) {
                    mLoading?.setLoading("loading")
                    mLoading?.show()
                    if (pay_type == 1)
                        mPayPresenter?.requestAliPay(this@GoodsDetailActivity, needCoin.toString(), pay_type.toString(), "6")
                    else
                        mPayPresenter?.requestMiniProgrom(needCoin.toString(), pay_type.toString(), "6")
                } else
                    JumpUtils.payJump(boxid, needCoin.toString(), Constant.Key.ONE_LOTTERY)

            }
        }
        // Tapping the balance opens the pay screen with "0" for box, amount and draw type.
        id_tv_detail_coin?.setOnClickListener {
            JumpUtils.payJump("0","0","0")
        }
        // The label shows the stored balance string unchanged.
        id_tv_detail_coin?.text = SettingPreference.getUserCoinNum()
        // When the stored balance is not a number, ownCoin becomes 0 here.
        ownCoin = SettingPreference.getUserCoinNum()?.toDoubleOrNull() ?: 0.0
        // Each of the three requests below is answered asynchronously by its set* callback.
        mPresenter = GoodsDetailPresenter(this)
        mPresenter?.getBoxInfo(boxid!!)
        mPresenter?.getBoxMarquee(boxid!!)
        mPresenter?.getPropsCardList(boxid!!)
        mAdapter = BoxAdapter(mActivity, this)
        id_rl_bottom?.layoutManager = LinearLayoutManager(mActivity)
        id_rl_bottom?.adapter = mAdapter
        // Turns off nested scrolling for the bottom list of other boxes.
        id_rl_bottom?.setNestedScrollingEnabled(false)
        // Starts the floating motion of the banner text after a 2000 delay.
        floatAnim(id_tv_xuan_fu,2000)
        playAnimation()
        // On each page change the index is saved, the name, price and level fields are refreshed,
        // and the sheen animation plays again.
        id_top_viewpager?.setOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageSelected(position: Int) {
                Log.e("MXL", "" + position)
                p = position
                setGoodsInfo(position)
                playAnimation()//播放动画
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            override fun onPageScrollStateChanged(state: Int) {

            }
        })
        // A "switch_page" event closes this screen; errors on the stream are ignored.
        mSwitchMainObservable = RxBus.get().register("switch_page", Int::class.java)//切换主页
        mSwitchMainObservable?.observeOn(AndroidSchedulers.mainThread())?.subscribe({
            finish()
        }, {

        })
    }

    // 闪电，悬浮动画
    private fun floatAnim(textView: View?,delayStartTime: Int) {
        // Moves the view's translationY from -8 to 10 and back to -8 over 3000 ms, with an
        // infinite repeat count.
        val animators = ArrayList<Animator>()
        val scaleAnimator_change = ObjectAnimator.ofFloat(textView, "translationY", -8f, 10f, -8f)
        scaleAnimator_change.duration = 3000
        scaleAnimator_change.repeatCount = ObjectAnimator.INFINITE
        scaleAnimator_change.repeatMode = ObjectAnimator.INFINITE
        scaleAnimator_change.start()
        animators.add(scaleAnimator_change)
        val animatorSet = AnimatorSet()
        animatorSet.playTogether(animators)
        animatorSet.startDelay = delayStartTime.toLong()
        animatorSet.start()
    }

    // Plays the Lottie sheen from assets once and hides the view once the animated fraction
    // reaches 1.
    fun playAnimation() {

        id_lottie_daoguang?.visibility = View.VISIBLE

        id_lottie_daoguang?.setImageAssetsFolder("daoguang/images/")

        id_lottie_daoguang?.setAnimation("daoguang/data.json")

        id_lottie_daoguang?.setRepeatCount(0)

        id_lottie_daoguang?.playAnimation()

        // Existing update listeners are removed first, so calling this on every page change does
        // not pile up listeners.
        id_lottie_daoguang?.removeAllUpdateListeners()
        id_lottie_daoguang?.addAnimatorUpdateListener { animation ->
            if (animation != null && animation?.animatedFraction == 1f) {
                if (id_lottie_daoguang != null)
                    id_lottie_daoguang?.visibility = View.GONE
            }

        }
    }

    // A fiveShow of 0 hides the five-draw button; null or any other value shows it.
    override fun setBoxInfoData(reslut: BoxInfoEntity) {
        if (reslut?.fiveShow != null && reslut.fiveShow == 0)
            id_ll_five_chou?.visibility = View.GONE
        else
            id_ll_five_chou?.visibility = View.VISIBLE
        // mList is assigned before setMiddleAuto and setGoodsInfo below read it.
        mList = reslut.goodsList
        // Missing prices become 0.0, as before the box info came.
        fiveSellCoin = reslut.fivePrice ?: 0.0
        oneSellCoin = reslut.onePrice?.toDouble() ?: 0.0
        Log.e("MXL","拥有的钱"+ownCoin+"5连价格"+fiveSellCoin+"单次价格"+oneSellCoin)
        id_buff_trip?.text = "获得普通款可提高buff"
        // A missing sales volume is shown as "0".
        id_tv_volume?.text = "已开袋" + (if (reslut.totalSalesVolume != null) reslut.totalSalesVolume else "0") + "次"
        // The click handler later parses this label as the five-draw amount, so it comes from the
        // same fivePrice as fiveSellCoin.
        id_tv_five_price?.text = reslut.fivePrice.toString()
        if (!TextUtils.isEmpty(reslut.text)) {
            id_tv_xuan_fu?.visibility = View.VISIBLE
            id_tv_xuan_fu?.text = Html.fromHtml(reslut.text?.toString())
        } else {
            id_tv_xuan_fu?.visibility = View.GONE

        }
        // The struck-through price is onePrice times five; for example, a one price of 6 shows 30
        // crossed out.
        id_tv_five_price2?.text = (reslut.onePrice?.times(5)).toString()
        setMiddleAuto()
        // The list is cleared before otherList is appended, so a refresh from onResume replaces
        // the rows instead of adding to them.
        mAdapter?.clear()
        mAdapter?.appendToList(reslut?.otherList)
        mAdapter?.notifyDataSetChanged()
        id_tv_five_price2.getPaint().setStrikeThruText(true) //删除线
        // The single-draw tap parses this label (onePriceStr) as the amount to pay, while
        // oneSellCoin comes from onePrice.
        id_tv_oneprice?.setText((reslut?.onePriceStr).toString())
        var mImgList = reslut.headImages
        if (mImgList != null) {
            // Only indices below the number of avatar views are loaded, so with six images the
            // sixth is skipped.
            for (i in 0 until mImgList?.size!!) {
                if (i<mListImgView.size)
                Glide.with(this).load(mImgList[i]).apply(RequestOptions.bitmapTransform(CircleCrop())).into(mListImgView[i])
                }
        }
        // Fills the fields for the saved index before the pager adapter is rebuilt.
        setGoodsInfo(p)
        if (reslut?.goodsList != null) {
            // A new adapter is created on every refresh; setCurrentItem(p, false) jumps back to
            // the saved page without animating.
            mPagerAdapter = TopPagerAdapter(reslut?.goodsList!!)
            id_top_viewpager?.setAdapter(mPagerAdapter)
            id_top_viewpager?.setCurrentItem(p, false)
        }

    }


    // Shows the marquee entries in a horizontal list whose start() the code calls at once.
    override fun setMarqueeData(reslut: List<MarqueeEntity>?) {
        id_auto_rl?.layoutManager = LinearLayoutManager(this@GoodsDetailActivity, RecyclerView.HORIZONTAL, false)
        id_auto_rl?.adapter = AutoPollAdapter(this@GoodsDetailActivity, reslut)
        id_auto_rl?.start()
    }

    //道具卡列表
    override fun setPropsCardList(reslut: PropsCardList?) {

        // A null result or show == false hides the whole prop-card panel.
        if (reslut == null) {
            id_ll_props_card_view?.visibility = View.GONE
            return
        }

        if (reslut.show) {
            id_ll_props_card_view?.visibility = View.VISIBLE
            initPropsCard(reslut)

        } else {
            id_ll_props_card_view?.visibility = View.GONE
            return
        }
    }

    // For each of the three card kinds, a non-empty list shows its count in blue at 12 with the
    // lock hidden, and a null or empty list shows "未获得" in grey at 10 with the lock shown.
    private fun initPropsCard(result: PropsCardList) {
        //暴击卡
        var bjBeans = result?.criticalHit
        if (!bjBeans.isNullOrEmpty()) {
            id_card_baoji_num?.setText(" x${result?.criticalHit?.size} ")
            id_card_baoji_num.setTextColor(Color.parseColor("#4C84FF"))
            id_card_baoji_num.setTextSize(12f)
            id_card_baoji_suo?.visibility = View.GONE
        } else {
            id_card_baoji_num?.setText("未获得")
            id_card_baoji_num.setTextColor(Color.parseColor("#999999"))
            id_card_baoji_num.setTextSize(10f)
            id_card_baoji_suo?.visibility = View.VISIBLE
        }
        //重抽卡
        var cbBeans = result?.rePumping
        if (!cbBeans.isNullOrEmpty()) {
            id_card_chongchou_num?.setText(" x${result?.rePumping?.size} ")
            id_card_chongchou_num.setTextColor(Color.parseColor("#4C84FF"))
            id_card_chongchou_num.setTextSize(12f)
            id_card_chongchou_suo?.visibility = View.GONE
        } else {
            id_card_chongchou_num?.setText("未获得")
            id_card_chongchou_num.setTextColor(Color.parseColor("#999999"))
            id_card_chongchou_num.setTextSize(10f)
            id_card_chongchou_suo?.visibility = View.VISIBLE
        }
        //回血卡
        var hxBeans = result?.bloodReturn
        if (!hxBeans.isNullOrEmpty()) {
            id_card_huixue_num?.setText(" x${result?.bloodReturn?.size} ")
            id_card_huixue_num.setTextColor(Color.parseColor("#4C84FF"))
            id_card_huixue_num.setTextSize(12f)
            id_card_huixue_suo?.visibility = View.GONE
        } else {
            id_card_huixue_num?.setText("未获得")
            id_card_huixue_num.setTextColor(Color.parseColor("#999999"))
            id_card_huixue_num.setTextSize(10f)
            id_card_huixue_suo?.visibility = View.VISIBLE
        }

        // Opens the reopen-card dialog with the number of cards held and a corner text set by
        // rePumpingNum: 1 gives a next-draw message, -1 gives empty text, and any other number n
        // gives a message with n, such as 3.
        id_card_chongchou.setOnClickListener {
            EventUtils.onEvent("chongchou_click")
            val cout = if (cbBeans.isNullOrEmpty()) 0 else cbBeans?.size

            var right_top_text =  when(result.rePumpingNum){
                1->{
                    "下次必得重抽卡"
                }
                -1->{
                    ""
                }
                else ->{
                    "再抽${result.rePumpingNum}次即可获得重抽卡"
                }
            }
            var is_use_card = 0
            // No cards held together with rePumpingNum -1 sends -1 as is_use_card.
            if (cout==0 && result.rePumpingNum==-1){
                right_top_text = ""
                is_use_card = -1
            }

            DialogUtils.showPropsCard(this@GoodsDetailActivity, 1,
                    cout!!,
                    is_use_card,
                    right_top_text,
                    "Not satisfied with the product, you can use the reopen card to reopen the box for free",
                    {

                    }, {
                // Using the card taps the single-draw button, so it goes through the same balance
                // check and payment path.
                id_ll_one_chou?.callOnClick()
            })
        }
    }
    // Rebuilt with a new adapter every time box info arrives, so it always shows the current
    // mList.
    fun setMiddleAuto() {
        id_rl_middle?.layoutManager = LinearLayoutManager(this@GoodsDetailActivity, RecyclerView.HORIZONTAL, false)
        id_rl_middle?.adapter = DetailMiddleAdapter(this@GoodsDetailActivity, mList)
        id_rl_middle?.start()
    }

    override fun onClick(v: View) {

    }

    // Reads item p of mList; goodsLevel "0" to "3" picks one of four backgrounds, and any other
    // level keeps the current background.
    fun setGoodsInfo(p: Int) {
        id_tv_good_name?.text = mList?.get(p)?.productName
        id_tv_price?.text = mList?.get(p)?.salePriceStr
        id_tv_cate_name?.text = mList?.get(p)?.cateName
        val level = mList?.get(p)?.goodsLevel
        if (level == "0")
            id_tv_cate_name?.setBackgroundResource(R.drawable.shape_putong_bg)
        else if (level == "1")
            id_tv_cate_name?.setBackgroundResource(R.drawable.shape_xiyou_bg)
        else if (level == "2")
            id_tv_cate_name?.setBackgroundResource(R.drawable.shape_shishi_bg)
        else if (level == "3")
            id_tv_cate_name?.setBackgroundResource(R.drawable.shape_chuanshuo_bg)
    }

    // Tapping another box in the bottom list opens that box's detail.
    override fun onItemClick(view: View?, position: Int, data: HomeBoxListEntity?) {
        JumpUtils.goodsDetailJump(data?.boxId)
    }

    // After WeChat login, opens the draw type passed in with the last saved price.
    override fun loginSuccess(lotteryStr: String) {
        Log.e("MXl", "登录回调" + lotteryStr)
        JumpUtils.lotteryBoxJump(boxid, lotteryStr, price)
    }

    override fun setCanInvest(b: Boolean?) {}
    // Set in onPause so that only a resume after a pause fetches again; the first resume after
    // init does not repeat the init requests.
    private var isPause = false
    override fun onPause() {
        super.onPause()
        isPause = true
    }
    override fun onResume() {
        super.onResume()
      if(isPause){
          UserDataUtils.updateUserInfo(this)
          mPresenter?.getBoxInfo(boxid!!)
          mPresenter?.getPropsCardList(boxid!!)

      }
        isPause = false
    }

    // Reads the balance from SettingPreference again and updates both the label and ownCoin.
    override fun onResult(code: Int, result: String) {
        Log.e("MXL", "更新详情页用户余额")
        id_tv_detail_coin?.text = SettingPreference.getUserCoinNum()
        ownCoin = SettingPreference.getUserCoinNum()?.toDoubleOrNull() ?: 0.0
    }

    // Unregisters both RxBus streams registered in init and initPayCoing.
    override fun onDestroy() {
        super.onDestroy()
        mSwitchMainObservable?.let { RxBus.get().unregister("switch_page", it) }
        payResultObservable?.let { RxBus.get().unregister(Constant.PAY_RESULT, it) }
    }

    override fun setOrderNo(order: String?) {
    }

    // pay_ali "1" with pay_wx "0" gives 1 (Alipay); any other pair gives 11; a null result leaves
    // pay_type unchanged.
    override fun setAppInfo(result: AppInEntity?) {
        result?.let {
            if (it.pay_ali == "1" && it.pay_wx == "0")
                pay_type = 1
            else
                pay_type = 11
        }
    }

    // Creates the loading dialog and pay presenter, asks for app info that arrives in setAppInfo,
    // and listens for PAY_RESULT events.
    fun initPayCoing() {
        mLoading = LoadingDialog.getLoadingDialog(this, getString(com.renlabex.cms.R.string.wait_ing), false, false)
        mPayPresenter = PayPresenter(this)
        mPayPresenter?.appInfo()
        //注册各种回调事件
        payResultObservable = RxBus.get().register(Constant.PAY_RESULT, PayResultEntity::class.java)
        payResultObservable?.observeOn(AndroidSchedulers.mainThread())?.subscribe({
            // A success goes to server verification, which ends in verifyOrderSuc or
            // verifyOrderFail; any other result shows the failure message at once.
            if (it.isPaySuc) {
                EventUtils.onEvent("pay_page_pay_query_order", "付款成功")
                mPayPresenter?.verifyPay(it.txt, it.payType)
            } else {
                showResultLoading(false)
            }
        }, {

        })
    }
    // Logs the event and shows a success or failure result in the loading dialog, with 1000 as its
    // last argument.
    private fun showResultLoading(isPaySuc: Boolean) {
        if (isPaySuc) {
            EventUtils.onEvent("pay_suc")
            mLoading?.setResult(true, "支付成功", 1000)
        } else {
            EventUtils.onEvent("pay_fail")
            mLoading?.setResult(false, "支付失败", 1000)
        }
    }

    override fun verifyOrderFail() {
        showResultLoading(false)
    }

    // Changes the dialog text once the order request succeeds.
    override fun requestOrderSuc() {
        mLoading?.setLoading("正在支付")
    }

    // Refreshes user info, shows success, then opens the draw chosen before payment using the
    // saved clickType and price.
    override fun verifyOrderSuc(orsder: String) {
        UserDataUtils.updateUserInfo(this)
        showResultLoading(true)
        JumpUtils.lotteryBoxJump(boxid, clickType, price)
    }

    override fun updatePriceList(data: List<MemberEntity.ProductDetail>) {

    }

}
