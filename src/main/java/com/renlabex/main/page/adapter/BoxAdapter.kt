/*
 * Shows blind-box entries from HomeBoxListEntity as cards in a RecyclerView, optionally followed
 * by one animated loading footer. The loadMore flag drives getItemCount, getItemViewType and
 * onCreateViewHolder together, so the footer appears only when the flag is on and the list is
 * non-empty, and then always at the last position. Binding picks the price and badge layout from
 * newUserPrice and activitiesType, fills a nested horizontal goods list through ItemGoodsAdapter,
 * and routes card and open-button taps to the listener.
 */
package com.renlabex.main.page.adapter

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.renlabex.cms.AppContext
import com.renlabex.cms.common.base.BaseRecyclerAdapter
import com.renlabex.cms.net.model.box.HomeBoxListEntity
import com.renlabex.cms.utils.OnRecycleItemClickListener
import com.renlabex.cms.widget.RecycleImageView
import com.renlabex.main.R

/**
 * 盲盒列表
 */
class BoxAdapter(content: Context?, private val listener: OnRecycleItemClickListener<HomeBoxListEntity>) : BaseRecyclerAdapter<HomeBoxListEntity, RecyclerView.ViewHolder>() {
    private var mContext: Context? = null
    private var isLoadMore = false
    /**
     * View-type ids that are only compared with each other; any two distinct ints would behave the
     * same.
     */
    private val CONTENT = 1000
    private val LOADMORE = 1001

    /**
     * Example: 10 boxes with loadMore on gives 11, with the footer at position 10; an empty list
     * gives 0 whatever the flag, so the footer never shows on its own.
     */
    override fun getItemCount(): Int {
        var size = mList.size
        if (size > 0) {
            size = if (isLoadMore) mList.size + 1 else mList.size
        }
        return size
    }

    /**
     * With loadMore on, the position just past the data (mList.size) is the footer; every other
     * position, and every position when the flag is off, is a card.
     */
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

    init {
        mContext = content
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Footer holders fall through to the other branch, so mList is indexed only for card
        // positions, which are always below mList.size.
        if (holder is ViewHolder) {
            val bean = mList[position]
            holder.item_tv_boxname?.text = bean.boxName
            holder.item_tv_description?.text = bean.description

            // An empty or null newUserPrice means no new-user offer, and activitiesType then picks
            // the badge: 1 gives a limited-time label with onePriceStr, 2 gives buy-one-get-one
            // with activitiesPrice, and anything else gives an INVISIBLE badge that still keeps
            // its space.
            if (TextUtils.isEmpty(bean.newUserPrice)) {
                holder.id_rl_new_people?.visibility = View.GONE
                holder.id_tv_new_people_price?.visibility = View.GONE

                if (bean.activitiesType == 1) {

                    holder.id_img_new_people?.visibility = View.VISIBLE
                    holder.id_img_new_people?.text = "Limited-time offer"
                    holder.item_tv_price?.text = bean.onePriceStr
                    holder.id_tv_one_lottery?.text = "Open"
                } else if (bean.activitiesType == 2) {        //买一送一

                    holder.id_img_new_people?.visibility = View.VISIBLE
                    holder.id_img_new_people?.text = "Buy one get one free"
                    holder.item_tv_price?.text = bean.activitiesPrice
                } else {
                    holder.id_img_new_people?.visibility = View.INVISIBLE
                    holder.item_tv_price?.text = bean.onePriceStr
                    holder.id_tv_one_lottery?.text = "Open"
                }
                //新人盲盒
            } else {
                // With a new-user price, the regular onePriceStr fills the price field and
                // newUserPrice is shown beside it in the new-user row, together with the discount
                // tip.
                holder.id_tv_one_lottery?.text = "Open"
                holder.item_tv_price?.text = bean.onePriceStr
                holder.id_img_new_people?.visibility = View.VISIBLE
                holder.id_img_new_people?.text = "Limited-offer for new users"
                holder.id_rl_new_people?.visibility = View.VISIBLE
                holder.id_tv_new_people_price?.visibility = View.VISIBLE
                holder.id_tv_new_people_price?.text = bean.newUserPrice.toString()
                // Strike-through, added to the paint's other flags, makes the new-user price read as
                // a crossed-out figure.
                holder.id_tv_new_people_price?.paint?.isStrikeThruText = true
                // The discount is concatenated as is; a discount of 5 gives " New user 5 lucky
                // coin discount", leading space included.
                holder.id_new_user_box_tips?.text = " New user " + bean.discount + " lucky coin discount"
            }

            holder.item_img_goos?.setLoadImageUrl(bean.mainImage, false)

            // open_nums is a format string, filled here with numbersStr.
            holder.item_tv_sales_volume?.text = AppContext.get().getString(R.string.open_nums, bean.numbersStr)

            // A lone "$" followed by a quote or "-" is literal in a Kotlin string, so minPrice 5
            // and maxPrice 50 give the get_value text followed by "$5-$50".
            holder.item_tv_min_max_price?.text = AppContext.get().getString(R.string.get_value) + "$" + bean.minPrice + "-$" + bean.maxPrice
            // Card and open button share one callback; the listener tells them apart by the view
            // it receives.
            holder.item_ll?.setOnClickListener { view -> listener.onItemClick(view, position, bean) }
            holder.id_tv_one_lottery?.setOnClickListener { view -> listener.onItemClick(view, position, bean) }

            // A new ItemGoodsAdapter is built on every bind and replaces the nested list's
            // adapter, so a recycled card never shows the goods of the box it held before.
            val adapter = ItemGoodsAdapter(mContext, bean.boxId)
            holder.item_rl_goods?.layoutManager = LinearLayoutManager(mContext, RecyclerView.HORIZONTAL, false)
            holder.item_rl_goods?.adapter = adapter
            adapter.clear()
            adapter.appendToList(bean.goodsList)
            adapter.notifyDataSetChanged()
        } else if (holder is LoadMoreHolder) {
            // The GIF is loaded again each time the footer is bound.
            Glide.with(AppContext.get()).asGif().load(R.drawable.load_more).into(holder.mImg)
        }
    }

