/*
 * Shows a full-screen recovery confirmation popup over an activity and sends the recovery request
 * through RecoverPopupPresenter. The caller must use init with the activity and values. It stores
 * them in fields, creates the presenter, inflates the layout, configures the window, fills the
 * views and shows the popup centred. It skips all of that when the activity is null or finishing.
 * The stored type decides the quantity and amount shown, which list the detail button sends to
 * RecoverDetailActivity, and what recoverSuccess does after the popup closes.
 */
package com.renlabex.main.page.view

import android.app.Activity
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.text.TextUtils
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.TextView
import com.renlabex.cms.common.Constant
import com.renlabex.cms.net.model.box.DepotEntity
import com.renlabex.cms.net.model.box.LotteryEntity
import com.renlabex.cms.utils.Utils
import com.renlabex.main.R
import com.renlabex.main.page.activity.RecoverDetailActivity
import com.renlabex.main.page.interface_.PopupWidowCloseCallBack
import java.io.Serializable
import java.util.ArrayList

class RecoverPopupWindow : PopupWindow(), RecoverPopupContract.View {

    private var mContext: Activity? = null
    private var ids = ""
    private var price = ""
    private var type: String? = ""
    private var num = ""
    private var recoverPrice = ""
    private var listener : PopupWidowCloseCallBack?= null
    private var mPresenter : RecoverPopupPresenter ?= null

    private var tvallnum: TextView? = null

    private var intentList : List<LotteryEntity> ?= ArrayList()
    private var depotList : List<DepotEntity> ?= ArrayList()
    private var recovetype = ""
    /**
     * Every argument is stored before anything else, because the click handlers and recoverSuccess
     * read these fields later; recove_type "1" picks the icon_mobi image, and the same value is
     * sent with the recover request.
     */
    fun init(
        mContext: Activity?,
        ids: String,
        price: String,
        type: String?,
        recoverprice: String,
        num: String,
        listener: PopupWidowCloseCallBack,
        intentList: List<LotteryEntity> ?,
        depotList: List<DepotEntity>?,
        recove_type : String
    ) {
        this@RecoverPopupWindow.mContext = mContext
        this@RecoverPopupWindow.ids = ids
        this@RecoverPopupWindow.price = price
        this@RecoverPopupWindow.type = type
        this@RecoverPopupWindow.recoverPrice = recoverprice
        this@RecoverPopupWindow.num = num
        this@RecoverPopupWindow.listener = listener
        this@RecoverPopupWindow.intentList = intentList
        this@RecoverPopupWindow.depotList = depotList
        this@RecoverPopupWindow.recovetype = recove_type
        if (mContext != null && !mContext.isFinishing) {
            Log.e(
                "MXL",
                "传过来的数值ids:" + ids + "price:" + price + "type:" + type + "recoverprice:" + recoverprice + intentList?.size
            )
            //处理回收弹框类的操作
            mPresenter = RecoverPopupPresenter(this@RecoverPopupWindow)
            // The inflated layout is kept in the view field because initView looks up its children
            // there, so it must be assigned before init(view) and initView run.
            view = LayoutInflater.from(mContext).inflate(R.layout.popup_layout_recover, null)
            init(view)
            initView()
            // Showing comes last so the content view and window settings applied by init(view) are
            // already in place.
            showAtLocation(view, Gravity.CENTER, -1, -1)
        }
    }

