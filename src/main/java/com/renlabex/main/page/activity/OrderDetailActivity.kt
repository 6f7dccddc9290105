/*
 * Runs the checkout screen for the goods whose IDs arrive in the launching intent: the user picks
 * a shipping address and a payment channel, pays, and the order is then created. init joins the
 * IDs into depotIds and asks OrderDetailPresenter for shipping data, which comes back through
 * setOrderData and sets the amount due (mPayPrice) and the product to charge (payGoodsId).
 * PayPresenter's appInfo reply (setAppInfo) decides which payment rows show. gotoPay either
 * creates the order at once for a zero price or starts a channel, whose success goes through
 * verifyPay and then verifyOrderSuc, which calls createOrder with the captured outTradeNo. Two
 * RxBus subscriptions, for address changes and pay results, are registered during init and
 * released in onDestroy.
 */
package com.renlabex.main.page.activity

import android.content.Intent
import android.os.Handler
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.paypal.checkout.paymentbutton.PayPalButton
import com.renlabex.cms.AppContext
import com.renlabex.cms.common.Constant
import com.renlabex.cms.common.NetConfig
import com.renlabex.cms.common.base.BaseActivity
import com.renlabex.cms.googlepay.GooglePayCallBack
import com.renlabex.cms.googlepay.GooglePayHelper
import com.renlabex.cms.googlepay.GooglePayResult
import com.renlabex.cms.net.model.box.AddressEntity
import com.renlabex.cms.net.model.box.AppInEntity
import com.renlabex.cms.net.model.box.OrderEntity
import com.renlabex.cms.net.model.video.MemberEntity
import com.renlabex.cms.pay.PayContract
import com.renlabex.cms.pay.PayPresenter
import com.renlabex.cms.paypal.PayPalHelper
import com.renlabex.cms.paypal.PayPalPayCallBack
import com.renlabex.cms.utils.EventUtils
import com.renlabex.cms.utils.JumpUtils
import com.renlabex.cms.utils.MainLooper
import com.renlabex.cms.utils.RxBus
import com.renlabex.cms.utils.Utils
import com.renlabex.cms.widget.LoadingDialog
import com.renlabex.main.R
import com.renlabex.main.page.adapter.OrderAdapter
import com.renlabex.main.page.contract.OrderDetailContract
import com.renlabex.main.page.presenter.OrderDetailPresenter
import com.renlabex.novel.utils.server.PayResultEntity
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import org.json.JSONObject

/**
 * Serves as the view for both presenters, so the private fields below are shared state read and
 * written by callbacks from the two presenters, the payment helpers and the RxBus streams.
 */
class OrderDetailActivity() : BaseActivity(), OrderDetailContract.View, PayContract.View {


    /**
     * Created in initPayConfig; it handles appInfo, the Alipay and mini-program requests and every
     * verifyPay call.
     */
    private var mPayresenter: PayContract.Presenter? = null
    private var mPresenter: OrderDetailPresenter? = null
    /**
     * Only onActivityResult assigns this; the address actually used for the order is addressId.
     */
    var addrees: AddressEntity? = null

    override fun before() {
        super.before()
        setStatusBarBackground(AppContext.get().resources.getColor(R.color.white))
    }

    override fun layoutID(): Int {
        return R.layout.activity_layout_order_detail
    }

