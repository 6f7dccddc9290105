/*
 * Draw result with a popup flag, text, an optional card and value, and a list of LotteryEntity
 * goods.
 */
package com.renlabex.cms.net.model.box

class FiveLotteryEntiy {
    var popUps: Boolean? =false
    var text: String =""
    var bloodReturnCardValue: Double? =null
    var card: PropsCardEntity? =null
    var goods: List<LotteryEntity>? =null
}
