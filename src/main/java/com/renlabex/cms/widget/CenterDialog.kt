/*
 * Builds and shows the app's modal dialogs, such as login, ad share, exit, invite reward, coin
 * exchange, version update, coin reward, photo picking and privacy consent. Every public show
 * method creates a Dialog with a theme and passes it to showBottomDialog. That helper inflates the
 * layout, positions and sizes the window, and returns the root view. The caller then finds child
 * views in that root, wires click listeners that usually dismiss the dialog, sets cancel rules and
 * finally calls show(). The only shared state is read from or written to AppContext, Constant and
 * SettingPreference.
 */
package com.renlabex.cms.widget

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.os.Build
import android.text.Html
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import com.renlabex.cms.AppContext
import com.renlabex.cms.R
import com.renlabex.cms.common.Constant
import com.renlabex.cms.common.NetConfig
import com.renlabex.cms.net.callback.BaseObserver
import com.renlabex.cms.net.model.other.ExitData
import com.renlabex.cms.net.SettingPreference
import com.renlabex.cms.utils.JumpUtils
import com.renlabex.cms.utils.PhoneUtils
import com.renlabex.cms.utils.Utils

/**
 * @description:      显示在中央的dialog合集
 */
object CenterDialog {

    /**
     * 展示底部
     * @param layoutId 弹窗内容view
     * @param activity 上下文
     * @param dialog 弹窗
     * @param gravity 内容位置
     * @param animation 动画
     */
    fun showBottomDialog(layoutId: Int, activity: Context, dialog: Dialog, animation: Int, gravity: Int): View {
        // The layout is inflated with no parent and becomes the dialog's whole content, so the
        // caller looks up all child views through the returned root.
        val view = View.inflate(activity, layoutId, null)
        dialog.setContentView(view)
        val window = dialog.window
        if (window != null) {
            window.setGravity(gravity)
        }
        val lp = window?.attributes
        if (window != null) {
            // Clearing the decor view's padding lets the content reach the screen edges, so the
            // screen-width assignment below really spans the full width.
            window.decorView?.setPadding(0, 0, 0, 0)
        }
        if (lp != null) {
            lp.width = PhoneUtils.getScreenWidth(AppContext.get())//设置宽度
        }
        // Only top-anchored dialogs also take the full screen height; centre and bottom dialogs
        // keep the height their layout asks for.
        if (gravity == Gravity.TOP && lp != null) {
            lp.height = PhoneUtils.getScreenHeight(AppContext.get())//设置高度
        }
        // The attributes object is assigned back to the window so that the changed width and
        // height take effect.
        window?.attributes = lp
        // Callers pass 0 to keep the theme's default window animation; only a positive style
        // resource id replaces it.
        if (animation > 0 && window != null)
            window.setWindowAnimations(animation)
        return view
    }

    private fun checkCode(code: String, observer: BaseObserver<Any>) {
        if (TextUtils.isEmpty(code)) {
            Utils.showToast(AppContext.get(), "")
        }
    }

    /**
     * 展示关于登录
     */
    fun showDialogLogin(activity: Activity) {
        val dialog = Dialog(activity, R.style.CenterCompatDialogTheme)
        // Anchored to the top with screen height, this dialog covers the whole screen and uses the
        // AnimTop animation.
        val conView = showBottomDialog(R.layout.dialog_open_login, activity, dialog, R.style.AnimTop, Gravity.TOP)
        hideSystemUI(conView)
        // A tap anywhere on the full-screen root that a child view does not handle closes the
        // dialog.
        conView.setOnClickListener { dialog.dismiss() }

        //close button
        conView.findViewById<ImageView>(R.id.id_dialog_login_close).setOnClickListener { dialog.dismiss() }
        conView.findViewById<ImageView>(R.id.id_dialog_login_img).setOnClickListener {
            // The image hands off to Utils.isLogin(true) before closing the dialog.
            Utils.isLogin(true)
            dialog.dismiss()
        }
        dialog.show()
    }

    fun hideSystemUI(view: View) {
        // The immersive sticky flag needs API 19, so older devices keep the normal system bars.
        if (Build.VERSION.SDK_INT >= 19)
            // Hiding navigation inside a stable layout keeps the content from jumping, and sticky
            // mode lets a swipe show the bar for a short time before it hides again.
            view.systemUiVisibility = (View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide nav bar
                    or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY)
    }


    /**
     * 展示广告分享
     * @param activity 上下文
     * @param title 标题
     * @param icon 图标
     * @param url 地址
     * @param sid 新闻ID
     * @param slot_id 流广告id
     * @param desc 描述
     */
    fun showDialogAdShare(activity: Activity, title: String?, icon: String?, url: String?, sid: String, slot_id: String?, desc: String) {
        val dialog = Dialog(activity, R.style.CenterCompatDialogTheme)
        // Anchored to the bottom at screen width, this acts as a bottom sheet with the AnimBottom
        // animation.
        val conView = showBottomDialog(R.layout.dialog_ad_share, activity, dialog, R.style.AnimBottom, Gravity.BOTTOM)
        conView.findViewById<LinearLayout>(R.id.id_dialog_news_share_wx).setOnClickListener {
            dialog.dismiss()
        }
        conView.findViewById<LinearLayout>(R.id.id_dialog_news_share_wx_circle).setOnClickListener {
            dialog.dismiss()
        }
        conView.setOnClickListener { dialog.dismiss() }
        dialog.show()
    }

