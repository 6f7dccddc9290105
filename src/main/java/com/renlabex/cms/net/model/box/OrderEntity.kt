/*
 * Mutable order summary with no behaviour; all fields are nullable, and some strings start as null
 * while others start as empty text, so readers must handle both.
 */
package com.renlabex.cms.net.model.box

class OrderEntity {
    var goodsList:List<GoodList>?=null
    var totalPrice:String?=""
    var freight:String?=null
    var payGoodsId:String?=null
    var payPackingFeeId:String?=null
    var packingFee:Double?=0.0
    var defaultAddress:AddressEntity?=null
    var size:String?=null
    var disCount:String? =""
    var text:String?=""
    var text2:String?=""
    var totalPrice2:String? =""
    var payGoodsId2:String?=""
    var allHas:Int?=0
}
