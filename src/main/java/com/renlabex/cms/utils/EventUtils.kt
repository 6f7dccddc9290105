/*
 * Builds JSON event payloads, AES-encrypts them and posts them to the event API, and also logs
 * them to AppsFlyer. Each payload starts from getJSON, which holds the fixed EVENT name and the
 * action. onEvent adds a millisecond timestamp and an optional value, then sends the payload both
 * to the backend under the "behavior" module and to AppsFlyer. onAdClick sends only the bare
 * payload, and only to the backend. Every backend post is subscribed on the IO scheduler with
 * empty observer callbacks, so results and errors are ignored.
 */
package com.renlabex.cms.utils

import android.text.TextUtils
import com.appsflyer.AppsFlyerLib
import com.appsflyer.attribution.AppsFlyerRequestListener
import com.renlabex.cms.AppContext
import com.renlabex.cms.net.EventApiClient
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import org.json.JSONException
import org.json.JSONObject

object EventUtils {

    val EVENT = "guazinovel"

    val MODEL_BEHAVIOR = "behavior"

    val EVENT_APP_LIST = "applist"


    /**
     * 广告点击事件
     */
    @Throws(JSONException::class)
    fun onAdClick(action: String?) {
        // A null or empty action is dropped, so the !! below cannot fail.
        if (TextUtils.isEmpty(action)) {
            return
        }
        apiClient(getJSON(action!!))
    }

    /**
     * 事件
     */
    fun onEvent(action: String) {
        val json = getJSON(action)
        // The time is stored as a string of epoch milliseconds, for example "1700000000000".
        json.put("time", System.currentTimeMillis().toString())
        apiClient(json)
        appFlayerEvent(action, json)
    }


    /**
     * 事件
     */
    fun onEvent(action: String, value: String) {
        val json = getJSON(action)
        json.put("value", value)
        json.put("time", System.currentTimeMillis().toString())
        apiClient(json)
        appFlayerEvent(action, json)
    }


    /**
     * 初始化json
     */
    @Throws(JSONException::class)
    fun getJSON(action: String): JSONObject {
        // Every payload starts with these two keys, and callers add any others.
        val json = JSONObject()
        json.put("event", EVENT)
        json.put("action", action)
        return json
    }

    private var time: Long = 0

    private fun apiClient(data: JSONObject) {
        val da = data.toString()
        val encrypt = AESUtils.encrypt(da)
        // Fire-and-forget: every observer method is empty, so the response and any network or
        // server error are discarded.
        EventApiClient.getCfgApi().requestEvent(MODEL_BEHAVIOR, encrypt)
            .subscribeOn(Schedulers.io())
            .subscribe(object : Observer<Any> {
                override fun onSubscribe(d: Disposable) {
                }

                override fun onNext(t: Any) {
                }

                override fun onError(e: Throwable) {
                }

                override fun onComplete() {
                }
            })
    }

    @Throws(JSONException::class)
    fun apiAppUpload(module: String, event: String, data: JSONObject) {
        // Changes the caller's object in place, replacing any "event" key it already had.
        data.put("event", event)
        val da = data.toString()
        LogUtils.d("EventUtils", da)
        val encrypt = AESUtils.encrypt(da)
        LogUtils.d("EventUtils", encrypt)
        // Posts under the caller's module name instead of MODEL_BEHAVIOR.
        EventApiClient.getCfgApi().requestEvent(module, encrypt)
            .subscribeOn(Schedulers.io())
            .subscribe(object : Observer<Any> {
                override fun onSubscribe(d: Disposable) {
                }

                override fun onNext(t: Any) {
                }

                override fun onError(e: Throwable) {
                }

                override fun onComplete() {
                }
            })
    }

    fun appFlayerEvent(action: String, data: JSONObject) {
        val eventValue = HashMap<String, Any>()
        // AppsFlyer receives a single parameter named after the action, whose value is the whole
        // payload as a JSON string. For example, action "open" gives {open:
        // "{\"event\":...,\"action\":\"open\",\"time\":...}"}.
        eventValue[action] = data.toString()
        AppsFlyerLib.getInstance().logEvent(AppContext.get(), action, eventValue, object : AppsFlyerRequestListener {
            override fun onSuccess() {
            }

            override fun onError(code: Int, message: String) {
            }
        })
    }
}
