/*
 * Mutable purchase record whose fields are all strings that start empty and are set one by one
 * after the no-argument constructor.
 */
package com.renlabex.cms.googlepay

class GooglePayResult constructor() {
    var packageName: String = ""
    var orderId: String = ""
    var productId: String = ""
    var developerPayload: String = ""
    var obfuscatedAccountid: String = ""
    var purchaseTime: String = ""
    var purchaseState: String = ""
    var purchaseToken: String = ""
}
