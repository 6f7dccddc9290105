// Stand-in for PayPal checkout: creating the order a checkout pays.
package com.paypal.checkout.createorder

import com.paypal.checkout.order.Order
import java.util.UUID

fun interface CreateOrder {
    fun create(createOrderActions: CreateOrderActions)
}

/** Hands the id of the order to check out to the button: a new one for create, the given one for set. */
class CreateOrderActions internal constructor(private val onOrderId: (String) -> Unit) {
    fun create(order: Order) = onOrderId(paypalId())

    fun set(orderId: String) = onOrderId(orderId)
}

internal fun paypalId() = UUID.randomUUID().toString().replace("-", "").take(17).uppercase()

enum class OrderIntent { CAPTURE }

enum class UserAction { PAY_NOW }

enum class CurrencyCode { USD }
