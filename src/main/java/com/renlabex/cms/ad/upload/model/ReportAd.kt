/*
 * Model and constants for ad reporting: each ReportAd instance records an event name, slot, sid,
 * ad type and timestamp, while the companion object holds the event names and integer ad type
 * codes.
 */
package com.renlabex.cms.ad.upload.model

import java.io.Serializable

public class ReportAd @JvmOverloads constructor (var event: String, var slot_id: String, var sid: String, var type: Int, st:String) :
    Serializable {

    /**
     * st is a plain constructor parameter, so ts is the only property through which the timestamp
     * can be read or changed.
     */
    var ts: String = st

    companion object {
        val BANNER = 5
        val SPLASH = 6
        //检测点数据上报\曝光数据上报
        val SHOW = "show"
        //点击数据上报
        val CLICK = "click"

        /**
         * 分享数据上报
         */
        val ADSHARE = "adShare"
        /**
         * 启动下载数据上报
         */
        val DOWNLOAD = "download"
        /**
         * 完成安装数据上报
         */
        val INSTALL = "install"
        /**
         * 深度点击数据上报
         */
        val DEEPCLICK = "deep_click"

        /**
         * 广告类型
         */
        val FEED = 2
        val CARD = 3

    }
}
