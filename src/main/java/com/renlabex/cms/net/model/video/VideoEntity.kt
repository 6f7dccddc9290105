/*
 * Serializable video item whose fields default to empty strings, except the nullable videoUrl.
 */
package com.renlabex.cms.net.model.video

import java.io.Serializable

class VideoEntity : Serializable {
    var id: String = ""
    var title: String = ""
    var image: String = ""
    var url: String = ""
    var gifUrl:String=""
    var img:String=""
    var videoUrl:String?=null
    var moduleId: String = ""

}
