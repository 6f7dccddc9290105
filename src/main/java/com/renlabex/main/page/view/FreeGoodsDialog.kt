/*
 * Shows a centered dialog that plays a Lottie animation loaded from assets. Tapping the animation
 * logs an event, dismisses the dialog and opens the one-lottery result through BoxResultDialog
 * with the id "-2" and zero amounts. The close button dismisses the dialog and reports the refusal
 * to the home API with "-2". The dialog, its views and the context live in object fields that each
 * call replaces.
 */
package com.renlabex.main.page.view

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.util.Log
import android.view.Gravity
import android.view.animation.AnimationUtils
import android.widget.Button
import android.widget.TextView
import com.airbnb.lottie.LottieAnimationView
import com.renlabex.cms.net.ApiClient
import com.renlabex.cms.net.RxSchedulers
import com.renlabex.cms.net.callback.BaseObserver
import com.renlabex.cms.utils.EventUtils
import com.renlabex.main.R

object FreeGoodsDialog {
    private var mDialog: Dialog? = null
    private var dialog_lottie_view: LottieAnimationView? = null
    private var tv_yi_fa: TextView? = null
    private var context: Context? = null

    fun showFreeGoosDialog(context: Context?) {
        if (context == null) {
            return
        }
        if (this.context == context) mDialog?.dismiss() // the dialog replaced on this screen closes
        this.context = context
        mDialog = Dialog(context, R.style.CenterCompatDialogTheme)
        val view = DialogUtils.showBottomDialog(R.layout.dialog_layout_free_goods, context, mDialog!!, 0, Gravity.CENTER)
        dialog_lottie_view = view?.findViewById(R.id.id_dialog_lottie_view)
        tv_yi_fa = view?.findViewById(R.id.id_tv_yi_fa)

        val img_close = view!!.findViewById<Button>(R.id.id_img_dialog_close)
        img_close.setOnClickListener {
            mDialog?.dismiss()
            ApiClient.homeApi.canceChoose("-2")
                    .compose(RxSchedulers.observableIO2Main())
                    .subscribe(object : BaseObserver<Any>() {
                        override fun onSuccess(result: Any?) {

                        }

                        override fun onFailure(e: Throwable?, code: String?, errorMsg: String?) {
                            Log.e("MXL", "error" + errorMsg + "code" + code + e)
                        }

                    })
        }

        // The images folder is set before setAnimation so that the image assets named in the JSON
        // are looked up under it.
        dialog_lottie_view?.imageAssetsFolder = "xinren/images/"
        dialog_lottie_view?.setAnimation("xinren/data.json")
        dialog_lottie_view?.playAnimation()


        tv_yi_fa?.animation = AnimationUtils.loadAnimation(context, R.anim.button_scale_anim)
        dialog_lottie_view?.setOnClickListener {
            mDialog?.dismiss()
            EventUtils.onEvent("free_box_for_new_users", "新人免费盲盒弹窗点击成功")

            // The cast throws ClassCastException if the context passed in was not an Activity.
            BoxResultDialog.showOneLotteryResult(context as Activity, "-2", 0.0, 0.0, 0)

        }


        // The listener only logs, on every dismissal, including the one at the start of a repeat
        // call with the same context.
        mDialog?.setOnDismissListener {
            Log.d("MXL", "我被关闭了")
        }
        //设置不能取消
        mDialog?.setCanceledOnTouchOutside(false)
        // Apart from a repeat call, only the close button or a tap on the animation dismisses the
        // dialog after this.
        mDialog?.setCancelable(false)

        mDialog?.show()
    }
}
