/*
 * status and payStatus are non-null strings, while popUpSwitch may be null.
 */
package com.renlabex.cms.net.model.uc

class PayVerifyEntity {
    var status: String = ""
    var payStatus: String = ""
    var popUpSwitch: String? = ""
}
