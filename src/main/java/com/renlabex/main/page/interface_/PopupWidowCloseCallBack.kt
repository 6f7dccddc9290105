/*
 * Single-method callback through which a popup window reports its closing.
 */
package com.renlabex.main.page.interface_

interface PopupWidowCloseCallBack{
    fun onClosePopupWindow()
}
