/*
 * Serializable record of display fields for one navigation entry, with companion integer constants
 * and one mutable flag.
 */
package com.renlabex.cms.net.model.uc

import java.io.Serializable

class UcNavEntity : Serializable {

    var id: Int = 0
    var title: String? = null
    var icon_url: String? = null
    var url: String? = null
    var iconURL: String? = null
    var isShow: Int = 0
    var coins: Int = 0
    var type: Int = 0
    var position:Int=0
    var appModelId:Int=0
    companion object {
        val NEWS = 1
        val TASK = 2
        val VIDEO = 3
        val USER = 4

        /**
         * This lives in the companion object, so a single value is shared by every instance.
         */
        var isTaskCenter = true
    }


}
