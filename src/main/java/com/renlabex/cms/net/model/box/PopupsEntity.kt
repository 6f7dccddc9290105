/*
 * Single nullable text field that starts empty instead of null.
 */
package com.renlabex.cms.net.model.box

//弹窗内容
class PopupsEntity {
    var popUps:String? =""
}
