/*
 * Serializable holder for a payment outcome: success flag, message text and payment type.
 */
package com.renlabex.novel.utils.server

import java.io.Serializable

class PayResultEntity:Serializable {
    var isPaySuc:Boolean=false
    var txt:String=""
    var payType:Int=0
}
