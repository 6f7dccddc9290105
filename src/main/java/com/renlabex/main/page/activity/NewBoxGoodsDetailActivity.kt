/*
 * Shows one blind box's detail page and runs its single and five-draw purchases. init wires the
 * buttons, asks GoodsDetailPresenter for box info and prop cards and ProtectionPoolPresenter for
 * the prize pool, and those presenters answer through setBoxInfoData, setPropsCardList and
 * setData, which fill the prices, the goods pager and the pool grid. A draw compares the cached
 * coin balance with the price from box info and either opens a BoxResultDialog draw or jumps to
 * payment. Payment comes back as an RxBus PAY_RESULT event, then verifyPay and verifyOrderSuc,
 * which replays the draw recorded in clickType. Balance, prices and cards are fetched again after
 * a pause, a login, a dialog close or a successful draw.
 */
package com.renlabex.main.page.activity

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Intent
import android.text.Html
import android.text.TextUtils
import android.util.Log
import android.view.View

import androidx.recyclerview.widget.GridLayoutManager
import androidx.viewpager.widget.ViewPager

import com.renlabex.cms.AppContext
import com.renlabex.cms.common.Constant
import com.renlabex.cms.common.NetConfig
import com.renlabex.cms.common.base.BaseActivity
import com.renlabex.cms.net.SettingPreference
import com.renlabex.cms.net.model.box.AppInEntity
import com.renlabex.cms.net.model.box.BoxInfoEntity
import com.renlabex.cms.net.model.box.GoodList
import com.renlabex.cms.net.model.box.GoodsPoolEntity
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
import com.renlabex.cms.widget.LoadingDialog
import com.renlabex.main.R
import com.renlabex.main.page.adapter.GoodsPoolAdapter
import com.renlabex.main.page.adapter.TopPagerAdapter
import com.renlabex.main.page.contract.GoodsDetailContract
import com.renlabex.main.page.presenter.GoodsDetailPresenter
import com.renlabex.main.page.view.BoxResultDialog
import com.renlabex.main.page.view.DialogUtils
import com.renlabex.main.page.view.ProtectionPoolContract
import com.renlabex.main.page.view.ProtectionPoolPresenter
import com.renlabex.novel.utils.server.PayResultEntity

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers

import kotlinx.android.synthetic.main.activity_layout_new_box_goods_detail.*

import java.math.RoundingMode
import java.text.DecimalFormat

/**
 * Acts as the view for three presenters (goods detail, protection pool, pay) and as the login, ad
 * and item-click callback target, so most of its public methods are entry points called from
 * outside rather than from this class.
 */
