/*
 * Mutable holder for one product entry: ids, name, image, price, category, level, type, amount,
 * depot, tracking number, probability and order status.
 */
package com.renlabex.cms.net.model.box

class GoodList {
    var id: String? =""
    var productId: String? =""
    var boxId: String? =""
    var productName: String? =""
    var mainImage: String? =""
    var salePrice: String? =""
    var salePriceStr: String? =""
    var cateName: String? =""
    var goodsLevel: String? =""
    var goodsType: String? =""
    var amount: String? =""
    var depotId: String? =""
    var trackingNo: String? =""
    var winningProbability: String? =""  //概率
    /**
     * The default of 0 is outside the listed states 1 to 4.
     */
    var orderStatus: Int? =0 // 订单类型 1:配送中 2:送货中 3:已签收 4:交易完成
}
