// Stand-in for PayPal checkout: the buyer's approval of an order.
package com.paypal.checkout.approve

import com.paypal.checkout.order.OrderActions

fun interface OnApprove {
    fun onApprove(approval: Approval)
}

class Approval(val orderActions: OrderActions, val data: ApprovalData)

class ApprovalData(val orderId: String?)
