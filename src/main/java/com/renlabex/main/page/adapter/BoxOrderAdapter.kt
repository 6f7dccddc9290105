/*
 * Shows one card per shop order in a RecyclerView, and each card holds its own nested list of the
 * order's goods. BaseRecyclerAdapter supplies the backing mList. onCreateViewHolder inflates the
 * card, the ViewHolder caches its views once, and onBindViewHolder fills them from the
 * ShopOrderEntity at that position. Binding also wires the copy button to copy, which puts the
 * shown order number on the clipboard and shows a toast.
 */
package com.renlabex.main.page.adapter

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.renlabex.cms.AppContext
import com.renlabex.cms.common.base.BaseRecyclerAdapter
import com.renlabex.cms.net.model.box.ShopOrderEntity
import com.renlabex.cms.utils.Utils
import com.renlabex.main.R

class BoxOrderAdapter(content: Context?) : BaseRecyclerAdapter<ShopOrderEntity, BoxOrderAdapter.ViewHolder>() {

    private var mContext: Context? = null

    init {
        this.mContext = content
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val dto = mList.get(position)
        // The listener is set again on every bind and reads the order-number view only at click
        // time, so a recycled card copies the order it shows now, not the one it was first bound
        // to.
        holder?.img_order_no_copy?.setOnClickListener {
            copy(holder.id_tv_order_no?.text.toString())
        }
        holder?.id_tv_total_price?.setText("$"+dto.cash)
        var total = 0.0
        if (dto.cash != null) {
            total += dto.cash!!.toDouble()
            if (dto.discount != null) {
                total += dto.discount!!.toDouble()
            }
        }



        var total_ = AppContext.get().getString(R.string.total)
        var discount_ = AppContext.get().getString(R.string.discount)
        var freight_ = AppContext.get().getString(R.string.express_fee)
        // Joins three localized labels with their values, e.g. totalPrice 10, discount 2 and
        // freight 3 give "<total>:$10｜<discount>:$2｜<express fee>:$3"; a null field is
        // concatenated as the text null.
        holder?.id_tv_pricedesc?.setText(total_ + ":$" + dto.totalPrice + "｜"+discount_ + ":$" + dto.discount +"｜"+freight_ + ":$" + dto.freight)
        holder?.id_tv_order_no?.setText(dto.orderNo.toString())
        holder?.id_tv_pay_time?.setText(dto.payTime)

        // Each bind creates a new ItemOrderAdapter and LinearLayoutManager, so a recycled card's
        // nested list never keeps goods from the order it showed before.
        val adapter = ItemOrderAdapter(mContext)
        holder?.id_rl_order_item?.setLayoutManager(
            LinearLayoutManager(mContext)
        );
        holder?.id_rl_order_item?.setAdapter(adapter);
        adapter.clear()
        adapter?.appendToList(dto.goodsList)
        adapter.notifyDataSetChanged()

    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        var view = LayoutInflater.from(AppContext.get())
            .inflate(R.layout.items_layout_box_order, parent, false)
        return ViewHolder(view)
    }


    /**
     * Copies the given text as plain text under the label "Label" to the system clipboard, then
     * confirms with the fun_copy string as a toast.
     */
    fun copy(string: String) {
        var cmb: ClipboardManager =
            mContext?.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // 参数1   ：clipData的label
        // 参数2   ： 要复制到剪贴板的文本
        val clip = ClipData.newPlainText("Label", string)
        cmb.setPrimaryClip(clip)
        Utils.showToast(
            this.mContext,
            AppContext.get().getString(R.string.fun_copy)
        )
    }

    /**
     * Looks up each child view once when the card is created, so binding doesn't search the view
     * tree; an id missing from the layout leaves its field null, and the safe calls then skip it.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var id_tv_total_price: TextView? = null
        var id_tv_pricedesc: TextView? = null
        var id_tv_order_no: TextView? = null
        var id_tv_pay_time: TextView? = null
        var img_order_no_copy: TextView? = null
        var id_rl_order_item: RecyclerView? = null

        init {
            id_tv_total_price = itemView?.findViewById<TextView>(R.id.id_tv_total_price)
            id_tv_pricedesc = itemView?.findViewById<TextView>(R.id.id_tv_pricedesc)
            id_tv_order_no = itemView?.findViewById<TextView>(R.id.id_tv_order_no)
            id_tv_pay_time = itemView?.findViewById<TextView>(R.id.id_tv_pay_time)
            img_order_no_copy = itemView?.findViewById<TextView>(R.id.img_order_no_copy)
            id_rl_order_item = itemView?.findViewById<RecyclerView>(R.id.id_rl_order_item)
        }
    }
}
