// Stand-in for the PayPal checkout button: a click creates the order and the buyer cancels, unless code among the tests sets testApprove.
package com.paypal.checkout.paymentbutton

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.View
import com.paypal.checkout.approve.Approval
import com.paypal.checkout.approve.ApprovalData
import com.paypal.checkout.approve.OnApprove
import com.paypal.checkout.cancel.OnCancel
import com.paypal.checkout.createorder.CreateOrder
import com.paypal.checkout.createorder.CreateOrderActions
import com.paypal.checkout.error.OnError
import com.paypal.checkout.order.OrderActions

class PayPalButton @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {
    private var createOrder: CreateOrder? = null
    private var onApprove: OnApprove? = null
    private var onCancel: OnCancel? = null
    private var onError: OnError? = null

    init {
        setOnClickListener {
            createOrder?.create(CreateOrderActions { orderId ->
                Handler(Looper.getMainLooper()).post {
                    if (testApprove) onApprove?.onApprove(Approval(OrderActions(orderId), ApprovalData(orderId)))
                    else onCancel?.onCancel()
                }
            })
        }
    }

    fun setup(createOrder: CreateOrder, onApprove: OnApprove, onCancel: OnCancel, onError: OnError) {
        this.createOrder = createOrder
        this.onApprove = onApprove
        this.onCancel = onCancel
        this.onError = onError
    }

    companion object {
        /** Set by code among the tests only: the buyer approves instead of cancelling. */
        @JvmStatic
        var testApprove = false
    }
}
