/*
 * Shows shop product rows with name, sale price, image, struck-through original price and sales
 * count, plus an optional trailing footer playing a loading GIF. getItemCount, getItemViewType and
 * onCreateViewHolder share the isLoadMore flag, which starts false, so no footer appears until
 * setLoadMore(true) is called. Row taps go to the supplied listener.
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

import com.bumptech.glide.Glide
import com.renlabex.cms.AppContext
import com.renlabex.cms.common.base.BaseRecyclerAdapter
import com.renlabex.cms.net.model.shop.ShopListEntity
import com.renlabex.cms.utils.OnRecycleItemClickListener
import com.renlabex.cms.widget.RecycleImageView
import com.renlabex.main.R

/**
 * 商城部分列表展示的适配器
 */
class ShopListAdapter(content: Context?, private val listener: OnRecycleItemClickListener<ShopListEntity>) :
    BaseRecyclerAdapter<ShopListEntity, RecyclerView.ViewHolder>() {

    private val CONTENT = 1000
    private val LOADMORE = 1001
    private var mContext: Context? = content
    private var isLoadMore = false //是否还有更多数据

    override fun getItemCount(): Int {
        // With 10 products and isLoadMore true the count is 11 and position 10 is the footer; an
        // empty list gives 0 either way.
        var mItemCount = this.mList.size
        if (mList.size > 0) {
            if (isLoadMore)
                mItemCount = mList.size + 1
            else
                mItemCount = mList.size
        }
        return mItemCount
    }

    override fun getItemViewType(position: Int): Int {
        return if (isLoadMore) {
            if (position == mList.size) {
                LOADMORE
            } else {
                CONTENT
            }

        } else {
            CONTENT
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is ViewHolder -> {
                val bean = mList[position]
                holder.goodsName?.text = bean.productName
                holder.goodsPrice?.text = bean.salePriceStr
                holder.goodsImg?.setLoadImageUrl(bean.mainImage, false)
                // The original price gets a literal dollar prefix, while the sale price string is
                // shown as supplied.
                holder.goodsOldPrice?.text = "$" + bean.originalPrice
                // The strike-through flag is set on the TextView's paint on every bind, so each
                // reused holder keeps the line through the old price.
                holder.goodsOldPrice?.paint?.isStrikeThruText = true
                holder.sellNum?.text = "sold:" + bean.salesVolume

                holder.item_ll?.setOnClickListener {
                    // Reports the position and entity captured at bind time.
                    listener.onItemClick(it, position, bean)

                }
            }
            is LoadMoreHolder -> Glide.with(AppContext.get())
                .asGif().load(R.drawable.load_more).into(holder.mImg)
        }
    }

    fun setLoadMore(isBoolean: Boolean) {
        // Only the flag changes and no notify call is made here, so the footer shows or hides when
        // the adapter is next refreshed.
        isLoadMore = isBoolean
    }

    fun getLoadMore(): Boolean {
        return isLoadMore
    }
    /**
     * Same flag exposed as a property; JvmName renames its accessors to loadMore so they do not
     * collide on the JVM with getLoadMore and setLoadMore.
     */
    var loadMore: Boolean
        @JvmName("loadMore") get() = getLoadMore()
        @JvmName("loadMore") set(value) = setLoadMore(value)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (isLoadMore) {
            // Content rows use item_layout_shop_goods while the flag is true and item_layout_box
            // while it is false, so the row layout depends on the flag at the moment each holder
            // is created.
            return if (viewType == LOADMORE) {
                val view = LayoutInflater.from(mContext).inflate(R.layout.item_load_more, parent, false)
                LoadMoreHolder(view)
            } else {
                val view = LayoutInflater.from(mContext).inflate(R.layout.item_layout_shop_goods, parent, false)
                ViewHolder(view)
            }

        } else {
            val view = LayoutInflater.from(mContext).inflate(R.layout.item_layout_box, parent, false)
            return ViewHolder(view)
        }
    }

    /**
     * item viewHolder
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        var item_ll: LinearLayout? = null
        var goodsImg: RecycleImageView? = null
        var payIcon: ImageView? = null
        var goodsName: TextView? = null
        var goodsPrice: TextView? = null
        var goodsOldPrice: TextView? = null
        var sellNum: TextView? = null

        init {
            // Both content layouts are read through these same ids; any id absent from the
            // inflated layout leaves its field null, and the ?. calls in onBindViewHolder skip
            // that view.
            item_ll = itemView.findViewById(R.id.id_ll_item)
            goodsImg = itemView.findViewById(R.id.id_item_goods_img)
            payIcon = itemView.findViewById(R.id.id_goods_pay_icon)
            goodsName = itemView.findViewById(R.id.id_item_goods_name)
            goodsPrice = itemView.findViewById(R.id.id_item_goods_price)
            goodsOldPrice = itemView.findViewById(R.id.id_item_goods_oldPrice)
            sellNum = itemView.findViewById(R.id.id_item_goods_sell_num)
        }
    }

    /**
     * 加载更多holder
     */
    inner class LoadMoreHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        val mImg: ImageView

        init {
            mImg = itemView.findViewById(R.id.id_item_more_img)
        }
    }
}
