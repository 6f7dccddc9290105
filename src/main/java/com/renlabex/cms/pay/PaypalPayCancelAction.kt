package com.renlabex.cms.pay

import android.util.Log

/**
 * Called when when the buyer cancels the payment
 */
object PaypalPayCancelAction : () -> Unit {
    override fun invoke() {
        // Cancellation is only logged. No dialog or state changes here.
        Log.d("id_PayPal_btn", " OnCancel Buyer canceled the PayPal experience.")
    }
}
