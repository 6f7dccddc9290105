/*
 * Error handler for the pay-result stream; it drops every Throwable without any action.
 */
package com.renlabex.cms.pay

import io.reactivex.functions.Consumer

object PayResultErrorIgnore : Consumer<Throwable>{
    override fun accept(t: Throwable?) {
    }

}
