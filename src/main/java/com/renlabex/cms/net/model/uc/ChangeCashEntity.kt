/*
 * Plain holder for coins, cash and text, each defaulting to non-null values.
 */
package com.renlabex.cms.net.model.uc

class ChangeCashEntity() {
     var coins:Int?=0
     var cash:Float?=0.00f
     var desc:String?=""
}
