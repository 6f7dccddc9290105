/*
 * Holds outTradeNo and wakeup as nullable strings, both empty by default.
 */
package com.renlabex.cms.net.model.uc

class PayMinEntity {
    var outTradeNo: String? = ""
    var wakeup: String? = ""
}
