/*
 * Checkout screen for a list of depot ids passed in the intent: it joins them, asks
 * ShopOrderPresenter for the order cost and renders goods, price, shipping and address. The user
 * picks an address in ReceiveAddressActivity, a pay channel and whether to use the discount; those
 * choices set the shared fields mPayPrice, payId and mdiscount that gotoPay reads. gotoPay either
 * creates the order directly or starts a payment through PayPresenter. The pay outcome arrives on
 * the RxBus PAY_RESULT stream and is verified, then creatOrderSucces jumps on and finishes. init
 * must call initPayConfig before any pay click, and onDestroy unregisters both RxBus streams that
 * init and initPayConfig register.
 */
package com.renlabex.main.page.activity

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Handler
import android.text.TextUtils
import android.util.Log
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.renlabex.cms.AppContext
import com.renlabex.cms.common.Constant
import com.renlabex.cms.common.base.BaseActivity
import com.renlabex.cms.net.model.box.AddressEntity
import com.renlabex.cms.net.model.box.AppInEntity
import com.renlabex.cms.net.model.box.OrderEntity
import com.renlabex.cms.net.model.video.MemberEntity
import com.renlabex.cms.pay.PayContract
import com.renlabex.cms.pay.PayPresenter
import com.renlabex.cms.utils.EventUtils
import com.renlabex.cms.utils.JumpUtils
import com.renlabex.cms.utils.MainLooper
import com.renlabex.cms.utils.RxBus
import com.renlabex.cms.utils.Utils
import com.renlabex.cms.widget.LoadingDialog
import com.renlabex.main.R
import com.renlabex.main.page.adapter.OrderAdapter
import com.renlabex.main.page.contract.ShopOrderContract
import com.renlabex.main.page.presenter.ShopOrderPresenter
import com.renlabex.novel.utils.server.PayResultEntity

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer

import kotlinx.android.synthetic.main.activity_layout_shop_order.*

class ShopOrderActivity: BaseActivity(), ShopOrderContract.View,PayContract.View{
    // Created in init; calls made before that are skipped by the safe calls.
    private var mPresenter : ShopOrderPresenter? = null
    private var mAdapter : OrderAdapter? = null
    // Id of the chosen shipping address; empty or null means none, which gotoPay rejects with a
    // toast.
    private var addressId:String? = ""
    // Comma-joined depot ids built in init, e.g. the list ["3","7"] gives "3,7"; reused for every
    // cost request and order.
    private var depotIds:String = ""
    private var orderNotes:String = ""
    // Last address returned from ReceiveAddressActivity.
    var addrees:AddressEntity? = null
    // Built in initPayConfig; shows progress and then the final result of creating or paying.
    private var mLoading:LoadingDialog? = null
    // Handles message 0, queued by onResume, by turning the waiting dialog into a failed result
    // after 1000 ms. Returning false lets the Handler's own handleMessage run as well.
    var mHandler: Handler = Handler(Handler.Callback {
        when(it?.what) {
            0 -> {
                if (mLoading != null) {
                    mLoading?.setResult(false, "取消支付", 1000)
                }
            }
        }
        false
    })

    override fun before() {
        super.before()
        setStatusBarBackground(AppContext.get().getResources().getColor(R.color.transparent))
    }

    override fun layoutID(): Int {
        return R.layout.activity_layout_shop_order
    }

