/*
 * Supplies rows of the item_goods_top layout for a list of GoodList items. Binding fetches the
 * item at the position but sets no view, so each row shows the layout as inflated.
 */
package com.renlabex.main.page.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.renlabex.cms.AppContext
import com.renlabex.cms.common.base.BaseRecyclerAdapter
import com.renlabex.cms.net.model.box.GoodList
import com.renlabex.main.R

class GoodsTopAdapter(content: Context?) : BaseRecyclerAdapter<GoodList, GoodsTopAdapter.ViewHolder>() {

    private var mContext: Context? = null

    init {
        this.mContext = content
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val dto = mList.get(position)

    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        var view = LayoutInflater.from(AppContext.get()).inflate(R.layout.item_goods_top, parent, false)
        return ViewHolder(view)
    }

    /**
     * Holds no view references, since binding touches none.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
