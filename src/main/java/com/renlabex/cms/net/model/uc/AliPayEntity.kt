/*
 * Holds one nullable outTradeNo string, empty by default.
 */
package com.renlabex.cms.net.model.uc

class AliPayEntity {
    var outTradeNo: String? = ""
}
