/*
 * Builds the shop tab list locally with no network call: a single tab with id "1" is handed to the
 * view.
 */
package com.renlabex.main.page.presenter

import com.renlabex.cms.net.model.box.TabEntity
import com.renlabex.main.page.contract.ShopContract

class ShopPresenter(private val mView:ShopContract.View):ShopContract.Presenter{

    override fun getShopTab() {
        val allShopEntity= TabEntity()
        allShopEntity.id = "1"
        allShopEntity.name = "全部"
        mView.setShopTab(mutableListOf(allShopEntity))
    }
}
