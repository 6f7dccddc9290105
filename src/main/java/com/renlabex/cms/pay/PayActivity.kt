/*
 * Shows a top-up screen with a grid of products from the presenter, an optional fixed "need price"
 * block read from the launching URI, and a choice of payment channels, then starts a Google Play
 * or PayPal purchase for the picked product. init wires the views, the two pay helpers and an
 * RxBus subscription to pay results. data asks the presenter for app settings and products, and
 * the view callbacks setAppInfo and updatePriceList decide which channels show and which item
 * starts selected. A successful purchase goes to the presenter's verifyPay, and each outcome is
 * shown through the one shared LoadingDialog. The RxBus stream registered in init is unregistered
 * in onDestroy.
 */
package com.renlabex.cms.pay

import android.os.Handler
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.paypal.checkout.approve.OnApprove
import com.paypal.checkout.cancel.OnCancel
import com.paypal.checkout.createorder.CreateOrder
import com.paypal.checkout.error.OnError
import com.paypal.checkout.paymentbutton.PayPalButton
import com.renlabex.cms.R
import com.renlabex.cms.common.Constant
import com.renlabex.cms.common.base.BaseActivity
import com.renlabex.cms.googlepay.GooglePayCallBack
import com.renlabex.cms.googlepay.GooglePayHelper
import com.renlabex.cms.googlepay.GooglePayResult
import com.renlabex.cms.net.SettingPreference
import com.renlabex.cms.net.model.box.AppInEntity
import com.renlabex.cms.net.model.video.MemberEntity
import com.renlabex.cms.paypal.PayPalHelper
import com.renlabex.cms.paypal.PayPalPayCallBack
import com.renlabex.cms.utils.AdCallback
import com.renlabex.cms.utils.EventUtils
import com.renlabex.cms.utils.MainLooper
import com.renlabex.cms.utils.OnRecycleItemClickListener
import com.renlabex.cms.utils.RxBus
import com.renlabex.cms.utils.UserDataUtils
import com.renlabex.cms.utils.Utils
import com.renlabex.cms.widget.LoadingDialog
import com.renlabex.novel.utils.server.PayResultEntity

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer

class PayActivity : BaseActivity(), PayContract.View, OnRecycleItemClickListener<MemberEntity.ProductDetail>,
    AdCallback<String> {
    /**
     * Layout flag handed to PayAdapter. It is 1 only when the list has at least four items and the
     * fourth has a non-empty buttonText, else 0.
     */
    private var itemlayout = 0 //判断是否有投放充值列表中第四项

    /**
     * Timestamp in milliseconds that onResult uses to drop a second finish within DELAY.
     */
    private var lastClickTime: Long = 0 //记录上次点击的时间

    /**
     * Recreated on every updatePriceList call.
     */
    private var mAdapter: PayAdapter? = null

    var mPresenter: PayContract.Presenter? = null
    var googlePay: GooglePayHelper? = null
    var payPalPay: PayPalHelper? = null
    var mLoading: LoadingDialog? = null

    /**
     * Kept so onDestroy can unregister the same stream instance that init registered.
     */
    private var payResultObservable: Observable<PayResultEntity>? = null

    private var isPause = false

    /**
     * Product picked in the grid; the pay button reads its goodsId and cash. Stays null until
     * onItemClick runs.
     */
    private var product: MemberEntity.ProductDetail? = null

    private var userCoins: Double = 0.0
    /**
     * Kept as the raw string from the URI, so later checks compare it against "0" and "".
     */
    private var needPrice = "0"  //需要多少价格

    /**
     * True while the need-price block is selected instead of a grid item.
     */
    private var ifChooseNeedPrice = false

    private var type: String = ""

    /**
     * Read from the URI's boxid query parameter; the value "-3" adds extra success and failure
     * events to the pay-result handler.
     */
    var boxid="" //9.9渠道 -3




    /**
     * Holds a channel code from the companion constants and is 0 until a channel is chosen. These
     * codes differ from the icon indexes passed to selectPayType: Google is 4 here but index 3,
     * PayPal is 5 here but index 4.
     */
    private var pay_type: Int? = 0  // 1 支付宝  2 微信  4 google

    /**
     * Channel codes stored in pay_type. GOOGLE_PAY and PAY_PAL_PAY also match the type numbers
     * this class passes to verifyPay.
     */
    companion object {
        const val ALI_PAY = 1
        const val WECHAT_PAY = 2
        const val GOOGLE_PAY = 4
        const val PAY_PAL_PAY = 5
        const val MINI_PROGRAM = 11
        const val MIN_PAY_PROGRAM = 12
    }

    override fun layoutID(): Int = R.layout.activity_member

    override fun before() {
        super.before()
        setStatusBarBackground(resources.getColor(R.color.transparent))
    }

    override fun init() {
        // One dialog is reused for the waiting state and for every success, failure and cancel
        // result.
        mLoading = LoadingDialog.getLoadingDialog(this, getString(R.string.wait_ing), false, false)
        mPresenter = PayPresenter(this)

        googlePay = GooglePayHelper(this)
        // Callback kept on the helper from init. It verifies with type 4 like the per-purchase
        // callback in googlePay, but logs events with a _bd suffix.
        googlePay?.init(object : GooglePayCallBack {
            override fun onPaySuccess(purchase: GooglePayResult, googleJson: String) {
                mPresenter?.verifyPay(googleJson, 4)
                EventUtils.onEvent("GooglePaySuccess_bd")
            }

            override fun onCancel() {
                EventUtils.onEvent("GooglePayCancel_bd")
            }

            override fun onError(error: String) {
                Log.d("wxw", "补单PayError:$error")
                EventUtils.onEvent("GooglePayError_bd", error)
            }
        })

        payPalPay = PayPalHelper(this)


        findViewById<ImageView>(R.id.id_img_back)?.setOnClickListener {
            this.finish()
        }
        findViewById<ImageView>(R.id.id_activity_member_close)?.setOnClickListener {
            this.finish()
        }
        findViewById<LinearLayout>(R.id.id_rl_buy_bg)?.setOnClickListener {
            chosseNeedPrice()
        }


        findViewById<LinearLayout>(R.id.id_ll_service)?.setOnClickListener(ServiceAgreementClick)


        // Each row stores its channel code in pay_type and ticks its own icon.
        findViewById<RelativeLayout>(R.id.id_rl_wechat_pay)?.setOnClickListener {
            pay_type = 2
            selectPayType(2)
        }
        findViewById<RelativeLayout>(R.id.id_rl_zfb_pay)?.setOnClickListener {
            pay_type = 1
            selectPayType(1)
        }

        // Google uses code 4 but icon index 3; the PayPal row below uses code 5 and index 4.
        findViewById<RelativeLayout>(R.id.id_rl_google_pay)?.setOnClickListener {
            pay_type = 4
            selectPayType(3)
        }
        findViewById<RelativeLayout>(R.id.id_rl_paypal_pay)?.setOnClickListener {
            pay_type = 5
            selectPayType(4)
        }


        EventUtils.onEvent("pay_page_show", "充值页展示")



        // Query parameters come from the launching intent's data URI. A missing value falls back
        // to "" ("0" for the price).
        boxid= intent.data?.getQueryParameter("boxid")?:""
        // With no price parameter the default "0" stays, which checkChoose reads as "no need-price
        // block". An empty parameter gives "", which skips the display below but keeps the block
        // visible.
        needPrice = intent.data?.getQueryParameter("price") ?: needPrice


        //判断
        if (!TextUtils.isEmpty(needPrice)) {
            if (needPrice.toDouble() % 1 != 0.0) { // 判断是否是小数 如果是小数需要向上取整
                if (TextUtils.equals(needPrice.toDouble().toString(), "9.9")) {   //如果是9.9
                    findViewById<TextView>(R.id.id_tv_need_price)?.setText(needPrice.toDouble().toString())
                } else {   //整数上取一
                    val integer = needPrice.toDouble().toInt()
                    findViewById<TextView>(R.id.id_tv_need_price)?.setText((integer + 1).toString())
                }
            } else {
                val integer = needPrice.toDouble().toInt()
                findViewById<TextView>(R.id.id_tv_need_price)?.setText(integer.toString())
            }

        }

        type = intent.data?.getQueryParameter("type")?:""



        findViewById<TextView>(R.id.id_tv_my_yu_e)?.setText(SettingPreference.getUserCoinNum())

        // With nothing picked, product is null, so goodsId falls back to "" and the pay helpers
        // return after logging an event. Codes other than 4 and 5, including Alipay and WeChat,
        // only log pay_type_error.
        findViewById<LinearLayout>(R.id.id_ll_pay_bottom)?.setOnClickListener {
            if (pay_type == 0) {
                Utils.showToast(this, "Please select payment type")
            } else {


                EventUtils.onEvent("pay_page_pay_btn", "" + product?.cash)
                if (pay_type == PayActivity.GOOGLE_PAY) {
                    googlePay(product?.goodsId ?: "")
                } else if (pay_type == PayActivity.PAY_PAL_PAY) {
                    payPalPay(product?.goodsId ?: "", product?.cash ?:"")
                } else {
                    EventUtils.onEvent("pay_type_error", "pay_type$pay_type")
                }
            }
        }




        // Results posted under Constant.PAY_RESULT are handled on the main thread. Stream errors
        // go to PayResultErrorIgnore and are dropped.
        payResultObservable = RxBus.get().register(Constant.PAY_RESULT, PayResultEntity::class.java)
        payResultObservable?.observeOn(AndroidSchedulers.mainThread())
            ?.subscribe(Consumer {
                // Clears any pending mHandler messages one second after a result arrives.
                MainLooper.get()?.postDelayed(Runnable { mHandler.removeCallbacksAndMessages(null) }, 1000)
                Log.d("qqbs", "verifyPay:" + it.txt)
                println("verifyPay payResultObservable------------------------------- order:" + it.txt)
                if (it.isPaySuc) {
                    if(boxid.equals("-3")){
                        EventUtils.onEvent("9.9_pay_sucess","9.9付款成功")
                    }
                    EventUtils.onEvent("pay_page_pay_query_order", "付款成功");
                    // On success, the result text and its own pay type go to the presenter for
                    // verification; a failure only shows the failure result.
                    mPresenter?.verifyPay(it.txt, it.payType)
                } else {
                    if(boxid.equals("-3")){
                        EventUtils.onEvent("9.9_pay_fail","9.9付款失败")
                    }
                    showResultLoading(false)
                }

            }, PayResultErrorIgnore
            )

        findViewById<TextView>(R.id.id_activity_member_pri)?.setOnClickListener(PrivacyPolicyClick)
        findViewById<TextView>(R.id.id_activity_member_user)?.setOnClickListener(UserAgreementClick)
        EventUtils.onEvent("member_page_show")

    }

    /**
     * Runs after the list is filled. A need price of exactly "0" hides the need-price block and
     * selects grid item 0; any other value, including "", shows the block and selects it.
     */
    fun checkChoose() {
        if (needPrice == "0") {//如果不需要补充价格
            findViewById<LinearLayout>(R.id.id_rl_buy_bg)?.setVisibility(View.GONE)
            chooseOtherPrice()
        } else {//如果需要补充价格
            findViewById<LinearLayout>(R.id.id_rl_buy_bg)?.setVisibility(View.VISIBLE)
            chosseNeedPrice()
        }
    }

    /**
     * Asks the presenter for the channel settings and the product list.
     */
    override fun data() {
        super.data()
        mPresenter?.appInfo()
        mPresenter?.getPriceList()
    }


    /**
     * An empty list keeps the previous itemlayout value. For example, five items whose fourth has
     * a non-empty buttonText give 1, and three items give 0.
     */
    override fun updatePriceList(data: List<MemberEntity.ProductDetail>) {
        if(data.isNotEmpty()){
            if (data.size < 4 ){
                itemlayout = 0
            }else{
                if(!TextUtils.isEmpty(data[3].buttonText)){
                    itemlayout = 1
                }else{
                    itemlayout = 0
                }
            }
        }

        mAdapter = PayAdapter(this,itemlayout)
        // Three columns with vertical scrolling turned off, so the grid does not scroll on its
        // own.
        var manager = object : GridLayoutManager(this, 3) {
            override fun canScrollVertically(): Boolean {
                return false
            }
        }
        findViewById<RecyclerView>(R.id.id_activity_member_list)?.setLayoutManager(manager)
        findViewById<RecyclerView>(R.id.id_activity_member_list)?.setAdapter(mAdapter)
        mAdapter?.clear()
        mAdapter?.appendToList(data)

        // checkChoose runs after the items are added, so setPosition acts on the filled adapter.
        checkChoose()
        mAdapter?.notifyDataSetChanged()


    }

    //选中其他的选项
    override fun onItemClick(view: View?, position: Int, data: MemberEntity.ProductDetail?) {
        // Picking a grid item drops the need-price selection and resets that block's background.
        product = data
        ifChooseNeedPrice = false
        findViewById<LinearLayout>(R.id.id_rl_buy_bg)?.setBackgroundResource(R.drawable.shape_need_price_bg)
        EventUtils.onEvent("member_page_item_click", "" + data?.cash)
    }


    /**
     * Both outcomes log an event and show the result on the shared dialog for 1000 ms.
     */
    fun showResultLoading(isPaySuc: Boolean) {
        if (isPaySuc) {
            EventUtils.onEvent("pay_suc")
            mLoading?.setResult(true, "Pay for success", 1 * 1000)
        } else {
            EventUtils.onEvent("pay_fail")
            mLoading?.setResult(false, "Pay for failure", 1 * 1000)
        }
    }

    /**
     * The button text is the need price while that block is chosen; otherwise it is the picked
     * product's title.
     */
    fun setBootmPrice() {
        if (ifChooseNeedPrice) {
            findViewById<TextView>(R.id.id_activity_member_btn)?.setText(needPrice)
        } else {
            findViewById<TextView>(R.id.id_activity_member_btn)?.setText(product?.title)
        }
    }

    override fun setOrderNo(order: String?) {

    }

    override fun verifyOrderFail() {
        showResultLoading(false)
    }

    override fun requestOrderSuc() {
        mLoading?.setLoading("正在支付")
    }

    /**
     * Shows success, posts "finish_activity" with 1 on RxBus, then refreshes the user data.
     */
    override fun verifyOrderSuc(orsder: String) {
        //充值成功更新余额
        Log.e("MXL", "充值成功，更新余额")
        showResultLoading(true)
        RxBus.get().post("finish_activity", 1)
        UserDataUtils.updateUserInfo(this)

    }

    /**
     * Null counts as not allowed, so only an explicit true skips the toast.
     */
    override fun setCanInvest(b: Boolean?) {
        if (b != true) {
            Utils.showToast(this, "Top up limit, unable to top up")
        }
    }

    /**
     * All four rows are hidden first, and each enabled one is shown again. Later checks overwrite
     * pay_type, so the last enabled channel in the order Alipay, WeChat, PayPal, Google is
     * preselected. For example, with pay_ali and pay_google both "1", pay_type ends at 4 and the
     * Google icon is ticked. WeChat takes its code from pay_wx_type. A null result leaves the rows
     * as they were.
     */
    override fun setAppInfo(result: AppInEntity?) {
        if (result != null) {
            findViewById<RelativeLayout>(R.id.id_rl_wechat_pay).setVisibility(View.GONE)
            findViewById<RelativeLayout>(R.id.id_rl_zfb_pay).setVisibility(View.GONE)
            findViewById<RelativeLayout>(R.id.id_rl_google_pay).setVisibility(View.GONE)
            findViewById<RelativeLayout>(R.id.id_rl_paypal_pay).setVisibility(View.GONE)
            if (result.pay_ali == "1") { //阿里
                findViewById<RelativeLayout>(R.id.id_rl_zfb_pay).setVisibility(View.VISIBLE)
                pay_type = ALI_PAY
                selectPayType(1)
            }
            if (result.pay_wx == "1") { //微信
                findViewById<RelativeLayout>(R.id.id_rl_wechat_pay).setVisibility(View.VISIBLE)
                pay_type = result.pay_wx_type
                selectPayType(2)
            }
            if (result.pay_paypal == "1") { //paypal
                findViewById<RelativeLayout>(R.id.id_rl_paypal_pay).setVisibility(View.VISIBLE)
                pay_type = PayActivity.PAY_PAL_PAY
                selectPayType(4)
            }
            if (result.pay_google == "1") { //google
                findViewById<RelativeLayout>(R.id.id_rl_google_pay).setVisibility(View.VISIBLE)
                pay_type = GOOGLE_PAY
                selectPayType(3)
            }

        }
    }


    /**
     * Resets every icon, then ticks the one for index 1 (Alipay), 2 (WeChat), 3 (Google) or 4
     * (PayPal). Any other index leaves all of them unticked.
     */
    private fun selectPayType(type: Int) {
        findViewById<ImageView>(R.id.id_img_ali)?.setImageResource(R.drawable.icon_xuanzhong_default)
        findViewById<ImageView>(R.id.id_img_wechat)?.setImageResource(R.drawable.icon_xuanzhong_default)
        findViewById<ImageView>(R.id.id_img_google)?.setImageResource(R.drawable.icon_xuanzhong_default)
        findViewById<ImageView>(R.id.id_img_paypal)?.setImageResource(R.drawable.icon_xuanzhong_default)
        when (type) {
            1 -> findViewById<ImageView>(R.id.id_img_ali).setImageResource(R.drawable.icon_xuanzhong)
            2 -> findViewById<ImageView>(R.id.id_img_wechat).setImageResource(R.drawable.icon_xuanzhong)
            3 -> findViewById<ImageView>(R.id.id_img_google).setImageResource(R.drawable.icon_xuanzhong)
            4 -> findViewById<ImageView>(R.id.id_img_paypal).setImageResource(R.drawable.icon_xuanzhong)
        }

    }

    override fun onClick(view: View?) {

    }


    /**
     * Releases the Google helper and unregisters the RxBus stream, pairing with the register call
     * in init.
     */
    override fun onDestroy() {
        super.onDestroy()
        googlePay?.release()
        if (payResultObservable != null) RxBus.get().unregister(Constant.PAY_RESULT, payResultObservable!!)
    }

    override fun onResume() {
        super.onResume()

    }

    override fun onPause() {
        super.onPause()
        isPause = true

    }

    /**
     * Debounce window in milliseconds used by onResult.
     */
    private val DELAY = 500

    //点击选中需要多少价格
    fun chosseNeedPrice() {
        // Marks the need-price block as chosen and passes -1 to the adapter's setPosition.
        ifChooseNeedPrice = true
        findViewById<LinearLayout>(R.id.id_rl_buy_bg)?.setBackgroundResource(R.drawable.shape_need_price_bg_select)
        mAdapter?.setPosition(-1)
    }

    fun chooseOtherPrice() {
        // Selects grid position 0 and clears the need-price choice, the reverse of
        // chosseNeedPrice.
        mAdapter?.setPosition(0)
        ifChooseNeedPrice = false
        findViewById<LinearLayout>(R.id.id_rl_buy_bg)?.setBackgroundResource(R.drawable.shape_need_price_bg)


    }


    //增写余额
    override fun onResult(code: Int, result: String) {
        // Refreshes the shown balance and userCoins, treating an unparsable value as 0.0. When a
        // need price is set and the balance covers it, the screen closes, at most once per 500 ms.
        // For example, a need of "10" with a balance of "12.5" finishes, and a second result
        // within 500 ms is ignored.
        findViewById<TextView>(R.id.id_tv_my_yu_e)?.setText(SettingPreference.getUserCoinNum())
        userCoins = SettingPreference.getUserCoinNum().toDoubleOrNull() ?: 0.0   //先更新余额

        if (TextUtils.isEmpty(needPrice) || TextUtils.equals(needPrice, "0")) {
            //没有需要金额
        } else {
            val doubleNeedPrice = needPrice.toDoubleOrNull() ?: 0.0
            if (userCoins >= doubleNeedPrice) {
                //采取防抖的方式执行代码
                val currentTime = System.currentTimeMillis()
                if (currentTime - lastClickTime > DELAY) {
                    lastClickTime = currentTime
                    finish()
                }
            }

        }
    }

    /**
     * Message 0 shows a cancel result if the dialog exists. Returning false leaves the message to
     * the Handler's own handleMessage as well.
     */
    var mHandler: Handler = Handler { msg ->
        when (msg?.what) {
            0 -> {
                if (mLoading != null) {
                    EventUtils.onEvent("canle_pay", "取消支付")
                    mLoading?.setResult(false, "cancel", 1 * 1000)
                }
            }
        }
        false
    }


    //paypal支付
    private fun initPaypal() {
        // Sets up the PayPal button with the fixed-amount order action and the log-only approve,
        // cancel and error actions.
        val payPalButton = findViewById<PayPalButton>(R.id.id_PayPal_btn)
        payPalButton.setup(
            createOrder = CreateOrder(PaypalCreateOrderAction),
            onApprove = OnApprove(PaypalApproveAction),
            onCancel = OnCancel(PaypalCancelAction),
            onError = OnError(PaypalErrorAction)
        )
    }

    fun payPalPay() {
        // Sets up the same button with the PaypalPay actions, then clicks it in code so checkout
        // starts at once.
        val payPalButton = findViewById<PayPalButton>(R.id.id_PayPal_btn)
        payPalButton.setup(
            createOrder = CreateOrder(PaypalPayCreateOrderAction),
            onApprove = OnApprove(PaypalPayApproveAction),
            onCancel = OnCancel(PaypalPayCancelAction),
            onError = OnError(PaypalPayErrorAction)
        )
        findViewById<PayPalButton>(R.id.id_PayPal_btn).callOnClick()
    }



    //google支付
    private fun googlePay(goodsId:String) {
        // An empty goodsId logs an event and returns before the dialog is shown. Otherwise the
        // dialog waits while GooglePayHelper runs the purchase. Success goes to verifyPay with
        // type 4 and leaves the dialog up; cancel and error end it.
        if (goodsId == "") {
            EventUtils.onEvent("GooglePayGoodsIdNull")
            return
        }
        mLoading?.setLoading(getString(R.string.wait_ing2))
        mLoading?.show()
        EventUtils.onEvent("GooglePayStart", "开始支付")
        googlePay?.googlePay(goodsId, "6", object : GooglePayCallBack {
            override fun onPaySuccess(purchase: GooglePayResult, googleJson: String) {
                mPresenter?.verifyPay(googleJson, 4)
                EventUtils.onEvent("GooglePaySuccess")
                EventUtils.onEvent("GooglePayEnd", "支付结束_成功")


            }

            override fun onCancel() {
                // runOnUiThread keeps the dialog update on the main thread, whatever thread the
                // helper calls back on.
                runOnUiThread {
                    mLoading?.setResult(false, "pay cancel", 1 * 1000)
                }

                EventUtils.onEvent("GooglePayCancel")
                EventUtils.onEvent("GooglePayEnd", "支付结束_取消")
            }

            override fun onError(error: String) {
                Log.d("wxw", "PayError:$error")
                runOnUiThread {
                    mLoading?.setResult(false, "pay error", 1 * 1000)
                }
                EventUtils.onEvent("GooglePayError", error)
                EventUtils.onEvent("GooglePayEnd", "支付结束_异常 msg:$error")
            }
        })

    }

    //paypal支付
    private fun payPalPay(goodsId:String, goodsPrice: String) {
        // Needs both goodsId and price; if either is missing, it logs the same
        // GooglePayGoodsIdNull event as googlePay and returns. The helper also receives the PayPal
        // button, and success is verified with type 5.
        if (goodsId == "" || goodsPrice == "") {
            EventUtils.onEvent("GooglePayGoodsIdNull")
            return
        }
        mLoading?.setLoading(getString(R.string.wait_ing2))
        mLoading?.show()
        payPalPay?.payPalPay(goodsId,goodsPrice,"6",object : PayPalPayCallBack {

            override fun onPaySuccess(result: String) {
                EventUtils.onEvent("PayPalPaySuccess")
                mPresenter?.verifyPay(result, 5)
            }

            override fun onCancel() {
                EventUtils.onEvent("PayPalPayCancel")
                runOnUiThread {
                    mLoading?.setResult(false, "pay cancel", 1 * 1000)
                }

            }

            override fun onError(error: String) {
                EventUtils.onEvent("PayPalPayError", error)
                runOnUiThread {
                    mLoading?.setResult(false, "pay error", 1 * 1000)
                }

            }
        },findViewById<PayPalButton>(R.id.id_PayPal_btn))
    }





}
