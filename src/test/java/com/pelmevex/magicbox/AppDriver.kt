package com.pelmevex.magicbox

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.pelmevex.magicbox.activity.MainActivity
import com.renlabex.cms.common.Constant
import com.renlabex.cms.net.ApiClient
import com.renlabex.main.page.activity.PermissionsActivity
import okhttp3.OkHttpClient
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import stubserver.StubServer
import java.io.File

/**
 * Runs the app under Robolectric the way a phone would: the stub server, the launcher activity from the
 * manifest, each started activity resolved through the manifest's intent-filters. The start command and the
 * tests share it.
 */
object AppDriver {
    val app: Application get() = RuntimeEnvironment.getApplication()

    private val shown = mutableListOf<ActivityController<out Activity>>()

    /**
     * Starts the stub server once per JVM and gives it its seed state. The screens an earlier test left open are
     * closed first, as their static bus registrations would otherwise answer this test's events.
     */
    fun startServer() {
        shown.forEach { runCatching { it.pause().stop().destroy() } }
        shown.clear()
        StubServer.start() // before ApiClient is first used: it points the base URL at the server
        // an earlier test's requests still under way answer now, and what they store is dropped
        val client = ApiClient::class.java.getDeclaredField("httpClient").apply { isAccessible = true }.get(ApiClient)
        waitUntil { (client as OkHttpClient).dispatcher.runningCallsCount() == 0 }
        settle(100)
        app.getSharedPreferences("setting", 0).edit().clear().commit()
        // as in a new process, the app's static flags start as declared (a won new-user box would refresh the home list)
        Constant.NewUserBox.isRefreshHomeList = false
        Constant.NewUserBox.newUserBoxId = ""
        Constant.Switch.isLogin = false
        Constant.Switch.isShowUpdateDialoging = false
        StubServer.reset()
    }

    /** Runs the main looper until [cond] holds; replies reach it from OkHttp's threads. */
    fun waitUntil(timeoutMs: Long = 10_000, cond: () -> Boolean): Boolean {
        val end = System.currentTimeMillis() + timeoutMs
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (cond()) return true
            if (System.currentTimeMillis() > end) return false
            Thread.sleep(20)
        }
    }

    /** Waits a little for the app's own requests to settle. */
    fun settle(ms: Long = 300) {
        val end = System.currentTimeMillis() + ms
        waitUntil(ms + 100) { System.currentTimeMillis() >= end }
    }

    /** The next intent the app asked Android to start, or null. */
    fun nextIntent(timeoutMs: Long = 10_000): Intent? {
        var intent: Intent? = null
        waitUntil(timeoutMs) { intent = shadowOf(app).nextStartedActivity; intent != null }
        return intent
    }

    /** Creates and resumes the activity an intent resolves to, as Android would. */
    fun launch(intent: Intent): Activity {
        val name = intent.component?.className
            ?: app.packageManager.resolveActivity(intent, 0)?.activityInfo?.name
            ?: error("no activity for $intent")
        @Suppress("UNCHECKED_CAST")
        val controller = Robolectric.buildActivity(Class.forName(name) as Class<Activity>, intent)
        shown.add(controller)
        val activity = controller.setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        return activity
    }

    /** Follows the started activities until one of [type] is shown. */
    fun <T : Activity> follow(type: Class<T>, from: Activity? = null, timeoutMs: Long = 10_000): T {
        var caller = from
        while (true) {
            val intent = nextIntent(timeoutMs) ?: error("nothing started on the way to ${type.simpleName}")
            // the system's permission prompt is answered by allow()
            if (intent.action == PackageManager.ACTION_REQUEST_PERMISSIONS) continue
            val next = launch(intent)
            if (type.isInstance(next)) return type.cast(next)!!
            if (next is PermissionsActivity) allow(next, intent, caller!!) else caller = next
        }
    }

    /** Answers the permission page as a user who allows, and hands its result to the caller. */
    private fun allow(page: PermissionsActivity, request: Intent, caller: Activity) {
        val asked = shadowOf(page).lastRequestedPermission
        if (asked != null) {
            shadowOf(app).grantPermissions(*asked.requestedPermissions)
            page.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                IntArray(asked.requestedPermissions.size) { PackageManager.PERMISSION_GRANTED })
        }
        shadowOf(caller).receiveResult(request, shadowOf(page).resultCode, shadowOf(page).resultIntent)
    }

    /** Starts the app from its launcher and follows it to the main screen. */
    fun startApp(): MainActivity {
        startServer()
        val splash = launch(app.packageManager.getLaunchIntentForPackage(app.packageName)!!)
        return follow(MainActivity::class.java, splash)
    }

    /** The texts a screen shows, in order. */
    fun texts(root: View): List<String> = when {
        !root.isShown -> emptyList()
        root is TextView -> listOf(root.text.toString()).filter { it.isNotBlank() }
        root is ViewGroup -> (0 until root.childCount).flatMap { texts(root.getChildAt(it)) }
        else -> emptyList()
    }

    /** Draws a screen to a PNG file. */
    fun screenshot(activity: Activity, file: File) {
        val root = activity.window.decorView
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }
}
