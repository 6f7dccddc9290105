/*
 * Shows the goods in a pool as rows with an image, a category label, the name, the sale price and
 * a winning-probability text. Rows come from mList of GoodList items. onBindViewHolder fills the
 * views cached by the ViewHolder and picks the category label's background from the goods level.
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

class GoodsPoolAdapter(content: Context?) :
    BaseRecyclerAdapter<GoodList, GoodsPoolAdapter.ViewHolder>() {

    private var mContext: Context? = null

    init {
        this.mContext = content
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val dto = mList.get(position)
        holder?.item_goods_img?.setLoadImageUrl(dto?.mainImage, false)
        holder?.item_goods_pinzhi?.setText(dto?.cateName)
        // Levels "0" to "3" each map to one left-side background shape. Any other value, or null,
        // sets no background, so the view keeps whatever background it already had, including one
        // set for an earlier item.
        if (dto?.goodsLevel == "0") {
            holder?.item_goods_pinzhi?.setBackgroundResource(R.drawable.shape_putong_bg_left)
        } else if (dto?.goodsLevel == "1") {
            holder?.item_goods_pinzhi?.setBackgroundResource(R.drawable.shape_xiyou_bg_left)
        } else if (dto?.goodsLevel == "2") {
            holder?.item_goods_pinzhi?.setBackgroundResource(R.drawable.shape_shishi_bg_left)
        } else if (dto?.goodsLevel == "3") {
            holder?.item_goods_pinzhi?.setBackgroundResource(R.drawable.shape_chuanshuo_bg_left)
        }
        holder?.item_goods_name?.setText(dto?.productName)
        holder?.item_goods_price?.setText(dto?.salePriceStr)

        // Formats the box_detail_open_box_shop_pool_gailv resource with winningProbability as its
        // argument; without a context the result is null.
        var gailv = mContext?.resources?.getString(
            R.string.box_detail_open_box_shop_pool_gailv,
            dto?.winningProbability
        )
        holder?.item_goods_gailv?.setText(gailv)

    }


    /**
     * Inflates item_goods_pool2 with the application context and attachToRoot false, so
     * RecyclerView attaches the row itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        var view =
            LayoutInflater.from(AppContext.get()).inflate(R.layout.item_goods_pool2, parent, false)
        return ViewHolder(view)
    }

    /**
     * Finds the five child views once per created row, so binding only sets values.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var item_goods_img: RecycleImageView? = null
        var item_goods_pinzhi: TextView? = null
        var item_goods_name: TextView? = null
        var item_goods_price: TextView? = null
        var item_goods_gailv: TextView? = null

        init {
            item_goods_img = itemView?.findViewById<RecycleImageView>(R.id.id_img_good)
            item_goods_pinzhi = itemView?.findViewById<TextView>(R.id.id_tv_pinzhi)
            item_goods_name = itemView?.findViewById<TextView>(R.id.id_good_name)
            item_goods_price = itemView?.findViewById<TextView>(R.id.id_tv_goods_price)
            item_goods_gailv = itemView?.findViewById<TextView>(R.id.id_tv_goods_gailv)
        }
    }
}