    override fun init() {
        // The launching intent must carry a "stringList" extra, because the forEach below
        // dereferences this list directly.
        val getooodesID = intent.getStringArrayListExtra("stringList")
        findViewById<ImageView>(R.id.id_img_back)?.setOnClickListener { finish() }
        findViewById<TextView>(R.id.id_tv_kefu)?.setOnClickListener {
            JumpUtils.webJump("客服", NetConfig.H5.WEB_URL_CUSTOMER_SERVICE)
        }
        findViewById<RelativeLayout>(R.id.id_rl_no_address)?.setOnClickListener {
            val mIntent = Intent(mActivity, ReceiveAddressActivity::class.java)
            mIntent.putExtra("order", "order")
            // Both address rows use 1001, but onActivityResult matches the result code 1001 and
            // never checks the request code.
            startActivityForResult(mIntent, 1001)
        }

        findViewById<RelativeLayout>(R.id.id_rl_hava_address)?.setOnClickListener {
            val mIntent = Intent(mActivity, ReceiveAddressActivity::class.java)
            mIntent.putExtra("order", "order")
            // Unlike the no-address row, this one passes the current addressId along as "id".
            mIntent.putExtra("id", addressId)
            startActivityForResult(mIntent, 1001)
        }

        //支付方式
        findViewById<RelativeLayout>(R.id.id_rl_wechat_pay)?.setOnClickListener {
            // pay_type stores the code sent to the server (11 for the WeChat mini program), while
            // selectPayType takes a row index (2 for WeChat); for Google Pay and PayPal the index
            // is the code minus one, so PAY_PAL_PAY 5 marks index 4.
            pay_type = MINI_PROGRAM
            selectPayType(WECHAT_PAY)
        }

        findViewById<RelativeLayout>(R.id.id_rl_zfb_pay)?.setOnClickListener {
            pay_type = ALI_PAY
            selectPayType(ALI_PAY)
        }

        findViewById<RelativeLayout>(R.id.id_rl_google_pay)?.setOnClickListener {
            pay_type = GOOGLE_PAY
            selectPayType(GOOGLE_PAY - 1)
        }

        findViewById<RelativeLayout>(R.id.id_rl_paypal_pay)?.setOnClickListener {
            pay_type = PAY_PAL_PAY
            selectPayType(PAY_PAL_PAY - 1)
        }


        findViewById<TextView>(R.id.id_tv_to_pay)?.setOnClickListener {
            gotoPay()
        }
        // Must run before any payment or result callback, because it creates mPayresenter and
        // mLoading and registers the pay-result stream.
        initPayConfig()
        mPresenter = OrderDetailPresenter(this)
        val goods: StringBuilder = StringBuilder()
        // A comma goes in only once the builder already holds text, so ["12","34"] becomes "12,34"
        // and an empty list gives "".
        getooodesID.forEach {
            if (goods.isNotEmpty()) {
                goods.append(",")
            }
            goods.append(it)
        }
        depotIds = goods.toString()
        // addressId is still "" here; setOrderData then adopts the returned defaultAddress if
        // there is one.
        mPresenter?.getShipping(goods.toString(), addressId)
        mAdapter = OrderAdapter(this)
        findViewById<RecyclerView>(R.id.id_rl_order_goods)?.layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.id_rl_order_goods)?.adapter = mAdapter
        // A posted value of 1 clears the shown address and addressId, and other values are
        // ignored; the empty error Consumer keeps a stream error from being rethrown as
        // OnErrorNotImplementedException.
        updateAddress = RxBus.get().register(Constant.CHOSSEE_ADDRESS_RESULT, Int::class.java)
        updateAddress?.observeOn(AndroidSchedulers.mainThread())?.subscribe(Consumer {
            if (it != null && it == 1) {
                updateAddreeInfo(null)
            }
        }, Consumer { })
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any request returning result code 1001 lands here; a missing "address" extra yields
        // null, which clears the address and requests shipping with a null id.
        if (resultCode == 1001) {
            addrees = data?.getSerializableExtra("address") as AddressEntity?
            Log.e("MXL", "选了地址回来")
            // Shipping is fetched again for the new address, while the address rows update at once
            // without waiting for that reply.
            mPresenter?.getShipping(depotIds.toString(), addrees?.id)
            updateAddreeInfo(addrees)
        }

    }

    /**
     * Null shows the "no address" row and empties addressId, so gotoPay will refuse to pay.
     * Otherwise name and mobile are joined with no separator, and region and address are joined
     * with "-".
     */
    fun updateAddreeInfo(address: AddressEntity?) {
        Log.d("MXL", "updateAddreeInfo")
        if (address == null) {
            findViewById<RelativeLayout>(R.id.id_rl_hava_address)?.visibility = View.GONE
            findViewById<RelativeLayout>(R.id.id_rl_no_address)?.visibility = View.VISIBLE
            addressId = ""
        } else {
            findViewById<RelativeLayout>(R.id.id_rl_hava_address)?.visibility = View.VISIBLE
            findViewById<RelativeLayout>(R.id.id_rl_no_address)?.visibility = View.GONE
            addressId = address?.id
            findViewById<TextView>(R.id.id_tv_user_name_phone)?.text =  address.username+ address.mobile
            findViewById<TextView>(R.id.id_tv_user_address)?.text =  address.region+"-"+address.address
        }
    }


    private var mAdapter: OrderAdapter? = null

    override fun setOrderData(result: OrderEntity?) {
        // The goods list is replaced on every reply, not appended to.
        mAdapter?.clear()
        mAdapter?.appendToList(result?.goodsList)
        mAdapter?.notifyDataSetChanged()
        // size is a String: "3" or more shows the id_rl_bao_you row and smaller numbers hide it. A
        // null size leaves the row as it was, and a non-numeric size throws at the !!.
        if (result?.size!=null){
            if (result?.size!!.toIntOrNull()!! >=3){
                findViewById<RelativeLayout>(R.id.id_rl_bao_you).visibility = View.VISIBLE
            }else{
                findViewById<RelativeLayout>(R.id.id_rl_bao_you).visibility = View.GONE
            }
        }
        findViewById<TextView>(R.id.id_tv_goods_num)?.text = mActivity?.getString( R.string.goods_list, result?.size.toString())
        // The packing-fee branch is taken only for packingFee > 0 with size exactly "1". For
        // example, packingFee 2 and size "1" show freight $0, make the amount due "2" and charge
        // payPackingFeeId. Any other case charges freight under payGoodsId. A null result throws
        // at packingFee!!.
        if (result?.packingFee!!>0 && result?.size == "1"){
            findViewById<RelativeLayout>(R.id.id_rl_dabaofei).visibility = View.VISIBLE
            findViewById<TextView>(R.id.id_tv_yunfei_price_trip).text = "Packaging fee"
            findViewById<TextView>(R.id.id_tv_price_trip).text =  mActivity?.getString( R.string.express_fee)
            findViewById<TextView>(R.id.id_tv_yunfei)?.text = "$0"
            findViewById<TextView>(R.id.id_tv_dabaofei)?.text = "$" +result?.packingFee
            findViewById<TextView>(R.id.id_tv_pay_price)?.text =  result?.packingFee.toString()
            mPayPrice = result?.packingFee.toString()
            payGoodsId = result?.payPackingFeeId?:""
        }else{
            findViewById<RelativeLayout>(R.id.id_rl_dabaofei).visibility = View.GONE
            findViewById<TextView>(R.id.id_tv_price_trip).text =  mActivity?.getString( R.string.express_fee)
            findViewById<TextView>(R.id.id_tv_yunfei)?.text = "$" +  result?.freight
            findViewById<TextView>(R.id.id_tv_pay_price)?.text =  result?.freight.toString()
            mPayPrice = result?.freight
            payGoodsId = result?.payGoodsId?:""
        }
        // With no default address, addressId keeps whatever value it already had even though the
        // "no address" row is shown.
        if (result?.defaultAddress != null) {
            addressId = result?.defaultAddress?.id
            findViewById<RelativeLayout>(R.id.id_rl_hava_address)?.visibility = View.VISIBLE
            findViewById<RelativeLayout>(R.id.id_rl_no_address)?.visibility = View.GONE
            findViewById<TextView>(R.id.id_tv_user_name_phone)?.text = "${result?.defaultAddress?.username}" + "${result?.defaultAddress?.mobile}"
            findViewById<TextView>(R.id.id_tv_user_address)?.text = "${result?.defaultAddress?.region}" +"-"+ "${result?.defaultAddress?.address}"

        } else {
            findViewById<RelativeLayout>(R.id.id_rl_hava_address)?.visibility = View.GONE
            findViewById<RelativeLayout>(R.id.id_rl_no_address)?.visibility = View.VISIBLE
        }
    }

    /**
     * This is the last step of the flow: it tells listeners on "order_data_update" to refresh,
     * opens the success screen and closes this one.
     */
    override fun creatOrderSucces() {
        mLoading?.let { if (mLoading != null) mLoading?.dismiss() }
        RxBus.get().post("order_data_update", 1)
        JumpUtils.OrderSuccessJump()
        finish()
    }

    override fun creatOrderFail(msg: String?) {
        // The screen stays open on failure, so the user can retry from gotoPay.
        mLoading?.setResult(false, msg, 1000)
    }

    private var addressId: String? = ""
    private var pay_type: Int = 0
    private var depotIds: String = ""
    private var orderNotes: String = ""
    /**
     * The checks run in order: address first, then the note is read, then the price. setOrderData
     * must already have set mPayPrice, because the initial "" does not parse as a Double.
     */
    fun gotoPay() {
        if (TextUtils.isEmpty(addressId)) {
            Utils.showToast(this, "Please fill in your address")
            return
        }
        orderNotes = findViewById<EditText>(R.id.id_edit_beizhu)?.text.toString()
        // A price of "0" or "0.0" skips payment entirely and goes to the else branch below.
        if (mPayPrice!!.toDouble() > 0) {
            // 0 means no channel was chosen; setAppInfo preselects one whenever any channel is
            // enabled.
            if (pay_type==0){
                Utils.showToast(this, "Please select payment type")
                return
            }
            mLoading?.show()
            mLoading?.setLoading("Loading")
            // The mini-program code 11 has no branch of its own and falls to else. Every channel
            // passes the same "7" argument.
            when (pay_type) {
                ALI_PAY -> {//支付宝
                    mPayresenter?.requestAliPay(this, payGoodsId ?: "", pay_type.toString(), "7")
                }

                GOOGLE_PAY -> {//google
                    googlePay(payGoodsId)
                }

                PAY_PAL_PAY -> {
                    PayPalHelper(this).payPalPay(payGoodsId, mPayPrice ?: "", "7", object : PayPalPayCallBack {
                        override fun onPaySuccess(result: String) {
                            // The server's order number is the one createOrder names as paid.
                            outTradeNo = JSONObject(result).optString("orderId")
                            // 5 is PAY_PAL_PAY; the Google path uses 4, GOOGLE_PAY. The result
                            // arrives later in verifyOrderSuc or verifyOrderFail.
                            mPayresenter?.verifyPay(result, 5)
                        }

                        override fun onError(error: String) {
                            // The dialog is updated through runOnUiThread so view work happens on
                            // the UI thread, whatever thread delivers the callback.
                            runOnUiThread { mLoading?.setResult(false, "pay error", 1000) }
                        }

                        override fun onCancel() {
                            runOnUiThread { mLoading?.setResult(false, "pay cancel", 1000) }
                        }
                    }, findViewById<PayPalButton>(R.id.id_PayPal_btn))
                }

                else -> {
                    mPayresenter?.requestMiniProgrom(payGoodsId ?: "", pay_type.toString(), "7")
                }
            }

        } else {
            mLoading?.show()
            mLoading?.setLoading("Loading")
            // The zero-price path creates the order with whatever outTradeNo currently holds, ""
            // unless setOrderNo or a payment set it.
            mPresenter?.createOrder(addressId, depotIds, orderNotes, outTradeNo)
        }

    }

    /**
     * Initialized in initPayConfig and released in onDestroy; googlePay() below starts each
     * purchase through it.
     */
    var googlePay: GooglePayHelper? = null
    private var payGoodsId: String = ""
    fun initPayConfig() {
        googlePay = GooglePayHelper(this)
        // The callback given to init does nothing; the outcome of each purchase is handled by the
        // callback passed in googlePay().
        googlePay?.init(object : GooglePayCallBack {
            override fun onPaySuccess(purchase: GooglePayResult, googleJson: String) {

            }

            override fun onError(error: String) {

            }

            override fun onCancel() {

            }

        })

        mPayresenter = PayPresenter(this)
        // The reply arrives in setAppInfo, which shows the enabled payment rows.
        mPayresenter?.appInfo()
        mLoading = LoadingDialog.getLoadingDialog(
            mActivity,
            getString(com.renlabex.cms.R.string.wait_ing),
            false,
            false
        )
        payResultObservable = RxBus.get().register(Constant.PAY_RESULT, PayResultEntity::class.java)
        // On a successful event the event's txt and payType are verified; otherwise the failure
        // dialog is shown. One second later, pending mHandler messages are cleared, whichever way
        // it went.
        payResultObservable?.observeOn(AndroidSchedulers.mainThread())?.subscribe(Consumer {
            MainLooper.get()
                ?.postDelayed({ mHandler?.removeCallbacksAndMessages(null) }, 1000)
            Log.d("qqbs", "verifyPay:${it.txt}")
            println("verifyPay payResultObservable------------------------------- order:${it.txt}")
            if (it.isPaySuc) {
                EventUtils.onEvent("member_page_pay_query_order", "微信付款成功")
                mPayresenter?.verifyPay(it.txt, payType = it.payType)
            } else {
                showResultLoading(false)
            }
        }, Consumer { })
    }


    /**
     * A message with what 0 shows a cancel result on the dialog. Returning false leaves the
     * message unconsumed, so the Handler's own handleMessage still runs.
     */
    internal var mHandler: Handler? = Handler { msg ->
        msg?.let {
            when (it.what) {
                0 -> if (mLoading != null) mLoading?.setResult(false, "取消支付", 1000)
            }
        }
        false
    }

    private var payResultObservable: Observable<PayResultEntity>? = null

    /**
     * Both outcomes reuse the single mLoading dialog made in initPayConfig, which is shown before
     * any payment starts.
     */
    internal fun showResultLoading(isPaySuc: Boolean) {
        if (isPaySuc) {
            mLoading?.setResult(true, "Pay for success", 1000)
        } else
            mLoading?.setResult(false, "Pay for failure", 1000)

    }

    override fun verifyOrderFail() {
        showResultLoading(false)

    }

    override fun onDestroy() {
        super.onDestroy()
        // Both RxBus registrations from init and initPayConfig are undone here, so the bus stops
        // delivering to a destroyed activity.
        googlePay?.release()
        payResultObservable?.let {
            RxBus.get().unregister(Constant.PAY_RESULT, it)
        }

        updateAddress?.let {
            RxBus.get().unregister(Constant.CHOSSEE_ADDRESS_RESULT, it)
        }

    }


    /**
     * Only the dialog text changes; the flow carries on in a later presenter callback.
     */
    override fun requestOrderSuc() {
        mLoading?.setLoading("Loading...")
    }

    private var updateAddress: Observable<Int?>? = null
    private var mPayPrice: String? = ""
    /**
     * createOrder is posted 500 ms later on a view, after the success dialog appears. outTradeNo
     * and orderNotes are read when the runnable runs, not when verification succeeds.
     */
    override fun verifyOrderSuc(orsder: String) {
        showResultLoading(true)
        EventUtils.onEvent("CREATE_ORDER", "创建订单")
        findViewById<RelativeLayout>(R.id.id_rl_hava_address)?.postDelayed({
            mPresenter?.createOrder(addressId, depotIds, orderNotes, outTradeNo)
        }, 500)
    }

    var mLoading: LoadingDialog? = null
    override fun onResume() {
        super.onResume()
    }

    private var isPause = false
    override fun onPause() {
        super.onPause()
        isPause = true
    }

    override fun setOrderNo(order: String?) {
        // PayPal and Google Pay success callbacks overwrite this value before verifyPay, so
        // whichever runs last sets the number sent to createOrder.
        outTradeNo = order
    }

    var outTradeNo: String? = ""

    override fun setAppInfo(result: AppInEntity?) {
        // All four rows are hidden first, then each flag equal to "1" reshows its row and selects
        // it. The checks run Alipay, WeChat, PayPal, Google Pay, so the last enabled channel wins:
        // with Alipay and Google Pay both on, pay_type ends as 4. With none on, pay_type keeps its
        // old value.
        result?.let {
            findViewById<TextView>(R.id.id_tv_depots_text)?.text =
                result.depots_text
            findViewById<RelativeLayout>(R.id.id_rl_wechat_pay).visibility = View.GONE
            findViewById<RelativeLayout>(R.id.id_rl_zfb_pay).visibility = View.GONE
            findViewById<RelativeLayout>(R.id.id_rl_google_pay).visibility = View.GONE
            findViewById<RelativeLayout>(R.id.id_rl_paypal_pay).visibility = View.GONE

            if (result.pay_ali == "1") {
                findViewById<RelativeLayout>(R.id.id_rl_zfb_pay).visibility = View.VISIBLE
                pay_type = ALI_PAY
                selectPayType(ALI_PAY)
            }
            if (result.pay_wx == "1") {
                findViewById<RelativeLayout>(R.id.id_rl_wechat_pay).visibility = View.VISIBLE
                pay_type = MINI_PROGRAM
                selectPayType(WECHAT_PAY)
            }
            if (result.pay_paypal == "1") {
                findViewById<RelativeLayout>(R.id.id_rl_paypal_pay).visibility = View.VISIBLE
                pay_type = PAY_PAL_PAY
                selectPayType(PAY_PAL_PAY-1)
            }
            if (result.pay_google == "1") {
                findViewById<RelativeLayout>(R.id.id_rl_google_pay).visibility = View.VISIBLE
                pay_type = GOOGLE_PAY
                selectPayType(GOOGLE_PAY-1)
            }
        }

    }


    // Selection index: 1 Alipay, 2 WeChat, 3 Google Pay, 4 PayPal
    private fun selectPayType(pay_type: Int) {
        // The parameter shadows the pay_type field, so only the icons change. All four are reset
        // first so that at most one is marked, and an index outside the four cases leaves none
        // marked.
        findViewById<ImageView>(R.id.id_img_ali)?.setImageResource(R.drawable.icon_xuanzhong_default)
        findViewById<ImageView>(R.id.id_img_wechat)?.setImageResource(R.drawable.icon_xuanzhong_default)
        findViewById<ImageView>(R.id.id_img_google)?.setImageResource(R.drawable.icon_xuanzhong_default)
        findViewById<ImageView>(R.id.id_img_pay_pal)?.setImageResource(R.drawable.icon_xuanzhong_default)
        when (pay_type) {
            ALI_PAY -> {
                findViewById<ImageView>(R.id.id_img_ali).setImageResource(R.drawable.icon_xuanzhong)
            }
            WECHAT_PAY -> {
                findViewById<ImageView>(R.id.id_img_wechat)
                    .setImageResource(R.drawable.icon_xuanzhong)
            }

            GOOGLE_PAY - 1 -> {
                findViewById<ImageView>(R.id.id_img_google)
                    .setImageResource(R.drawable.icon_xuanzhong)
            }

            PAY_PAL_PAY - 1 -> {
                findViewById<ImageView>(R.id.id_img_pay_pal)
                    .setImageResource(R.drawable.icon_xuanzhong)
            }

        }
    }


    /**
     * Codes sent to the server: ALI_PAY and WECHAT_PAY also serve as row indexes, while
     * MINI_PROGRAM is the code actually sent for the WeChat row.
     */
    companion object {
        const val ALI_PAY = 1
        const val MINI_PROGRAM = 11
        const val WECHAT_PAY = 2
        const val GOOGLE_PAY = 4
        const val PAY_PAL_PAY = 5
    }

    /**
     * An empty goodsId returns before anything is shown. On success, outTradeNo is taken from the
     * purchase result, and the raw googleJson is verified with type 4.
     */
    private fun googlePay(goodsId: String) {
        if (goodsId == "") {
            return
        }
        mLoading?.setLoading(getString(com.renlabex.cms.R.string.wait_ing2))
        mLoading?.show()
        googlePay?.googlePay(goodsId, "7", object : GooglePayCallBack {
            override fun onPaySuccess(purchase: GooglePayResult, googleJson: String) {
                outTradeNo = purchase?.obfuscatedAccountid
                mPayresenter?.verifyPay(googleJson, 4)
            }

            override fun onError(error: String) {
                Log.d("wxw", "PayError:$error")
                runOnUiThread { mLoading?.setResult(false, "pay error", 1000) }
            }

            override fun onCancel() {
                runOnUiThread { mLoading?.setResult(false, "pay cancel", 1000) }
            }
        })
    }

    override fun onClick(v: View?) {
    }

    override fun updatePriceList(data: List<MemberEntity.ProductDetail>) {
    }

    override fun setCanInvest(b: Boolean?) {
    }

}
