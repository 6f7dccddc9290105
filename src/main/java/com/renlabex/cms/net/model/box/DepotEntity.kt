/*
 * A Serializable record; only id is non-null, and products holds a LotteryEntity.
 */
package com.renlabex.cms.net.model.box

import java.io.Serializable

class DepotEntity : Serializable {
    var id: String = ""
    var boxId: String? = ""
    var amountSpent: String? = ""
    var recoverPriceStr: String? = ""
    var trackingNo: String? = ""
    var products: LotteryEntity? = null
}