    /**
     * 显示退出提示
     */
    fun showDialogExit(activity: Activity, result: ExitData) {
        val dialog = Dialog(activity, R.style.CenterCompatDialogTheme)
        val conView = showBottomDialog(R.layout.dialog_exit, activity, dialog, 0, Gravity.CENTER)
        // Confirm calls Utils.onExit without dismissing first; only cancel closes the dialog and
        // keeps the user in the app.
        conView.findViewById<TextView>(R.id.id_dialog_exit_confirm).setOnClickListener { Utils.onExit(activity) }
        conView.findViewById<TextView>(R.id.id_dialog_exit_cancel).setOnClickListener { dialog.dismiss() }
        // Title and content come from the server as HTML, and a null field falls back to an empty
        // string.
        conView.findViewById<TextView>(R.id.id_dialog_exit_content).text = Html.fromHtml(result.getContent() ?: "")
        conView.findViewById<TextView>(R.id.id_dialog_exit_title).text = Html.fromHtml(result.getTitle()
                ?: "")
        dialog.show()
    }

    /**
     * 显示邀请码提示
     */
    fun showDialogInviteSuc(activity: Activity) {
        val dialog = Dialog(activity, R.style.CenterCompatDialogTheme)
        val conView = showBottomDialog(R.layout.dialog_invite_code_suc, activity, dialog, 0, Gravity.CENTER)
        conView.findViewById<TextView>(R.id.id_dialog_invite_code_suc_text).text = Html.fromHtml("""<font color="#f7403b">500金币</font>，已发放到您的"""
                + AppContext.get().getString(R.string.app_name) + "账户")
        // Confirming closes the dialog and also finishes the host activity, so the user leaves
        // that screen.
        conView.findViewById<ImageView>(R.id.id_dialog_invite_code_suc_ok).setOnClickListener {
            dialog.dismiss()
            activity.finish()
        }
        dialog.show()
    }

    /**
     * 显示金币兑换成功
     */
    fun showDialogChangeCoinsSuc(activity: Activity, cash: Float?, coins: Int?) {
        val dialog = Dialog(activity, R.style.CenterCompatDialogTheme)
        val conView = showBottomDialog(R.layout.dialog_change_coins_suc, activity, dialog, 0, Gravity.CENTER)
        conView.setOnClickListener { dialog.dismiss() }
        // Both values are nullable; a null cash shows the text "null", and a null coins count
        // gives "null金币成功兑换".
        conView.findViewById<TextView>(R.id.id_dialog_change_coins_suc_cash).text = cash.toString()
        conView.findViewById<TextView>(R.id.id_dialog_change_coins_text).text =
                "${coins}金币成功兑换"
        dialog.show()
    }

    /**
     * 显示版本更新
     */
    fun showDialogUpdateVersion(activity: Activity, title: String, desc: String, isCancel: Boolean,
                                isShowLoginDialog: Boolean, listener: View.OnClickListener) {
        val dialog = Dialog(activity, R.style.UpdateVersionCompatDialogTheme)
        val conView = showBottomDialog(R.layout.dialog_update_viersion, activity, dialog, 0, Gravity.CENTER)
        val cance = conView.findViewById<TextView>(R.id.id_tv_cance)
        // Both branches block back-press and outside taps, so the dialog ends only through the
        // cancel button or through what the listener does.
        if (isCancel) {
            cance.visibility = View.VISIBLE
            dialog.setCanceledOnTouchOutside(false)
            dialog.setCancelable(false)
            // Any dismissal of a cancellable update records today's date and clears the flag that
            // marks the update dialog as on screen.
            dialog.setOnDismissListener {
                SettingPreference.setCancelUpdateDate(AppContext.get(), Utils.getNowDate())
                Constant.Switch.isShowUpdateDialoging = false
            }
        } else {
            cance.visibility = View.GONE
            dialog.setCanceledOnTouchOutside(false)
            dialog.setCancelable(false)
        }
        // Cancel and the update button share one listener, which gets the clicked view and can
        // tell them apart by its id.
        cance.setOnClickListener {
            dialog.dismiss()
            listener.onClick(it)
        }
        conView.findViewById<TextView>(R.id.id_dialog_update_version_title).text = """版本$title"""
        conView.findViewById<TextView>(R.id.id_dialog_update_version_desc).text = desc
        conView.findViewById<TextView>(R.id.id_dialog_update_version_btn).setOnClickListener(listener)
        dialog.show()
    }


