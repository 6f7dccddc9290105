/*
 * Card lists per kind with separate counts and a show flag; the counts are stored, not computed
 * from the list sizes.
 */
package com.renlabex.cms.net.model.box

class PropsCardList {
    var rePumpingNum = 0
    var criticalHitNum = 0
    var bloodReturnNum = 0
    var rePumping:List<PropsCardBean>?=null
    var criticalHit:List<PropsCardBean>?=null
    var bloodReturn:List<PropsCardBean>?=null
    var show =false
}
