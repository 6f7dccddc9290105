/*
 * Collects device, screen, network and app version details into the shared Constant.Param fields,
 * after initialising CesCore, and logs them. All of this runs on a background thread, so the
 * fields may still hold earlier values while init returns and other code starts reading them.
 * Callers should therefore not rely on Constant.Param being filled immediately after init.
 */
package com.renlabex.cms.common

import android.content.Context
import android.os.Build
import com.ayl.ces.jni.CesCore
import com.renlabex.cms.AppContext
import com.renlabex.cms.utils.LogUtils
import com.renlabex.cms.utils.PhoneUtils
import org.jetbrains.anko.doAsync

class Config {

    companion object {

        /**
         * The context argument feeds only the PhoneUtils lookups; it is not handed to CesCore.
         */
        fun init(context: Context) {
            doAsync {
                // CesCore is initialised first, on this worker thread, with
                // AppContext.mAppContext, so that global must already be set before init runs.
                CesCore.getInstance().init(AppContext.mAppContext)
                Constant.Param.vendor = Build.MANUFACTURER
                Constant.Param.svn = Build.VERSION.SDK_INT.toString()
                Constant.Param.model    = PhoneUtils.model
                Constant.Param.androidId= PhoneUtils.getAndroidID(context)
                Constant.Param.carrier  = PhoneUtils.getOperator(context)
                Constant.Param.w        = PhoneUtils.getScreenWidth(context).toString()
                Constant.Param.h        = PhoneUtils.getScreenHeight(context).toString()
                Constant.Param.vc       = PhoneUtils.getAppVersionCode(context).toString()
                Constant.Param.vn       = PhoneUtils.getAppVersionName(context)
                Constant.Param.device   = PhoneUtils.getDeviceId(context)
                Constant.Param.imei     = PhoneUtils.getImei(context)
                // Read from the JVM system property http.agent, so ua stays null when the runtime
                // does not define it.
                Constant.Param.ua       = System.getProperty("http.agent")
                // The safe call keeps ntt null rather than the text "null" when no network type is
                // available.
                Constant.Param.ntt      = PhoneUtils.getNetworkType(context)?.toString()
                Constant.Param.miToken  = PhoneUtils.getDeviceToken(context)
                Constant.Param.imsi     = PhoneUtils.getIMSI(context)

                LogUtils.d("Param", "Param.androidId:  " + Constant.Param.androidId)
                LogUtils.d("Param", "Param.carrier:  " + Constant.Param.carrier)
                LogUtils.d("Param", "Param.w:  " + Constant.Param.w)
                LogUtils.d("Param", "Param.h:  " + Constant.Param.h)
                LogUtils.d("Param", "Param.model:  " + Constant.Param.model)
                LogUtils.d("Param", "Param.vc:  " + Constant.Param.vc)
                LogUtils.d("Param", "Param.device:  " + Constant.Param.device)
                LogUtils.d("Param", "Param.imei:  " + Constant.Param.imei)
                // mac and env are logged here but are not assigned anywhere in this method, so
                // they show whatever values they held before.
                LogUtils.d("Param", "Param.mac:  " + Constant.Param.mac)
                LogUtils.d("Param", "Param.ua:  " + Constant.Param.ua)
                LogUtils.d("Param", "Param.ntt:  " + Constant.Param.ntt)
                LogUtils.d("Param", "Param.svn:  " + Constant.Param.svn)
                LogUtils.d("Param", "Param.vendor:  " + Constant.Param.vendor)
                LogUtils.d("Param", "Param.imsi:  " + Constant.Param.imsi)
                LogUtils.d("Param", "Param.miToken:  " + Constant.Param.miToken)
                LogUtils.d("Param", "Param.env:  " + Constant.Param.env)
            }
        }
    }
}
