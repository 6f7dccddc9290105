/*
 * Card record with a numeric id, type and status, and a depotIds string.
 */
package com.renlabex.cms.net.model.box

class PropsCardBean {
    var id:Int?=0
    var cardType:Int?= 0
    var cardStatus:Int?=0
    var depotIds:String?=""
}
