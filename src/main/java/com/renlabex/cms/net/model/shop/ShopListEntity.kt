/*
 * Serializable shop item; every field except id is non-null and starts at zero or empty text.
 */
package com.renlabex.cms.net.model.shop

import java.io.Serializable

/**
 * 商城列表
 * */
class ShopListEntity: Serializable{
    var id:String?=""
    var amount=0
    var productName=""
    var mainImage=""
    var boxId=0
    var amountSpent=0
    var salesVolume=0
    var salePrice=0.0 //商城售价
    var cateName=""
    var goodsType=0
    var goodsLevel=0
    var depotId=0
    /**
     * Kept apart from salePrice; nothing here keeps the two in step.
     */
    var salePriceStr=""
    var descImg=""
    var recoverPriceStr=""
    var originalPrice=""
}
