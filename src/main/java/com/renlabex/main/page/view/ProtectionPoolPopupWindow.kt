/*
 * Shows a full-screen dimmed popup listing a box's goods in a two-column grid, with five tabs that
 * filter by tier. init(Activity, boxID) creates the presenter, inflates the layout, sets up the
 * window and touch handling, wires the tabs and grid, asks the presenter for the box's goods, and
 * then shows the popup. The presenter calls back into setData, which caches four tier lists plus
 * their concatenation in fields and fills the adapter. Tab clicks restyle the tabs and reload the
 * adapter from the cached lists, so the grid is only populated once setData has run.
 */
package com.renlabex.main.page.view

import android.app.Activity
import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.renlabex.cms.AppContext
import com.renlabex.cms.net.model.box.GoodList
import com.renlabex.cms.net.model.box.GoodsPoolEntity
import com.renlabex.cms.utils.Utils
import com.renlabex.cms.widget.RecyclerViewSpacesItemDecoration
import com.renlabex.main.R
import com.renlabex.main.page.adapter.GoodsPoolAdapter

/**
 * 保护池的弹框
 */
class ProtectionPoolPopupWindow : PopupWindow(),ProtectionPoolContract.View {
    /**
     * Inflated root layout; it stays null when init returns early, and initView looks up every
     * child view through it.
     */
    private var view:View? = null
    private var mPresenter:ProtectionPoolPresenter? = null
    /**
     * Assigned before the null and finishing checks, so it holds the id even when init returns
     * without showing anything.
     */
    private var BoxId = ""
    private var adapter:GoodsPoolAdapter? = null
    private var tvallnum:TextView? = null
    /**
     * The four tier lists come from l3, l2, l1 and l0 in setData and stay null until it runs; a
     * tab tapped earlier passes null to appendToList.
     */
    private var chuanshuoList:List<GoodList>? = null
    private var shishiList:List<GoodList>? = null
    private var xiyouList:List<GoodList>? = null
    private var putongList:List<GoodList>? = null
    /**
     * Concatenation of the four tier lists in the order l3, l2, l1, l0, rebuilt on each setData
     * call.
     */
    private var allList:ArrayList<GoodList>? = null
    private var mContext:Activity? = null
    /**
     * Nothing is created or shown when the activity is null or finishing. The goods request is
     * made after initView, so the adapter already exists when setData fills it.
     */
    fun init(context: Activity?,boxID:String) {
        this.mContext = context
        BoxId = boxID
        if (context == null) return
        if (context.isFinishing) return
        mPresenter = ProtectionPoolPresenter(this)
        view = LayoutInflater.from(context).inflate(R.layout.layout_popup_protection_poll, null)
        this.init(view)
        initView()
        mPresenter?.getgoods(BoxId)
        this.showAtLocation(view, Gravity.CENTER, -1, -1)
    }

