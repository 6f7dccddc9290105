/*
 * Binds shop orders to list rows. Each row shows the first goods entry's name, image, quantity,
 * price and tracking number, plus the order number, pay time, shipping status and a price summary.
 * Rows are inflated from a fixed layout through AppContext, and each ViewHolder caches its child
 * views once, so binding only sets text, images and visibility. Two copy controls put the shown
 * tracking number or order number on the clipboard through copy, which uses the context given to
 * the constructor.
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
import com.renlabex.cms.net.model.box.ShopOrderEntity
import com.renlabex.cms.utils.Utils
import com.renlabex.cms.widget.RecycleImageView
import com.renlabex.main.R

class ShopOrderAdapter(content: Context?) : BaseRecyclerAdapter<ShopOrderEntity, ShopOrderAdapter.ViewHolder>() {
    /**
     * Context passed to the constructor. Only copy uses it, for the clipboard service and the
     * toast; inflation and string lookups go through AppContext instead.
     */
    private var mContext: Context? = null
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val entity = mList[position]
        val goodsList = entity.goodsList
        // Only the first goods entry's tracking number is shown. When it is empty the text is
        // cleared and the copy control hidden, so a recycled row never keeps another order's
        // number.
        if (!TextUtils.isEmpty(goodsList?.get(0)?.trackingNo)) {
            holder.id_tv_courier_no?.text = entity.goodsList?.get(0)?.trackingNo
            holder.id_img_copy?.visibility = View.VISIBLE
        }else{
            holder.id_tv_courier_no?.text = ""
            holder.id_img_copy?.visibility=View.GONE
        }

        // Both listeners read the text view at click time, so they copy whatever was last bound
        // rather than a value captured here.
        holder.id_img_copy?.setOnClickListener{ copy(holder.id_tv_courier_no?.text.toString())
        }
        holder.img_order_no_copy?.setOnClickListener{copy(holder.id_tv_order_no?.text.toString())}
        holder.id_tv_total_price?.setText("$" + entity.cash)

        //以下为计算总价
        var sum: Double? = null
        // The pre-discount total is cash plus discount, so cash 90 and discount 10 give 100.0.
        // When cash is null, sum stays null and the summary shows the text null.
        if (entity.cash != null) {
            sum = entity.cash!!.toDouble() + entity.discount!!.toDouble()
        }
        val totalLabel = AppContext.get().getString(R.string.total)
        val discountLabel = AppContext.get().getString(R.string.discount)
        val freightLabel = AppContext.get().getString(R.string.express_fee)
        // The summary joins total, discount and freight with full-width bars, each prefixed by a
        // localized label and a dollar sign.
        holder.id_tv_pricedesc?.setText(totalLabel + ":" + "$" + sum + "｜" + discountLabel + ":" + "$" + entity.discount + "｜" + freightLabel + ":" + "$" + entity.freight)
        val orderStatus = entity.orderStatus
        // Only status 1 (shipped) and status 0 (unshipped) set the text. Any other value, or none,
        // leaves it empty.
        holder.id_tv_status?.text = ""
        if (orderStatus != null) {
            if (orderStatus == 1) {
                holder.id_tv_status?.text = AppContext.get().getString(R.string.shipped)
            }
        }
        if (orderStatus != null) {
            if (orderStatus == 0) {
                holder.id_tv_status?.text = AppContext.get().getString(R.string.unshipped)
            }
        }
        holder.id_tv_goods_name?.text = entity.goodsList?.get(0)?.productName
        holder.id_img_goods?.setLoadImageUrl(entity.goodsList?.get(0)?.mainImage, false)
        holder.id_tv_nums?.text = "x " + entity.goodsList?.get(0)?.amount
        holder.id_tv_sale_price?.text = "$ " + entity.goodsList?.get(0)?.salePriceStr
        holder.id_tv_order_no?.text = entity.orderNo.toString()
        holder.id_tv_pay_time?.text = entity.payTime
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(AppContext.get()).inflate(R.layout.item_layout_shop_order, parent, false)
        return ViewHolder(view)
    }

    /**
     * Puts the string on the clipboard as a plain-text clip, then shows a confirmation toast
     * through Utils.
     */
    fun copy(string: String) {
        val clipboard = mContext?.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        val clip = ClipData.newPlainText("Label", string)
        clipboard.setPrimaryClip(clip)
        Utils.showToast(mContext, "已复制到剪切板")
    }

    /**
     * Looks up every child view of the row layout once, when the holder is created, so rebinding
     * reuses the same references.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var id_img_goods: RecycleImageView?
        var id_tv_goods_name: TextView?
        var id_tv_pay_price: TextView?
        var id_tv_status: TextView?
        var id_tv_courier_no: TextView?
        var id_tv_sale_price: TextView?
        var id_tv_nums: TextView?
        var id_tv_total_price: TextView?
        var id_tv_pricedesc:TextView?
        var id_tv_order_no:TextView?
        var id_img_copy:TextView?
        var img_order_no_copy:TextView?
        var id_tv_pay_time:TextView?

        init {
            id_img_goods = itemView.findViewById(R.id.id_img_goods)
            id_tv_goods_name = itemView.findViewById(R.id.id_tv_goods_name)
            id_tv_pay_price = itemView.findViewById(R.id.id_tv_pay_price)
            id_tv_status = itemView.findViewById(R.id.id_tv_status)
            id_tv_courier_no = itemView.findViewById(R.id.id_tv_courier_no)
            id_tv_sale_price = itemView.findViewById(R.id.id_tv_sale_price)
            id_tv_nums = itemView.findViewById(R.id.id_tv_nums)
            id_tv_total_price = itemView.findViewById(R.id.id_tv_total_price)
            id_tv_pricedesc=itemView.findViewById(R.id.id_tv_pricedesc)
            id_tv_order_no=itemView.findViewById(R.id.id_tv_order_no)
            id_img_copy=itemView.findViewById(R.id.id_img_copy)
            img_order_no_copy=itemView.findViewById(R.id.img_order_no_copy)
            id_tv_pay_time=itemView.findViewById(R.id.id_tv_pay_time)
        }
    }

    init {
        mContext = content
    }
}
