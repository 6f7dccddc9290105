/*
 * Pairs a coin log request that carries a refresh flag with a View that receives the log together
 * with the same flag.
 */
package com.renlabex.main.page.contract

import com.renlabex.cms.net.model.box.MagicCoinLogEntity

class MagicCoinContract {

    interface View {
        /**
         * The list may be null.
         */
        fun setResult(ifRefresh:Boolean,result: List<MagicCoinLogEntity>?);

    }

    interface Presenter {
        fun getMagicCoinLog(ifRefresh:Boolean);
    }

}
