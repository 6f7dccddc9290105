/*
 * Pairs a paged shop list request by category and refresh flag with a View that receives pages and
 * a load-more flag.
 */
package com.renlabex.main.page.contract

import com.renlabex.cms.net.model.shop.ShopListEntity

class ShopListContract {

    interface View {

        fun setShopListData(isRefresh:Boolean,reslut:List<ShopListEntity>?);

        fun setLoadMore(isBoolean: Boolean);


    }

    interface Presenter {

        fun getShopList(category: String?,ifRefresh:Boolean);

        fun clearPage();

    }
}
