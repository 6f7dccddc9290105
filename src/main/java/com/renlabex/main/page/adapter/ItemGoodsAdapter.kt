/*
 * Shows goods as tappable rows with an image, a name and a dollar-prefixed price, and passes a tap
 * to JumpUtils.goodsDetailJump. The box id given at construction is stored once and used by every
 * row's click listener.
 */
package com.renlabex.main.page.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.renlabex.cms.AppContext
import com.renlabex.cms.common.base.BaseRecyclerAdapter
import com.renlabex.cms.net.model.box.GoodList
import com.renlabex.cms.utils.JumpUtils
import com.renlabex.cms.widget.RecycleImageView
import com.renlabex.main.R

class ItemGoodsAdapter(content: Context?, boxId: String?) :
    BaseRecyclerAdapter<GoodList, ItemGoodsAdapter.ViewHolder>() {

    private var mContext: Context? = null
    /**
     * Starts as an empty string, but init replaces it with the constructor argument, which may be
     * null.
     */
    private var boxId: String? = ""

    init {
        this.mContext = content
        this.boxId = boxId
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val dto = mList.get(position)
        holder?.item_goods_img?.setLoadImageUrl(dto?.mainImage, false)
        holder?.item_goods_name?.setText(dto?.productName)
        // A null salePriceStr is concatenated as the text null, giving "$null".
        holder?.item_goods_price?.setText("$" + dto?.salePriceStr)

        // The jump passes the adapter's boxId, not a value from dto, so every row leads on with
        // the same id.
        holder?.id_tv_item_layout?.setOnClickListener {
            JumpUtils.goodsDetailJump(boxId)
        }


    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        var view =
            LayoutInflater.from(AppContext.get())
                .inflate(R.layout.home_item_goods_layout, parent, false)
        return ViewHolder(view)
    }

    /**
     * Caches the image, name, price and the clickable row layout once per created row.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var item_goods_img: RecycleImageView? = null
        var item_goods_name: TextView? = null
        var item_goods_price: TextView? = null
        var id_tv_item_layout: LinearLayout? = null

        init {
            item_goods_img = itemView?.findViewById<RecycleImageView>(R.id.id_img_goods)
            item_goods_name = itemView?.findViewById<TextView>(R.id.id_tv_goods_name)
            item_goods_price = itemView?.findViewById<TextView>(R.id.id_tv_goods_price)
            id_tv_item_layout = itemView?.findViewById<LinearLayout>(R.id.id_tv_item_layout)

        }
    }
}
