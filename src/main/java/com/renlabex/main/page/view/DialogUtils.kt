/*
 * Builds the app's modal dialogs. showBottomDialog inflates a layout into a caller-supplied Dialog
 * and sizes its window. Each show function creates a Dialog with CenterCompatDialogTheme and
 * passes it to showBottomDialog with centered gravity and animation 0, so the theme animation
 * stays. Each also makes the dialog non-cancelable and wires buttons that dismiss it before any
 * caller listener runs. showPropsCard picks button text, colors and background from useStatus,
 * cardNum and cardType, and sends a show event through EventUtils.
 */
package com.renlabex.main.page.view

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.renlabex.cms.AppContext
import com.renlabex.cms.net.SettingPreference
import com.renlabex.cms.utils.EventUtils
import com.renlabex.cms.utils.PhoneUtils
import com.renlabex.main.R

object DialogUtils {
    /**
     * Puts layout `layoutId` into the dialog and stretches the window to screen width. Only `Gravity.TOP`
     * also gets full screen height. An `animation` of 0 or less keeps the theme's window
     * animation. If the dialog has no window, the view is returned with no sizing applied.
     */
    fun showBottomDialog(layoutId: Int, activity: Context, dialog: Dialog, animation: Int, gravity: Int): View {

        // With a null parent, the root view's layout_ attributes are not applied, so the window
        // settings below decide its size.
        val view = View.inflate(activity, layoutId, null)

        dialog.setContentView(view)
        val window = dialog.window ?: return view
        window.setGravity(gravity)
        val params = window.attributes
        // Clearing the decor padding lets the content reach the screen edges once the width is
        // set.
        window.decorView?.setPadding(0, 0, 0, 0)

        // The screen width is measured through AppContext.get(), not through the passed context.
        params?.width = PhoneUtils.getScreenWidth(AppContext.get())

        if (gravity == Gravity.TOP && params != null) {
            params.height = PhoneUtils.getScreenHeight(AppContext.get())
        }

        // Assigning the attributes back is what applies the new gravity and size to the window.
        window.attributes = params

        if (animation > 0) {
            window.setWindowAnimations(animation)
        }
        return view
    }


