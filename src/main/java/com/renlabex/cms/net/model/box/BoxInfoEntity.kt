/*
 * Mutable holder for one box's details: identity, prices as numbers and as preformatted strings,
 * sales text, header images, its goods and other boxes.
 */
package com.renlabex.cms.net.model.box

class BoxInfoEntity {
    var id :String?=""
    var boxId :String?=""
    var boxName :String?=""
    var description :String?=""
    var onePrice:Double?=0.0
    var fivePrice:Double?=0.0
    var totalSalesVolume :String?=""
    var maxPriceStr :String?=""
    var minPriceStr :String?=""
    var onePriceStr :String?=""
    var text: String? =""
    var fiveShow:Int?=1 // 1:单买 2:5连抽 3:单买+5连抽
    /**
     * These lists start as null, not empty, so readers must null-check before iterating.
     */
    var headImages:List<String>?=null
    var goodsList:List<GoodList>?=null
    var otherList:List<HomeBoxListEntity>?=null
}
