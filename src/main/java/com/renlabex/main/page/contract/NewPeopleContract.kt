/*
 * Pairs requests for box tabs and for a new box with a View that receives the tab list and a
 * single box entity.
 */
package com.renlabex.main.page.contract

import com.renlabex.cms.net.model.box.HomeBoxListEntity
import com.renlabex.cms.net.model.box.TabEntity

class NewPeopleContract {

    interface View {

        fun setTab(result: List<TabEntity>?);

        fun setNewPeopleData(result: HomeBoxListEntity?);

    }


    interface Presenter {

        fun getBoxTab();

        fun getNewBox();
    }
}
