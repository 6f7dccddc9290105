/*
 * Static submission result screen that sets a transparent status bar before the layout loads and
 * only wires the back arrow to close the activity.
 */
package com.renlabex.main.page.activity

import android.view.View
import com.renlabex.cms.AppContext
import com.renlabex.cms.common.base.BaseActivity
import com.renlabex.main.R
import kotlinx.android.synthetic.main.activity_layout_submit.*

class SubmitActivity: BaseActivity() {

    override fun before() {
        super.before()
        setStatusBarBackground(AppContext.get().getResources().getColor(R.color.transparent))
    }

    override fun layoutID(): Int = R.layout.activity_layout_submit

    override fun init() {
        id_img_back?.setOnClickListener(object: View.OnClickListener{
            override fun onClick(v: View?) {
                finish()
            }
        })
    }

    override fun onClick(v: View?) {

    }
}
