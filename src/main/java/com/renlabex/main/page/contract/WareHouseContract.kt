/*
 * Pairs requests for depot items, app info, a notice and goods recovery with View callbacks for
 * each result, a load-more flag and a load error. getDepot takes a nullable status and type plus a
 * refresh flag, and recoverGoods takes depot ids and a recovery type as strings.
 */
package com.renlabex.main.page.contract

import com.renlabex.cms.net.model.box.AppInEntity
import com.renlabex.cms.net.model.box.DepotEntity
import com.renlabex.cms.net.model.box.NoticeEntity

class WareHouseContract {

    interface View {

        fun setWareHouseData(ifRefresh: Boolean, reslut: List<DepotEntity>?);

        fun setLoadMore(isBoolean: Boolean);

        fun setAppInfo(reslut: AppInEntity?);

        fun setNotice(reslut: NoticeEntity?);

        fun recoverSuccess();

        fun loadError();

    }

    interface Presenter {
        fun getDepot(status: Int?, type: Int?, ifRefresh: Boolean);

        fun getAppInfo();

        fun recoverGoods(depotIds: String, recovertype: String);

        fun getNotice();

        fun clearPage();

    }


}
