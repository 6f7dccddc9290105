/*
 * Pairs a paged shop order list request and a page reset with a View that receives pages, a
 * load-more flag and an empty-state flag.
 */
package com.renlabex.main.page.contract

import com.renlabex.cms.net.model.box.ShopOrderEntity

class ShopOrderListContract {

    interface View {
        fun setShopOrderListData(ifRefresh:Boolean,reslut:List<ShopOrderEntity>?);

        fun setLoadMore(isBoolean: Boolean);

        fun setEmptyView(isEmpty:Boolean);

    }

    interface Presenter {

        fun getShopOrderList(ifRefresh:Boolean);

        fun clearPage();

    }
}
