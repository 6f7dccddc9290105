/*
 * Confirmation screen shown after a shipment is placed. Opening it posts "order_data_update" with
 * 1 on RxBus so subscribers can refresh their orders. Its buttons either close the screen and post
 * "swith_fragment" with 1, or open the main activity through RounterBus and then close.
 */
package com.renlabex.main.page.activity

import android.view.View
import com.renlabex.cms.AppContext
import com.renlabex.cms.common.base.BaseActivity
import com.renlabex.cms.router.RounterApi
import com.renlabex.cms.router.RounterBus
import com.renlabex.cms.utils.JumpUtils
import com.renlabex.cms.utils.RxBus
import com.renlabex.main.R
import kotlinx.android.synthetic.main.activity_layout_shipment_success.*

class ShipmentSuccessActivity: BaseActivity() {

    override fun layoutID(): Int = R.layout.activity_layout_shipment_success

    override fun before() {
        super.before()
        setStatusBarBackground(AppContext.get().getResources().getColor(R.color.white))
    }

    override fun init() {
        RxBus.get().post("order_data_update", 1)

        // 返回
        id_img_back?.setOnClickListener {
            finish()
        }

        // 查看订单单击-发货单
        id_tv_fahuo_order?.setOnClickListener {
            finish()
            // This is posted after finish() is called, but the click handler still runs to the
            // end, so the event is still sent.
            RxBus.get().post("swith_fragment", 1)
        }
        // 回到主页
        id_tv_go_home?.setOnClickListener {
            JumpUtils.activityJump(RounterBus.getRounter(RounterApi::class.java).getIntentActivityMain())
            finish()
        }

    }

    override fun onClick(v: View?) {

    }

}
