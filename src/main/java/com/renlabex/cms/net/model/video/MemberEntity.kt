/*
 * Groups two nullable lists, one of payment options and one of products, plus a coupon string. The
 * nested classes have no-arg constructors and non-null defaults, so each field can be set after
 * creation.
 */
package com.renlabex.cms.net.model.video

/**
 *@describe 视频会员信息
 * 支付方式
 * 商品价格信息
 */
class MemberEntity {

    var payTypeList: List<PayType>? = null
    var goodsList: List<ProductDetail>? = null
    var couponStr:String?=""

    class PayType() {
        var id: Int? = 0
        var name: String? = ""
        var randomReduce: Boolean? = false
    }

    class ProductDetail() {
        /**
         * Prices and amounts are kept as strings, so any arithmetic needs parsing first.
         */
        var originalPrice:String?=""
        var cash: String? = ""
        var fen:String?=""
        var goodsId: String? = ""
        var name: String? = ""
        var desc: String? = ""
        var days:String?=""
        var title: String? = ""
        var leftTopIconUrl: String? = ""
        /**
         * PayAdapter shows its label only when this text is non-empty.
         */
        var buttonText: String? = ""
        var redBgStr: String? = ""
        var greyBgStr: String? = ""

    }
}
