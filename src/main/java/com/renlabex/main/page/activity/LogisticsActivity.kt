/*
 * Collects a problem description and a phone number from a form, checks them, and sends them to
 * LogisticsPresenter.feedback while a loading dialog is shown. The presenter answers through
 * postSuc or PostFail. Both close the dialog. Success then runs JumpUtils.SubmitJump and closes
 * the screen, and failure shows a toast so the user can try again. init creates the presenter and
 * the dialog, so it has to run before the submit button can be used.
 */
package com.renlabex.main.page.activity

import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.renlabex.cms.AppContext
import com.renlabex.cms.common.base.BaseActivity
import com.renlabex.cms.utils.JumpUtils
import com.renlabex.cms.utils.Utils
import com.renlabex.cms.widget.LoadingDialog
import com.renlabex.main.R
import com.renlabex.main.page.contract.LogisticsContract
import com.renlabex.main.page.presenter.LogisticsPresenter

class LogisticsActivity :BaseActivity(), LogisticsContract.View {
    /**
     * mvp架构的
     */
    private var mPresenter: LogisticsPresenter? = null
    /**
     * Created in init and shown after each submit. It is dismissed only by postSuc or PostFail.
     */
    private var mLoading: LoadingDialog? = null
    override fun before() {
        super.before()
        //修改状态栏透明
        setStatusBarBackground(AppContext.get().resources.getColor(R.color.transparent))
    }
    override fun layoutID(): Int {
        return R.layout.activity_layout_logistics
    }
    override fun init() {
        mPresenter = LogisticsPresenter(this)
        mLoading = LoadingDialog.getLoadingDialog(this, getString(com.renlabex.cms.R.string.wait_ing), false, false)
        findViewById<ImageView>(R.id.id_img_back)?.apply{
           setOnClickListener {
               finish()
           }
        }
        findViewById<TextView>(R.id.id_tv_tijiao )?.apply {
            setOnClickListener {

                // The checks run in order and stop at the first one that fails, so an empty
                // description is reported before anything about the phone number.
                if (TextUtils.isEmpty(this@LogisticsActivity.findViewById<EditText>(R.id.id_tv_content)?.text.toString())) {
                    Utils.showToast(this@LogisticsActivity, "请输入遇到的问题")
                    return@setOnClickListener
                }

                if (TextUtils.isEmpty(this@LogisticsActivity.findViewById<EditText>(R.id.id_edit_mobile)?.text.toString())) {
                    Utils.showToast(this@LogisticsActivity, "请输入手机号")
                    return@setOnClickListener
                }

                // Only the character count is checked, so any 11 characters pass and a
                // 10-character entry such as 1380013800 is rejected.
                if (this@LogisticsActivity.findViewById<EditText>(R.id.id_edit_mobile)?.text.toString()?.length != 11) {
                    Utils.showToast(this@LogisticsActivity, "手机号格式不正确")
                    return@setOnClickListener
                }
                // The description and the phone number are passed in that order, and the dialog
                // opens right after the request starts.
                mPresenter?.feedback(this@LogisticsActivity.findViewById<EditText>(R.id.id_tv_content)?.text.toString(), this@LogisticsActivity.findViewById<EditText>(R.id.id_edit_mobile)?.text.toString())
                mLoading?.setLoading("loading")
                mLoading?.show()
            }
        }
    }
    override fun postSuc(msg: String) {
        if (mLoading != null) {
            if (mLoading != null) {
                mLoading?.dismiss()
            }
        }
        // The next page is opened before this screen finishes, so this screen is not left on the
        // back stack.
        JumpUtils.SubmitJump()
        finish()
    }

    override fun PostFail() {
        if (mLoading != null) {
            if (mLoading != null) {
                mLoading?.dismiss()
            }
        }
        // The form keeps its contents, so the user can submit again without retyping.
        Utils.showToast(this@LogisticsActivity, "提交失败,请稍候再试")
    }

    override fun onClick(v: View) {

    }
}
