/*
 * Builds a PayPal checkout order with intent CAPTURE, user action PAY_NOW and a single purchase
 * unit of 0.01 USD, then hands it to the SDK through CreateOrderActions.
 */
package com.renlabex.cms.pay

import android.util.Log

import com.paypal.checkout.createorder.CreateOrderActions
import com.paypal.checkout.createorder.CurrencyCode
import com.paypal.checkout.createorder.OrderIntent
import com.paypal.checkout.createorder.UserAction
import com.paypal.checkout.order.Amount
import com.paypal.checkout.order.AppContext
import com.paypal.checkout.order.Order
import com.paypal.checkout.order.PurchaseUnit

/**
 * Called when the button is clicked. Used to build the order for the buyer to approve.
 */
object PaypalCreateOrderAction : (CreateOrderActions) -> Unit {
    override fun invoke(actions: CreateOrderActions) {
        val order = Order(
            intent = OrderIntent.CAPTURE,
            appContext = AppContext(
                userAction = UserAction.PAY_NOW
            ),
            purchaseUnitList = listOf(
                PurchaseUnit(
                    amount = Amount(
                        currencyCode = CurrencyCode.USD,
                        value = "0.01"
                    )
                )
            )
        )
        // create submits the built order for the buyer to approve. The log after it only records
        // the unit count, which is always 1.
        actions.create(order)
        Log.i("id_PayPal_btn", "createOrderActions order: ${order.purchaseUnitList.size}")
    }
}
