/*
 * Order-success screen whose back button closes it. Its order detail button opens the order list
 * and then closes this screen.
 */
package com.renlabex.main.page.activity

import android.view.View
import com.renlabex.cms.AppContext
import com.renlabex.cms.common.base.BaseActivity
import com.renlabex.cms.utils.JumpUtils
import com.renlabex.main.R
import kotlinx.android.synthetic.main.activity_layout_order_success.*

class OrderSuccessActivity : BaseActivity() {

    override fun before() {
        super.before()
        setStatusBarBackground(AppContext.get().resources.getColor(R.color.white))
    }

    override fun layoutID(): Int {
        return R.layout.activity_layout_order_success
    }

    override fun init() {
        id_img_back.setOnClickListener {  finish() }


        // finish() after the jump removes this screen from the back stack.
        id_order_detail_btn?.setOnClickListener {
            JumpUtils.MyOrderJump()
            finish()
        }
    }

    override fun onClick(v: View?) {
    }

}
