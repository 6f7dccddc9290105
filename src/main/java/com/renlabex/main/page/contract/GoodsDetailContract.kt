/*
 * Pairs a View that receives box info, marquee entries and a props card list with a Presenter that
 * fetches each of these by a box id, which may be null.
 */
package com.renlabex.main.page.contract

import com.renlabex.cms.net.model.box.BoxInfoEntity
import com.renlabex.cms.net.model.box.MarqueeEntity
import com.renlabex.cms.net.model.box.PropsCardList

class GoodsDetailContract {
    public interface View {

        fun setBoxInfoData(reslut: BoxInfoEntity);

        fun setMarqueeData(reslut: List<MarqueeEntity>?);

        fun setPropsCardList(reslut: PropsCardList?);

    }

    public interface Presenter {

        fun getBoxInfo(boxId: String?);

        fun getBoxMarquee(boxId: String?);

        fun getPropsCardList(boxId: String?)

    }
}
