/*
 * Mutable holder of a country string, empty by default, and a nullable string list.
 */
package com.renlabex.main.page.entity

class AddressBean {
    var country: String? = ""
    var cityLis: ArrayList<String>? = null
}
