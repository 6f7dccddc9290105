/*
 * Receives PayPalHelper outcomes: a JSON result string, an error message, or cancellation.
 */
package com.renlabex.cms.paypal

interface PayPalPayCallBack {
    fun onPaySuccess(result: String)
    fun onError(error: String)
    fun onCancel()
}
