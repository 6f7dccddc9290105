/*
 * Binds a list of ordered goods into rows from items_order_layout, showing image, name, quantity,
 * sale price, shipping status and an optional tracking number. onCreateViewHolder inflates a row,
 * ViewHolder looks its views up once, and onBindViewHolder fills them for a position. Tapping the
 * copy view beside a tracking number sends that number through copy to the clipboard.
 */
package com.renlabex.main.page.adapter

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.renlabex.cms.AppContext
import com.renlabex.cms.common.base.BaseRecyclerAdapter
import com.renlabex.cms.net.model.box.GoodList
import com.renlabex.cms.utils.Utils
import com.renlabex.cms.widget.RecycleImageView
import com.renlabex.main.R

class ItemOrderAdapter(content: Context?) :
    BaseRecyclerAdapter<GoodList, ItemOrderAdapter.ViewHolder>() {
    /**
     * Taken from the constructor and used only by copy, to reach the clipboard service and show
     * the toast; the constructor accepts null here.
     */
    private var mContext: Context? = null
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val list = mList[position]
        // Rows are recycled, so both branches set the tracking text and the copy view; without the
        // else a row lacking a number would keep the previous row's number and button.
        if (!TextUtils.isEmpty(list.trackingNo)) {
            holder.id_tv_courier_no?.setText(list.trackingNo)
            holder.id_img_copy?.visibility = View.VISIBLE
        } else {
            holder.id_tv_courier_no?.text = ""
            holder.id_img_copy?.visibility = View.GONE
        }
        // The listener reads the text view at click time instead of capturing trackingNo, so it
        // copies whatever this holder shows when tapped.
        holder.id_img_copy?.setOnClickListener { copy(holder.id_tv_courier_no?.text.toString()) }

        //0未发货，1已发货
        if (list.orderStatus == 0) {
            holder.id_tv_status?.text = AppContext.get().getString(R.string.unshipped)
        } else if (list.orderStatus == 1) {
            holder.id_tv_status?.text = AppContext.get().getString(R.string.shipped)
        } else {
            holder.id_tv_status?.text = ""
        }
        holder.id_tv_goods_name?.setText(list.productName)
        holder.id_img_goods?.setLoadImageUrl(list.mainImage, false)
        // For amount 3 and salePriceStr "12.50" the row shows "x 3" and "$ 12.50".
        holder.id_tv_nums?.setText("x ${list.amount}")
        holder.id_tv_sale_price?.setText("$ ${list.salePriceStr}")
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view =
            LayoutInflater.from(AppContext.get()).inflate(R.layout.items_order_layout, parent, false)
        return ViewHolder(view)
    }

    init {
        mContext = content
    }

    /**
     * Puts s on the clipboard as plain text under the label "Label", replacing the current clip,
     * then confirms with a toast.
     */
    fun copy(s: String) {
        val cmb: ClipboardManager =
            mContext?.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        val clipData = ClipData.newPlainText("Label", s)
        cmb.setPrimaryClip(clipData)
        Utils.showToast(mContext, AppContext.get().getString(R.string.fun_copy))
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var id_img_goods: RecycleImageView? = null
        var id_tv_goods_name: TextView? = null
        var id_tv_pay_price: TextView? = null
        var id_tv_status: TextView? = null
        var id_tv_courier_no: TextView? = null
        var id_tv_sale_price: TextView? = null
        var id_tv_nums: TextView? = null
        var id_img_copy: TextView? = null

        /**
         * Views are found once per holder so binding repeats no lookups; the safe calls in
         * onBindViewHolder tolerate a field left null.
         */
        init {
            id_tv_goods_name = itemView.findViewById(R.id.id_tv_goods_name)
            id_tv_pay_price = itemView.findViewById(R.id.id_tv_pay_price)
            id_tv_status = itemView.findViewById(R.id.id_tv_status)
            id_tv_courier_no = itemView.findViewById(R.id.id_tv_courier_no)
            id_tv_sale_price = itemView.findViewById(R.id.id_tv_sale_price)
            id_tv_nums = itemView.findViewById(R.id.id_tv_nums)
            id_img_copy = itemView.findViewById(R.id.id_img_copy)
            id_img_goods = itemView.findViewById(R.id.id_img_goods)
        }
    }
}
