/*
 * Opens the privacy policy web page through JumpUtils when the attached view is clicked.
 */
package com.renlabex.cms.pay

import android.view.View

import com.renlabex.cms.common.NetConfig
import com.renlabex.cms.utils.JumpUtils

object PrivacyPolicyClick:View.OnClickListener {
    override fun onClick(v: View?) {
        JumpUtils.webJump("隐私协议" ,NetConfig.H5.WEB_URL_PRIVACY )
    }
}
