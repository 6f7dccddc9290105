/*
 * Opens the user agreement web page through JumpUtils when the attached view is clicked.
 */
package com.renlabex.cms.pay

import android.view.View

import com.renlabex.cms.common.NetConfig
import com.renlabex.cms.utils.JumpUtils

object UserAgreementClick:android.view.View.OnClickListener {
    override fun onClick(v: View?) {
        JumpUtils.webJump("用户协议" ,NetConfig.H5.WEB_URL_USER )
    }

}
