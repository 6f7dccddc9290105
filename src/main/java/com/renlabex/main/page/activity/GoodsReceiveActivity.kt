/*
 * Shows one depot item passed in the launching intent and lets the user claim it by entering a
 * mobile number. init fills in the image, name and amount from the DepotEntity, keeps its id in
 * depotId and wires up the back, customer-service and receive buttons. A receive tap with
 * non-empty text hands the id and number to GoodsReceivePresenter, which reports back through
 * pickupSuccess or pickupFail.
 */
package com.renlabex.main.page.activity

import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.renlabex.cms.AppContext
import com.renlabex.cms.common.NetConfig
import com.renlabex.cms.common.base.BaseActivity
import com.renlabex.cms.net.model.box.DepotEntity
import com.renlabex.cms.utils.JumpUtils
import com.renlabex.cms.utils.Utils
import com.renlabex.cms.widget.RecycleImageView
import com.renlabex.main.R
import com.renlabex.main.page.contract.GoodsReceiveContract
import com.renlabex.main.page.presenter.GoodsReceivePresenter

class GoodsReceiveActivity : BaseActivity(), GoodsReceiveContract.View {

    /**
     * Created in init with this activity as its view; the receive handler reaches it through a
     * safe call.
     */
    private var mPresenter: GoodsReceivePresenter? = null
    /**
     * Empty until init copies the entity id; the receive click handler reads it from here.
     */
    private var depotId: String = ""
    private var mobile: String = ""

    override fun before() {
        super.before()
        setStatusBarBackground(AppContext.get().resources.getColor(R.color.white))
    }

    override fun layoutID(): Int {
        return R.layout.activity_layout_goods_receive
    }

    override fun init() {
        val imgBack = findViewById(R.id.id_img_back) as ImageView?
        if (null != imgBack) {
            imgBack.setOnClickListener {
                finish()
            }
        }

        val tvkefu = findViewById(R.id.id_tv_kefu) as TextView?
        if (null != tvkefu) {
            tvkefu.setOnClickListener {
                JumpUtils.webJump("客服", NetConfig.H5.WEB_URL_CUSTOMER_SERVICE)
            }
        }
        // The launching intent must carry a DepotEntity under "goodsbean"; a missing or different
        // extra makes this cast throw and init stop.
        val depotEntity = intent.getSerializableExtra("goodsbean") as DepotEntity
        Log.e("MXL", "数据"+depotEntity.id+depotEntity.products)
        mPresenter = GoodsReceivePresenter(this)
        val imgGoods = findViewById(R.id.id_img_goods_main) as RecycleImageView?
        if (null != imgGoods) {
            imgGoods.setLoadImageUrl(depotEntity.products?.mainImage,false)
        }
        val tvGoodsname = findViewById(R.id.id_tv_goods_name) as TextView?
        if (null != tvGoodsname) {
            tvGoodsname.text = depotEntity.products?.productName
        }
        val tvJINBI = findViewById(R.id.id_tv_jinbi) as TextView?
        if (null != tvJINBI) {
            tvJINBI.text = depotEntity.amountSpent
        }
        depotId = depotEntity.id
        val tvReceive = findViewById(R.id.id_tv_receive) as TextView?
        if (null != tvReceive) {
            tvReceive.setOnClickListener {
                val editmobile = findViewById(R.id.id_edit_goods_moble) as EditText
                // Only emptiness is checked, so "  " has length 2 and is sent to the presenter
                // unchanged.
                if (!TextUtils.isEmpty(editmobile.text.toString())){
                    mPresenter?.goodsPickUp(depotId,(findViewById(R.id.id_edit_goods_moble) as EditText).text.toString())
                }else{
                    Utils.showToast(this,"请输入正确的账号")
                }

            }
        }
    }

    /**
     * Opens the shipment success screen, then finishes this one so going back does not return to
     * the form.
     */
    override fun pickupSuccess(){
        JumpUtils.ShipmentSuccessJump()
        finish()
    }

    override fun pickupFail(){
        Utils.showToast(this,"信息输入有误")
    }

    /**
     * Empty because each button here uses its own listener lambda set in init.
     */
    override fun onClick(v: View) {
    }

}
