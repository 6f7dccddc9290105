/*
 * Lists recovered lottery entries, binding each entity's image, product name, amount spent and
 * recovery price string into one row layout. There is a single view type and no footer, so every
 * position maps directly to an entry in mList.
 */
package com.renlabex.main.page.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.renlabex.cms.AppContext
import com.renlabex.cms.common.base.BaseRecyclerAdapter
import com.renlabex.cms.net.model.box.LotteryEntity
import com.renlabex.cms.widget.RecycleImageView
import com.renlabex.main.R

/**
 * 回收详情展示的适配器
 */
class RecoverDetailAdapter(content: Context?) :
        BaseRecyclerAdapter<LotteryEntity, RecoverDetailAdapter.ViewHolder>() {

    private var mContext: Context? = content

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val bean = mList[position]
        holder.item_img_goods?.setLoadImageUrl(bean.mainImage, false)
        holder.item_tv_good_name?.text = bean.productName
        holder.item_tv_good_price?.text = bean.amountSpent
        // recoverPriceStr is shown as supplied, with no formatting here.
        holder.item_recover_price?.text = bean.recoverPriceStr
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // Inflates with the application context from AppContext rather than the parent's context.
        val view = LayoutInflater.from(AppContext.get()).inflate(R.layout.item_layout_recover_detail, parent, false)
        return ViewHolder(view)

    }

    /**
     * item viewHolder
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        var item_tv_good_name: TextView? = null
        var item_tv_good_price: TextView? = null
        var item_recover_price: TextView? = null
        var item_img_goods: RecycleImageView? = null

        /**
         * A lookup for an id absent from item_layout_recover_detail leaves its field null, and the
         * ?. calls in onBindViewHolder then skip that view.
         */
        init {
            item_tv_good_name = itemView.findViewById(R.id.id_goods_name)
            item_tv_good_price = itemView.findViewById(R.id.id_tv_good_price)
            item_img_goods = itemView.findViewById(R.id.id_goods_img)
            item_recover_price = itemView.findViewById(R.id.id_tv_recover_price)
        }
    }

}
