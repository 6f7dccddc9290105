/*
 * Holds one address as nullable strings that default to empty; being Serializable, it can travel
 * in an Intent or Bundle.
 */
package com.renlabex.cms.net.model.box

import java.io.Serializable

class AddressEntity : Serializable {
    var id: String? = ""
    var username: String? = ""
    var mobile: String? = ""
    var country: String? = ""
    var province: String? = ""
    var city: String? = ""
    var region: String? = ""
    var address: String? = ""
    var address2: String? = ""
    var defaultAddress: String? = ""
}
