/*
 * Covers the app's start. The first test starts the app normally and checks the device login: the
 * token is known to the stub server, the stored user matches it, and HomeFragment is the only
 * visible page. It then prints the screen's texts and saves a screenshot, drawn in native graphics
 * mode. The second test launches the splash from the launcher intent by hand and answers the
 * permission request with denials. It then hands the resulting denial back to the splash and
 * expects the main screen to follow.
 */
package com.pelmevex.magicbox

import android.app.AlertDialog
import android.content.pm.PackageManager
import android.os.Looper
import com.pelmevex.magicbox.activity.MainActivity
import com.renlabex.cms.net.SettingPreference
import com.renlabex.main.page.activity.PermissionsActivity
import com.renlabex.main.page.fragment.HomeFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowAlertDialog
import stubserver.StubServer
import java.io.File

/** J1, and the README's start command: from the launcher to the main screen, printed and drawn. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartTest {
    @Test
    fun startsOnTheMainScreenWithADeviceLogin() {
        val main = AppDriver.startApp()
        // Gives the app one more stretch to settle before its state is read.
        AppDriver.settle(1000)

        val token = SettingPreference.getUserToken()
        assertTrue(token.isNotEmpty())
        assertNotNull(StubServer.user(token))
        assertEquals(StubServer.user(token)!!["uid"], SettingPreference.getUserInfoData()!!.uid)
        val shown = main.supportFragmentManager.fragments.filter { it.isVisible }
        // A list equality, so exactly one visible fragment, a HomeFragment, passes.
        assertEquals(listOf(HomeFragment::class.java), shown.map { it.javaClass })

        println("Main screen texts: " + AppDriver.texts(main.window.decorView))
        // The path is relative to the working directory.
        AppDriver.screenshot(main, File("target/main-screen.png"))
    }

    /** A user who denies the permission is told what is missing; quitting hands the splash a denial, and the start goes on. */
    @Test
    fun aDeniedPermissionIsShownAndReportedAsDenied() {
        // Only the server is started, because this test launches the splash itself.
        AppDriver.startServer()
        val splash = AppDriver.launch(AppDriver.app.packageManager.getLaunchIntentForPackage(AppDriver.app.packageName)!!)
        var request = AppDriver.nextIntent()!!
        // Skips every intent until the one for PermissionsActivity; a null from nextIntent throws
        // there.
        while (request.component?.className != PermissionsActivity::class.java.name) request = AppDriver.nextIntent()!!
        val page = AppDriver.launch(request) as PermissionsActivity
        val asked = shadowOf(page).lastRequestedPermission
        // Every requested permission is answered as denied, in an array the size of the request.
        page.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
            IntArray(asked.requestedPermissions.size) { PackageManager.PERMISSION_DENIED })
        shadowOf(Looper.getMainLooper()).idle()
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        assertTrue(dialog.isShowing)
        assertFalse(page.isFinishing)

        // The negative button is the quit choice; the page's result is then PERMISSIONS_DENIED.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(PermissionsActivity.PERMISSIONS_DENIED, shadowOf(page).resultCode)
        shadowOf(splash).receiveResult(request, shadowOf(page).resultCode, shadowOf(page).resultIntent)
        AppDriver.follow(MainActivity::class.java, splash)
    }
}
