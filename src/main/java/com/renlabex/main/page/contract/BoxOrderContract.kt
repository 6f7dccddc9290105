/*
 * Pairs a View that receives order lists, a notice and an empty-state flag with a Presenter that
 * requests both.
 */
package com.renlabex.main.page.contract

import com.renlabex.cms.net.model.box.NoticeEntity
import com.renlabex.cms.net.model.box.ShopOrderEntity

class BoxOrderContract {

    interface View {

        fun setOrderListData(ifRefresh:Boolean,reslut:List<ShopOrderEntity>?);

        fun setNotice(reslut: NoticeEntity?);

        fun setEmptyView(isEmpty: Boolean);

    }

    interface Presenter {

        fun getOrderList(ifRefresh:Boolean);

        fun getNotice();

    }

}
