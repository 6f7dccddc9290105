/*
 * Binds a list of AddressEntity records into rows of item_layout_address for a RecyclerView,
 * reading each row from the base adapter's mList. Each row shows the name with the mobile number,
 * the address parts joined by commas, and a marker for the default address. The edit icon opens
 * the edit jump with the row's own fields, while the delete icon and the row body both report to
 * the listener given at construction.
 */
package com.renlabex.main.page.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.renlabex.cms.AppContext
import com.renlabex.cms.common.base.BaseRecyclerAdapter
import com.renlabex.cms.net.model.box.AddressEntity
import com.renlabex.cms.utils.JumpUtils
import com.renlabex.cms.utils.OnRecycleItemClickListener
import com.renlabex.main.R

/**
 * 地址列表
 */
class AddressAdapter(content: Context?, private val listener: OnRecycleItemClickListener<AddressEntity>) :
        BaseRecyclerAdapter<AddressEntity, AddressAdapter.ViewHolder>() {
    private var mContext: Context? = null

    init {
        mContext = content
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val bean = mList[position]
        holder.item_user_address_name?.text = bean.username + "" + bean.mobile
        holder.item_user_address?.text = bean.country + "," + bean.province + "," + bean.city + "," + bean.address + "," + bean.address2
        // Only the exact string "1" marks the default address; any other value hides the marker
        // with GONE, so it takes no space in the row.
        if (bean.defaultAddress.equals("1")) {
            holder.item_img_address_moren?.visibility = View.VISIBLE
        } else {
            holder.item_img_address_moren?.visibility = View.GONE
        }
        // Every field the edit screen needs comes from this row's entity, passed in the argument
        // order the jump method takes.
        holder.item_img_edit?.setOnClickListener {
            JumpUtils.EditAddressReslutJump(bean.id, bean.username, bean.mobile, bean.address, bean.address2,
                    bean.country, bean.city, bean.province, bean.defaultAddress)
        }
        // Delete and row taps share one callback; the listener tells them apart by the view it
        // receives, and gets the position as it was when the row was bound.
        holder.item_img_del?.setOnClickListener { view -> listener.onItemClick(view, position, bean) }
        holder.item_rl?.setOnClickListener { view -> listener.onItemClick(view, position, bean) }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // attachToRoot is false because RecyclerView adds the row itself; passing parent still
        // gives the row its layout params.
        val view = LayoutInflater.from(AppContext.get())
                .inflate(R.layout.item_layout_address, parent, false)
        return ViewHolder(view)
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var item_img_address_moren: ImageView? = itemView.findViewById(R.id.id_img_address_moren)
        var item_img_edit: ImageView? = itemView.findViewById(R.id.id_img_bianji)
        var item_img_del: ImageView? = itemView.findViewById(R.id.id_img_del)
        var item_user_address_name: TextView? = itemView.findViewById(R.id.id_tv_user_address_name)
        var item_user_address: TextView? = itemView.findViewById(R.id.id_tv_user_address)
        var item_rl: LinearLayout? = itemView.findViewById(R.id.id_rl_item)

    }
}
