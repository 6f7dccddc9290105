/*
 * Pairs a View that receives props card lists and single, five and test draw results with a
 * Presenter that starts those draws for a box id that may be null. The props card request and the
 * View's setter both take a card entity next to the list.
 */
package com.renlabex.main.page.contract

import com.renlabex.cms.net.model.box.FiveLotteryEntiy
import com.renlabex.cms.net.model.box.LotteryEntity
import com.renlabex.cms.net.model.box.OneLotteryEntity
import com.renlabex.cms.net.model.box.PropsCardEntity
import com.renlabex.cms.net.model.box.PropsCardList

class LotteryContract {

    interface View {

        fun setPropsCardList(result: PropsCardList?,cardEntity: PropsCardEntity?);

        fun setOneLotterResult(result: OneLotteryEntity?);

        fun setFiveLotterResult(result: FiveLotteryEntiy?);

        fun setTestLotterResult(result: LotteryEntity?);

    }

    interface Presenter {

        fun getPropsCardList(boxid: String?,cardEntity: PropsCardEntity?);

        fun oneLottery(boxid: String?);

        fun fiveLottery(boxid: String?);

        fun testLottery(boxid: String?);

        /**
         * Both re-draw variants take a string of depot ids as well as the box id.
         */
        fun rePumpingOneLottery(boxid: String?, depotIds: String);

        fun rePumpingFiveLottery(boxid: String?, depotIds: String);

    }

}
