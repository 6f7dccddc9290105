/*
 * Shows a centered promotion dialog that only its two buttons can close. The close button
 * dismisses it and reports the refusal to the home API with the id "-3". The main button compares
 * the stored coin balance against 9.9 to open either the lottery box or the pay page for the
 * difference. Each call overwrites the dialog, context and button fields, and the click listeners
 * read mDialog when clicked, so they dismiss whichever dialog was created last.
 */
package com.renlabex.main.page.view

import android.app.Dialog
import android.content.Context
import android.util.Log
import android.view.Gravity
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.TextView
import com.renlabex.cms.common.Constant
import com.renlabex.cms.net.ApiClient
import com.renlabex.cms.net.RxSchedulers
import com.renlabex.cms.net.SettingPreference
import com.renlabex.cms.net.callback.BaseObserver
import com.renlabex.cms.utils.EventUtils
import com.renlabex.cms.utils.JumpUtils
import com.renlabex.main.R

object DiscountDialog {
    private var mDialog: Dialog? = null
    private var context: Context? = null
    private var tv_miao_sha: TextView? = null
    fun showDiscountDialog(context: Context?) {
        if (context == null) {
            return
        }
        this.context = context
        mDialog = Dialog(context, R.style.CenterCompatDialogTheme)
        // The returned view must not be null, because the close button lookup below unwraps it
        // with !! and would throw.
        val view = DialogUtils.showBottomDialog(R.layout.dialog_layout_discount, context, mDialog!!, 0, Gravity.CENTER)
        tv_miao_sha = view?.findViewById(R.id.id_tv_miaosha)
        val img_close = view!!.findViewById<ImageView>(R.id.id_img_dialog_close)
        img_close.setOnClickListener {
            EventUtils.onEvent("9.9_dialog_close", "9.9弹窗关闭")
            mDialog?.dismiss()
            // The request starts after the dismiss; a success result is ignored and a failure is
            // only logged.
            ApiClient.homeApi.canceChoose("-3")
                    .compose(RxSchedulers.observableIO2Main())
                    .subscribe(object : BaseObserver<Any>() {
                        override fun onSuccess(result: Any?) {

                        }

                        override fun onFailure(e: Throwable?, code: String?, errorMsg: String?) {
                            Log.e("MXL", "error" + errorMsg + "code" + code + e)
                        }

                    })
        }
        tv_miao_sha?.setOnClickListener {
            EventUtils.onEvent("9.9_dialog_btn_click", "9.9弹窗按钮点击")
            mDialog?.dismiss()
            val userCoinNum = SettingPreference.getUserCoinNum()
            // An empty or non-numeric balance counts as 0, as the pay page counts it.
            val userCoin: Double = userCoinNum.toDoubleOrNull() ?: 0.0
            // compareTo gives a negative, zero or positive Int; a balance of exactly 9.9 gives 0
            // and so counts as enough.
            val num: Int = userCoin.compareTo(9.9)
            // enough coins: open the box directly, otherwise pay the difference
            if (num >= 0) {
                JumpUtils.lotteryBoxJump("-3", Constant.Key.ONE_LOTTERY, "9.9")
            } else {
                // Only the shortfall is paid, taken in decimal. For example, a balance of 9.0
                // sends "0.9".
                JumpUtils.payJump("-3", (9.9.toBigDecimal() - userCoin.toBigDecimal()).toPlainString(), Constant.Key.ONE_LOTTERY)
            }
        }
        tv_miao_sha?.animation = AnimationUtils.loadAnimation(context, R.anim.button_scale_anim)
        //设置不能取消
        mDialog?.setCanceledOnTouchOutside(false)
        // With both flags off, neither an outside touch nor the back key closes the dialog.
        mDialog?.setCancelable(false)

        mDialog?.show()
        // The exposure event is logged once per call, after show.
        EventUtils.onEvent("9.9_dialog_show", "9.9弹窗曝光")
        mDialog?.setOnDismissListener {

        }
    }
}
