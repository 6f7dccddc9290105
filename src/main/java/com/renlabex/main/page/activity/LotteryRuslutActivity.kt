/*
 * Shows the outcome of a box draw. init reads boxid, type and price from the launch URI and asks
 * LotteryPresenter for a single, five, test or re-draw result; the presenter answers through
 * setOneLotterResult, setFiveLotterResult, setTestLotterResult and setPropsCardList. When a single
 * result carries a fake item, the fake is shown first and the Lottie view is frozen on an early
 * frame while the alpha AnimatorSet runs; the end of that set resumes Lottie and swaps in the real
 * goods held in goodsReslut. The result setters fill ids, recoverprice and intentlist, which the
 * recover popup and the re-draw card buttons read later, while boxid, type and price drive the
 * jumps to a new draw. Payment starts in initPayCoing: app info picks pay_type, onResult loads the
 * coin balance, the "go on" button either draws at once or pays the shortfall, and a PAY_RESULT
 * event leads to verifyPay and, on success, a new draw.
 */
package com.renlabex.main.page.activity

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.graphics.Color
import android.media.MediaPlayer
import android.text.Html
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.airbnb.lottie.LottieAnimationView
import com.renlabex.cms.AppContext
import com.renlabex.cms.common.Constant
import com.renlabex.cms.common.NetConfig
import com.renlabex.cms.common.base.BaseActivity
import com.renlabex.cms.net.SettingPreference
import com.renlabex.cms.net.model.box.AppInEntity
import com.renlabex.cms.net.model.box.FiveLotteryEntiy
import com.renlabex.cms.net.model.box.LotteryEntity
import com.renlabex.cms.net.model.box.OneLotteryEntity
import com.renlabex.cms.net.model.box.PropsCardEntity
import com.renlabex.cms.net.model.box.PropsCardList
import com.renlabex.cms.net.model.video.MemberEntity
import com.renlabex.cms.pay.PayContract
import com.renlabex.cms.pay.PayPresenter
import com.renlabex.cms.utils.AdCallback
import com.renlabex.cms.utils.EventUtils
import com.renlabex.cms.utils.JumpUtils
import com.renlabex.cms.utils.MainLooper
import com.renlabex.cms.utils.RxBus
import com.renlabex.cms.utils.UserDataUtils
import com.renlabex.cms.widget.LoadingDialog
import com.renlabex.cms.widget.RecycleImageView
import com.renlabex.main.R
import com.renlabex.main.page.contract.LotteryContract
import com.renlabex.main.page.interface_.PopupWidowCloseCallBack
import com.renlabex.main.page.presenter.LotteryPresenter
import com.renlabex.main.page.view.DialogUtils
import com.renlabex.main.page.view.RecoverPopupWindow
import com.renlabex.novel.utils.server.PayResultEntity

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer

/**
 * 抽奖结果
 */
