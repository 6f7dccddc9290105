package com.renlabex.cms.net.model.video

/**
 *@describe 短视频 生成 后返回的图片链接
 */
class VideoImgResult {
    /**
     * Both values start as empty strings until assigned.
     */
    var imgUrl: String = ""
    var result:String=""
}
