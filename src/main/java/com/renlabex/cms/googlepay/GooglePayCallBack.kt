/*
 * Purchase outcome callbacks: success with the result and raw JSON, cancel, or error.
 */
package com.renlabex.cms.googlepay

interface GooglePayCallBack {
    fun onPaySuccess(purchase: GooglePayResult, googleJson: String)
    fun onCancel()
    fun onError(error: String)
}
