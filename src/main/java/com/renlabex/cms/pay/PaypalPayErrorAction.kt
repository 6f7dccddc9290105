package com.renlabex.cms.pay

import android.util.Log

import com.paypal.checkout.error.ErrorInfo

/**
 * Called when we get error from the SDK
 */
object PaypalPayErrorAction : (ErrorInfo) -> Unit {
    override fun invoke(errorInfo: ErrorInfo) {
        // Errors are only logged. The buyer sees no message from here.
        Log.d("id_PayPal_btn", "Wid_PayPal_btn OnError Error: $errorInfo")
    }
}
