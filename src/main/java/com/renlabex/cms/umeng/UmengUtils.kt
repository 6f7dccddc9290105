/*
 * Provides a singleton init method that takes a Context and performs no work.
 */
package com.renlabex.cms.umeng

import android.content.Context

object UmengUtils {
    fun init(context: Context) {
    }

}
