/*
 * A RelativeLayout that inflates a four-tab bottom bar and restyles it on every tab click. Each
 * constructor runs init, which inflates the layout into this view, looks up the four TextViews and
 * gives each its own click listener. A click sets the clicked label to color_4c84ff with its
 * "click" top icon and the other three to color_333333 with their "default" icons, then passes the
 * clicked view's id to the registered callback. Until setNavifationCallback is called, clicks only
 * change the styling.
 */
package com.renlabex.main.page.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import com.renlabex.main.R

/**
 * 首页底部导航栏
 */
class NavigationBottomView:RelativeLayout {

    /**
     * Single receiver of tab clicks; null until setNavifationCallback runs, and the safe call at
     * the end of each listener means earlier clicks reach no one.
     */
    private var navifationCallback:NavifationCallback? = null
    /**
     * The four tab labels stay null until init looks them up; every access uses a safe call, so an
     * id missing from the layout leaves that tab untouched instead of throwing.
     */
    private var mUserText: TextView? = null
    private var mWarehouseText: TextView? = null
    private var mVideoText: TextView? = null
    private var mShopText: TextView? = null

    /**
     * All three constructors call init, so the bar is built the same way whether it is created in
     * code or inflated from XML.
     */
    constructor(context: Context):super(context){
        init()
    }

    constructor(context: Context,attrs: AttributeSet?):super(context,attrs){
        init()
    }
    constructor(context: Context,attrs: AttributeSet?,defStyleAttr:Int):super(context,attrs,defStyleAttr){
        init()
    }

