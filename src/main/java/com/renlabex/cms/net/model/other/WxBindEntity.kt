/*
 * Holds one nullable token string, empty unless it is set.
 */
package com.renlabex.cms.net.model.other

class WxBindEntity {
    var token: String? = ""
}
