/*
 * Mutable holder of a head image, text, integer level and goods image, all nullable.
 */
package com.renlabex.cms.net.model.box

class MarqueeEntity {
    var headImage: String? =""
    var text: String? =""
    var level: Int? =0
    var goodsImage: String? =""
}
