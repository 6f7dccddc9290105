/*
 * Shows the goods of one order as compact rows from item_layout_order with image, name, quantity
 * and sale price. onCreateViewHolder inflates each row, the ViewHolder caches its four views, and
 * onBindViewHolder fills them for a position.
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
import com.renlabex.cms.net.model.box.GoodList
import com.renlabex.cms.widget.RecycleImageView
import com.renlabex.main.R

class OrderAdapter(content: Context) : BaseRecyclerAdapter<GoodList, OrderAdapter.ViewHolder>() {
    private var mContext: Context? = null
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val list = mList[position]
        list?.let {
            // A null image URL or product name falls back to an empty string, while amount and
            // salePriceStr are inserted as they are, so amount 2 gives "x 2".
            holder.item_order_img?.setLoadImageUrl(list.mainImage ?: "", false)
            holder.item_order_name?.setText(list.productName?:"")
            holder.item_order_num?.setText("x ${list.amount}")
            holder.id_tv_sale_price?.setText("$ ${list.salePriceStr}")
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view =
            LayoutInflater.from(AppContext.get()).inflate(R.layout.item_layout_order, parent, false)
        return ViewHolder(view)
    }

    init {
        mContext = content
    }


    /**
     * Field names differ from the layout ids they hold, e.g. item_order_img holds
     * id_img_order_goods and item_order_num holds id_tv_num.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var item_order_img: RecycleImageView? = null
        var item_order_name: TextView? = null
        var item_order_num: TextView? = null
        var id_tv_sale_price: TextView? = null

        init {
            item_order_img = itemView.findViewById(R.id.id_img_order_goods)
            item_order_name = itemView.findViewById(R.id.id_tv_order_name)
            item_order_num = itemView.findViewById(R.id.id_tv_num)
            id_tv_sale_price = itemView.findViewById(R.id.id_tv_sale_price)
        }
    }
}
