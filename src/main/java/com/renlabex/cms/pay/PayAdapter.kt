/*
 * Binds product entries to a list in which one row at a time is highlighted as selected. A row
 * click stores that row's position and redraws every row. During that redraw, the bind of the
 * chosen row reports its product to the listener, so the callback comes from binding rather than
 * from the click itself. setPosition from outside takes the same path.
 */
package com.renlabex.cms.pay

import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.renlabex.cms.AppContext
import com.renlabex.cms.R
import com.renlabex.cms.common.base.BaseRecyclerAdapter
import com.renlabex.cms.net.model.video.MemberEntity
import com.renlabex.cms.utils.OnRecycleItemClickListener

class PayAdapter(private val mListener: OnRecycleItemClickListener<MemberEntity.ProductDetail>, private var itemlayout: Int) : BaseRecyclerAdapter<MemberEntity.ProductDetail, PayAdapter.MemberHolder>() {
    /**
     * A value of -1 means nothing is selected, so no row is highlighted and the listener is not
     * called.
     */
    private var position = -1
    private val mSelectColor: Int = AppContext.get().resources.getColor(R.color.color_333333)
    private val mUnSelectColor: Int = AppContext.get().resources.getColor(R.color.color_333333)
    override fun onBindViewHolder(holder: PayAdapter.MemberHolder, pos: Int) {
        val bean = this.mList[pos]

        Log.e("MXL", "pos" + this.position)
        // This check runs on every bind, so the listener fires again each time the selected row is
        // rebound, for example on scroll or on a later refresh.
        if (pos == this.position) {
            holder.mLayout.setBackgroundResource(R.drawable.member_item_select)
            holder.mPrice.setTextColor(this.mSelectColor)
            mListener.onItemClick(holder.itemView, pos, bean)
        } else {
            holder.mLayout.setBackgroundResource(R.drawable.member_item_unselect)
            holder.mPrice.setTextColor(this.mUnSelectColor)
        }
        if (!TextUtils.isEmpty(bean.buttonText)) {
            holder.mLabel.visibility = View.VISIBLE
            holder.mLabel.text = bean.buttonText
        } else {
            holder.mLabel.visibility = View.GONE
        }
        holder.mPrice.text = bean.title
        // The unit string and the product name are joined with no separator between them.
        holder.mPriceMoney.text=AppContext.get().resources.getString(R.string.box_detail_open_box_money_unit)+bean.name
    }


    /**
     * The index is not checked, so a value outside the list leaves every row unselected.
     */
    fun setPosition(pos: Int) {
        this.position = pos
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PayAdapter.MemberHolder {
        val itemView = LayoutInflater.from(parent.context).inflate(R.layout.item_member_price, parent, false)
        return MemberHolder(itemView)
    }

    inner class MemberHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
         lateinit var mLayout: RelativeLayout
         lateinit var mPrice: TextView
         lateinit var mPriceMoney:TextView
         lateinit var mLabel: TextView

        init {
            this.mLayout = itemView.findViewById(R.id.id_item_member_price_layout)
            this.mPrice = itemView.findViewById(R.id.id_item_member_price_value)
            this.mPriceMoney = itemView.findViewById(R.id.id_item_price_money)
            this.mLabel = itemView.findViewById(R.id.id_item_label_tv)
            itemView.setOnClickListener {
                // adapterPosition is negative while the holder has no bound position, so the range
                // check ignores such clicks.
                val pos = this@MemberHolder.adapterPosition
                if (pos >= 0 && pos < this@PayAdapter.mList.size) {
                    this@PayAdapter.setPosition(pos)
                    this@PayAdapter.notifyDataSetChanged()
                }
            }
        }
    }
}
