/*
 * Drives the app from its main screen to the about-us page: a click on the bottom user tab and
 * then on the about-us row must open WebActivity. The test then checks the page's title against
 * the about_us string, the URL its WebView was told to load, that a chrome client is set, and the
 * mixed-content mode.
 */
package com.pelmevex.magicbox

import android.view.View
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.TextView
import com.renlabex.cms.common.NetConfig
import com.renlabex.cms.common.WebActivity
import com.renlabex.uc.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** J21: a web page from the user center, shown with its title. */
@RunWith(RobolectricTestRunner::class)
class WebTest {
    @Test
    fun opensAboutUsWithItsTitle() {
        val main = AppDriver.startApp()
        main.findViewById<View>(R.id.id_view_navigation_bottom_user).performClick()
        main.findViewById<View>(R.id.id_rl_about_us).performClick()
        val web = AppDriver.follow(WebActivity::class.java, main)
        assertEquals(main.getString(R.string.about_us), web.findViewById<TextView>(R.id.id_activity_web_title).text.toString())
        val view = web.findViewById<WebView>(R.id.id_activity_web_view)
        // Robolectric's shadow records the URL handed to loadUrl, so this checks what was
        // requested; no page is fetched.
        assertEquals(NetConfig.H5.WEB_URL_ABOUT_US, shadowOf(view).lastLoadedUrl)
        assertTrue(shadowOf(view).webChromeClient != null)
        // a secure page loads no plain-http scripts
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, view.settings.mixedContentMode)
    }
}
