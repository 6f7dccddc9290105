/*
 * Holds an order number and a nested Wakeup of strings such as prepayId, nonceStr and sign; wakeup
 * stays null until set, and every string defaults to empty.
 */
package com.renlabex.cms.net.model.uc

class WeChatPayEntity {
    var outTradeNo: String? = ""
    var wakeup: Wakeup? = null

    class Wakeup {
        var appId: String? = ""
        var partnerId: String? = ""
        var prepayId: String? = ""
        var nonceStr: String? = ""
        var timeStamp: String? = ""
        var packageValue: String? = ""
        var extData: String? = ""
        var sign: String? = ""
        var token: String? = ""
        var payload: String? = ""
    }
}
