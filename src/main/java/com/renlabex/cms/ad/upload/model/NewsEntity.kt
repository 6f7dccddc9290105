/*
 * Holds one ad's fields as strings that default to empty, while the tracking URL lists default to
 * null, and AdUpload then reports nothing for them.
 */
package com.renlabex.cms.ad.upload.model

class NewsEntity {
    var codeId: String? = ""
    var adPlatform: String? = ""
    var ad_width: String? = ""
    var ad_height: String? = ""
    var clickViewDownX: String? = ""
    var clickViewDownY: String? = ""
    var clickViewUpX: String? = ""
    var clickViewUpY: String? = ""
    var clickDownX: String? = ""
    var clickDownY: String? = ""
    var clickUpX: String? = ""
    var clickUpY: String? = ""
    var clickId: String? = ""
    var showUrls: List<String>? = null
    var clickUrls: List<String>? = null
}
