/*
 * Wraps one Handler bound to the main looper so any thread can queue Runnables to run on the UI
 * thread, either now or after a delay in milliseconds.
 */
package com.renlabex.cms.utils

import android.os.Handler
import android.os.Looper

class MainLooper private constructor() {

    private val mHandler = Handler(Looper.getMainLooper())

    fun post(runnable: Runnable) {
        mHandler.post(runnable)
    }

    fun postDelayed(runnable: Runnable, delay: Long) {
        mHandler.postDelayed(runnable, delay)
    }

    companion object {

        @Volatile
        private var instance: MainLooper? = null

        /**
         * 获取单例 MainLooper
         */
        fun get(): MainLooper {
            // Double-checked locking: the @Volatile field lets the unlocked first check see a
            // fully built instance, and the second check inside the lock stops two threads from
            // each creating one.
            if (instance == null) {
                synchronized(MainLooper::class.java) {
                    if (instance == null) {
                        instance = MainLooper()
                    }
                }
            }
            return instance!!
        }
    }

}
