package com.renlabex.cms.utils

/**
 * Told whether an update dialog was shown (true) or there is no update (false).
 */
interface UpdateCallback {
    fun CheckUpate(isshow: Boolean)
}
