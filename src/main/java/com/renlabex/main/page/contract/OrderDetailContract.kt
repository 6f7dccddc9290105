/*
 * Pairs a shipping lookup for depot ids and an address, and order creation, with a View that
 * receives the order data and the result of creation.
 */
package com.renlabex.main.page.contract

import com.renlabex.cms.net.model.box.OrderEntity

class OrderDetailContract {
    public interface View {

        fun creatOrderSucces();
        fun creatOrderFail(msg: String?);

        fun setOrderData(result: OrderEntity?);
    }

    public interface Presenter {
        fun getShipping(depotIds: String, addressId: String?);

        fun createOrder(addressId: String?, depotIds: String?, orderNotes: String?, outTradeNo: String?);

    }

}
