/*
 * Lists recovery detail rows, one per DepotEntity, showing the product image and name, the amount
 * spent and the recovery price. onCreateViewHolder inflates item_layout_recover_detail, the
 * ViewHolder caches its views, and onBindViewHolder fills them from the mList entry at that
 * position.
 */
package com.renlabex.main.page.adapter

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.renlabex.cms.AppContext
import com.renlabex.cms.common.base.BaseRecyclerAdapter
import com.renlabex.cms.net.SettingPreference
import com.renlabex.cms.net.model.box.DepotEntity
import com.renlabex.cms.widget.RecycleImageView
import com.renlabex.main.R

class DepotRecoverDetailAdapter(content: Context?) :
    BaseRecyclerAdapter<DepotEntity, DepotRecoverDetailAdapter.ViewHolder>() {

    private var mContext: Context? = null

    init {
        this.mContext = content
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val dto = mList.get(position)
        // products may be null, and then both the image URL and the name passed on are null.
        holder?.item_img_goods?.setLoadImageUrl(dto.products?.mainImage, false)
        holder?.item_tv_good_name?.setText(dto.products?.productName)
        holder?.item_tv_good_price?.setText(dto.amountSpent)
        holder?.item_recover_price?.setText(dto.recoverPriceStr)
        // The icon depends only on the recover type read from SettingPreference on each bind, so
        // all rows show the same icon. TextUtils.equals accepts null, so a null or any value other
        // than "1" picks icon_jinbi.
        if (TextUtils.equals(SettingPreference.getRecoveType(),"1")){
            holder?.id_img_icon?.setImageResource(R.drawable.icon_mobi)
        }else{
            holder?.id_img_icon?.setImageResource(R.drawable.icon_jinbi)
        }
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        var view =
            LayoutInflater.from(AppContext.get())
                .inflate(R.layout.item_layout_recover_detail, parent, false)
        return ViewHolder(view)
    }

    /**
     * Caches the row's views at creation; the field names don't match their ids, e.g.
     * item_tv_good_name holds id_goods_name.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var item_tv_good_name: TextView? = null
        var item_tv_good_price: TextView? = null
        var item_img_goods: RecycleImageView? = null
        var item_recover_price: TextView? = null
        var id_img_icon: ImageView? = null

        init {
            item_tv_good_name =
                itemView?.findViewById<TextView>(R.id.id_goods_name)
            item_tv_good_price =
                itemView?.findViewById<TextView>(R.id.id_tv_good_price)
            item_img_goods =
                itemView?.findViewById<RecycleImageView>(R.id.id_goods_img)
            item_recover_price =
                itemView?.findViewById<TextView>(R.id.id_tv_recover_price)
            id_img_icon =
                itemView?.findViewById<ImageView>(R.id.id_img_icon)
        }
    }
}
