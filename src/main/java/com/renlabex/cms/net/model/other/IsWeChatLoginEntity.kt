/*
 * Holds one status string, non-null and empty by default.
 */
package com.renlabex.cms.net.model.other

class IsWeChatLoginEntity {
    var status: String = ""
}
