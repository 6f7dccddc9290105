package com.renlabex.cms.pay

import com.paypal.checkout.createorder.CreateOrderActions

/**
 * Called when the button is clicked. Sets a fixed order id for the buyer to approve.
 */
object PaypalPayCreateOrderAction : (CreateOrderActions) -> Unit {
    override fun invoke(actions: CreateOrderActions) {
        // Uses a preset order id rather than building an order on the client.
        actions.set("111111111111111111111111")
    }
}
