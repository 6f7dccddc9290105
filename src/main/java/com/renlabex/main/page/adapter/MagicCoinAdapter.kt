/*
 * Renders a log of magic coin changes, one row per entry from item_layout_magic_coin, with an
 * image, the time, the signed amount, a type-and-title line and the balance after the change.
 * onCreateViewHolder inflates a row, its ViewHolder caches the views, and onBindViewHolder fills
 * them from the entry at a position.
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
import com.renlabex.cms.net.model.box.MagicCoinLogEntity
import com.renlabex.cms.widget.RecycleImageView
import com.renlabex.main.R

class MagicCoinAdapter(content: Context) :
    BaseRecyclerAdapter<MagicCoinLogEntity, MagicCoinAdapter.ViewHolder>() {
    private var mContext: Context? = null
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val entity = mList[position]
        holder.id_img_goods?.setLoadImageUrl(entity.img,false)
        holder.id_tv_time?.setText(entity.createdAt)
        // fluctuate -1 is shown as a deduction and any other value as a gain, e.g. amount 50 gives
        // "-50" or "+50".
        if (entity.fluctuate == -1){
            holder.id_tv_pay_price?.setText("-${entity.amount}")
        }else{
            holder.id_tv_pay_price?.setText("+${entity.amount}")
        }
        // Type description and title are joined with a full-width bar, so type "Buy" and title
        // "Box" give "Buy｜Box".
        holder.id_tv_goods_name?.setText(entity.typeDesc+"｜"+entity.title)
        // The balance sits between a fixed prefix and a coin-unit suffix, so balance 120 shows as
        // the prefix, 120, then the unit.
        holder.id_tv_yu_e?.setText("余额:"+entity.balance+"魔币")
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view =
            LayoutInflater.from(AppContext.get()).inflate(R.layout.item_layout_magic_coin, parent, false)
        return ViewHolder(view)
    }

    init {
        mContext = content
    }


    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var id_tv_goods_name: TextView? = null
        var id_tv_pay_price: TextView? = null
        var id_img_goods: RecycleImageView? = null
        var id_tv_time: TextView? = null
        var id_tv_yu_e: TextView? = null

        /**
         * Each view is found once when the holder is created; binding only changes their contents.
         */
        init {
            id_tv_goods_name = itemView.findViewById(R.id.id_tv_goods_name)
            id_tv_pay_price = itemView.findViewById(R.id.id_tv_pay_price)
            id_img_goods = itemView.findViewById(R.id.id_img_goods)
            id_tv_time = itemView.findViewById(R.id.id_tv_time)
            id_tv_yu_e = itemView.findViewById(R.id.id_tv_yu_e)
        }
    }
}
