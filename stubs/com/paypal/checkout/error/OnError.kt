// Stand-in for PayPal checkout: checkout errors (the stand-in raises none).
package com.paypal.checkout.error

fun interface OnError {
    fun onError(errorInfo: ErrorInfo)
}

class ErrorInfo
