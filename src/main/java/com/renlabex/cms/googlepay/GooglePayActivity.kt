/*
 * Runs a demo purchase through Google Pay and reports the result with toasts and a loading dialog.
 * init builds the dialog, registers the button listener, then creates GooglePayHelper and calls
 * its init with a callback whose handlers are all empty. Each click passes its own callback to
 * googlePay, so that purchase's outcome is handled there. onDestroy calls release on the helper
 * after the base class teardown.
 */
package com.renlabex.cms.googlepay

import android.view.View
import android.widget.Button
import com.renlabex.cms.R
import com.renlabex.cms.common.base.BaseActivity
import com.renlabex.cms.widget.LoadingDialog

class GooglePayActivity:BaseActivity() {
    private val TAG = "GooglePayActivity"
    private var mLoading: LoadingDialog? = null
    /**
     * Set near the end of init. Every use goes through ?., so a null helper turns the call into a
     * no-op.
     */
    var googlePay: GooglePayHelper? = null

    override fun layoutID(): Int {
        return R.layout.activity_google_pay
    }

    override fun init() {
        mLoading = LoadingDialog.getLoadingDialog(this, getString(R.string.wait_ing2), false, false)


        findViewById<Button>(R.id.id_btn_google_pay).setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View?) {
                // The same dialog instance serves every click, so its text is set again before
                // each show.
                mLoading?.setLoading(getString(R.string.wait_ing2))
                mLoading?.show()
                googlePay?.googlePay("box_text_0001_1cent","6",object : GooglePayCallBack {
                    override fun onPaySuccess(purchase: GooglePayResult, googleJson: String) {
                        showToast("success" + purchase.orderId)
                        mLoading?.setResult(true, "Pay for success", 1000)
                    }

                    override fun onCancel() {
                        showToast("onCancel")
                        mLoading?.setResult(true, "pay cancel", 1000)
                    }

                    override fun onError(error: String) {
                        showToast("onError" + error)
                        mLoading?.setResult(true, "pay error", 1000)
                    }

                })
            }

        })

        // Assigned after the listener is registered. The listener reads googlePay only when
        // clicked, and by then this line has already run.
        googlePay = GooglePayHelper(this)
        googlePay?.init(object :GooglePayCallBack{
            override fun onPaySuccess(purchase: GooglePayResult, googleJson: String) {

            }

            override fun onCancel() {

            }

            override fun onError(error: String) {

            }

        })
    }

    /**
     * Left empty because the pay button uses its own anonymous listener.
     */
    override fun onClick(v: View) {
    }

    override fun onDestroy() {
        super.onDestroy()
        googlePay?.release()
    }
}
