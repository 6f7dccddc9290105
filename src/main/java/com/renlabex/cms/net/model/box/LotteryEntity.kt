/*
 * Mutable record for one drawn product, used both as the single goods of OneLotteryEntity and as
 * items in FiveLotteryEntiy's list.
 */
package com.renlabex.cms.net.model.box

import java.io.Serializable

/**
 * Serializable lets Java serialization carry instances; every field here is a String, so all of
 * them serialize.
 */
class LotteryEntity : Serializable {
    var id: String? =""
    var productId: String? =""
    var boxId: String? =""
    var productName: String? =""
    var mainImage: String? =""
    var salePrice: String? =""
    var cateName: String? =""
    var goodsLevel: String? =""
    var goodsType: String? =""
    var amount: String? =""  //可用余额
    var recoverPriceStr: String? ="" //回收金额
    var depotId: String? =""  ///  仓位编号
    var amountSpent: String? =""
}