    /**
     * 初始化布局
     */
    private fun init(){
        // Passing this as root attaches the inflated children directly to this RelativeLayout,
        // which is why the findViewById calls below can find them.
        LayoutInflater.from(context).inflate(R.layout.view_navigation_bottom,this)
        mUserText = findViewById(R.id.id_view_navigation_bottom_user)
        mWarehouseText = findViewById(R.id.id_view_navigation_bottom_warehouse)
        // mVideoText is bound to the id ending in _box and is paired with the manghe icons in the
        // listeners.
        mVideoText = findViewById(R.id.id_view_navigation_bottom_box)
        mShopText = findViewById(R.id.id_view_navigation_bottom_shop)
        // Every listener rewrites all four colors and all four drawables rather than only the old
        // and new tabs, so no record of the previously selected tab is needed.
        mShopText?.setOnClickListener(object :OnClickListener{
            override fun onClick(v: View?) {
                //设置未点击项的字体颜色
                mVideoText?.setTextColor(this@NavigationBottomView.resources.getColor(R.color
                        .color_333333))
                mUserText?.setTextColor(this@NavigationBottomView.resources.getColor(R.color
                        .color_333333))
                mWarehouseText?.setTextColor(this@NavigationBottomView.resources.getColor(R.color
                        .color_333333))
                //设置点击项的字体颜色
                mShopText?.setTextColor(this@NavigationBottomView.resources.getColor(R.color
                        .color_4c84ff))
                //设置未点击项的图片资源
                var selectUser = this@NavigationBottomView.resources.getDrawable(R.drawable.icon_my_default)
                // setCompoundDrawables, unlike the WithIntrinsicBounds variant, uses the bounds
                // already set on the drawable, so each one gets bounds starting at 0,0 before it
                // is attached.
                selectUser.setBounds(0,0,selectUser.minimumWidth,selectUser.minimumHeight)
                var selectVideo = this@NavigationBottomView.resources.getDrawable(R.drawable.icon_manghe_default)
                selectVideo.setBounds(0,0,selectVideo.minimumWidth,selectVideo.minimumHeight)
                var selectWarehouse = this@NavigationBottomView.resources.getDrawable(R.drawable.icon_huishou_default)
                selectWarehouse.setBounds(0,0,selectVideo.minimumWidth,selectVideo.minimumHeight)
                //设置点击项图片资源
                var selectShop = this@NavigationBottomView.resources.getDrawable(R.drawable.icon_shangcheng_click)
                selectShop.setBounds(0,0,selectVideo.minimumWidth,selectVideo.minimumHeight)
                //TextView显示图片
                mUserText?.setCompoundDrawables(null,selectUser,null,null)
                //TextView显示图片
                mVideoText?.setCompoundDrawables(null,selectVideo,null,null)
                //TextView显示图片
                mWarehouseText?.setCompoundDrawables(null,selectWarehouse,null,null)
                //TextView显示图片
                mShopText?.setCompoundDrawables(null,selectShop,null,null)

                // v is the clicked label, so the receiver gets R.id.id_view_navigation_bottom_shop
                // and tells tabs apart by comparing against these ids.
                navifationCallback?.onNavigationClick(v!!.id)
            }

        })
        // User tab: the same full reset as the shop listener, with color_4c84ff and icon_my_click
        // on the user label.
        mUserText?.setOnClickListener(object :OnClickListener{
            override fun onClick(v: View?) {
                mVideoText?.setTextColor(this@NavigationBottomView.resources.getColor(R.color
                        .color_333333))
                mUserText?.setTextColor(this@NavigationBottomView.resources.getColor(R.color
                        .color_4c84ff))
                mWarehouseText?.setTextColor(this@NavigationBottomView.resources.getColor(R.color
                        .color_333333))
                mShopText?.setTextColor(this@NavigationBottomView.resources.getColor(R.color
                        .color_333333))
                //设置点击项图片资源
                var selectUser = this@NavigationBottomView.resources.getDrawable(R.drawable.icon_my_click)
                selectUser.setBounds(0,0,selectUser.minimumWidth,selectUser.minimumHeight)
                //设置未点击项图片资源
                var selectVideo = this@NavigationBottomView.resources.getDrawable(R.drawable.icon_manghe_default)
                selectVideo.setBounds(0,0,selectVideo.minimumWidth,selectVideo.minimumHeight)
                //设置未点击项图片资源
                var selectWarehouse = this@NavigationBottomView.resources.getDrawable(R.drawable.icon_huishou_default)
                selectWarehouse.setBounds(0,0,selectVideo.minimumWidth,selectVideo.minimumHeight)
                //设置未点击项图片资源
                var selectShop = this@NavigationBottomView.resources.getDrawable(R.drawable.icon_shangcheng_default)
                selectShop.setBounds(0,0,selectVideo.minimumWidth,selectVideo.minimumHeight)
                //TextView显示图片
                mUserText?.setCompoundDrawables(null,selectUser,null,null)
                //TextView显示图片
                mVideoText?.setCompoundDrawables(null,selectVideo,null,null)
                //TextView显示图片
                mWarehouseText?.setCompoundDrawables(null,selectWarehouse,null,null)
                //TextView显示图片
                mShopText?.setCompoundDrawables(null,selectShop,null,null)
                // Forwards R.id.id_view_navigation_bottom_user once the styling is done.
                navifationCallback?.onNavigationClick(v!!.id)
            }

        })
        // Video tab: highlights mVideoText with icon_manghe_click.
        mVideoText?.setOnClickListener(object :OnClickListener{
            override fun onClick(v: View?) {
                //设置点击项的字体颜色
                mVideoText?.setTextColor(this@NavigationBottomView.resources.getColor(R.color
                        .color_4c84ff))
                //设置未点击项的字体颜色
                mUserText?.setTextColor(this@NavigationBottomView.resources.getColor(R.color
                        .color_333333))
                mWarehouseText?.setTextColor(this@NavigationBottomView.resources.getColor(R.color
                        .color_333333))
                mShopText?.setTextColor(this@NavigationBottomView.resources.getColor(R.color
                        .color_333333))
                //设置未点击项图片资源
                var selectUser = this@NavigationBottomView.resources.getDrawable(R.drawable.icon_my_default)
                selectUser.setBounds(0,0,selectUser.minimumWidth,selectUser.minimumHeight)
                //设置点击项图片资源
                var selectVideo = this@NavigationBottomView.resources.getDrawable(R.drawable.icon_manghe_click)
                selectVideo.setBounds(0,0,selectVideo.minimumWidth,selectVideo.minimumHeight)
                //设置未点击项片资源
                var selectWarehouse = this@NavigationBottomView.resources.getDrawable(R.drawable.icon_huishou_default)
                selectWarehouse.setBounds(0,0,selectVideo.minimumWidth,selectVideo.minimumHeight)
                //设置未点击项片资源
                var selectShop = this@NavigationBottomView.resources.getDrawable(R.drawable.icon_shangcheng_default)
                selectShop.setBounds(0,0,selectVideo.minimumWidth,selectVideo.minimumHeight)
                //TextView显示图片
                mUserText?.setCompoundDrawables(null,selectUser,null,null)
                //TextView显示图片
                mVideoText?.setCompoundDrawables(null,selectVideo,null,null)
                //TextView显示图片
                mWarehouseText?.setCompoundDrawables(null,selectWarehouse,null,null)
                //TextView显示图片
                mShopText?.setCompoundDrawables(null,selectShop,null,null)
                // The id forwarded here is R.id.id_view_navigation_bottom_box.
                navifationCallback?.onNavigationClick(v!!.id)

            }
        })
        // Warehouse tab: highlights with icon_huishou_click; the drawables are attached in a
        // different order here, but each label still receives exactly one, so the end state
        // follows the same pattern as the other tabs.
        mWarehouseText?.setOnClickListener(object :OnClickListener{
            override fun onClick(v: View?) {
                //设置未点击项的字体颜色
                mVideoText?.setTextColor(this@NavigationBottomView.resources.getColor(R.color
                        .color_333333))
                mUserText?.setTextColor(this@NavigationBottomView.resources.getColor(R.color
                        .color_333333))
                //设置点击项的字体颜色
                mWarehouseText?.setTextColor(this@NavigationBottomView.resources.getColor(R.color
                        .color_4c84ff))
                mShopText?.setTextColor(this@NavigationBottomView.resources.getColor(R.color
                        .color_333333))
                //设置未点击项的图片资源
                var selectUser = this@NavigationBottomView.resources.getDrawable(R.drawable.icon_my_default)
                selectUser.setBounds(0,0,selectUser.minimumWidth,selectUser.minimumHeight)
                var selectVideo = this@NavigationBottomView.resources.getDrawable(R.drawable.icon_manghe_default)
                selectVideo.setBounds(0,0,selectVideo.minimumWidth,selectVideo.minimumHeight)
                //设置点击项图片资源
                var selectWarehouse = this@NavigationBottomView.resources.getDrawable(R.drawable.icon_huishou_click)
                selectWarehouse.setBounds(0,0,selectVideo.minimumWidth,selectVideo.minimumHeight)
                //设置未点击项片资源
                var selectShop = this@NavigationBottomView.resources.getDrawable(R.drawable.icon_shangcheng_default)
                selectShop.setBounds(0,0,selectVideo.minimumWidth,selectVideo.minimumHeight)
                //TextView显示图片
                mShopText?.setCompoundDrawables(null,selectShop,null,null)
                //TextView显示图片
                mUserText?.setCompoundDrawables(null,selectUser,null,null)
                //TextView显示图片
                mVideoText?.setCompoundDrawables(null,selectVideo,null,null)
                //TextView显示图片
                mWarehouseText?.setCompoundDrawables(null,selectWarehouse,null,null)
                navifationCallback?.onNavigationClick(v!!.id)

            }

        })
    }

    /**
     * 设置点击回调
     */
    fun setNavifationCallback(navifationCallback: NavifationCallback){
        // Replaces any earlier callback; only the latest one is kept, and the view holds a strong
        // reference to it.
        this.navifationCallback = navifationCallback
    }

    /**
     * Implemented by the bar's owner; onNavigationClick is called from a click listener, so it
     * runs on the main thread, after all four labels have been restyled.
     */
    interface NavifationCallback{
        fun onNavigationClick(vId: Int)
    }
}
