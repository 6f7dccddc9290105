// Stand-in for PayPal checkout: the buyer cancelled.
package com.paypal.checkout.cancel

fun interface OnCancel {
    fun onCancel()
}
