/*
 * Shows HomeBoxListEntity items from the inherited mList as rows of item_layout_recomend, each
 * with an image, name, price and sales count, and opens the box detail when a row is tapped.
 * onCreateViewHolder inflates a row, the ViewHolder looks up its views once, and onBindViewHolder
 * fills them for each position.
 */
package com.renlabex.uc.page.fragment

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.renlabex.cms.AppContext
import com.renlabex.cms.common.base.BaseRecyclerAdapter
import com.renlabex.cms.net.model.box.HomeBoxListEntity
import com.renlabex.cms.utils.JumpUtils
import com.renlabex.cms.utils.NoDoubleClickListener
import com.renlabex.cms.widget.RecycleImageView
import com.renlabex.uc.R

class RecomendAdapter(context: Context?) : BaseRecyclerAdapter<HomeBoxListEntity, RecomendAdapter.ViewHolder>() {
    private var mContext: Context? = null
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val bean = mList[position]
        // Each view is null-checked because findViewById returns null when the layout has no such
        // id, so a missing view only skips that field.
        if (holder.id_img_goods != null) holder.id_img_goods!!.setLoadImageUrl(bean.mainImage, false)
        if (holder.id_tv_goods_name != null) holder.id_tv_goods_name!!.setText(bean.boxName)
        // Concatenating with "" makes the value a String, so a null price would show as the text
        // null.
        if (holder.id_tv_pay_price != null) holder.id_tv_pay_price!!.setText("" + bean.onePriceStr)
        // The sales volume becomes the single argument of the box_detail_open_box_num template,
        // e.g. 12 is passed as "12".
        if (holder.id_tv_goods_nums != null) holder.id_tv_goods_nums!!.setText(AppContext.get().getString(R.string.box_detail_open_box_num, "" + bean.totalSalesVolume))
        // The listener is set again on every bind, so a recycled row always jumps with the boxId
        // of the bean it currently shows.
        if (holder.id_ll_item != null) holder.id_ll_item!!.setOnClickListener(object : NoDoubleClickListener() {
            override fun onNoDoubleClick(v: View?) {
                JumpUtils.goodsDetailJump(bean?.boxId)
            }
        })
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // attachToRoot is false because RecyclerView adds the row to parent itself.
        val itemView = LayoutInflater.from(AppContext.get()).inflate(R.layout.item_layout_recomend, parent, false)
        return ViewHolder(itemView)
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var id_tv_goods_name: TextView? = null
        var id_tv_pay_price: TextView? = null
        var id_tv_goods_nums: TextView? = null
        var id_img_goods: RecycleImageView? = null
        var id_ll_item: LinearLayout? = null

        init {
            id_tv_goods_name = itemView.findViewById<TextView?>(R.id.id_tv_goods_name)
            // The price view is found under id_tv_goods_price, not a matching id_tv_pay_price id.
            id_tv_pay_price = itemView.findViewById<TextView?>(R.id.id_tv_goods_price)
            id_tv_goods_nums = itemView.findViewById<TextView?>(R.id.id_tv_goods_nums)
            id_img_goods = itemView.findViewById<RecycleImageView?>(R.id.id_img_goods)
            id_ll_item = itemView.findViewById<LinearLayout?>(R.id.id_ll_item)
        }
    }

    init {
        mContext = context
    }
}