class LotteryRuslutActivity : BaseActivity(), LotteryContract.View, AdCallback<String>, PopupWidowCloseCallBack,
        Animator.AnimatorListener, PayContract.View {

    /**
     * Created in initPayCoing. The "go on" handler uses it to start an in-place payment, and the
     * PAY_RESULT subscriber uses it to verify that payment.
     */
    private var mPayPresenter: PayContract.Presenter? = null
    override fun before() {
        super.before()
        setStatusBarBackground(AppContext.get().resources.getColor(R.color.transparent))
    }

    private var mPresenter: LotteryPresenter? = null
    private var mMediaPlayer: MediaPlayer? = null
    /**
     * Read from the launch URI in init. onResult may overwrite it, together with price, when it
     * holds "-1", "-2" or "-3".
     */
    private var boxid = ""
    /**
     * Draw kind from the launch URI. The "go on" handler rewrites the re-draw and double kinds to
     * the plain single or five kind, and later checks in the card dialogs and verifyOrderSuc see
     * the rewritten value.
     */
    private var type = ""
    private var price = ""
    /**
     * Recover price handed to RecoverPopupWindow. It comes from the goods on screen, and from the
     * first item of a five draw.
     */
    private var recoverprice = ""
    private var huixueprice = ""
    /**
     * The re-draw card handlers compare this with "0" before they allow a switch to a single
     * re-draw.
     */
    private var isUseHuixueCard = "0"
    /**
     * Holds the depot id of a single draw, or the comma-joined depot ids of a five draw. It is
     * passed to the recover popup and to the re-draw jump.
     */
    private var ids = ""
    /**
     * Non-empty only after setOneLotterResult has met a fake item. When it is set, setOneInfoData
     * plays the colour-change animation instead of setting a static background.
     */
    private var goodsLevel = ""//判断是否存在假惊喜
    /**
     * Goods of the latest one or five result, cleared and refilled on each result, and handed to
     * the recover popup.
     */
    private var intentlist = ArrayList<LotteryEntity>()
    /**
     * Kept so that onDestroy can unregister the same stream from RxBus.
     */
    private var mfinishactivity: Observable<Int>? = null
    private var annotation: AnimatorSet? = null
    /**
     * Real goods held back while the fake is on screen. setGoodsData applies them 700 ms after the
     * alpha animation ends.
     */
    private var goodsReslut: LotteryEntity? = null//真惊喜的一发数据

    override fun layoutID(): Int {
        return R.layout.activity_layout_lottery_reslut
    }

    var goodsIdList: ArrayList<String> = ArrayList()//需要回收的商品id集合

    /**
     * Pay setup runs first so that mLoading and mPayPresenter exist before any click. The draw
     * request goes out after the click handlers are set, and initAnim only prepares the animation
     * set, which setOneInfoData starts later.
     */
    override fun init() {

        initPayCoing()
        // Any Int posted under "finish_activity" closes this screen, and errors from the stream
        // are dropped.
        mfinishactivity = RxBus.get().register("finish_activity", Int::class.java)
        mfinishactivity?.observeOn(AndroidSchedulers.mainThread())?.subscribe(Consumer<Int> {
            finish()
        }, Consumer<Throwable> {
        })
        // The sound starts as soon as asynchronous preparation finishes and is stopped on
        // completion, so it plays once per screen. The player is released in onDestroy.
        mMediaPlayer = MediaPlayer()
        mMediaPlayer?.reset()
        // openFd needs the asset stored uncompressed in the package; otherwise it throws.
        val afd = assets.openFd("getgoods.mp3")
        mMediaPlayer?.setDataSource(afd.fileDescriptor, afd.startOffset, afd.length)
        mMediaPlayer?.prepareAsync()

        mMediaPlayer?.setOnPreparedListener {
            mMediaPlayer?.start()
        }
        mMediaPlayer?.setOnCompletionListener {
            mMediaPlayer?.stop()
        }

        //点击返回
        findViewById<ImageView>(R.id.id_img_back)?.setOnClickListener {
            finish()
        }
        //点击客服
        findViewById<TextView>(R.id.id_tv_kefu)?.setOnClickListener {
            JumpUtils.webJump("客服", NetConfig.H5.WEB_URL_CUSTOMER_SERVICE)
        }
        //点击去仓库查看
        findViewById<TextView>(R.id.id_tv_cangku)?.setOnClickListener {
            // Both warehouse buttons close this screen and post 1 on "switch_page" for whichever
            // subscriber changes pages.
            finish()
            RxBus.get().post("switch_page", 1)
        }
        //点击去仓库查看
        findViewById<TextView>(R.id.id_tv_go_cangku)?.setOnClickListener {
            finish()
            RxBus.get().post("switch_page", 1)
        }
        // The single re-draw and double kinds fall back to the plain single kind, and the five
        // re-draw falls back to five, so the next draw is a normal one. The event for that kind is
        // then logged.
        findViewById<TextView>(R.id.id_tv_go_on)?.setOnClickListener {
            //重抽直接传对应的
            if (type == Constant.Key.RE_PUMPING_ONE_LOTTERY || type == Constant.Key.DOUBLE_LOTTERY) {
                type = Constant.Key.ONE_LOTTERY
            }
            if (type == Constant.Key.RE_PUMPING_FIVE_LOTTERY) {
                type = Constant.Key.FIVE_LOTTERY
            }
            if (type == Constant.Key.ONE_LOTTERY) {
                EventUtils.onEvent("one_more_lottery", "再来一发")
            } else if (type == Constant.Key.FIVE_LOTTERY) {
                EventUtils.onEvent("five_more_lottery", "再来五发")
            }
            Log.e("MXL", "needprice:$price" + "usercoins" + userCoins)
            // A price that does not parse counts as 0.0. For example, with price "29", a balance
            // of 30 draws at once, while 20.5 leaves a shortfall of 8.5.
            val needCoins = price.toDoubleOrNull() ?: 0.0
            // userCoins stays 0 until onResult runs, so before that every tap takes the payment
            // branch, even when the price is 0.
            if (userCoins > 0 && userCoins >= needCoins) {
                //金币足够，直接抽盒
                Log.e("MXL", "Id为其他时走之前逻辑" + boxid + price)
                JumpUtils.lotteryBoxJump(boxid, type, "$price")

                finish()

            } else {
                //金币不足，补差价
                // taken in decimal, so 9.9 less 9 is 0.9
                val need_price = (needCoins.toBigDecimal() - userCoins.toBigDecimal()).toDouble()

                // With this flow tag the shortfall is paid in place: the loading dialog shows, and
                // PAY_RESULT later drives verifyPay. Any other tag opens the pay page with the
                // box, the shortfall and the kind.
                if (TextUtils.equals("flow_tag_xymh_z", SettingPreference.getFlowTag())) {
                    mLoading?.setLoading("loading")
                    mLoading?.show()
                    // setAppInfo sets pay_type to 1 only when Alipay is on and WeChat is off. The
                    // value 11, and the initial 0 before app info arrives, both go to the mini
                    // program.
                    if (pay_type == 1) {
                        //支付宝支付
                        mPayPresenter?.requestAliPay(this, "$need_price", "$pay_type", "6")
                    } else {
                        //微信小程序支付
                        mPayPresenter?.requestMiniProgrom("$need_price", "$pay_type", "6")
                    }
                } else {
                    JumpUtils.payJump(boxid, "$need_price", type)
                }
            }
        }
        //点击回收
        findViewById<TextView>(R.id.id_tv_huishou)?.setOnClickListener {
            // This activity is passed as the close callback, and onClosePopupWindow does nothing.
            // ids and recoverprice come from the last result setter, so for a fake result the
            // popup sees the real goods only once setGoodsData has run.
            RecoverPopupWindow().init(
                    this, ids,
                    "$price", type,
                    "$recoverprice", "0",
                    this, intentlist,
                    null, recoveType
            )
        }

        findViewById<TextView>(R.id.id_tv_coin_num)?.setOnClickListener {
            // Opens the pay page with "0" for the box, the price and the kind.
            JumpUtils.payJump("0", "0", "0")
        }

        findViewById<TextView>(R.id.id_tv_coin_num)?.text = SettingPreference.getUserCoinNum()

        // Missing query parameters become empty strings. depotIds matters only to the two re-draw
        // kinds.
        boxid = intent?.data?.getQueryParameter("boxid") ?: ""
        type = intent?.data?.getQueryParameter("type") ?: ""
        price = intent?.data?.getQueryParameter("price") ?: ""
        val depotIds = intent?.data?.getQueryParameter("depotIds") ?: ""
        mPresenter = LotteryPresenter(this)
        // TEST hides the bottom bar, and the other four kinds show it and label the "go on"
        // button. Any other type, DOUBLE_LOTTERY included, sends no request.
        if (type == Constant.Key.TEST_LOTTERY) {
            mPresenter?.testLottery(boxid)
            //隐藏 去仓库bottom
            findViewById<RelativeLayout>(R.id.id_rl_lottery_result_bottom).visibility = View.GONE
            findViewById<TextView>(R.id.id_tv_text).visibility = View.GONE
        } else if (type == Constant.Key.ONE_LOTTERY) {
            findViewById<RelativeLayout>(R.id.id_rl_lottery_result_bottom).visibility = View.VISIBLE
            findViewById<TextView>(R.id.id_tv_text).visibility = View.GONE
            findViewById<TextView>(R.id.id_tv_go_on).text = "再来一发"
            mPresenter?.oneLottery(boxid)
        } else if (type == Constant.Key.FIVE_LOTTERY) {
            findViewById<RelativeLayout>(R.id.id_rl_lottery_result_bottom).visibility = View.VISIBLE
            findViewById<TextView>(R.id.id_tv_text).visibility = View.GONE
            findViewById<TextView>(R.id.id_tv_go_on).text = "再来五发"
            mPresenter?.fiveLottery(boxid)
        } else if (type == Constant.Key.RE_PUMPING_ONE_LOTTERY) {
            findViewById<RelativeLayout>(R.id.id_rl_lottery_result_bottom).visibility = View.VISIBLE
            findViewById<TextView>(R.id.id_tv_text).visibility = View.GONE
            findViewById<TextView>(R.id.id_tv_go_on).text = "再来一发"
            mPresenter?.rePumpingOneLottery(boxid, depotIds)
        } else if (type == Constant.Key.RE_PUMPING_FIVE_LOTTERY) {
            findViewById<RelativeLayout>(R.id.id_rl_lottery_result_bottom).visibility = View.VISIBLE
            findViewById<TextView>(R.id.id_tv_text).visibility = View.GONE
            findViewById<TextView>(R.id.id_tv_go_on).text = "再来五发"
            mPresenter?.rePumpingFiveLottery(boxid, depotIds)
        }

        // Builds the animation set without starting it. setOneInfoData starts it when a fake item
        // is shown.
        initAnim()

    }

    /**
     * Timeline after start(): a 500 ms delay, then the background fades in over 500 ms and the
     * image over 800 ms, ending at 1800 ms. Both then fade out together from 2700 to 3500 ms, and
     * onAnimationEnd fires at that point.
     */
    private fun initAnim() {
        annotation = AnimatorSet()
        val alpha1 = ObjectAnimator.ofFloat(findViewById<RelativeLayout>(R.id.id_activity_lottery_result_anim_bg),
                "alpha", 0f, 1f)
        val alpha2 = ObjectAnimator.ofFloat(findViewById<ImageView>(R.id.id_activity_lottery_result_anim_img),
                "alpha", 0f, 1f)

        val alpha3 = ObjectAnimator.ofFloat(findViewById<RelativeLayout>(R.id.id_activity_lottery_result_anim_bg),
                "alpha", 1f, 0f)
        val alpha4 = ObjectAnimator.ofFloat(findViewById<ImageView>(R.id.id_activity_lottery_result_anim_img),
                "alpha", 1f, 0f)
        alpha1.duration = 500
        alpha2.duration = 800
        alpha3.duration = 800
        alpha4.duration = 800
        annotation?.playSequentially(alpha1, alpha2)
        // after(2200) counts from the start of the set, not from the end of alpha2.
        annotation?.play(alpha3)?.with(alpha4)?.after(2200)
        annotation?.addListener(this)
        //延迟500ms 开始动画
        annotation?.startDelay = 500

    }

    /**
     * Starts the set built by initAnim, so its 500 ms start delay applies.
     */
    fun startAlphaAnim() {
        annotation?.start()
    }

    override fun onAnimationRepeat(animation: Animator) {
    }

    /**
     * Lottie was paused about 100 ms into playback by setOneInfoData. It resumes 400 ms after the
     * fade-out ends, and the real goods replace the fake 300 ms after that. The update listener
     * only logs when the Lottie run reaches its last frame.
     */
    override fun onAnimationEnd(animation: Animator) {
        //播放lottie动画
        findViewById<LottieAnimationView>(R.id.id_view_lottie)?.postDelayed({ findViewById<LottieAnimationView>(R.id.id_view_lottie)?.resumeAnimation() }, 400)
        //动画结束后设置商品数据
        findViewById<LottieAnimationView>(R.id.id_view_lottie)?.postDelayed({
            setGoodsData(goodsReslut)
        }, 700)

        findViewById<LottieAnimationView>(R.id.id_view_lottie)?.addAnimatorUpdateListener(ValueAnimator.AnimatorUpdateListener {
            if (it?.animatedFraction == 1f) {
                Log.e("MXL", "播放变色动画结束")
            }
        })
    }

    override fun onAnimationCancel(animation: Animator) {
    }

    override fun onAnimationStart(animation: Animator) {
    }

    /**
     * Refreshes the user info and shows or hides the hint and card texts. It then shows the bottom
     * image and renders either the fake goods or the real ones.
     */
    override fun setOneLotterResult(result: OneLotteryEntity?) {
        if (result?.goods != null) {
            intentlist.clear()
            intentlist.add(result.goods!!)
        }

        UserDataUtils.updateUserInfo(this)
        //设置提示语
        if (!TextUtils.isEmpty(result?.text)) {
            findViewById<TextView>(R.id.id_tv_text).visibility = View.VISIBLE
            findViewById<TextView>(R.id.id_tv_text)?.text = Html.fromHtml(result?.text)
        } else {
            findViewById<TextView>(R.id.id_tv_text).visibility = View.GONE
        }


        // For a double draw the card text view keeps its previous state.
        if (type != Constant.Key.DOUBLE_LOTTERY) {
            //设置重抽卡
            val text = result?.card?.text
            if (!TextUtils.isEmpty(text)) {
                findViewById<TextView>(R.id.id_tv_text_card).visibility = View.VISIBLE
                findViewById<TextView>(R.id.id_tv_text_card)?.text = Html.fromHtml(text)
            } else {
                findViewById<TextView>(R.id.id_tv_text_card).visibility = View.GONE
            }
        }


        // Only an explicit false hides the bottom image. null or true slides it in and hides it
        // again 2000 ms later.
        if (result?.popUps == false) {
            findViewById<ImageView>(R.id.id_img_bottom_anim).visibility = View.GONE
        } else {
            findViewById<ImageView>(R.id.id_img_bottom_anim).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.id_img_bottom_anim)?.setAnimation(AnimationUtils.loadAnimation(this, R.anim.input_down))
            MainLooper.get()?.postDelayed({
                findViewById<ImageView>(R.id.id_img_bottom_anim)?.setAnimation(AnimationUtils.loadAnimation(this, R.anim.outdown))
                findViewById<ImageView>(R.id.id_img_bottom_anim).visibility = View.GONE
            }, 2000)
        }

        //商品被替换
        if (result?.fake != null) {
            //存在假的产品
            Log.e("MXL", "存在假的产品")
            // goodsLevel has to be set before setOneInfoData, which picks the animated path from
            // it. The real goods wait in goodsReslut until the alpha animation ends.
            goodsLevel = result.goods?.goodsLevel ?: ""
            setOneInfoData(result.fake)
            goodsReslut = result.goods
        } else {
            // Without a fake, the goods are shown at once with a static background, as long as
            // goodsLevel is still empty.
            setOneInfoData(result?.goods ?: null)
        }

    }

    /**
     * Swaps the fake's texts, image, depot id and recover price for those of the real goods. The
     * quality background is left to the Lottie animation. If result is null, toString turns each
     * of these values into the text "null".
     */
    fun setGoodsData(result: LotteryEntity?) {

        EventUtils.onEvent("one_lottery_goodsID${result?.id}")

        ids = result?.depotId.toString()

        recoverprice = result?.recoverPriceStr.toString()
        findViewById<TextView>(R.id.id_tv_pinzhi)?.text = result?.cateName.toString()
        findViewById<TextView>(R.id.id_tv_good_name)?.text = result?.productName.toString()
        findViewById<RecycleImageView>(R.id.id_img_goods)?.setLoadImageUrl(result?.mainImage, false)
    }

    /**
     * A non-empty goodsLevel of "1", "2" or "3" loads that level's Lottie composition from assets;
     * any other non-empty value keeps whatever composition the view already holds. The animation
     * plays, is paused after 100 ms, and the alpha set starts. Without a goodsLevel, setGoodBg
     * uses the goods' own level. Either way the method then shows the single-item layout and fills
     * it.
     */
    fun setOneInfoData(result: LotteryEntity?) {
        EventUtils.onEvent("one_lottery_goodsID${result?.id}")

        //有假惊喜时按品质播放变色lottie动画，否则直接设置品质背景
        if (!TextUtils.isEmpty(goodsLevel)) {
            Log.e("MXL", "GOODSLEVEL$goodsLevel")
            if (goodsLevel == "1") {
                findViewById<LottieAnimationView>(R.id.id_view_lottie)?.setImageAssetsFolder("bianxiyou/images/")
                findViewById<LottieAnimationView>(R.id.id_view_lottie)?.setAnimation("bianxiyou/data.json")
            } else if (goodsLevel == "2") {
                findViewById<LottieAnimationView>(R.id.id_view_lottie)?.setImageAssetsFolder("bianshishi/images/")
                findViewById<LottieAnimationView>(R.id.id_view_lottie)?.setAnimation("bianshishi/data.json")
            } else if (goodsLevel == "3") {
                findViewById<LottieAnimationView>(R.id.id_view_lottie)?.setImageAssetsFolder("bianchuanshuo/images/")
                findViewById<LottieAnimationView>(R.id.id_view_lottie)?.setAnimation("bianchuanshuo/data.json")
            }
            findViewById<LottieAnimationView>(R.id.id_view_lottie)?.repeatCount = 0
            findViewById<LottieAnimationView>(R.id.id_view_lottie)?.playAnimation()
            findViewById<LottieAnimationView>(R.id.id_view_lottie)?.postDelayed({ findViewById<LottieAnimationView>(R.id.id_view_lottie)?.pauseAnimation() }, 100)
            startAlphaAnim()
        } else {
            setGoodBg("${result?.goodsLevel}")
        }
        ids = result?.depotId.toString()
        recoverprice = result?.recoverPriceStr.toString()

        findViewById<RelativeLayout>(R.id.id_ll_dan_chou)?.visibility = View.VISIBLE
        findViewById<RelativeLayout>(R.id.id_ll_five_chou)?.visibility = View.GONE

        findViewById<TextView>(R.id.id_tv_pinzhi)?.text = result?.cateName.toString()
        findViewById<TextView>(R.id.id_tv_good_name)?.text = result?.productName.toString()
        findViewById<RecycleImageView>(R.id.id_img_goods)?.setLoadImageUrl(result?.mainImage, false)
        Log.e("MXL", "LEVEL" + result?.goodsLevel)
    }

    /**
     * Maps the levels "0" to "3" to full-size backgrounds. Any other string, including "null" from
     * a missing level, leaves the background as it was.
     */
    fun setGoodBg(level: String) {

        when (level) {
            "0" -> {
                findViewById<ImageView>(R.id.id_img_goods_bg).setBackgroundResource(R.drawable.bj_putong)
            }
            "1" -> {
                findViewById<ImageView>(R.id.id_img_goods_bg).setBackgroundResource(R.drawable.bj_xiyou)
            }
            "2" -> {
                findViewById<ImageView>(R.id.id_img_goods_bg).setBackgroundResource(R.drawable.bj_shishi)
            }
            "3" -> {
                findViewById<ImageView>(R.id.id_img_goods_bg).setBackgroundResource(R.drawable.bj_chuanshuo)
            }
        }
    }

    /**
     * Test draws render directly, and intentlist and the hint texts are not touched.
     */
    override fun setTestLotterResult(result: LotteryEntity?) {
        setOneInfoData(result)
    }

    /**
     * Fills the five-slot layout. ids becomes the comma-joined depot ids, and recoverprice comes
     * from the first item only.
     */
    override fun setFiveLotterResult(result: FiveLotteryEntiy?) {
        if (result?.goods != null) {
            intentlist.clear()
            intentlist.addAll(result.goods!!)
        }

        UserDataUtils.updateUserInfo(this)

        var goodLisr = result?.goods
        findViewById<RelativeLayout>(R.id.id_ll_dan_chou)?.visibility = View.GONE
        findViewById<RelativeLayout>(R.id.id_ll_five_chou)?.visibility = View.VISIBLE

        if (!TextUtils.isEmpty(result?.text)) {
            findViewById<TextView>(R.id.id_tv_text).visibility = View.VISIBLE
            findViewById<TextView>(R.id.id_tv_text)?.text = Html.fromHtml(result?.text)
        } else {
            findViewById<TextView>(R.id.id_tv_text).visibility = View.GONE
        }

        //设置重抽卡

        val text = result?.card?.text
        if (!TextUtils.isEmpty(text)) {
            findViewById<TextView>(R.id.id_tv_text_card).visibility = View.VISIBLE
            findViewById<TextView>(R.id.id_tv_text_card)?.text = Html.fromHtml(text)
        } else {
            findViewById<TextView>(R.id.id_tv_text_card).visibility = View.GONE
        }

        if (result?.popUps == false) {
            findViewById<ImageView>(R.id.id_img_bottom_anim).visibility = View.GONE
        } else {
            findViewById<ImageView>(R.id.id_img_bottom_anim).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.id_img_bottom_anim)?.setAnimation(AnimationUtils.loadAnimation(this, R.anim.input_down))
            MainLooper.get()?.postDelayed({
                findViewById<ImageView>(R.id.id_img_bottom_anim)?.setAnimation(AnimationUtils.loadAnimation(this, R.anim.outdown))
                findViewById<ImageView>(R.id.id_img_bottom_anim).visibility = View.GONE
            }, 2000)
        }


        // For example, depot ids 11, 12 and 13 give "11,12,13"; a comma is added only once the
        // builder is non-empty.
        var idss = StringBuilder()
        goodLisr?.let {
            for (goods in it) {
                if (idss.isNotEmpty()) {
                    idss.append(",")
                }
                idss.append(goods.depotId)
            }
        }
        // A null list gives the string "null" here.
        recoverprice = "${goodLisr?.get(0)?.recoverPriceStr}"


        ids = idss.toString()

        findViewById<TextView>(R.id.id_tv_one_pinzhi)?.text = goodLisr?.get(0)?.cateName
        findViewById<TextView>(R.id.id_tv_one_name)?.text = goodLisr?.get(0)?.productName
        findViewById<RecycleImageView>(R.id.id_img_one)?.setLoadImageUrl(goodLisr?.get(0)?.mainImage, false)

        // The background of slot i follows goods i, and the loop stops at the list size.
        var imglist = ArrayList<ImageView>()
        imglist.add(findViewById<ImageView>(R.id.id_img_one_bg))
        imglist.add(findViewById<ImageView>(R.id.id_img_two_bg))
        imglist.add(findViewById<ImageView>(R.id.id_img_three_bg))
        imglist.add(findViewById<ImageView>(R.id.id_img_four_bg))
        imglist.add(findViewById<ImageView>(R.id.id_img_five_bg))
        val size = goodLisr?.size ?: 0
        for (i in 0 until size) {
            Log.e("MXL", "i$i" + goodLisr?.get(i)?.goodsLevel)
            setBg(imglist.get(i), goodLisr?.get(i)?.goodsLevel)
        }

        findViewById<TextView>(R.id.id_tv_two_pinzhi)?.text = goodLisr?.get(1)?.cateName
        findViewById<TextView>(R.id.id_tv_two_name)?.text = goodLisr?.get(1)?.productName
        findViewById<RecycleImageView>(R.id.id_img_two).setLoadImageUrl(goodLisr?.get(1)?.mainImage, false)

        findViewById<TextView>(R.id.id_tv_three_pinzhi)?.text = goodLisr?.get(2)?.cateName
        findViewById<TextView>(R.id.id_tv_three_name)?.text = goodLisr?.get(2)?.productName
        findViewById<RecycleImageView>(R.id.id_img_three).setLoadImageUrl(goodLisr?.get(2)?.mainImage, false)

        findViewById<TextView>(R.id.id_tv_four_pinzhi)?.text = goodLisr?.get(3)?.cateName
        findViewById<TextView>(R.id.id_tv_four_name)?.text = goodLisr?.get(3)?.productName
        findViewById<RecycleImageView>(R.id.id_img_four).setLoadImageUrl(goodLisr?.get(3)?.mainImage, false)

        findViewById<TextView>(R.id.id_tv_five_pinzhi)?.text = goodLisr?.get(4)?.cateName
        findViewById<TextView>(R.id.id_tv_five_name)?.text = goodLisr?.get(4)?.productName
        findViewById<RecycleImageView>(R.id.id_img_five).setLoadImageUrl(goodLisr?.get(4)?.mainImage, false)

        //事件上报

        result?.goods?.let {
            // Logs one event for each goods id.
            if (it.isNotEmpty()) {
                for (goodsentity in result.goods!!) {
                    EventUtils.onEvent("five_lootter_GoodsId", "${goodsentity.id}")

                }

            }
        }
    }

    /**
     * A null list or show == false hides the card panel. Otherwise initPropsCard fills the panel
     * and may open the re-draw card dialog.
     */
    override fun setPropsCardList(result: PropsCardList?, cardEntity: PropsCardEntity?) {
        if (result == null) {
            findViewById<LinearLayout>(R.id.id_ll_props_card_view).visibility = View.GONE
        } else {
            //判断是否能展示
            if (result.show) {
                findViewById<LinearLayout>(R.id.id_ll_props_card_view).visibility = View.VISIBLE
                initPropsCard(result, cardEntity)
            } else {
                findViewById<LinearLayout>(R.id.id_ll_props_card_view).visibility = View.GONE
            }
        }


    }

    /**
     * Uses the same level mapping as setGoodBg, but with the small backgrounds, set as the image.
     * "$level" turns null into "null", which matches no branch.
     */
    fun setBg(img: ImageView, level: String?) {
        if ("0" == "$level") {
            img.setImageResource(R.drawable.bj_putong_xiao)
        } else if ("1" == "$level") {
            img.setImageResource(R.drawable.bj_xiyou_xiao)
        } else if ("2" == "$level") {
            img.setImageResource(R.drawable.bj_shishi_xiao)
        } else if ("3" == "$level") {
            img.setImageResource(R.drawable.bj_chuanshuo_xiao)
        }
    }

    /**
     * Coin balance parsed in onResult, or 0.0 when the stored value does not parse.
     */
    private var userCoins: Double = 0.00//用户金币数量
    override fun onClosePopupWindow() {
    }

    override fun onClick(v: View?) {
    }

    /**
     * Ignores code and result. It reloads the coin label and userCoins, then rewrites boxid and
     * price for special box ids. For example, boxid "-3" becomes "-1" with price "19" for a new
     * user, or "80" with "29" otherwise. Boxid "-1" keeps its id and gets price "29".
     */
    override fun onResult(code: Int, result: String) {
        findViewById<TextView>(R.id.id_tv_coin_num)?.text = SettingPreference.getUserCoinNum()
        userCoins = SettingPreference.getUserCoinNum().toString().toDoubleOrNull() ?: 0.00

        Log.e("MXL", "用户金钱数" + userCoins)
        if ("-2" == boxid || boxid == "-3") {

            if (SettingPreference.isNewUser()) {
                boxid = "-1"
                price = "19"
            } else {
                boxid = "80"
                price = "29"
            }
        } else if (TextUtils.equals(boxid,"-1")){
            price = "29"
        }
    }

    /**
     * Releases the player and unregisters with the same observable objects that register returned.
     */
    override fun onDestroy() {
        super.onDestroy()
        Log.e("MXL", "LotteryRuslutActivity onDestroy")
        mMediaPlayer?.stop()
        mMediaPlayer?.release()
        if (mfinishactivity != null) {
            RxBus.get().unregister("finish_activity", mfinishactivity!!)
        }
        if (payResultObservable != null) {
            RxBus.get().unregister(Constant.PAY_RESULT, payResultObservable!!)
        }
    }

    /**
     * 支付相关
     */
    private var mLoading: LoadingDialog? = null
    /**
     * Registered in initPayCoing and unregistered in onDestroy.
     */
    private var payResultObservable: Observable<PayResultEntity>? = null//支付结果回调
    private var pay_type = 0//1支付宝，其他走小程序支付
    private var oneSellCoin=0.0
    private var fiveSellCoin=0.0
    /**
     * Holds recover_type from app info, which is empty until app info arrives. It is passed to the
     * recover popup.
     */
    var recoveType = ""

    /**
     * Creates the loading dialog and the pay presenter, and asks for app info, which setAppInfo
     * receives. It then subscribes to pay results.
     */
    fun initPayCoing() {
        mLoading = LoadingDialog.getLoadingDialog(this, getString(com.renlabex.cms.R.string.wait_ing), false, false)
        mPayPresenter = PayPresenter(this)
        mPayPresenter?.appInfo()

        //支付监听
        payResultObservable = RxBus.get().register(Constant.PAY_RESULT, PayResultEntity::class.java)
        // A reported success is verified with the order text and pay type, and verifyOrderSuc or
        // verifyOrderFail answers. A failure shows the failed state at once.
        payResultObservable?.observeOn(AndroidSchedulers.mainThread())?.subscribe(Consumer<PayResultEntity> {
            if (it.isPaySuc) {
                EventUtils.onEvent("pay_page_pay_query_order", "付款成功")
                mPayPresenter?.verifyPay(it.txt, it.payType)

            } else {
                showResultLoading(false)
            }
        }, Consumer<Throwable> {
        })

    }

    override fun updatePriceList(data: List<MemberEntity.ProductDetail>) {
    }

    /**
     * For example, pay_ali "1" with pay_wx "0" gives 1, while pay_ali "1" with pay_wx "1" gives
     * 11. A null result leaves pay_type and recoveType unchanged.
     */
    override fun setAppInfo(result: AppInEntity?) {
        if (result != null) {
            recoveType = result.recover_type ?: ""
            if (result.pay_ali == "1" && result.pay_wx == "0") {
                //支付宝支付
                pay_type = 1
            } else {
                pay_type = 11
            }
        }
    }

    override fun setOrderNo(order: String?) {
    }

    override fun verifyOrderFail() {
        showResultLoading(false)
    }

    override fun requestOrderSuc() {
        // Changes the loading text once the order exists.
        mLoading?.setLoading("正在支付")
    }

    /**
     * After verification passes, this refreshes the user, shows success and starts a draw with the
     * current boxid, type and price. The "go on" handler has already normalised type by then.
     */
    override fun verifyOrderSuc(orsder: String) {
        //更新个人信息
        UserDataUtils.updateUserInfo(this)
        showResultLoading(true)

        JumpUtils.lotteryBoxJump(boxid, type, "$price")
    }

    override fun setCanInvest(repCode: Boolean?) {
    }

    /**
     * The dialog shows the outcome for 1000 ms, and a matching event is logged.
     */
    private fun showResultLoading(isPaySuc: Boolean) {
        if (isPaySuc) {
            EventUtils.onEvent("pay_suc")
            mLoading?.setResult(true, "支付成功", 1000)
        } else {
            EventUtils.onEvent("pay_fail")
            mLoading?.setResult(false, "支付失败", 1000)
        }
    }

    fun reportGoodsId() {
    }

    /**
     * Each of the three card lists sets its own counter. A non-empty list shows " xN " in coloured
     * 12sp text with the lock hidden; an empty or null list shows "未获得" in grey 10sp text with the
     * lock shown. For example, two critical-hit cards give " x2 ".
     */
    private fun initPropsCard(result: PropsCardList, cardEntity: PropsCardEntity?) {
        var isNo = true


        if (result?.criticalHit.isNullOrEmpty()) {
            isNo = true

        } else {
            isNo = false
        }
        if (!isNo) {
            findViewById<TextView>(R.id.id_card_baoji_num).text = " x${result?.criticalHit?.size} "
            findViewById<TextView>(R.id.id_card_baoji_num).setTextColor(Color.parseColor("#4C84FF"))
            findViewById<TextView>(R.id.id_card_baoji_num).textSize = 12f
            findViewById<ImageView>(R.id.id_card_baoji_suo).visibility = View.GONE

        } else {
            findViewById<TextView>(R.id.id_card_baoji_num).text = "未获得"
            findViewById<TextView>(R.id.id_card_baoji_num).setTextColor(Color.parseColor("#999999"))
            findViewById<TextView>(R.id.id_card_baoji_num).textSize = 10f
            findViewById<ImageView>(R.id.id_card_baoji_suo).visibility = View.VISIBLE

        }
        isNo = if (result?.rePumping.isNullOrEmpty()) {
            true
        } else {
            false
        }
        if (!isNo) {
            findViewById<TextView>(R.id.id_card_chongchou_num).text = " x${result?.rePumping?.size} "
            findViewById<TextView>(R.id.id_card_chongchou_num).setTextColor(Color.parseColor("#4C84FF"))
            findViewById<TextView>(R.id.id_card_chongchou_num).textSize = 12f
            findViewById<ImageView>(R.id.id_card_chongchou_suo).visibility = View.GONE

        } else {
            findViewById<TextView>(R.id.id_card_chongchou_num).text = "未获得"
            findViewById<TextView>(R.id.id_card_chongchou_num).setTextColor(Color.parseColor("#999999"))
            findViewById<TextView>(R.id.id_card_chongchou_num).textSize = 10f
            findViewById<ImageView>(R.id.id_card_chongchou_suo).visibility = View.VISIBLE

        }

        isNo = if (result?.bloodReturn.isNullOrEmpty()) {
            true
        } else {
            false
        }
        if (!isNo) {
            findViewById<TextView>(R.id.id_card_huixue_num).text = " x${result?.bloodReturn?.size} "
            findViewById<TextView>(R.id.id_card_huixue_num).setTextColor(Color.parseColor("#4C84FF"))
            findViewById<TextView>(R.id.id_card_huixue_num).textSize = 12f
            findViewById<ImageView>(R.id.id_card_huixue_suo).visibility = View.GONE

        } else {
            findViewById<TextView>(R.id.id_card_huixue_num).text = "未获得"
            findViewById<TextView>(R.id.id_card_huixue_num).setTextColor(Color.parseColor("#999999"))
            findViewById<TextView>(R.id.id_card_huixue_num).textSize = 10f
            findViewById<ImageView>(R.id.id_card_huixue_suo).visibility = View.VISIBLE

        }
        //重抽卡弹框
        if (cardEntity?.rePumping != null) {
            // Shown when cardEntity carries a re-draw card. Using the card from a plain single
            // draw closes this screen and starts a single re-draw of ids. A five draw gets a
            // toast, and any other kind re-runs the "go on" handler.
            DialogUtils.showPropsCard(this, 1, 1, 2,
                    "恭喜您获得重抽卡，下次抽盒\n即可使用",
                    "Not satisfied with the product, you can use the reopen card to reopen the box for free",
                    {
                        //关闭弹框操作
                    },
                    {
                        //点击使用操作
                        if (type == Constant.Key.ONE_LOTTERY && isUseHuixueCard == "0") {
                            finish()
                            JumpUtils.lotteryBoxJump(boxid, Constant.Key.RE_PUMPING_ONE_LOTTERY, "$price", ids)
                        } else if (type == Constant.Key.FIVE_LOTTERY && isUseHuixueCard == "0") {
                            showToast("仅限单次抽取")
                        } else {
                            // callOnClick runs the "go on" handler, so type is normalised and a
                            // payment may start.
                            findViewById<TextView>(R.id.id_tv_go_on).callOnClick()
                        }
                    })
        }
        // Opens the card dialog, either with the held cards (status 2) or with the progress text
        // computed below.
        findViewById<RelativeLayout>(R.id.id_card_chongchou).setOnClickListener {
            //点击了重抽卡
            EventUtils.onEvent("chongchou_click")
            var status = 0 //2有重抽卡 -1不显示
            var cardText = ""
            var cardNum = 0

            // status 2 means cards are held, and cardNum carries their count. Otherwise
            // rePumpingNum drives the text: 1 means the next draw, -1 hides the prompt (status
            // -1), and any other n reads "再抽n次…". For example, 3 gives "再抽3次即可获得重抽卡".
            if (result?.rePumping != null && result.rePumping?.isNotEmpty() == true) {
                cardNum = result.rePumping?.size ?: 0
                cardText = "是否使用重抽卡"
                status = 2

            } else {
                cardNum = 0
                if (result.rePumpingNum == 1) {
                    //下一次重抽卡
                    cardText = "下次必得重抽卡"

                } else if (result.rePumpingNum == -1) {
                    //不显示
                    status = -1
                } else {
                    //n次
                    cardText = "再抽" + result.rePumpingNum + "次即可获得重抽卡"
                }

            }

            // On confirm, status 2 tries to use a card, and any other status re-runs the "go on"
            // handler.
            DialogUtils.showPropsCard(this, 1, cardNum, status,
                    "$cardText",
                    "Not satisfied with the product, you can use the reopen card to reopen the box for free",
                    {


                    },
                    {
                        //去重抽
                        if (status == 2) {
                            // Only a plain single draw can switch to a re-draw. A five draw and
                            // every other kind get a toast instead.
                            if (type == Constant.Key.ONE_LOTTERY && isUseHuixueCard == "0") {
                                JumpUtils.lotteryBoxJump(boxid, Constant.Key.RE_PUMPING_ONE_LOTTERY, "$price", ids)
                                finish()
                            } else if (type == Constant.Key.FIVE_LOTTERY && isUseHuixueCard == "0") {
                                showToast("仅限单次抽取")
                            } else {
                                showToast("一次只能使用一张卡")
                            }

                        } else {
                            findViewById<TextView>(R.id.id_tv_go_on).callOnClick()
                        }
                    })

        }
    }
}
