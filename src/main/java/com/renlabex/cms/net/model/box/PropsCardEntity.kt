/*
 * Groups one optional card per kind with a non-null text field.
 */
package com.renlabex.cms.net.model.box

class PropsCardEntity {
    var text=""
    var rePumping :PropsCardBean?=null
    var criticalHit:PropsCardBean?=null
    var bloodReturn:PropsCardBean?=null
}
