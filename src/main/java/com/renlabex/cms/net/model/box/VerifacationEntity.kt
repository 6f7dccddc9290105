/*
 * Holds one flag, can, which defaults to false and may be null.
 */
package com.renlabex.cms.net.model.box

class VerifacationEntity {
    var can: Boolean? = false
}