    /**
     * 首次显示引导
     * @param context
     */
    fun showFirstGuide(
            context: Activity,
            listener:View.OnClickListener
    ) {
        var mCurrentDialog = Dialog(context, R.style.CenterCompatDialogTheme)

        val dialogView = showBottomDialog(R.layout.dialog_layout_newpeople, context, mCurrentDialog,0, Gravity.CENTER)
        val btnFreeGet: ImageView = dialogView.findViewById(R.id.id_img_free_get)

        // The order is dismiss, then SettingPreference.setShowGuide(), then the caller's listener,
        // so the preference is written before the listener runs.
        btnFreeGet.setOnClickListener {
            mCurrentDialog.dismiss()
            SettingPreference.setShowGuide()
            listener.onClick(it)
        }


        // With both flags off, neither the back key nor an outside tap closes the dialog; only the
        // button does.
        mCurrentDialog.setCanceledOnTouchOutside(false)
        mCurrentDialog.setCancelable(false)
        mCurrentDialog.show()
    }
    /**
     * 卡片
     * @param context
     */
    fun showPropsCard(
            context: Activity?,
            cardType:Int,
            cardNum:Int,
            useStatus:Int,
            desc1:String,
            desc2:String,
            leftClick:View.OnClickListener,
            rightClick:View.OnClickListener
    ) {
        // A null activity returns before anything happens: no dialog, no event, no listener.
        if(context==null) {
            return
        }
        var mCurrentDialog = Dialog(context, R.style.CenterCompatDialogTheme)

        val dialogView = showBottomDialog(R.layout.dialog_layout_props_card, context, mCurrentDialog,0, Gravity.CENTER)
        val dialogBg: LinearLayout = dialogView.findViewById(R.id.id_props_card_bg)

        val desc1View: TextView = dialogView.findViewById(R.id.id_props_card_desc1)
        val desc2View: TextView = dialogView.findViewById(R.id.id_props_card_desc2)

        val btnLeft: TextView = dialogView.findViewById(R.id.btn_left_tv)
        val btnRight: TextView = dialogView.findViewById(R.id.btn_right_tv)
        val tv_tips_view:TextView = dialogView.findViewById(R.id.id_dialog_tips)


        desc1View.text = desc1
        desc2View.text = desc2
        // -1 shows only the left button. 0 shows both. 1 shows both, with the left text changed to
        // the receive string. Any other value, such as 2, uses red styling and fixed left and
        // right texts.
        if(useStatus == -1){
            btnLeft.text = context.resources.getString(R.string.box_detail_open_box_result_btn_konw)
            btnLeft.setTextColor(Color.parseColor("#4C84FF"))
            btnLeft.background = ContextCompat.getDrawable(context, R.drawable.shape_4c84ff_r25_stroke)
            btnRight.text = context.resources.getString(R.string.box_detail_open_box_result_btn_one_again)
            btnRight.visibility = View.GONE
            tv_tips_view.visibility = View.GONE

        }else if(useStatus == 0){
            btnLeft.text = context.resources.getString(R.string.box_detail_open_box_result_btn_konw)
            btnLeft.setTextColor(Color.parseColor("#4C84FF"))
            btnLeft.background = ContextCompat.getDrawable(context, R.drawable.shape_4c84ff_r25_stroke)
            btnRight.text = context.resources.getString(R.string.box_detail_open_box_result_btn_one_again)
            btnRight.visibility = View.VISIBLE
            tv_tips_view.visibility = View.GONE
        }else if(useStatus == 1){
            btnLeft.text = context.resources.getString(R.string.box_detail_open_box_result_btn_receive)
            btnLeft.setTextColor(Color.parseColor("#4C84FF"))
            btnLeft.background = ContextCompat.getDrawable(context, R.drawable.shape_4c84ff_r25_stroke)
            btnRight.text = context.resources.getString(R.string.box_detail_open_box_result_btn_one_again)
            btnRight.visibility = View.VISIBLE
            tv_tips_view.visibility = View.GONE
        }else{
            //下次使用
            btnLeft.text = "下次使用"
            btnLeft.setTextColor(Color.parseColor("#FF2E31"))
            btnLeft.background = ContextCompat.getDrawable(context, R.drawable.shape_ff2e31_r25_stoke)
            btnRight.text = "立即使用"
            btnRight.visibility = View.VISIBLE
        }
        // A positive cardNum picks the normal background; 0 or less picks the _weihuode variant.
        // For example, cardType 2 with cardNum 0 gives props_card_bj_dialog_baoji_weihuode. A
        // cardType outside 1 to 3 keeps the layout's own background.
        if(cardNum>0){
            when(cardType){
                1 -> {
                    //重抽卡
                    dialogBg.background = ContextCompat.getDrawable(context, R.drawable.props_card_bj_dialog_chongchou)

                }
                2 -> {
                    //暴击卡
                    dialogBg.background = ContextCompat.getDrawable(context, R.drawable.props_card_bj_dialog_baoji)
                }
                3 -> {
                    //回血卡
                    dialogBg.background = ContextCompat.getDrawable(context, R.drawable.props_card_bj_dialog_huixue)
                }
            }
        }else{
            when(cardType){
                1 -> {
                    //重抽卡
                    dialogBg.background = ContextCompat.getDrawable(context, R.drawable.props_card_bj_dialog_chongchou_weihuode)
                }
                2 -> {
                    //暴击卡
                    dialogBg.background = ContextCompat.getDrawable(context, R.drawable.props_card_bj_dialog_baoji_weihuode)
                }
                3 -> {
                    //回血卡
                    dialogBg.background = ContextCompat.getDrawable(context, R.drawable.props_card_bj_dialog_huixue_weihuode)
                }
            }
        }

        // The show event depends only on cardType, not on cardNum. It fires before the dialog is
        // shown, and no event fires for other types.
        when(cardType){
            1 -> {
                //重抽卡
                EventUtils.onEvent("chongchou_show")
            }
            2 -> {
                //暴击卡
                EventUtils.onEvent("baoji_card_show")
            }
            3 -> {
                //回血卡
                EventUtils.onEvent("huixue_card_show")
            }
        }

        // Each button dismisses the dialog first, then passes the clicked view to its caller
        // listener.
        btnLeft.setOnClickListener {
            mCurrentDialog.dismiss()
            leftClick.onClick(it)
        }
        btnRight.setOnClickListener {
            mCurrentDialog.dismiss()
            rightClick.onClick(it)
        }



        // Non-cancelable, so the dialog closes only through one of its two buttons.
        mCurrentDialog.setCanceledOnTouchOutside(false)
        mCurrentDialog.setCancelable(false)
        mCurrentDialog.show()
    }
    /**
     * 提示
     * @param context
     */
    fun showShopTips(
            context: Activity
    ) {
        var mCurrentDialog = Dialog(context, R.style.CenterCompatDialogTheme)

        val dialogView = showBottomDialog(R.layout.dialog_layout_shop_tips, context, mCurrentDialog,0, Gravity.CENTER)
        val btnRight: TextView = dialogView.findViewById(R.id.id_makesure_btn)

        // The single confirm button only dismisses the dialog; no callback reaches the caller.
        btnRight.setOnClickListener {
            mCurrentDialog.dismiss()
        }


        // Closing by back key or outside tap is turned off, leaving the confirm button as the only
        // way out.
        mCurrentDialog.setCanceledOnTouchOutside(false)
        mCurrentDialog.setCancelable(false)
        mCurrentDialog.show()
    }

}
