// Stand-in for PayPal checkout: orders, their capture and its result.
package com.paypal.checkout.order

import com.paypal.checkout.createorder.CurrencyCode
import com.paypal.checkout.createorder.OrderIntent
import com.paypal.checkout.createorder.UserAction
import com.paypal.checkout.createorder.paypalId

class Order(val intent: OrderIntent, val appContext: AppContext, val purchaseUnitList: List<PurchaseUnit>)

class AppContext(val userAction: UserAction)

class Amount(val currencyCode: CurrencyCode, val value: String)

data class PurchaseUnit(val amount: Amount? = null, val customId: String? = null, val payments: Payments? = null)

data class Payments(val captures: List<Capture>?)

data class Capture(val id: String?)

data class OrderResponse(val id: String?, val purchaseUnits: List<PurchaseUnit>?)

sealed class CaptureOrderResult {
    data class Success(val orderResponse: OrderResponse?) : CaptureOrderResult()

    data class Error(val message: String?, val reason: String?) : CaptureOrderResult()
}

/** Actions on an approved order: capturing it takes the payment and names the capture. */
class OrderActions internal constructor(private val orderId: String) {
    /**
     * Calls onComplete at once with Success and a random capture id, without the network call and
     * possible failure of PayPal's capture.
     */
    fun capture(onComplete: (CaptureOrderResult) -> Unit) =
        onComplete(CaptureOrderResult.Success(OrderResponse(orderId, listOf(PurchaseUnit(payments = Payments(listOf(Capture(paypalId()))))))))
}
