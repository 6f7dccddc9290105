/*
 * Shows DepotEntity items in a RecyclerView, one checkbox per row, plus an optional footer row
 * that plays an animated GIF. Selection state lives in checkStatus, keyed by list position. The
 * checkbox listener writes that map and reports each change to listener. onBindViewHolder restores
 * the stored state, then applies the isAllSelect and isCancelAllSelect overrides. setTihuo decides
 * whether each row shows a button that opens GoodsReceiveActivity with that row's item.
 */
package com.renlabex.main.page.adapter

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.CompoundButton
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
import com.renlabex.main.page.activity.GoodsReceiveActivity

import java.io.Serializable

class PickUpAdapter(content: Context?, val listener: OnRecycleItemClickListener<Boolean>) :
    BaseRecyclerAdapter<DepotEntity, RecyclerView.ViewHolder>() {
    private var mContext: Context? = null
    /**
     * View type ids. getItemViewType returns them and onCreateViewHolder checks them.
     */
    private val CONTENT = 1000
    private val LOADMORE = 1001
    private var isLoadMore = true
    private var type: Int? = 0
    /**
     * Forces every bound checkbox on. Setting isChecked fires the checkbox listener whenever the
     * state changes, so binding can also write checkStatus and call listener.
     */
    @set:JvmName("allSelect")
    var isAllSelect = false
    fun setAllSelect(value: Boolean) { isAllSelect = value }
    @set:JvmName("cancelAllSelect")
    var isCancelAllSelect = false
        set(value) {
            field = value
            if (value) {
                initCheck(false)
            }
        }
    fun setCancelAllSelect(value: Boolean) { isCancelAllSelect = value }

    /**
     * Keys are list positions, not item identities. A position with no entry binds as unchecked
     * through the ?: false default.
     */
    val checkStatus = HashMap<Int, Boolean>()

    init {
        mContext = content
        // Seeds an entry for each position in mList as it stands at construction.
        initCheck(false)
    }

    fun initCheck(flag: Boolean) {
        // Covers only the current mList size; keys past it from a longer earlier list stay in the
        // map.
        for (i in 0 until mList.size) {
            checkStatus[i] = flag
        }
    }


    /**
     * A type of 0 hides the row button; null or any other value shows it, and every row is
     * rebound.
     */
    fun setTihuo(type: Int?) {
        this.type = type
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        var count = mList.size

        // The footer is added only when the list is not empty. Five items with load-more on give
        // 6; zero items give 0.
        count = if (count > 0 && isLoadMore) {
            mList.size + 1
        } else {
            mList.size
        }

        return count
    }

    override fun getItemViewType(position: Int): Int {
        if (isLoadMore) {
            // The extra index equal to mList.size is the footer.
            if (position == mList.size) {
                return LOADMORE
            }
            return CONTENT
        } else {
            return CONTENT
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is ViewHolder) {
            // Safe to index here because the footer position always gets a LoadMoreHolder.
            val bean = mList.get(position)
            if (type != null && type == 0) {
                holder.item_tv_xuni_good_tihuo?.visibility = View.GONE
            } else {
                holder.item_tv_xuni_good_tihuo?.visibility = View.VISIBLE
            }
            // Stored state is restored first so the select-all and cancel overrides below win.
            holder.item_img_choose?.isChecked = checkStatus[position] ?: false
            holder.item_tv_xuni_good_tihuo?.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    val intent = Intent(mContext, GoodsReceiveActivity::class.java)
                    // The cast requires DepotEntity to be Serializable to travel in the Intent.
                    intent.putExtra("goodsbean", bean as Serializable)
                    mContext?.startActivity(intent)
                }

            })
            holder.item_img_xinren?.visibility = View.GONE

            if (isAllSelect) {
                holder.item_img_choose?.isChecked = true
            }

            if (isCancelAllSelect) {
                holder.item_img_choose?.isChecked = false


                // With 5 items the flag clears when position 4 binds, so rows bound afterwards
                // show their stored state again.
                if (position == mList.size - 1) {
                    isCancelAllSelect = false
                }

            }


            // Product fields are read null-safely, so a missing products value leaves the views
            // with null content.
            holder.item_img_goods?.setLoadImageUrl(bean.products?.mainImage, false)
            holder.item_tv_good_name?.text = bean.products?.productName
            holder.item_tv_good_type?.text = bean.products?.cateName
            holder.item_tv_good_price?.text = bean.amountSpent
        } else if (holder is LoadMoreHolder) {
            holder.mImg.let {
                // Uses the application context, so the GIF load is not tied to this adapter's
                // context.
                Glide.with(AppContext.get()).asGif()
                    .load(R.drawable.load_more)
                    .into(it)
            }
        }
    }

    fun setLoadMore(isBoolean: Boolean) {
        isLoadMore = isBoolean
    }

    fun getLoadMore(): Boolean {
        return isLoadMore
    }
    var loadMore: Boolean
        /**
         * Both accessors get the JVM name loadMore and delegate to the explicit get and set
         * methods.
         */
        @JvmName("loadMore") get() = getLoadMore()
        @JvmName("loadMore") set(value) = setLoadMore(value)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // With load-more off, every view type gets a content holder.
        return if (isLoadMore) {
            if (viewType == LOADMORE) {
                val view = LayoutInflater.from(mContext)
                    .inflate(R.layout.item_load_more, parent, false)
                LoadMoreHolder(view)
            } else {
                val view = LayoutInflater.from(mContext)
                    .inflate(R.layout.item_layout_pick_up, parent, false)
                ViewHolder(view)
            }
        } else {
            val view = LayoutInflater.from(mContext).inflate(R.layout.item_layout_pick_up, parent, false)
            ViewHolder(view)
        }
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var item_img_goods: RecycleImageView? = null
        var item_img_choose: CheckBox? = null
        var item_tv_good_type: TextView? = null
        var item_tv_good_name: TextView? = null
        var item_tv_good_price: TextView? = null
        var item_rl: RelativeLayout? = null
        var item_tv_xuni_good_tihuo: Button? = null
        var item_img_xinren: ImageView? = null

        init {
            item_img_goods = itemView.findViewById(R.id.id_goods_img)
            item_img_choose = itemView.findViewById(R.id.id_img_choose)
            item_tv_good_name = itemView.findViewById(R.id.id_goods_name)
            item_tv_good_type = itemView.findViewById(R.id.id_goods_type)
            item_tv_good_price = itemView.findViewById(R.id.id_tv_good_price)
            item_rl = itemView.findViewById(R.id.id_rl_item)
            item_tv_xuni_good_tihuo = itemView.findViewById(R.id.id_tv_tihuo)
            item_img_xinren = itemView.findViewById(R.id.id_img_xiren)

            item_img_choose?.setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
                override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
                    // adapterPosition is negative while the holder is unbound or pending, and the
                    // range check skips those callbacks.
                    val position = adapterPosition;
                    if (position >= 0 && position < mList.size) {
                        if (isChecked) {
                            item_img_choose?.setBackgroundResource(R.drawable.icon_xuanzhong);
                        } else {
                            item_img_choose?.setBackgroundResource(R.drawable.icon_xuanze);
                        }
                        // Stores the new state by position and reports the row view, position and
                        // state to the listener.
                        checkStatus[getPosition()] = isChecked;
                        listener.onItemClick(item_rl, getPosition(), isChecked);
                    }
                }

            })
            item_rl?.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    // A tap on the row toggles the checkbox, so it goes through the same listener
                    // as a direct tap.
                    item_img_choose?.setChecked(!(item_img_choose?.isChecked ?: false))
                }
            })
        }
    }

    /**
     * Footer holder whose image shows the load-more GIF.
     */
    class LoadMoreHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val mImg: ImageView = itemView.findViewById<ImageView>(R.id.id_item_more_img)
    }
}
