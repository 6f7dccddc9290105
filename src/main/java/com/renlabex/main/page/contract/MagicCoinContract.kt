package com.renlabex.main.page.contract

import com.renlabex.cms.net.model.box.MagicCoinLogEntity

class MagicCoinContract {

    interface View {
        /**
         * Both the list and its elements may be null.
         */
        fun setResult(ifRefresh:Boolean,result: MutableList<MagicCoinLogEntity?>?);

    }

    interface Presenter {
        fun getMagicCoinLog(ifRefresh:Boolean);
    }

}
