/*
 * Shows a centred, non-cancelable recovery confirmation dialog from a single shared object and
 * sends the recovery request through RecoverPopupPresenter. Because it is an object, each
 * showRecycleDialog call overwrites the stored activity, ids, type, price and listeners, and it
 * builds a new presenter and Dialog. So recoverSuccess always acts on the values of the most
 * recent call. After success the lottery types show a toast and then either call listener2 or
 * finish the activity, and other types call listener.
 */
package com.renlabex.main.page.view

import android.app.Activity
import android.app.Dialog
import android.content.DialogInterface
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.renlabex.cms.AppContext
import com.renlabex.cms.common.Constant
import com.renlabex.cms.utils.NoDoubleClickListener
import com.renlabex.cms.utils.Utils
import com.renlabex.main.R
import com.renlabex.main.page.interface_.PopupWidowCloseCallBack
import java.text.DecimalFormat

object RecycleDialog : RecoverPopupContract.View {

    private var context: Activity? = null

    private var mDialog: Dialog? = null
    private var ids = ""
    private var type: String? = ""
    private var recoverPrice = ""
    private var recovetype = ""
    private var listener: PopupWidowCloseCallBack ?= null
    private var listener2: PopupWidowCloseCallBack ?= null
    private var tv_recycle_price: TextView? = null
    private var mPresenter: RecoverPopupPresenter ?= null

    fun showRecycleDialog(
        context: Activity?,
        ids: String,
        type: String?,
        recoverprice: String,
        recove_type: String,
        listener: PopupWidowCloseCallBack?,
        listener2: PopupWidowCloseCallBack?
    ) {
        // A null activity returns before any field changes, so the state from the previous call
        // remains.
        if (context == null) return
        this.context = context
        this.ids = ids
        this.type = type
        this.recoverPrice = recoverprice
        this.recovetype = recove_type
        this.listener = listener
        this.listener2 = listener2
        mPresenter = RecoverPopupPresenter(this@RecycleDialog)

        mDialog = Dialog(context, R.style.CenterCompatDialogTheme)
        // The returned view is the layout searched below for the price, description, close and
        // confirm views.
        val view = DialogUtils.showBottomDialog(
            R.layout.dialog_layout_recycle,
            context,
            mDialog!!,
            0,
            Gravity.CENTER
        )
        tv_recycle_price = view?.findViewById<TextView>(R.id.id_tv_recycle_price)
        val tv_recycle_desc = view?.findViewById<TextView>(R.id.id_recycle_desc)
        // recove_type "1" shows the icon_mobi image beside the price and reveals the description
        // text; any other value shows icon_jinbi and removes the description from the layout.
        if (recove_type.equals("1")) {//米币
            val drawable = AppContext.get().resources.getDrawable(R.drawable.icon_mobi, null)
            tv_recycle_price?.setCompoundDrawablesRelativeWithIntrinsicBounds(drawable, null, null, null)
            tv_recycle_desc!!.visibility = View.VISIBLE
        }else{//金币
            val drawable = AppContext.get().resources.getDrawable(R.drawable.icon_jinbi, null)
            tv_recycle_price?.setCompoundDrawablesRelativeWithIntrinsicBounds(drawable, null, null, null)
            tv_recycle_desc!!.visibility = View.GONE
        }
        view?.findViewById<ImageView>(R.id.id_img_dialog_close)?.setOnClickListener(View.OnClickListener {
            mDialog?.dismiss()
         })
        // "#0.00" always gives two decimals and at least one integer digit: 0.5 becomes "0.50" and
        // 12 becomes "12.00". A price that is not a number is shown as given.
        val df = DecimalFormat("#0.00")
        if (type.equals(Constant.Key.ONE_LOTTERY, false)) {
            tv_recycle_price?.text = recoverPrice.toDoubleOrNull()?.let { df.format(it) } ?: recoverPrice
        } else if (type.equals(Constant.Key.FIVE_LOTTERY, false)) {
            // The five-draw price is multiplied by 5 and printed with Double.toString rather than
            // the two-decimal format, so "2.5" shows as "12.5".
            tv_recycle_price?.text =
                (recoverPrice.toDoubleOrNull()?.let { (it * 5).toString() }).toString()
        } else {
            // The re-pumping types land here too and show the single price with two decimals.
            tv_recycle_price?.text = recoverPrice.toDoubleOrNull()?.let { df.format(it) } ?: recoverPrice
        }

        view?.findViewById<TextView>(R.id.id_tv_sure_recycle)
            ?.setOnClickListener(object : NoDoubleClickListener() {
                override fun onNoDoubleClick(v: View) {
                    if (!TextUtils.isEmpty(ids)) {
                        mPresenter?.recoverGoods(ids, recovetype)
                    }
                }
            })
        // With outside taps and the back key both ignored, the dialog closes only through the
        // close image or recoverSuccess.
        mDialog?.setCanceledOnTouchOutside(false)// 点击外部不取消
        mDialog?.setCancelable(false)// 点击回退不取消
        mDialog?.show()

        mDialog?.setOnDismissListener(object : DialogInterface.OnDismissListener {
            override fun onDismiss(dialog: DialogInterface) {
            }
        })
    }

    override fun recoverSuccess() {
        mDialog?.dismiss()

        // Lottery types call listener2 when it is set and finish the activity only when it is
        // null; all other types call listener, and nothing happens if that listener was passed as
        // null.
        if (type.equals(Constant.Key.ONE_LOTTERY)
            || type.equals(Constant.Key.FIVE_LOTTERY)
            || type.equals(Constant.Key.RE_PUMPING_ONE_LOTTERY)
            || type.equals(Constant.Key.RE_PUMPING_FIVE_LOTTERY)
        ) {
            Utils.showToast(context, context?.getString(R.string.recycle_suc))
            if (listener2!=null) {
                listener2!!.onClosePopupWindow()
            }else{
                context?.finish()
            }
        } else {
            listener?.onClosePopupWindow()
        }
    }


}
