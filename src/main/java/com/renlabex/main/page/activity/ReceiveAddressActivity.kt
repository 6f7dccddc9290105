/*
 * Lists the user's receiving addresses, lets the user delete one, and in selection mode returns a
 * tapped address to the caller. ReceiveAddressPresenter loads the list with getAddress(isDefault),
 * and setAddressData replaces the adapter contents with the result. A delete shows a loading
 * dialog and calls delAddress, and delSucess then hides the dialog and reloads. The "order" extra
 * turns on selection mode, and the "id" extra holds the address currently shown by the caller.
 */
package com.renlabex.main.page.activity

import android.content.Intent
import android.text.TextUtils
import android.util.Log
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.renlabex.cms.AppContext
import com.renlabex.cms.common.Constant
import com.renlabex.cms.common.base.BaseActivity
import com.renlabex.cms.net.model.box.AddressEntity
import com.renlabex.cms.utils.JumpUtils
import com.renlabex.cms.utils.OnRecycleItemClickListener
import com.renlabex.cms.utils.RxBus
import com.renlabex.cms.widget.LoadingDialog
import com.renlabex.main.R
import com.renlabex.main.page.adapter.AddressAdapter
import com.renlabex.main.page.contract.ReceiveAddressContract
import com.renlabex.main.page.presenter.ReceiveAddressPresenter
import kotlinx.android.synthetic.main.activity_layout_receive_address.*
import java.io.Serializable

/**
 * 收货地址列表
 */
class ReceiveAddressActivity : BaseActivity(), ReceiveAddressContract.View, OnRecycleItemClickListener<AddressEntity> {

    private var mPresenter: ReceiveAddressPresenter? = null
    private var mAdapter: AddressAdapter? = null
    private var mLoading: LoadingDialog? = null
    /**
     * Query parameter read from the intent's data URI, and passed unchanged to every getAddress
     * call.
     */
    private var isDefault: String = ""
    private var order: String? = ""//地址选择 的时候用，带着Id 跳回去界面需要得到的地址
    private var shownAddressId: String? = ""//刚好保存了地址id需要再次使用
    override fun before() {
        super.before()
        setStatusBarBackground(AppContext.get().resources.getColor(R.color.white))
    }

    override fun layoutID(): Int {
        return R.layout.activity_layout_receive_address
    }

    override fun init() {
        mLoading = LoadingDialog.getLoadingDialog(mActivity, getString(com.renlabex.cms.R.string.wait_ing), false, false)
        // This is empty when the intent has no data URI or the URI lacks the parameter.
        isDefault = intent?.data?.getQueryParameter("isDefault") ?: ""
        // A null or empty value means item taps only handle deletion and never return a result.
        order= intent.getStringExtra("order")
        shownAddressId= intent.getStringExtra("id")
        Log.e("MXL","ID"+shownAddressId)
        id_img_back?.setOnClickListener {
            finish()
        }

        // Opens the edit screen with every field blank and a final "0".
        id_tv_add_address?.setOnClickListener { JumpUtils.EditAddressReslutJump("", "", "", "", "", "", "", "", "0") }

        mPresenter = ReceiveAddressPresenter(this)
        mPresenter?.getAddress(isDefault)
        mAdapter = AddressAdapter(this, this)
        id_rl_address?.layoutManager = LinearLayoutManager(this)
        id_rl_address?.adapter = mAdapter

    }

    /**
     * 再次刷新一下数据
     */
    override fun onResume() {
        super.onResume()
        // Reloads each time the screen resumes, so the list reflects changes made on other
        // screens.
        mPresenter?.getAddress(isDefault)
    }

    /**
     * Clears the adapter before appending, so each load replaces the list and adds nothing to it.
     */
    override fun setAddressData(reslut: List<AddressEntity>?) {
        mAdapter?.clear()
        mAdapter?.appendToList(reslut)
        mAdapter?.notifyDataSetChanged()
    }

    override fun delSucess() {
        // Closes the dialog shown when the delete started, then fetches the list again.
        mLoading?.dismiss()
        mPresenter?.getAddress(isDefault)
    }

    override fun onItemClick(view: View?, position: Int, data: AddressEntity?) {
        if(view?.id == R.id.id_img_del){  //删除当前地址
            mLoading?.show()
            mLoading?.setLoading("正在删除")
            //如果当前删除的是回显的地址id，那么需要重新置空
            if(shownAddressId.equals(data?.id)){
                Log.e("MXL","删除了刚才的id"+shownAddressId)
                RxBus.get().post(Constant.CHOSSEE_ADDRESS_RESULT, 1)
            }
            mPresenter?.delAddress(data)
        }
        //判断是否是返回选择
        if(TextUtils.isEmpty(order)) return
        // A tap on the row returns the address as a Serializable extra with result code 1001, then
        // closes the screen.
        if(view?.id==R.id.id_rl_item){//item 点击，带回选中的地址
            val intent=Intent()
            intent.putExtra("address",data as Serializable?)
            setResult(1001,intent)
            finish()
        }
    }

    override fun onClick(v: View?) {
    }

}
