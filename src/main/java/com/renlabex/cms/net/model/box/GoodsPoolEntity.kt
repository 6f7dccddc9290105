/*
 * Pairs two string values with a PooList that starts as null.
 */
package com.renlabex.cms.net.model.box

class GoodsPoolEntity {
    var all: String?=""
    var good: String?=""
    var list: PooList?=null
}
