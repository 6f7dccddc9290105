/*
 * Single-draw result: popup flag, text, a goods and a fake LotteryEntity, a return value and an
 * optional card.
 */
package com.renlabex.cms.net.model.box

class OneLotteryEntity {
    var popUps: Boolean? =false
    var text: String =""
    var goods: LotteryEntity? =null
    var fake: LotteryEntity? =null
    /**
     * Unlike FiveLotteryEntiy, this value is non-null and defaults to 0.0.
     */
    var bloodReturnCardValue: Double =0.0
    var card: PropsCardEntity? =null
}
