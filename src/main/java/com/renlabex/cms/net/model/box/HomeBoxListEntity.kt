package com.renlabex.cms.net.model.box

class HomeBoxListEntity {
    var id : String=""
    var boxId: String="" ///  盲盒累计编号
    var boxName: String="" //盲盒名称
    var description: String="" //描述
    var onePrice: Double=0.0 //单次抽卡值
    var fivePrice: Double=0.0 //5次抽卡下载值
    var mainImage: String="" //主图
    /**
     * Price, count and weight fields are all strings, so parse them before comparing or sorting.
     */
    var minPrice: String="" //最低价格
    var maxPrice: String="" //最高价格
    var category: String=""//所属分类
    var totalSalesVolume: String="" //累计销量
    var weight: String="" // 权重
    var imageList2: List<String>? =null //详情图
    var distanceFreeTimes: String="" //距最新免费抽取次数
    var numbersStr: String="" //总商品剩余数量
    var onePriceStr: String="" //单个通道价格
    var minPriceStr: String="" //最低价格str
    var maxPriceStr: String="" // 最高价格
    var discount: String? ="" // 全站折扣
    var newUserPrice: String? ="" // 新用户价格
    /**
     * Defaults to 0, the listed no-activity value; the activity fields below are nullable.
     */
    var activitiesType: Int?=0  // 活动类型 0没有活动 1限时活动 2新人专区
    var activitiesPrice: String?="" //活动价格
    var activitiesRefreshId: String?=""  //无限赏随机id
    var activitiesTimes: Int?=0         // 无限赏抽取次数
    var goodsList: List<GoodList>? = null  ///通道限定商品

}
