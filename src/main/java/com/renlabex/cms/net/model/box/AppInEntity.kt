/*
 * Mutable holder of shop, payment, feedback, depot and recover settings; every field starts with a
 * default, though several may later be set to null.
 */
package com.renlabex.cms.net.model.box

class AppInEntity {
    var shop_open=0
    var pay_ali: String? =""
    var pay_wx: String? =""
    var pay_google: String ="0"
    var pay_paypal="0"
    var pay_wx_type: Int? =0
    var feedback_open: String? =""
    var depots_text: String? =""
    var recover_type: String ="" // 1:按照现价10%分解  2:按照当前商品价格分解

}