    private var view: View? = null
    fun initView() {
        val tvmoney = view?.findViewById<TextView>(R.id.id_tv_xiaofei_money)
        val tvnum = view?.findViewById<TextView>(R.id.id_tv_num)
        val tvrecoverprice = view?.findViewById<TextView>(R.id.id_tv_recover_price)
        val tvcancle = view?.findViewById<TextView>(R.id.id_tv_canle)
        val tv_config_recover = view?.findViewById<TextView>(R.id.id_tv_conifg_recover)
        val tv_recoverDetail = view?.findViewById<TextView>(R.id.id_tv_recove_detail)
        val id_img_icon = view?.findViewById<ImageView>(R.id.id_img_icon)
        if (recovetype.equals("1",false)) {//米币
            id_img_icon?.setImageResource(R.drawable.icon_mobi)
        }else{
            id_img_icon?.setImageResource(R.drawable.icon_jinbi)

        }

        tvcancle?.setOnClickListener{ v -> dismiss() }
        tv_config_recover?.setOnClickListener{ v ->
            if (!TextUtils.isEmpty(ids)) {
                mPresenter?.recoverGoods(ids,recovetype)
            }
        }

        //查看回收详情
        tv_recoverDetail?.setOnClickListener{
            // A null type fails every comparison and falls to the depotList branch.
            if (type.equals(Constant.Key.ONE_LOTTERY,false)||type.equals(Constant.Key.FIVE_LOTTERY,false)||type.equals(Constant.Key.RE_PUMPING_ONE_LOTTERY,false)||type.equals(Constant.Key.RE_PUMPING_FIVE_LOTTERY,false)){
                // The four lottery types pass intentList under the key "intentList"; any other
                // type passes depotList under "depotList", so the detail screen receives exactly
                // one of the two extras.
                val intent = Intent(mContext, RecoverDetailActivity::class.java)
                intent.putExtra("intentList",intentList as Serializable)
                mContext?.startActivity(intent)
            }else{//盲合
                val intent = Intent(mContext, RecoverDetailActivity::class.java)
                intent.putExtra("depotList", depotList as Serializable)
                mContext?.startActivity(intent)
            }
        }

        tvmoney?.setText("消费金额：" +  price)
        // Quantity and amount follow the type. The single-draw types show 1 and recoverPrice as
        // given. The five-draw types show 5 and five times the price cut to an integer, e.g. "2.5"
        // gives 12.5 and then "12". Others show num and the price truncated, e.g. "3.9" gives "3".
        if (type.equals(Constant.Key.ONE_LOTTERY,false)||type.equals(Constant.Key.RE_PUMPING_ONE_LOTTERY,false)) {
            tvnum?.setText("1")
            tvrecoverprice?.setText(recoverPrice)
        } else if (type.equals(Constant.Key.FIVE_LOTTERY,false)||type.equals(Constant.Key.RE_PUMPING_FIVE_LOTTERY,false)) {
            tvnum?.setText("5")
            tvrecoverprice?.setText( (recoverPrice.toDoubleOrNull()?.let { (it * 5).toInt() }).toString())
        } else {
            tvnum?.setText(num)
            tvrecoverprice?.setText( (recoverPrice.toDoubleOrNull()?.let { it.toInt() }).toString() )
        }
    }

    //初始化popupWndodw
    fun init(view: View?) {
        setOutsideTouchable(true)
        //点击弹框内容区域上方时关闭弹窗
        view?.setOnTouchListener(object : View.OnTouchListener {
            // Every touch is consumed by returning true. Only an ACTION_UP whose y lies above the
            // top of layout_root, that is on the backdrop above the content box, dismisses the
            // popup; e.g. a release at y 80 with the box top at 300 closes it.
            override fun onTouch(v: View, event: MotionEvent?): Boolean {
                // The root's top is read on each touch so it reflects the current layout; if
                // layout_root is not found it stays null and no touch dismisses.
                val rootTop : Int ?= view?.findViewById<RelativeLayout>(R.id.layout_root)?.top
                val touchY = event?.y?.toInt()
                if (event != null) {
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        if (touchY != null && rootTop != null) {
                            if (touchY < rootTop) {
                                dismiss()
                            }
                        }
                    }
                }



                return true
            }
        })
        //设置弹出窗体的View
        setContentView(view)
        //设置弹出窗体的高
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT)
        //设置弹出窗体的宽
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT)
        //设置弹出窗体可点击
        setFocusable(true)
        //实例化一个ColorDrawable颜色为半透明
        setBackgroundDrawable(ColorDrawable(-0x60000000))
        //设置弹出窗体动画效果
        setAnimationStyle(R.style.main_photo_anim)
        //允许弹窗延伸到屏幕边界外
        setClippingEnabled(false)
    }

    override fun recoverSuccess() {
        // Dismisses first; then the lottery types show the success toast and finish the host
        // activity, while other types leave closing to the listener passed to init.
        dismiss()
        // These comparisons are case-sensitive, unlike those in initView.
        if (type.equals(Constant.Key.ONE_LOTTERY)||type.equals(Constant.Key.FIVE_LOTTERY)||type.equals(Constant.Key.RE_PUMPING_ONE_LOTTERY)||type.equals(Constant.Key.RE_PUMPING_FIVE_LOTTERY)) {
            Utils.showToast(mContext,mContext?.getString(R.string.recycle_suc))
            mContext?.finish()
        }else{
            listener?.onClosePopupWindow()
        }
    }
}
