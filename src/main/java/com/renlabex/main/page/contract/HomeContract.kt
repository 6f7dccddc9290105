/*
 * Pairs a paged home box request, taking a category and a refresh flag, with a View that receives
 * pages and a load-more flag.
 */
package com.renlabex.main.page.contract

import com.renlabex.cms.net.model.box.HomeBoxListEntity

class HomeContract {

    interface View {

        fun setHomeData(isRefresh:Boolean,reslut:List<HomeBoxListEntity>?);

        fun setLoadMore(isBoolean: Boolean);

    }

    interface Presenter {
        fun getHomeBoxList(category: String?,ifRefresh:Boolean);

        fun clearPage();

    }
}
