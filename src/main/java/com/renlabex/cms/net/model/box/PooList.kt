/*
 * Holds four separate, nullable lists of goods, all null until assigned.
 */
package com.renlabex.cms.net.model.box

class PooList {
    var l0: List<GoodList>? = null
    var l1: List<GoodList>? = null
    var l2: List<GoodList>? = null
    var l3: List<GoodList>? = null
}