class NewBoxGoodsDetailActivity : BaseActivity(), GoodsDetailContract.View,
    ProtectionPoolContract.View, OnRecycleItemClickListener<HomeBoxListEntity>,
    WeChatLoginSuccessCallBall, AdCallback<String>, PayContract.View {

    /**
     * Read from the launching intent's data URI query parameter "boxid" and sent with every
     * presenter request and draw; it is empty when the intent carries no such parameter.
     */
    private var boxid: String = ""
    private var mPresenter: GoodsDetailPresenter? = null

    //切换页面关闭Observable
    private var mSwitchMainObservable: Observable<Int>? = null

    /**
     * 游戏币
     */
    private var ownCoin: Double? = 0.0
    /**
     * One-draw and five-draw prices from the latest box info; they stay 0.0 until setBoxInfoData
     * runs and are passed to every BoxResultDialog call.
     */
    private var oneSellCoin: Double = 0.0
    private var fiveSellCoin: Double = 0.0
    /**
     * The price of the last draw button pressed, kept as Double.toString text, so 45.0 is stored
     * as "45.0".
     */
    private var price: String = ""
    private var needPrice: String = ""
    /**
     * Remembers which draw button was pressed last, so verifyOrderSuc knows whether to open the
     * single or the five-draw result after payment; it stays empty until a draw button is pressed.
     */
    private var clickType: String = ""
    /**
     * Index of the selected pager page, set in onPageSelected.
     */
    private var p: Int = 0
    private var mList: List<GoodList>? = null
    private var mGoodsPoolPresenter: ProtectionPoolPresenter? = null
    private var mPoolAdapter: GoodsPoolAdapter? = null
    private var allList: ArrayList<GoodList>? = null
    private var mPagerAdapter: TopPagerAdapter? = null
    /**
     * Count of re-pumping prop cards from the last prop-card response, forwarded to the single and
     * trial draw dialogs.
     */
    private var rePumpingCardNum: Int = 0

    //重新登录刷新用
    private var isPause: Boolean = false //是否触发过onpause

    //支付相关
    private var mPayPresenter: PayContract.Presenter? = null
    /**
     * One dialog is reused for the whole pay flow: requestOrderSuc switches it to the paying text
     * and showResultLoading shows the result.
     */
    private var mLoading: LoadingDialog? = null
    /**
     * Stays 0 until setAppInfo receives a non-null response.
     */
    private var pay_type = 0//支付类型，1 只支付宝
    //支付
    private var payResultObservable: Observable<PayResultEntity>? = null

    override fun before() {
        super.before()
        setStatusBarBackground(AppContext.get().resources.getColor(R.color.transparent))
    }

    override fun layoutID(): Int {
        return R.layout.activity_layout_new_box_goods_detail
    }

    /**
     * Runs the pay setup first, so the PAY_RESULT subscription exists before any draw can start a
     * payment.
     */
    override fun init() {
        //初始化支付相关
        initPayCoing()
        //获取activity传递过来的boxid
        boxid = intent?.data?.getQueryParameter("boxid") ?: ""
        id_detail_img_back?.setOnClickListener {
            finish()
        }
        id_detail_rule?.setOnClickListener {
            JumpUtils.webJump("Rule", NetConfig.H5.WEB_URL_RULE)
        }
        // The trial draw opens without any balance check.
        id_detail_shiwan_rl?.setOnClickListener {
            BoxResultDialog.showTestLotteryResult(this, boxid, oneSellCoin, fiveSellCoin, rePumpingCardNum)
        }
        /**
         * 5连抽
         */
        id_btn_five_lottery?.setOnClickListener {
            EventUtils.onEvent("five_lottery","5连抽")
            EventUtils.onEvent("five_lottery_boxid","" + boxid)

            price = fiveSellCoin.toString()
            clickType = Constant.Key.FIVE_LOTTERY
            // Example: with a balance of 30.0 and a five-draw price of 45.0 the check fails and
            // payJump receives needPrice "45.0" with the FIVE_LOTTERY key.
            if (ownCoin!! >= fiveSellCoin) {
                // 5连抽余额充足时
                BoxResultDialog.showFiveLotteryResult(this, boxid, oneSellCoin, fiveSellCoin)
            } else {
                // 5连抽余额不足时
                needPrice = fiveSellCoin.toString()
                JumpUtils.payJump(boxid, needPrice, Constant.Key.FIVE_LOTTERY)
            }
        }
        /**
         * 单抽
         */
        id_btn_one_lottery?.setOnClickListener {
            EventUtils.onEvent("one_lottery","单抽")
            EventUtils.onEvent("one_lottery_boxid","" + boxid)

            clickType = Constant.Key.ONE_LOTTERY
            price = oneSellCoin.toString()
            Log.e("MXL", "sss" + ownCoin?.compareTo(oneSellCoin))
            if (ownCoin!! >= oneSellCoin) {
                //单抽余额充足时
                BoxResultDialog.showOneLotteryResult(this, boxid, oneSellCoin, fiveSellCoin, rePumpingCardNum)
            } else {
                //单抽余额不足时
                needPrice = oneSellCoin.toString()
                JumpUtils.payJump(boxid, needPrice, Constant.Key.ONE_LOTTERY)
            }
        }
        //先从缓存里获取余额
        ownCoin = SettingPreference.getUserCoinNum().toDoubleOrNull() ?: 0.0
        //获取保护池子
        mGoodsPoolPresenter = ProtectionPoolPresenter(this)
        mGoodsPoolPresenter!!.getgoods(boxid)

        mPresenter = GoodsDetailPresenter(this)
        mPresenter?.getBoxInfo(boxid)
        mPresenter?.getPropsCardList(boxid)

        // The pool grid has two columns and nested scrolling turned off, so it scrolls together
        // with the page around it.
        mPoolAdapter = GoodsPoolAdapter(mActivity)
        id_detail_rl_bottom_pool.layoutManager = GridLayoutManager(mActivity, 2)
        id_detail_rl_bottom_pool?.adapter = mPoolAdapter
        id_detail_rl_bottom_pool.isNestedScrollingEnabled = false
        // Plays the light effect once on entry; onPageSelected replays it on every page change.
        playAnimation()
        id_detail_top_viewpager?.setOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {}

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

            override fun onPageSelected(position: Int) {
                Log.e("MXL", "$position")
                p = position
                playAnimation()
                // Shows the page number and the goods count, for example "2  5" on the second of
                // five goods; with no goods list loaded the count falls back to 1.
                id_detail_goods_index.text = "${position + 1}" + "  " + "${mList?.size ?: 1}"
            }
        })

        //监听页面切换
        mSwitchMainObservable = RxBus.get()
            .register("switch_page", Int::class.java)
        // Any "switch_page" event on the bus closes this page; errors are swallowed by the empty
        // handler.
        mSwitchMainObservable
            ?.observeOn(AndroidSchedulers.mainThread())
            ?.subscribe({ finish() }, {})
        // The callback is held by BoxResultDialog itself, so it is cleared again in onDestroy.
        BoxResultDialog.setDialogDismissCallback(object: BoxResultDialog.DialogDismissCallback {
            //抽卡弹框关闭后更新道具卡
            override fun onDismiss() {
                mPresenter?.getPropsCardList(boxid)
            }

            //抽奖成功后回调，更新价格
            override fun onLotterySuccess() {
                mPresenter?.getBoxInfo(boxid)
            }
        })
        // Starts the floating bob of the banner text after 2000 ms.
        floatAnim(id_detail_tv_xuan_fu,2000)
    }

    /*
      播放光效,进入页面自动播放,切换Item自动播放,播放一次
     */
    fun playAnimation() {
        // Makes the overlay visible again, because the listener below hides it when a run ends.
        id_detail_lottie_daoguang?.visibility = View.VISIBLE
        id_detail_lottie_daoguang?.imageAssetsFolder = "daoguang/images/"
        id_detail_lottie_daoguang?.setAnimation("daoguang/data.json")
        // A repeat count of 0 makes the animation run exactly once per call.
        id_detail_lottie_daoguang?.repeatCount = 0
        id_detail_lottie_daoguang?.playAnimation()
        // Hides the overlay once the animation reaches its last frame, so the light effect plays
        // once per call. The listener of an earlier call is dropped first.
        id_detail_lottie_daoguang?.removeAllUpdateListeners()
        id_detail_lottie_daoguang?.addAnimatorUpdateListener { animation ->
            if (animation != null && animation.animatedFraction == 1f)
                id_detail_lottie_daoguang?.visibility = View.GONE
        }
    }

    override fun setOrderNo(order: String?) {

    }

    override fun setBoxInfoData(reslut: BoxInfoEntity) {
        id_tv_good_name?.text = reslut.boxName
        id_tv_price?.text = reslut.onePriceStr

        // A missing sales total is shown as "0".
        id_detail_tv_volume?.text = resources.getString(R.string.box_detail_open_box_num, reslut.totalSalesVolume ?: "0")

        val if5Show = reslut.fiveShow
        // The five-draw button shows for any fiveShow value other than 0.
        id_btn_five_lottery.visibility = if (if5Show != 0) {
            View.VISIBLE
        } else {
            View.GONE
        }
        mList = reslut.goodsList

        // Missing prices become 0.0, and a balance of 0.0 or more passes a 0.0 price check, so
        // such a draw opens without payment.
        fiveSellCoin = reslut.fivePrice ?: 0.0
        oneSellCoin = reslut.onePrice ?: 0.0
        Log.e(
            "MXL",
            "拥有的钱" + ownCoin + "5连价格" + fiveSellCoin + "单次价格" + oneSellCoin
        )

        id_tv_one_lottery_price?.text = "${reslut.onePriceStr}"
        id_tv_five_lottery_price?.text = "${reslut.fivePrice}"
        // Shows the one-draw price times five with the strike-through set below; for example 2.5
        // gives "12.5" and 3.0 gives "15".
        id_tv_five_lottery_price2?.text = "${getNoMoreThanTwoDigits((reslut.onePrice ?: 0.0) * 5)}"

        val paint = id_tv_five_lottery_price2.paint
        paint.isStrikeThruText = true
        // The pager adapter is only replaced when the response has a goods list; otherwise the
        // earlier adapter stays.
        if(reslut.goodsList != null){
            mPagerAdapter = TopPagerAdapter(reslut.goodsList!!)
            id_detail_top_viewpager.adapter = mPagerAdapter
        }
        // Each new response resets the counter text to the first page.
        id_detail_goods_index.text = "1" + "  " + "${mList?.size ?: 1}"
        // Non-empty text is rendered as HTML in the floating banner; empty or null text hides it.
        if(!TextUtils.isEmpty(reslut?.text)){
            id_detail_tv_xuan_fu.visibility = View.VISIBLE
            id_detail_tv_xuan_fu?.text = Html.fromHtml(reslut.text.toString())
        }else{
            id_detail_tv_xuan_fu.visibility = View.GONE
        }
        // Passes the fresh prices to BoxResultDialog so later draws there use them.
        BoxResultDialog.setDialogPrice(oneSellCoin, fiveSellCoin)
    }

    /**
     * Rounds half up to at most two decimals and drops trailing zeros, so 6.125 gives "6.13" and
     * 15.0 gives "15".
     */
    fun getNoMoreThanTwoDigits(number: Double): String{
         val formatter: DecimalFormat = DecimalFormat("0.##")
        formatter.roundingMode = RoundingMode.HALF_UP
        return formatter.format(number)
    }

   /**
    * Moves the view from -8 to 10 and back to -8 pixels on the Y axis over 3000 ms, repeating
    * without end, inside a set that starts after delay milliseconds.
    */
   private fun floatAnim(view: View, delay: Int) {
        val animators = ArrayList<Animator>()
        val animator1 = ObjectAnimator.ofFloat(view, "translationY", -8f, 10f, -8f)
        animator1.duration = 3000
        animator1.repeatCount = -1
        animator1.repeatMode = ValueAnimator.INFINITE
        animator1.start()
        animators.add(animator1)
        val animatorSet = AnimatorSet()
        animatorSet.playTogether(animators)
        animatorSet.startDelay = delay.toLong()
        animatorSet.start()
    }

    /**
     * The list is reused and cleared on each response, so the grid always shows only the latest
     * pool; a null result or null tiers just add nothing, leaving an empty grid in the worst case.
     */
    override fun setData(result: GoodsPoolEntity?) {
        if (allList == null) {
            allList = ArrayList()
        }
        allList!!.clear()

        //按l3、l2、l1、l0的顺序合并
        if (result?.list?.l3 != null) allList!!.addAll(result?.list?.l3!!)
        if (result?.list?.l2 != null) allList!!.addAll(result?.list?.l2!!)
        if (result?.list?.l1 != null) allList!!.addAll(result?.list?.l1!!)
        if (result?.list?.l0 != null) allList!!.addAll(result?.list?.l0!!)
        // The adapter is cleared before appending, so repeated responses never duplicate items.
        mPoolAdapter?.clear()
        mPoolAdapter?.appendToList(allList)
        mPoolAdapter?.notifyDataSetChanged()
    }

    /**
     * Drops the static dialog callback and both bus subscriptions, so neither BoxResultDialog nor
     * RxBus keeps referring to this finished activity.
     */
    override fun onDestroy() {
        super.onDestroy()
        BoxResultDialog.setDialogDismissCallback(null)
        mSwitchMainObservable?.let { RxBus.get().unregister("switch_page", it) }
        payResultObservable?.let { RxBus.get().unregister(Constant.PAY_RESULT, it) }
    }

    override fun setMarqueeData(reslut: List<MarqueeEntity>?) {

    }

    /**
     * Both the card icon and its count are hidden unless a non-null response has show set to true.
     */
    override fun setPropsCardList(reslut: PropsCardList?) {
        when{
            reslut == null -> {
                id_detail_card_chongchou.visibility = View.GONE
                id_detail_card_chongchou_num.visibility = View.GONE
            }
            reslut.show -> {
                id_detail_card_chongchou.visibility = View.VISIBLE
                id_detail_card_chongchou_num.visibility = View.VISIBLE
                initPropsCard(reslut)
            }
            else -> {
                id_detail_card_chongchou.visibility = View.GONE
                id_detail_card_chongchou_num.visibility = View.GONE
            }
        }

    }

    override fun setCanInvest(b: Boolean?) {

    }


    override fun onItemClick(view: View?, posion: Int, data: HomeBoxListEntity?) {
        JumpUtils.goodsDetailJump(data?.boxId)
    }

    override fun onClick(v: View?) {
    }

    /**
     *重新登录回调
     */
    override fun loginSuccess(lotteryStr: String?) {
        Log.e("MXl", "登录回调" + lotteryStr)
        when (lotteryStr) {
            Constant.Key.ONE_LOTTERY -> {
                //单抽
                BoxResultDialog.showOneLotteryResult(
                    this,
                    boxid,
                    oneSellCoin,
                    fiveSellCoin, rePumpingCardNum
                )
            }
            Constant.Key.FIVE_LOTTERY -> {
                //5连抽
                BoxResultDialog.showFiveLotteryResult(
                    this,
                    boxid,
                    oneSellCoin,
                    fiveSellCoin, rePumpingCardNum
                )
            }
            Constant.Key.TEST_LOTTERY -> {
                //试玩
                BoxResultDialog.showTestLotteryResult(
                    this,
                    boxid,
                    oneSellCoin,
                    fiveSellCoin, rePumpingCardNum
                )
            }
        }
    }

    /**
     * Marks that the page went to the background, so the next onResume knows a refresh is needed.
     */
    override fun onPause() {
        super.onPause()
        isPause = true
    }

    /**
     * Skips the refresh on the first resume after init, which already made the same requests;
     * later resumes update user data, box info and cards.
     */
    override fun onResume() {
        super.onResume()
        if (isPause) {
            UserDataUtils.updateUserInfo(this)
            mPresenter?.getBoxInfo(boxid)
            mPresenter?.getPropsCardList(boxid)
        }
        isPause = false
    }

    /**
     * Reads the balance again from the cache; UserDataUtils.updateUserInfo receives this activity,
     * which implements this callback.
     */
    override fun onResult(code: Int, result: String?) {
        Log.e("MXL", "更新详情页用户余额")
        ownCoin = SettingPreference.getUserCoinNum().toDoubleOrNull() ?: 0.0
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Creates the loading dialog, asks for app pay settings (answered in setAppInfo) and
     * subscribes to PAY_RESULT events on the main thread.
     */
    fun initPayCoing() {
        mLoading =
            LoadingDialog.getLoadingDialog(this, getString(com.renlabex.cms.R.string.wait_ing), false, false)
        mPayPresenter = PayPresenter(this)
        mPayPresenter?.appInfo()
        payResultObservable = RxBus.get().register(Constant.PAY_RESULT, PayResultEntity::class.java)
        payResultObservable?.observeOn(AndroidSchedulers.mainThread())?.subscribe({ payResultEntity: PayResultEntity ->
            if (payResultEntity.isPaySuc) {
                EventUtils.onEvent("pay_page_pay_query_order","付款成功")
                mPayPresenter?.verifyPay(
                    payResultEntity.txt,
                    payResultEntity.payType
                )
            } else {
                showResultLoading(false)
            }
        }, {})
    }

    /**
     * Logs a pay_suc or pay_fail event and shows the matching text in the loading dialog with a
     * value of 1000.
     */
    private fun showResultLoading(isPaySuc: Boolean) {
        if (isPaySuc) {
            EventUtils.onEvent("pay_suc")
            mLoading?.setResult(true, "Pay for success", 1000)
        } else {
            EventUtils.onEvent("pay_fail")
            mLoading?.setResult(false, "Pay for failure", 1000)
        }
    }

    //验证订单失败
    override fun verifyOrderFail() {
        showResultLoading(false)
    }

    //请求订单成功
    override fun requestOrderSuc() {
        mLoading?.setLoading("Is pay")
    }

    //验证订单成功
    override fun verifyOrderSuc(orsder: String) {
        // Refreshes user data, then opens the draw that started the payment; a clickType other
        // than the two draw keys opens nothing.
        UserDataUtils.updateUserInfo(this)
        showResultLoading(true)
        if (clickType == Constant.Key.ONE_LOTTERY) {
            //单抽
            BoxResultDialog.showOneLotteryResult(
                this,
                boxid,
                oneSellCoin,
                fiveSellCoin
            )
        } else if (clickType == Constant.Key.FIVE_LOTTERY) {
            //5连抽
            BoxResultDialog.showFiveLotteryResult(
                this,
                boxid,
                oneSellCoin,
                fiveSellCoin
            )
        }
    }

    override fun updatePriceList(data: List<MemberEntity.ProductDetail>) {}

    /**
     * Only the case of Alipay on and WeChat off gives 1; every other combination gives 11.
     */
    override fun setAppInfo(result: AppInEntity?) {
        if (result != null) {
            if (result.pay_ali.equals("1") && result.pay_wx.equals("0")) {
                //只支付宝
                pay_type = 1
            } else {
                pay_type = 11
            }
        }
    }

    /**
     * Fills the card count badge and rePumpingCardNum from the re-pumping list size, with 0 when
     * the list is null.
     */
    private fun initPropsCard(result: PropsCardList) {
        id_detail_card_chongchou_num.text = result.rePumping?.size.toString()
        rePumpingCardNum = result.rePumping?.size ?: 0
        id_detail_card_chongchou.setOnClickListener {
            EventUtils.onEvent("chongchou_click")
            val count = result.rePumping?.size ?: 0
            val cardTime = when (result.rePumpingNum) {
                1 -> (result.rePumpingNum)
                else -> result.rePumpingNum
            }
            // The card dialog's second action presses the single-draw button in code, so the draw
            // goes through the same balance check and payment path as a normal tap.
            DialogUtils.showPropsCard(
                this,
                1,
                count,
                -1,
                "",
                resources.getString(R.string.box_detail_open_box_result_re_pumping_desc2),
                {

                },
                {
                    id_btn_one_lottery.callOnClick()
                })
        }
    }


}
