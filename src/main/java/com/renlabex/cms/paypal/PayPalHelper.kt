/*
 * Runs a PayPal checkout for one goods item. It first asks the backend for a trade number, then
 * sets up a supplied PayPalButton with order, approval, error and cancel listeners and clicks it
 * in code. The button and callback live in fields set by payPalPay, so startPay depends on that
 * call having run first. Backend failures and PayPal outcomes all go to the same
 * PayPalPayCallBack.
 */
package com.renlabex.cms.paypal

import android.app.Activity
import android.util.Log
import com.paypal.checkout.approve.OnApprove
import com.paypal.checkout.cancel.OnCancel
import com.paypal.checkout.createorder.CreateOrder
import com.paypal.checkout.createorder.CurrencyCode
import com.paypal.checkout.createorder.OrderIntent
import com.paypal.checkout.createorder.UserAction
import com.paypal.checkout.error.OnError
import com.paypal.checkout.order.Amount
import com.paypal.checkout.order.AppContext
import com.paypal.checkout.order.CaptureOrderResult
import com.paypal.checkout.order.Order
import com.paypal.checkout.order.PurchaseUnit
import com.paypal.checkout.paymentbutton.PayPalButton
import com.renlabex.cms.net.ApiClient
import com.renlabex.cms.net.RxSchedulers
import com.renlabex.cms.net.callback.BaseObserver
import com.renlabex.cms.net.model.uc.GooglePayEntity

class PayPalHelper(private var mActivity: Activity) {

    // PayPal 支付按钮
    private var mPayButton: PayPalButton? = null

    // 回调接口
    private var mPayCallBack: PayPalPayCallBack? = null

    // 日志记录标签
    private val TAG: String = "PayPalHelper"
    /**
     * Each call overwrites the stored button and callback. The listeners read the field only when
     * they fire, so an older checkout still in flight reports to the newest callback.
     */
    fun payPalPay(goodsId: String, goodsPrice: String, payMode: String, payCallBack: PayPalPayCallBack, payView: PayPalButton) {
        mPayButton = payView
        mPayCallBack = payCallBack
        // The backend supplies the out trade number that becomes the PayPal customId. The price is
        // not sent here; startPay uses it only on the PayPal order.
        ApiClient.userInfoAPi
            .googlePay(goodsId, "5", "", "", payMode)
            .compose(RxSchedulers.observableIO2Main<GooglePayEntity>())
            .subscribe(object : BaseObserver<GooglePayEntity>() {

                override fun onSuccess(result: GooglePayEntity?) {
                    // A null result ends the flow with onError, and the button is never set up or
                    // clicked.
                    result?.let { googlePay ->
                        val outTradeNo = googlePay.getOutTradeNo()
                        startPay(outTradeNo, goodsPrice)
                    } ?: mPayCallBack?.onError("payPalPay 未获取到订单数据")
                }

                override fun onFailure(e: Throwable?, code: String?, errorMsg: String?) {
                    mPayCallBack?.onError("payPalPay 获取订单号接口异常 Error:$errorMsg")
                }
            })
    }

    private fun startPay(orderId: String, price: String) {
        // If no button is stored, both setup and the click below are skipped, and no callback
        // fires.
        mPayButton?.let { payButton ->
            // 创建订单
            val createOrder = CreateOrder { createOrderActions ->
                Log.e(TAG, "PayPalOrderId $orderId")
                // The price string goes in unchanged as a USD amount, so goodsPrice "9.99" becomes
                // a 9.99 USD capture. The backend trade number travels as customId.
                createOrderActions.create(
                    Order(
                        intent = OrderIntent.CAPTURE,
                        appContext = AppContext(userAction = UserAction.PAY_NOW),
                        purchaseUnitList = listOf(
                            PurchaseUnit(
                                amount = Amount(currencyCode = CurrencyCode.USD, value = price),
                                customId = orderId
                            )
                        )
                    )
                )
            }

            // 支付获取结果
            val onApproveListener = OnApprove { approval ->
                approval.orderActions.capture { result: CaptureOrderResult ->
                    when (result) {
                        is CaptureOrderResult.Success -> {
                            // Takes the id of the first capture in the first purchase unit. A null
                            // anywhere along the chain yields null.
                            val pmpallId: String? = result.orderResponse?.purchaseUnits?.get(0)?.payments?.captures?.get(0)?.id
                            // A missing or empty id still counts as success, with payPalId left
                            // empty. For example, orderId "A1" and capture id "X9" give
                            // {"orderId":"A1","payPalId":"X9"}.
                            val data = if (pmpallId != null && pmpallId.isNotEmpty()) {
                                """{"orderId":"$orderId","payPalId":"$pmpallId"}"""
                            } else {
                                """{"orderId":"$orderId","payPalId":""}"""
                            }
                            mPayCallBack?.onPaySuccess(data)
                        }
                        is CaptureOrderResult.Error -> {
                            // A capture that fails after the buyer approved is reported through
                            // onError, not onCancel.
                            mPayCallBack?.onError("""PayPal 获取订单失败 msg: ${result.message} reason:${result.reason}""")
                        }
                    }
                }
            }

            // 支付异常
            val onError = OnError { errorInfo ->
                Log.e(TAG, "Wid_PayPal_btn OnError Error: $errorInfo")
                mPayCallBack?.onError("payPalError:$errorInfo")
            }

            // 取消支付
            val onCancel = OnCancel {
                Log.e(TAG, " OnCancel Buyer canceled the PayPal experience.")
                mPayCallBack?.onCancel()
            }

            payButton.setup(
                createOrder,
                onApprove = onApproveListener,
                onCancel = onCancel,
                onError = onError
            )
        }
        // The click comes after setup, so checkout starts with the listeners above already
        // attached.
        mPayButton?.callOnClick()
    }

}