    // Expects a "stringList" extra holding the depot ids to order.
    override fun init() {
        val list = this.intent.getStringArrayListExtra("stringList")

        id_img_back?.setOnClickListener {
            finish()
        }

        // Both address rows open ReceiveAddressActivity with request code 1001; onActivityResult
        // then matches the result code 1001.
        id_rl_no_address?.setOnClickListener{
            var intent = Intent(mActivity, ReceiveAddressActivity::class.java)
            intent.putExtra("order","order")
            startActivityForResult(intent, 1001)
        }
        // Also passes the current addressId so the picker knows the selection.
        id_rl_hava_address?.setOnClickListener {
            var intent = Intent(mActivity, ReceiveAddressActivity::class.java)
            intent.putExtra("order","order")
            intent.putExtra("id",addressId)
            startActivityForResult(intent, 1001)
        }
        // pay_type picks the branch in gotoPay; the two icons mirror the selection.
        id_rl_wechat_pay?.setOnClickListener {
            pay_type = WECHAT_PAY
            id_img_wechat?.setImageResource(com.renlabex.cms.R.drawable.icon_xuanzhong)
            id_img_ali?.setImageResource(com.renlabex.cms.R.drawable.icon_xuanzhong_default)
        }
        id_rl_zfb_pay?.setOnClickListener {
            pay_type = ALI_PAY
            id_img_wechat?.setImageResource(com.renlabex.cms.R.drawable.icon_xuanzhong_default)
            id_img_ali?.setImageResource(com.renlabex.cms.R.drawable.icon_xuanzhong)
        }
        // Only an explicit false applies the discount; true or null removes it.
        id_rl_use_youhui?.setOnClickListener {
            if (ifUseDiscount == false){
                useDisCount()
            }else{
                noUseDiscount()
            }
        }
        id_tv_to_pay?.setOnClickListener{
            gotoPay()
        }
        // Must run before any pay click, since it creates mLoading and the pay presenter.
        initPayConfig()

        mPresenter = ShopOrderPresenter(this)
        var buffer: StringBuilder = StringBuilder()
        for (index in list) {
            if (buffer.length > 0) {
                buffer.append(",")
            }
            buffer.append(index)
        }
        depotIds = buffer.toString()
        // The first request sends the initial empty addressId; a default address in the reply is
        // then adopted by setOrderData.
        mPresenter?.getShopCost(buffer.toString(),addressId)
        mAdapter = OrderAdapter(this)
        id_rl_order_goods?.layoutManager = LinearLayoutManager(this)
        id_rl_order_goods?.adapter = mAdapter
        // An address-change event with value 1 clears the shown address so the user must pick
        // again; other values are ignored.
        updateAddress = RxBus.get().register(Constant.CHOSSEE_ADDRESS_RESULT,Int::class.java)
        updateAddress?.observeOn(AndroidSchedulers.mainThread())?.subscribe(Consumer {
            when(it) {
                1 -> {
                    updateAddreeInfo(null)
                }
            }
        },Consumer {

        })
    }

    @SuppressLint("SetTextI18n")
    override fun setOrderData(data: OrderEntity?) {
        mAdapter?.clear()
        mAdapter?.appendToList(data?.goodsList)
        mAdapter?.notifyDataSetChanged()
        totalPrice = data?.totalPrice.toString()
        discount = data?.disCount.toString()
        totalPrice2 = data?.totalPrice2.toString()
        payGoodsId = data?.payGoodsId.toString()
        payGoodsId2 = data?.payGoodsId2.toString()
        mPayPrice = totalPrice
        payId = payGoodsId
        if (TextUtils.equals(discount,"0")){
            id_rl_use_youhui.visibility = View.GONE
            noUseDiscount()
        }else{
            id_rl_use_youhui.visibility = View.VISIBLE
            useDisCount()
        }
        id_tv_magic_coin_desc.text = "Coin ${discount} gives ${discount}$ discount"
        id_tv_yunfei?.text = data?.freight.toString()
        id_tv_time_trip?.text = data?.text
        id_tv_goods_num?.text = mActivity?.getString(R.string.goods_list,data?.goodsList?.size.toString())
        // A default address from the server replaces addressId and fills the address row.
        if (data?.defaultAddress != null) {
            addressId = data?.defaultAddress?.id
            id_rl_hava_address?.visibility = View.VISIBLE
            id_rl_no_address?.visibility = View.GONE
            id_tv_user_name_phone?.text = data?.defaultAddress?.username+data?.defaultAddress?.mobile
            id_tv_user_address?.text = data?.defaultAddress?.region+"-"+data?.defaultAddress?.address
        } else {
            id_rl_hava_address?.visibility = View.GONE
            id_rl_no_address?.visibility = View.VISIBLE
        }
    }
    override fun setCanInvest(canInvest: Boolean?) {

    }

    // Called right after a direct order creation and also from verifyOrderSuc after a verified
    // payment.
    override fun creatOrderSucces() {
        if (mLoading != null) {
            if (mLoading != null) {
                mLoading?.dismiss()
            }
        }
        JumpUtils.OrderSuccessJump()
        finish()
    }

    // Keeps the screen open and shows msg as a failed result for 1000 ms.
    override fun creatOrderFail(msg: String?) {
        mLoading?.setResult(false, msg, 1000)
    }

    override fun onClick(v: View?) {
    }