    /**
     * Relies on init having set view and mContext; mContext is dereferenced with !! below.
     */
    fun initView(){
        val rv_pool = view?.findViewById<RecyclerView>(R.id.id_rl_pool)
        tvallnum = view?.findViewById(R.id.id_tv_all_num)
        val tv_all = view?.findViewById<TextView>(R.id.id_tv_all)
        val tv_chuanshuo = view?.findViewById<TextView>(R.id.id_tv_chuanshuo)
        val tv_shishi = view?.findViewById<TextView>(R.id.id_tv_shishi)
        val tv_xiyou = view?.findViewById<TextView>(R.id.id_tv_xiyou)
        val tv_putong = view?.findViewById<TextView>(R.id.id_tv_putong)
        val img_close = view?.findViewById<ImageView>(R.id.id_img_close)
        img_close?.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                dismiss()
            }
        })
        // Each tab listener uses the same pattern: shape_ff2e31_r12_bg and color_ff2e31 for the
        // tapped tab, shape_f6f6f6_r12 and color_666666 for the other four, then a reload of the
        // grid from that tab's cached list.
        tv_all?.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                tv_all?.setBackgroundResource(R.drawable.shape_ff2e31_r12_bg)
                tv_all?.setTextColor(AppContext.get().resources.getColor(R.color.color_ff2e31))
                tv_chuanshuo?.setBackgroundResource(R.drawable.shape_f6f6f6_r12)
                tv_chuanshuo?.setTextColor(AppContext.get().resources.getColor(R.color.color_666666))
                tv_shishi?.setBackgroundResource(R.drawable.shape_f6f6f6_r12)
                tv_shishi?.setTextColor(AppContext.get().resources.getColor(R.color.color_666666))
                tv_xiyou?.setBackgroundResource(R.drawable.shape_f6f6f6_r12)
                tv_xiyou?.setTextColor(AppContext.get().resources.getColor(R.color.color_666666))
                tv_putong?.setBackgroundResource(R.drawable.shape_f6f6f6_r12)
                tv_putong?.setTextColor(AppContext.get().resources.getColor(R.color.color_666666))
                setAllAdapter()
            }
        })
        // The chuanshuo tab shows the list taken from l3.
        tv_chuanshuo?.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                tv_all?.setBackgroundResource(R.drawable.shape_f6f6f6_r12)
                tv_all?.setTextColor(AppContext.get().resources.getColor(R.color.color_666666))
                tv_chuanshuo?.setBackgroundResource(R.drawable.shape_ff2e31_r12_bg)
                tv_chuanshuo?.setTextColor(AppContext.get().resources.getColor(R.color.color_ff2e31))
                tv_shishi?.setBackgroundResource(R.drawable.shape_f6f6f6_r12)
                tv_shishi?.setTextColor(AppContext.get().resources.getColor(R.color.color_666666))
                tv_xiyou?.setBackgroundResource(R.drawable.shape_f6f6f6_r12)
                tv_xiyou?.setTextColor(AppContext.get().resources.getColor(R.color.color_666666))
                tv_putong?.setBackgroundResource(R.drawable.shape_f6f6f6_r12)
                tv_putong?.setTextColor(AppContext.get().resources.getColor(R.color.color_666666))
                setChuanshuoAdapter()
            }
        })
        // The shishi tab shows the list taken from l2.
        tv_shishi?.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                tv_all?.setBackgroundResource(R.drawable.shape_f6f6f6_r12)
                tv_all?.setTextColor(AppContext.get().resources.getColor(R.color.color_666666))
                tv_chuanshuo?.setBackgroundResource(R.drawable.shape_f6f6f6_r12)
                tv_chuanshuo?.setTextColor(AppContext.get().resources.getColor(R.color.color_666666))
                tv_shishi?.setBackgroundResource(R.drawable.shape_ff2e31_r12_bg)
                tv_shishi?.setTextColor(AppContext.get().resources.getColor(R.color.color_ff2e31))
                tv_xiyou?.setBackgroundResource(R.drawable.shape_f6f6f6_r12)
                tv_xiyou?.setTextColor(AppContext.get().resources.getColor(R.color.color_666666))
                tv_putong?.setBackgroundResource(R.drawable.shape_f6f6f6_r12)
                tv_putong?.setTextColor(AppContext.get().resources.getColor(R.color.color_666666))
                setShishiAdapter()
            }
        })
        // The xiyou tab shows the list taken from l1.
        tv_xiyou?.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                tv_all?.setBackgroundResource(R.drawable.shape_f6f6f6_r12)
                tv_all?.setTextColor(AppContext.get().resources.getColor(R.color.color_666666))
                tv_chuanshuo?.setBackgroundResource(R.drawable.shape_f6f6f6_r12)
                tv_chuanshuo?.setTextColor(AppContext.get().resources.getColor(R.color.color_666666))
                tv_shishi?.setBackgroundResource(R.drawable.shape_f6f6f6_r12)
                tv_shishi?.setTextColor(AppContext.get().resources.getColor(R.color.color_666666))
                tv_xiyou?.setBackgroundResource(R.drawable.shape_ff2e31_r12_bg)
                tv_xiyou?.setTextColor(AppContext.get().resources.getColor(R.color.color_ff2e31))
                tv_putong?.setBackgroundResource(R.drawable.shape_f6f6f6_r12)
                tv_putong?.setTextColor(AppContext.get().resources.getColor(R.color.color_666666))
                setXiYouAdapter()
            }
        })
        // The putong tab shows the list taken from l0.
        tv_putong?.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                tv_all?.setBackgroundResource(R.drawable.shape_f6f6f6_r12)
                tv_all?.setTextColor(AppContext.get().resources.getColor(R.color.color_666666))
                tv_chuanshuo?.setBackgroundResource(R.drawable.shape_f6f6f6_r12)
                tv_chuanshuo?.setTextColor(AppContext.get().resources.getColor(R.color.color_666666))
                tv_shishi?.setBackgroundResource(R.drawable.shape_f6f6f6_r12)
                tv_shishi?.setTextColor(AppContext.get().resources.getColor(R.color.color_666666))
                tv_xiyou?.setBackgroundResource(R.drawable.shape_f6f6f6_r12)
                tv_xiyou?.setTextColor(AppContext.get().resources.getColor(R.color.color_666666))
                tv_putong?.setBackgroundResource(R.drawable.shape_ff2e31_r12_bg)
                tv_putong?.setTextColor(AppContext.get().resources.getColor(R.color.color_ff2e31))
                setPutongAdapter()
            }
        })
        // Display width in pixels from the host activity's default display.
        var parenwidth:Int? = mContext?.windowManager?.defaultDisplay?.width
        // Spacing is the width left after subtracting Utils.dip2px(30) and Utils.dip2px(320),
        // divided by 4 and applied to each item's left and right. For example, with width 1080 and
        // those calls returning 90 and 960, integer division gives (1080 − 90 − 960) / 4 = 7.
        var left_padding = (parenwidth!! - Utils.dip2px(30) - Utils.dip2px(320))/4
        // Two columns, with vertical scrolling turned off in the layout manager.
        var manager:GridLayoutManager? = object :GridLayoutManager(mContext, 2) {
            override fun canScrollVertically(): Boolean {
                return false
            }
        }
        // Keys read by RecyclerViewSpacesItemDecoration: Utils.dip2px(7) on top and bottom, and
        // the computed spacing on left and right.
        val map = HashMap<String,Int>()
        map.put("top_decoration", Utils.dip2px(7))
        map.put("bottom_decoration", Utils.dip2px(7))
        map.put("left_decoration", left_padding)
        map.put("right_decoration", left_padding)
        rv_pool?.addItemDecoration(RecyclerViewSpacesItemDecoration(map))
        adapter = GoodsPoolAdapter(mContext!!)
        rv_pool?.layoutManager = manager
        rv_pool?.adapter = adapter
    }
    /**
     * Sets up the popup window around the inflated content; init(Activity, String) calls it before
     * the popup is shown.
     */
    fun init(contentView: View?) {
        setOutsideTouchable(true)
        if (contentView != null) {
            // On ACTION_UP, the popup is dismissed only when the touch y, relative to the content
            // view, lies above the top of layout_root. For example, with rootTop 400, a release at
            // y 250 dismisses and one at y 500 does not. Returning true consumes every touch that
            // reaches the content view.
            contentView.setOnTouchListener(object :View.OnTouchListener{
                override fun onTouch(v: View?, event: MotionEvent?): Boolean {
                    val rootTop = contentView.findViewById<RelativeLayout>(R.id.layout_root)?.top
                    val touchY = event?.y?.toInt()
                    if (event?.action == MotionEvent.ACTION_UP) {
                        if (touchY != null) {
                            if (rootTop != null) {
                                if (touchY < rootTop) {
                                    dismiss()
                                }
                            }
                        }
                    }
                    return true
                }
            })
        }
        setContentView(contentView)
        // Fills the window in both directions so the dim background covers the area around
        // layout_root.
        setHeight(WindowManager.LayoutParams.FILL_PARENT)
        setWidth(WindowManager.LayoutParams.FILL_PARENT)
        // A focusable popup receives key events, such as back, instead of the activity underneath.
        setFocusable(true)
        // -0x60000000 is ARGB 0xA0000000, black at alpha 160 of 255.
        setBackgroundDrawable(ColorDrawable(-0x60000000))
        setAnimationStyle(R.style.main_photo_anim)
        // With clipping off, the window may extend past the screen bounds.
        setClippingEnabled(false)
    }

    /**
     * Called by the presenter with the goods response. The header shows result.all and result.good
     * in a Chinese summary string. After caching, the grid is filled with the combined list,
     * whichever tab is highlighted at that moment.
     */
    override fun setData(result: GoodsPoolEntity?) {
        // With a null result, string concatenation inserts the text "null" for both counts.
        tvallnum?.text = "共"+result?.all+"款("+result?.good+"个传说款/史诗款/稀有款)"
        chuanshuoList = result?.list?.l3
        shishiList = result?.list?.l2
        xiyouList = result?.list?.l1
        putongList = result?.list?.l0
        allList = ArrayList()
        allList?.clear()
        // A null tier list is skipped, so the combined list holds only the tiers that are present.
        if (chuanshuoList != null) {
            allList?.addAll(chuanshuoList!!)
        }
        if (shishiList != null) {
            allList?.addAll(shishiList!!)
        }

        if (xiyouList != null) {
            allList?.addAll(xiyouList!!)
        }

        if (putongList != null) {
            allList?.addAll(putongList!!)
        }
        // Clear, append, then notify: the grid is replaced in full, not appended to.
        adapter?.clear()
        adapter?.appendToList(allList)
        adapter?.notifyDataSetChanged()
    }

    /**
     * The five set*Adapter methods differ only in which cached list they load, and each fully
     * replaces the adapter contents.
     */
    fun setAllAdapter(){
        adapter?.clear()
        adapter?.appendToList(allList)
        adapter?.notifyDataSetChanged()
    }
    fun setChuanshuoAdapter(){
        adapter?.clear()
        adapter?.appendToList(chuanshuoList)
        adapter?.notifyDataSetChanged()
    }
    fun setShishiAdapter(){
        adapter?.clear()
        adapter?.appendToList(shishiList)
        adapter?.notifyDataSetChanged()
    }
    fun setXiYouAdapter(){
        adapter?.clear()
        adapter?.appendToList(xiyouList)
        adapter?.notifyDataSetChanged()
    }
    fun setPutongAdapter(){
        adapter?.clear()
        adapter?.appendToList(putongList)
        adapter?.notifyDataSetChanged()
    }
}