    /**
     * Nothing is notified here; the change in item count reaches the RecyclerView only when the
     * caller refreshes the adapter.
     */
    fun setLoadMore(isBoolean: Boolean) {
        isLoadMore = isBoolean
    }

    fun getLoadMore(): Boolean {
        return isLoadMore
    }
    /**
     * JvmName gives this property's accessors the JVM name loadMore, so they do not clash with the
     * explicit getLoadMore and setLoadMore methods; both pairs read and write the same flag.
     */
    var loadMore: Boolean
        @JvmName("loadMore") get() = getLoadMore()
        @JvmName("loadMore") set(value) = setLoadMore(value)

    /**
     * When loadMore is off, every view type becomes a card holder, which matches getItemViewType
     * returning only CONTENT in that case.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (isLoadMore) {
            return if (viewType == LOADMORE) {
                val view = LayoutInflater.from(mContext).inflate(R.layout.item_load_more, parent, false)
                LoadMoreHolder(view)
            } else {
                val view = LayoutInflater.from(mContext).inflate(R.layout.item_layout_new_box, parent, false)
                ViewHolder(view)
            }
        } else {
            val view = LayoutInflater.from(mContext).inflate(R.layout.item_layout_new_box, parent, false)
            return ViewHolder(view)
        }
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var item_tv_boxname: TextView? = itemView.findViewById(R.id.id_tv_box_name)
        var item_tv_description: TextView? = itemView.findViewById(R.id.id_tv_desc)
        var item_tv_price: TextView? = itemView.findViewById(R.id.id_tv_price)
        var item_tv_sales_volume: TextView? = itemView.findViewById(R.id.id_tv_sales_volume)
        var item_tv_min_max_price: TextView? = itemView.findViewById(R.id.id_tv_min_max_price)
        var id_tv_one_lottery: TextView? = itemView.findViewById(R.id.id_tv_one_lottery)
        var id_tv_new_people_price: TextView? = itemView.findViewById(R.id.id_tv_new_people_price)
        var id_new_user_box_tips: TextView? = itemView.findViewById(R.id.id_new_user_box_tips)
        var id_rl_new_people: RelativeLayout? = itemView.findViewById(R.id.id_rl_new_people)
        var item_img_goos: RecycleImageView? = itemView.findViewById(R.id.id_img_goods)
        var item_rl_goods: RecyclerView? = itemView.findViewById(R.id.id_rl_goods)
        var item_ll: RelativeLayout? = itemView.findViewById(R.id.id_ll_item)
        var id_img_new_people: TextView? = itemView.findViewById(R.id.id_img_new_people)

    }

    // 加载更多view
    inner class LoadMoreHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Found by id in the item_load_more layout; Glide draws the loading GIF into it on bind.
         */
        val mImg: ImageView

        init {
            mImg = itemView.findViewById(R.id.id_item_more_img)
        }
    }
}
