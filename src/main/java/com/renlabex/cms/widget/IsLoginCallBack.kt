/*
 * Generic callback delivering either a typed result or an error code and message.
 */
package com.renlabex.cms.widget

interface IsLoginCallBack<T> {
    fun onResult(result:T)

    /**
     * Either argument may be null.
     */
    fun onError(code:String?,errorMsg:String?)
}
