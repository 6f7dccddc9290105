package com.pelmevex.magicbox

import android.util.Base64
import com.appsflyer.AFLogger
import com.appsflyer.AppsFlyerLib
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.renlabex.cms.R
import com.renlabex.cms.common.Constant
import com.renlabex.cms.pay.PayActivity
import com.renlabex.cms.utils.JumpUtils
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog
import java.security.MessageDigest
import java.util.Collections
import java.util.logging.Handler
import java.util.logging.LogRecord
import java.util.logging.Logger
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

/** J23: an event the app sends goes AES-encrypted to the analytics vendor's events endpoint and to AppsFlyer. */
@RunWith(RobolectricTestRunner::class)
class EventsTest {
    /** Constant's key or IV as the cipher takes it: its bytes, or their MD5 when they are not an AES size. */
    private fun aes(s: String, size: Int) = s.toByteArray().let { if (it.size == size) it else MessageDigest.getInstance("MD5").digest(it) }

    private fun decrypt(body: String): JSONObject? = try {
        val cipher = Cipher.getInstance("AES/CBC/PKCS5Padding")
        cipher.init(Cipher.DECRYPT_MODE, SecretKeySpec(aes(Constant.encryptKey, 16), "AES"), IvParameterSpec(aes(Constant.encryptIv, 16)))
        JSONObject(String(cipher.doFinal(Base64.decode(body.trim('"'), Base64.DEFAULT))))
    } catch (e: Exception) { null }

    @Test
    fun aPayButtonEventIsEncryptedForTheEventsEndpointAndGivenToAppsFlyer() {
        AppDriver.startApp()
        JumpUtils.payJump("0", "0", "0")
        val page = AppDriver.follow(PayActivity::class.java)
        val grid = page.findViewById<RecyclerView>(R.id.id_activity_member_list)
        AppDriver.waitUntil { grid.adapter?.itemCount ?: 0 > 0 }
        AppDriver.settle(500)

        // what OkHttp's body logging of EventApiClient writes
        val lines = Collections.synchronizedList(ArrayList<String>())
        val okhttp = Logger.getLogger("okhttp3.OkHttpClient")
        val handler = object : Handler() {
            override fun publish(r: LogRecord) { lines.add(r.message) }
            override fun flush() {}
            override fun close() {}
        }
        okhttp.addHandler(handler)
        ShadowLog.clear()
        // AppsFlyer logs nothing unless asked; its warnings say what it does with an event
        AppsFlyerLib.getInstance().setLogLevel(AFLogger.LogLevel.WARNING)
        try {
            // WeChat can't be paid from this page: the pay button logs pay_type_error
            page.findViewById<View>(R.id.id_rl_wechat_pay).performClick()
            page.findViewById<View>(R.id.id_ll_pay_bottom).performClick()
            val sent = { synchronized(lines) { lines.toList() } }
            assertTrue(AppDriver.waitUntil { sent().mapNotNull { decrypt(it) }.any { it.optString("action") == "pay_type_error" } })
            assertTrue(AppDriver.waitUntil { sent().count { it.contains("HTTP FAILED") } >= 2 })
            val events = sent().filter { it.startsWith("\"") }.mapNotNull { decrypt(it) }
            val error = events.first { it.getString("action") == "pay_type_error" }
            assertEquals(listOf("guazinovel", "pay_type2"), listOf(error.getString("event"), error.getString("value")))
            assertTrue(System.currentTimeMillis() - error.getString("time").toLong() in 0..60_000)
            assertTrue(events.any { it.getString("action") == "pay_page_pay_btn" })
            assertEquals(2, sent().count { it == "--> POST https://report.analytics.example/logCollection/log/v1/userLogCollection?module=behavior" })
            // the vendor host isn't rebuilt: the calls fail quietly, the page goes on
            assertTrue(sent().filter { it.startsWith("<-- HTTP FAILED") }.all { it.contains("report.analytics.example") })
            assertTrue(!page.isFinishing)
            // AppsFlyer got both events; started nowhere with a dev key, it sends neither
            val refusals = { ShadowLog.getLogs().count { it.tag.startsWith("AppsFlyer") && it.msg.startsWith("[LogEvent/Launch] AppsFlyer's SDK cannot send any event without providing DevKey") } }
            assertTrue(AppDriver.waitUntil { refusals() >= 2 })
            AppDriver.settle()
            assertEquals(2, refusals())
        } finally {
            okhttp.removeHandler(handler)
            AppsFlyerLib.getInstance().setLogLevel(AFLogger.LogLevel.NONE)
        }
    }
}
