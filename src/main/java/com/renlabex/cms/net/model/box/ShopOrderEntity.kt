/*
 * Mutable shop order record; ids, amounts and times are strings, and only orderStatus is numeric.
 */
package com.renlabex.cms.net.model.box

class ShopOrderEntity {
    var id:String?  =""
    var orderNo:String? =""
    var goodsIds:String?=""
    var uid:String?=""
    var trackingNo:String? =""
    var trackingName:String? =""
    var datadate:String? =""
    var createdAt:String? =""
    var payTime:String? =""
    var orderNotes:String?=""
    var cash:String?=""
    var freight:String?=""
    var totalPrice:String?=""
    /**
     * Unlike the fields around it, this is non-null and starts as the text "0".
     */
    var discount="0"
    var userAddressId:String?=""
    var orderStatus:Int?=0
    var goodsList:List<GoodList>?=null
}
