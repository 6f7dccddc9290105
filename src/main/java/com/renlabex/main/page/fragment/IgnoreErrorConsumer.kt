/*
 * A do-nothing RxJava error handler that drops each Throwable it receives.
 */
package com.renlabex.main.page.fragment

import io.reactivex.functions.Consumer

internal object IgnoreErrorConsumer : Consumer<Throwable> {
    override fun accept(throwable: Throwable) {}
}
