/*
 * One tab, as an id and a name, both empty by default.
 */
package com.renlabex.cms.net.model.box

class TabEntity {
    var id: String? = ""
    var name: String? = ""
}
