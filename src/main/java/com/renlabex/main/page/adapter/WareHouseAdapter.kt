/*
 * Lists depot entries with an optional trailing load-more row that plays an animated GIF. The
 * isLoadMore flag drives item count, view type and holder creation together, so all three agree on
 * whether the extra row exists. Item rows show the product image, name, category and amount spent.
 * A tap on a row goes to the listener with its position and entity.
 */
package com.renlabex.main.page.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.renlabex.cms.AppContext
import com.renlabex.cms.common.base.BaseRecyclerAdapter
import com.renlabex.cms.net.model.box.DepotEntity
import com.renlabex.cms.utils.OnRecycleItemClickListener
import com.renlabex.cms.widget.RecycleImageView
import com.renlabex.main.R

class WareHouseAdapter(content: Context?, private val listener: OnRecycleItemClickListener<DepotEntity>) : BaseRecyclerAdapter<DepotEntity, RecyclerView.ViewHolder>() {
    /**
     * View type codes; LOADMORE marks the single footer row.
     */
    private val CONTENT = 1000
    private val LOADMORE = 1001
    private var mContext: Context?
    private var isLoadMore = true
    /**
     * With 5 entries and loading on, the count is 6 and position 5 is the footer. An empty list
     * returns 0 either way, so the footer never shows alone.
     */
    override fun getItemCount(): Int {
        var size = mList.size
        if (size > 0) {
            size = if (isLoadMore) {
                mList.size + 1
            } else {
                mList.size
            }
        }
        return size
    }

    /**
     * Only the position just past the data, equal to mList.size, becomes the footer.
     */
    override fun getItemViewType(position: Int): Int {
        return if (isLoadMore) {
            if (position == mList.size) LOADMORE else CONTENT
        } else CONTENT
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The holder class, not the view type, decides how to bind. Each view is null-checked
        // because the holder fields are nullable.
        if (holder is ViewHolder) {
            val bean = mList[position]

            if (holder.item_img_goods != null) {
                holder.item_img_goods!!.setLoadImageUrl(bean.products?.mainImage, false)
            }
            if (holder.item_tv_good_name != null) {
                holder.item_tv_good_name!!.text = bean.products?.productName
            }
            if (holder.item_tv_good_type != null) {
                holder.item_tv_good_type!!.text = bean.products?.cateName
            }
            if (holder.item_tv_good_price != null) {
                holder.item_tv_good_price!!.text = bean.amountSpent
            }

            if (holder.item_rl != null) {
                holder.item_rl!!.setOnClickListener { v -> listener.onItemClick(v, position, bean) }
            }
        } else if (holder is LoadMoreHolder) {
            Glide.with(AppContext.get()).asGif().load(R.drawable.load_more).into(holder.mImg)
        }
    }

    /**
     * Changing the flag does not notify the adapter, so the caller must refresh the list for the
     * footer to appear or vanish.
     */
    fun setLoadMore(isBoolean: Boolean) {
        isLoadMore = isBoolean
    }

    fun getLoadMore(): Boolean {
        return isLoadMore
    }
    /**
     * The JvmName on both accessors keeps the property from clashing with the explicit getLoadMore
     * and setLoadMore on the JVM.
     */
    var loadMore: Boolean
        @JvmName("loadMore") get() = getLoadMore()
        @JvmName("loadMore") set(value) = setLoadMore(value)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view: View
        // The footer layout is inflated only for LOADMORE while loading is on; every other case
        // gets an entry row.
        return if (isLoadMore) {
            if (viewType == LOADMORE) {
                view = LayoutInflater.from(mContext).inflate(R.layout.item_load_more, parent, false)
                LoadMoreHolder(view)
            } else {
                view = LayoutInflater.from(mContext).inflate(R.layout.item_layout_recover, parent, false)
                ViewHolder(view)
            }
        } else {
            view = LayoutInflater.from(mContext).inflate(R.layout.item_layout_recover, parent, false)
            ViewHolder(view)
        }
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var item_img_goods: RecycleImageView?
        var item_tv_good_name: TextView?
        var item_tv_good_price: TextView?
        var item_rl: RelativeLayout?
        var item_tv_good_type: TextView?

        init {
            item_tv_good_type = itemView.findViewById(R.id.id_goods_type)
            item_tv_good_name = itemView.findViewById(R.id.id_goods_name)
            item_tv_good_price = itemView.findViewById(R.id.id_tv_good_price)
            item_rl = itemView.findViewById(R.id.id_rl_item)
            item_img_goods = itemView.findViewById(R.id.id_goods_img)
        }
    }

    inner class LoadMoreHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val mImg: ImageView

        init {
            mImg = itemView.findViewById(R.id.id_item_more_img)
        }
    }

    init {
        mContext = content
    }
}
