/*
 * Pairs a shop cost lookup for depot ids and an address, and order creation, with a View that
 * receives order data and the result of creation.
 */
package com.renlabex.main.page.contract

import com.renlabex.cms.net.model.box.OrderEntity

class ShopOrderContract {

    public interface View {

        fun creatOrderSucces();
        fun creatOrderFail(msg: String?);

        fun setOrderData(result: OrderEntity?);
    }

    public interface Presenter {
        fun getShopCost(depotIds: String, addressId: String?);

        fun createOrder(addressId: String?, depotIds: String?, orderNotes: String?);

    }
}
