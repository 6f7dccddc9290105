package com.renlabex.main.page.contract

import com.renlabex.cms.net.model.box.TabEntity

class ShopContract {

    interface View {
        /**
         * The tab list may be null.
         */
        fun setShopTab(result: MutableList<TabEntity>?);

    }

    interface Presenter {

        fun getShopTab();

    }
}