    fun showCoins(context: Activity, rewardCoins: Int) {
        val dialog = Dialog(context, R.style.CenterCompatDialogTheme)
        // Constant.Param.isLocal chooses the layout; only the non-local layout loads the custom
        // digit font from assets.
        val conView: TextView? = if (Constant.Param.isLocal) {
            showBottomDialog(R.layout.dialog_local_coins, context, dialog, 0, Gravity.CENTER).findViewById(R.id.id_dialog_coins_num)
        } else {
            showBottomDialog(R.layout.dialog_coins, context, dialog, 0, Gravity.CENTER).findViewById<TextView>(R.id.id_dialog_coins_num).apply {
                typeface = Typeface.createFromAsset(context.assets, "progress_num.ttf")
            }
        }
        // A dim amount of zero leaves the screen behind undimmed, so the reward pops up over the
        // page.
        dialog.window?.setDimAmount(0.0f)
        conView?.text = rewardCoins.toString()
        // The dialog closes itself 2000 ms after posting; the isShowing check skips a dialog that
        // is already gone. If the number view is not found, no timer is posted.
        conView?.postDelayed({
            if (dialog.isShowing) {
                dialog.dismiss()
            }
        }, 2000)
        dialog.show()
    }

    /**
     * 头像选择弹窗
     */
    fun showSelectPhotoDialog(context: Activity, onClick: View.OnClickListener) {
        val dialog = Dialog(context, R.style.CenterCompatDialogTheme)
        val conView = showBottomDialog(R.layout.dialog_select_photo, context, dialog, 0, Gravity.CENTER)

        conView.findViewById<ImageView>(R.id.id_dialog_select_photo_close).setOnClickListener {
            dialog.dismiss()
        }

        // Both choices send the tapped view to the caller's listener before closing, so the caller
        // can branch on its id.
        conView.findViewById<TextView>(R.id.id_dialog_select_photo_take).setOnClickListener {
            onClick.onClick(it)
            dialog.dismiss()
        }
        conView.findViewById<TextView>(R.id.id_dialog_select_photo_album).setOnClickListener {
            onClick.onClick(it)
            dialog.dismiss()
        }
        // Turning off back-press and outside taps means that only the close icon or one of the two
        // choices ends this dialog.
        dialog.setCancelable(false)
        dialog.setCanceledOnTouchOutside(false)
        dialog.show()
    }

    /**
     * 隐私协议提示弹窗
     */
    fun showPrivacyProtocol(activity: Activity, listener: View.OnClickListener?) {
        val dialog = Dialog(activity, R.style.UpdateVersionCompatDialogTheme)
        val conView = showBottomDialog(R.layout.dialog_privacy_protocol_view, activity, dialog, 0, Gravity.CENTER)
        val descText = conView.findViewById<TextView>(R.id.id_dialog_privacy_protocol_desc)
        //不同意
        conView.findViewById<TextView>(R.id.cancel_button).setOnClickListener {
            // Declining only shows a bottom toast and leaves the dialog open, so the user has to
            // agree to go on.
            val toast = Toast.makeText(AppContext.get(), "您继续同意提示内容方可使用本软件", Toast.LENGTH_LONG)
            toast.setGravity(Gravity.BOTTOM, 0, 0)
            toast.show()
        }
        val userAgreementSpan = object : ClickableSpan() {
            override fun onClick(widget: View) {
                JumpUtils.webJump("用户协议", NetConfig.H5.WEB_URL_USER)
            }
        }
        val privacySpan = object : ClickableSpan() {
            override fun onClick(widget: View) {
                JumpUtils.webJump("隐私协议", NetConfig.H5.WEB_URL_PRIVACY)
            }
        }
        // The span offsets below are hard-coded indexes into this exact text, so any change to the
        // wording must also move them.
        val protocol: String = "你可阅读《隐私政策》及《用户协议》了解详细信息。如你同意，请点击“同意”开始接收我们的服务。"
        val spanStr: SpannableStringBuilder = SpannableStringBuilder(protocol)
        // Index 4 is 《 and index 9 is 》, so the exclusive range 4–10 covers 《隐私政策》; the range
        // 11–17 likewise covers 《用户协议》 after 及 at index 10.
        spanStr.setSpan(privacySpan, 4, 10, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        spanStr.setSpan(userAgreementSpan, 11, 17, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        spanStr.setSpan(ForegroundColorSpan(Color.parseColor("#44a1ff")), 4, 10, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        spanStr.setSpan(ForegroundColorSpan(Color.parseColor("#44a1ff")), 11, 17, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        descText.text = spanStr
        // Without LinkMovementMethod, the ClickableSpans would draw but get no taps.
        descText.movementMethod = LinkMovementMethod.getInstance()

        // Agreeing dismisses first and then tells the optional listener; a null listener just
        // closes the dialog.
        conView.findViewById<TextView>(R.id.privacy_protocol_button).setOnClickListener {
            dialog.dismiss()
            listener?.onClick(it)
        }
        dialog.setCanceledOnTouchOutside(false)
        dialog.show()
    }

}
