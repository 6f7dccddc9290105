package com.pelmevex.magicbox

import com.appsflyer.AppsFlyerLib
import com.renlabex.cms.utils.EventUtils
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog
import java.util.Collections
import java.util.logging.Handler
import java.util.logging.LogRecord
import java.util.logging.Logger

@RunWith(RobolectricTestRunner::class)
class EventsTest {
    @Test
    fun probe() {
        AppDriver.startApp()
        AppDriver.settle(500)
        ShadowLog.clear()
        val records = Collections.synchronizedList(ArrayList<String>())
        val handler = object : Handler() {
            override fun publish(r: LogRecord) { records.add(r.message) }
            override fun flush() {}
            override fun close() {}
        }
        Logger.getLogger("okhttp3.OkHttpClient").addHandler(handler)
        AppsFlyerLib.getInstance().setDebugLog(true)
        EventUtils.onEvent("probe_action", "probe_value")
        AppDriver.settle(3000)
        println("JUL: " + records.filter { it.contains("report") || it.startsWith("\"") || it.contains("FAILED") })
        ShadowLog.getLogs().filter { it.msg?.contains("probe") == true || it.tag.contains("Fly") || it.tag.contains("OkHttp") }.forEach { println("LOG " + it.tag + ": " + it.msg) }
        ShadowLog.getLogs().map { it.tag }.distinct().forEach { println("TAG " + it) }
    }
}