    // Tests resultCode, not requestCode. A returned address triggers a new cost request with its
    // id, because the request takes the address id. A missing extra yields null, which
    // updateAddreeInfo shows as no address.
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == 1001) {
            addrees = data?.getSerializableExtra("address") as AddressEntity?
            Log.e("MXL","选了地址回来")
            mPresenter?.getShopCost(depotIds.toString(),addrees?.id)
            updateAddreeInfo(addrees)
        }
    }

    // Null clears addressId to "", hides the details and shows the pick row again.
    fun updateAddreeInfo(result: AddressEntity?) {
        Log.d("MXL", "updateAddreeInfo")
        if (result == null) {
            id_rl_hava_address?.visibility = View.GONE
            id_rl_no_address?.visibility = View.VISIBLE
            addressId = ""
        } else {
            id_rl_hava_address?.visibility = View.VISIBLE
            id_rl_no_address?.visibility = View.GONE
            addressId = result?.id
            id_tv_user_name_phone?.text = "${result?.username}${result?.mobile}"
            id_tv_user_address?.text = result.region+"-"+result.address
        }
    }

    fun gotoPay(){
        // TextUtils.isEmpty is true for null too, so the later addressId!! cannot throw.
        if (TextUtils.isEmpty(addressId)){
            Utils.showToast(this,mActivity?.getString(R.string.write_info))
            return
        }
        orderNotes = id_edit_beizhu?.text.toString()
        // orders with nothing left to pay are created directly, the others are paid through the chosen channel;
        // until the price is known there is nothing to pay
        val payPrice = mPayPrice.toDoubleOrNull() ?: return
        // Zero, negative and NaN all land here, since NaN > 0 is false; e.g. "0.00" creates the
        // order without payment.
        if (!(payPrice > 0)) {
            mLoading?.show()
            mLoading?.setLoading("loading")
            mPresenter?.createOrder(addressId,depotIds,orderNotes)
        } else {
            mLoading?.show()
            // payId and mdiscount come from whichever discount choice was applied last; any
            // pay_type other than ALI_PAY, including 0, takes the WeChat call.
            if (pay_type == ALI_PAY) mPayresenter?.shoprequestAliPay(this, payId, "$pay_type", "7", addressId!!, mdiscount, depotIds, orderNotes)
            else mPayresenter?.shoprequestWechatPayOrder(payId, "$pay_type", "7", addressId!!, mdiscount, depotIds, orderNotes)
        }
    }

    //////////////////////////////////////////////////////////////////////////////////////////////////////// 以下为支付相关代码
    private  var payResultObservable :Observable<PayResultEntity>? = null
    private  var updateAddress:Observable<Int>? = null
    // 0 until a row is tapped or setAppInfo picks a channel.
    private var pay_type = 0

    private var outTradeNo: String? = ""
    private var mPayPrice = ""
    private var payId = ""
    var mPayresenter: PayContract.Presenter? = null


    // Requests app info, answered in setAppInfo, and listens for pay results. One second after
    // each result it clears mHandler's queue, dropping a cancel message from onResume: a resume at
    // 0 ms queues it for 2000 ms, and a result at 500 ms clears it at 1500 ms. Success sends txt
    // and payType to verifyPay; failure shows the failed result.
    fun initPayConfig(){
        mPayresenter = PayPresenter(this)
        mPayresenter?.appInfo()
        mLoading = LoadingDialog.getLoadingDialog(mActivity,getString(com.renlabex.cms.R.string.wait_ing), false, false)
        payResultObservable = RxBus.get().register(Constant.PAY_RESULT, PayResultEntity::class.java)
        payResultObservable?.observeOn(AndroidSchedulers.mainThread())?.subscribe({
            MainLooper.get()?.postDelayed({
                mHandler?.removeCallbacksAndMessages(null)
            },1000)
            Log.d("qqbs","verifyPay:"+it.txt)
            println("verifyPay payResultObservable------------------------------- order:"+it.txt)
            if (it?.isPaySuc!!) {
                EventUtils.onEvent("member_page_pay_query_order","微信付款成功")
                mPayresenter?.verifyPay(it.txt, it.payType);
            } else {
                showResultLoading(false)
            }
        },{

        })

    }

    // Shows a success or failure result on the dialog for 1000 ms.
    fun showResultLoading(isSuc:Boolean) {
        if (isSuc) {
            mLoading?.setResult(true, "支付成功", 1000)
        } else {
            mLoading?.setResult(false, "支付失败", 1000)
        }

    }

    // A failed verification shows the failed pay result.
    override fun verifyOrderFail() {
        showResultLoading(false)
    }

    // Unregisters both streams under the same keys used to register them in init and
    // initPayConfig.
    override fun onDestroy() {
        super.onDestroy()
        if (payResultObservable != null) {
            RxBus.get().unregister(Constant.PAY_RESULT, payResultObservable!!)
        }
        if (updateAddress != null) {
            RxBus.get().unregister(Constant.CHOSSEE_ADDRESS_RESULT, updateAddress!!)
        }
    }

    // The dialog text changes once the pay request has been placed.
    override fun requestOrderSuc() {
        mLoading?.setLoading("正在支付")
    }

    // Shows success, logs the event, then creatOrderSucces dismisses the dialog and finishes.
    override fun verifyOrderSuc(orsder: String) {
        showResultLoading(true)
        EventUtils.onEvent("CREATE_ORDER","创建订单")
        creatOrderSucces()
    }

    override fun setOrderNo(outTradeNo: String?) {
        this.outTradeNo = outTradeNo
    }


    // Flags are compared as strings. Ali on and WeChat off forces Ali. In every other case each
    // row is shown unless its flag is "0", and WeChat is preselected whenever shown, e.g. pay_ali
    // "1" and pay_wx "1" show both rows with WeChat chosen.
    override fun setAppInfo(appinfo: AppInEntity?) {
        if(appinfo != null){
            if (appinfo.pay_ali.equals("1")&&appinfo.pay_wx.equals("0")){
                pay_type = ALI_PAY
                id_rl_wechat_pay.visibility = View.GONE
                id_rl_zfb_pay.visibility = View.VISIBLE
                id_img_ali?.setImageResource(com.renlabex.cms.R.drawable.icon_xuanzhong)
            }else{
                if (appinfo.pay_ali.equals("0")){
                    id_rl_zfb_pay.visibility = View.GONE
                }else{
                    id_rl_zfb_pay.visibility = View.VISIBLE
                }
                if (appinfo.pay_wx.equals("0")){
                    id_rl_wechat_pay.visibility = View.GONE
                }else{
                    id_rl_wechat_pay.visibility = View.VISIBLE
                    pay_type = WECHAT_PAY
                    id_img_wechat?.setImageResource(com.renlabex.cms.R.drawable.icon_xuanzhong)
                    id_img_ali?.setImageResource(com.renlabex.cms.R.drawable.icon_xuanzhong_default)
                }
            }
        }

    }
    /**
     * 是否使用优惠
     */
    var ifUseDiscount:Boolean? = true
    /**
     * 优惠金额
     */
    private var discount = ""

    private var totalPrice = ""
    private var payGoodsId = ""
    private var totalPrice2 = ""
    private var payGoodsId2 = ""

    // Discount sent with the pay request; "0" when the discount is off.
    var mdiscount: String = ""
    // Both toggles keep the same discount label; only the icon, shown price, payId, mPayPrice and
    // mdiscount change.
    fun useDisCount(){
        id_tv_youhui.text = "-$ ${discount}"
        ifUseDiscount = true
        id_img_chosse_youhui.setImageResource(R.drawable.icon_xuanzhong)
        id_tv_pay_money.text = totalPrice
        payId = payGoodsId
        mPayPrice= totalPrice
        mdiscount = discount
    }
    fun noUseDiscount(){
        ifUseDiscount = false
        id_tv_youhui.text = "-$ ${discount}"
        id_img_chosse_youhui.setImageResource(R.drawable.icon_xuanzhong_default)
        id_tv_pay_money.text = totalPrice2
        payId = payGoodsId2
        mPayPrice = totalPrice2
        mdiscount = "0"

    }

    // Set in onPause and never reset, so after the first pause every resume with the dialog
    // showing queues the message.
    private var isPause = false
    override fun onPause() {
        super.onPause()
        isPause = true
    }

    override fun onResume() {
        super.onResume()
        if (isPause && mLoading?.isShowing == true) {
            // Only a resume while a payment is still waiting queues the cancel message. It shows
            // after two seconds unless a pay result clears the queue first.
            mHandler?.sendEmptyMessageDelayed(0,2000)
        }
    }

    override fun updatePriceList(data: List<MemberEntity.ProductDetail>) {
    }


    // Channel codes kept in pay_type and sent as text to the pay presenter.
    companion object {
        const val ALI_PAY = 1
        const val WECHAT_PAY = 2
        const val MINI_PROGRAM = 11
    }
}
