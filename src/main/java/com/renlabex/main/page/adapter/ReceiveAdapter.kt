/*
 * Shows received box items as rows with product image, name, category, amount spent and a copyable
 * tracking number, plus an optional trailing footer that plays a loading GIF. getItemCount,
 * getItemViewType and onCreateViewHolder all read the shared isLoadMore flag, so the footer is one
 * extra position after the last list entry. Row taps are forwarded to the supplied listener with
 * the position and entity.
 */
package com.renlabex.main.page.adapter

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.text.TextUtils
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
import com.renlabex.cms.utils.Utils
import com.renlabex.cms.widget.RecycleImageView
import com.renlabex.main.R

class ReceiveAdapter(content: Context?, private val listener: OnRecycleItemClickListener<DepotEntity>) :
    BaseRecyclerAdapter<DepotEntity, RecyclerView.ViewHolder>() {

    /**
     * View type ids: CONTENT marks ordinary rows and LOADMORE the single footer row.
     */
    private val CONTENT = 1000
    private val LOADMORE = 1001
    private var mContext: Context? = content
    private var isLoadMore = true //是否还有更多数据

    override fun getItemCount(): Int {
        var mItemCount = this.mList.size
        // With an empty list the count stays 0 even when isLoadMore is true, so the footer never
        // shows alone; with 5 entries and isLoadMore true the count is 6.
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
            // The footer sits at index mList.size, one past the last entry; with 5 entries,
            // position 5 yields LOADMORE.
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
                holder.item_img_goods?.setLoadImageUrl(bean.products?.mainImage, false)
                holder.item_tv_good_name?.text = bean.products?.productName
                holder.item_tv_good_type?.text = bean.products?.cateName
                holder.item_tv_good_price?.text = bean.amountSpent
                //有快递单号就显示，不然就是生成中
                if (TextUtils.isEmpty(bean.trackingNo)) {
                    holder.item_tv_good_order_no?.text = "生成中…"
                    holder.item_img_copy?.visibility = View.GONE
                } else {
                    holder.item_tv_good_order_no?.text = bean.trackingNo
                    holder.item_img_copy?.visibility = View.VISIBLE
                }
                // Copies the label's current text; because the icon is hidden when no tracking
                // number exists, that text is always a real tracking number.
                holder.item_img_copy?.setOnClickListener {
                    copy(holder.item_tv_good_order_no?.text.toString())
                }
                holder.item_rl?.setOnClickListener {
                    // The click reports the position and bean captured when this row was bound.
                    listener.onItemClick(it, position, bean)
                }
            }
            is LoadMoreHolder -> Glide.with(AppContext.get())
                .asGif().load(R.drawable.load_more).into(holder.mImg)
        }
    }

    /**
     * 复制方法
     */
    fun copy(string: String) {
        // 得到剪贴板管理器
        val cmb = mContext?.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // Wraps the text as a plain-text clip with a fixed label, and the toast after
        // setPrimaryClip confirms the copy to the user.
        val mClipData = ClipData.newPlainText("Label", string)
        // 将ClipData内容放到系统剪贴板里。
        cmb.setPrimaryClip(mClipData)
        Utils.showToast(mContext, AppContext.get().getString(R.string.fun_copy))
    }

    fun setLoadMore(isBoolean: Boolean) {
        // Changing the flag does not notify the RecyclerView, so the footer row appears or
        // disappears only after the adapter is next refreshed.
        isLoadMore = isBoolean
    }

    fun getLoadMore(): Boolean {
        return isLoadMore
    }
    /**
     * Property view of the same flag; the JvmName annotations give its accessors the JVM name
     * loadMore so they do not clash with the explicit getLoadMore and setLoadMore methods.
     */
    var loadMore: Boolean
        @JvmName("loadMore") get() = getLoadMore()
        @JvmName("loadMore") set(value) = setLoadMore(value)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // The flag is read here as well as in getItemViewType, so a LOADMORE holder can only be
        // created while the flag is true; both content branches inflate the same row layout.
        if (isLoadMore) {
            return if (viewType == LOADMORE) {
                val view = LayoutInflater.from(mContext).inflate(R.layout.item_load_more, parent, false)
                LoadMoreHolder(view)
            } else {
                val view = LayoutInflater.from(mContext).inflate(R.layout.item_layout_receive, parent, false)
                ViewHolder(view)
            }

        } else {
            val view = LayoutInflater.from(mContext).inflate(R.layout.item_layout_receive, parent, false)
            return ViewHolder(view)
        }
    }

    /**
     * item viewHolder
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        var item_tv_good_type: TextView? = null
        var item_tv_good_name: TextView? = null
        var item_tv_good_price: TextView? = null
        var item_rl: RelativeLayout? = null
        var item_img_goods: RecycleImageView? = null
        var item_tv_good_order_no: TextView? = null
        var item_img_copy: ImageView? = null

        init {
            item_tv_good_type = itemView.findViewById(R.id.id_goods_type)
            item_tv_good_name = itemView.findViewById(R.id.id_goods_name)
            item_tv_good_price = itemView.findViewById(R.id.id_tv_good_price)
            item_rl = itemView.findViewById(R.id.id_rl_item)
            item_img_goods = itemView.findViewById(R.id.id_goods_img)
            item_tv_good_order_no = itemView.findViewById(R.id.id_tv_order_no)
            item_img_copy = itemView.findViewById(R.id.id_img_copy)
        }
    }

    /**
     * 加载更多holder
     */
    inner class LoadMoreHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        /**
         * Target of the loading GIF that onBindViewHolder loads again on every bind.
         */
        val mImg: ImageView

        init {
            mImg = itemView.findViewById(R.id.id_item_more_img)
        }
    }

}
