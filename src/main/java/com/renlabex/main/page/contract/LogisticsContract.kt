/*
 * Pairs sending feedback content with a mobile number with a success callback that carries a
 * message and a failure callback.
 */
package com.renlabex.main.page.contract

class LogisticsContract {

    public interface View {

        fun postSuc(msg: String);

        fun PostFail();
    }

    public interface Presenter {

        fun feedback(content: String, mobile: String);

    }
}
