package com.renlabex.cms.pay

import android.util.Log

import com.paypal.checkout.approve.Approval

/**
 * Called when a buyer approved the payment. Captures the payment and logs the result.
 */
object PaypalApproveAction : (Approval) -> Unit {
    override fun invoke(approval: Approval) {
        // Captures the approved order's funds. The capture result is only logged here.
        approval.orderActions.capture { captureOrderResult ->
            Log.i("id_PayPal_btn", "CaptureOrder CaptureOrderResult: $captureOrderResult")
            approval.data.orderId
        }
    }
}
