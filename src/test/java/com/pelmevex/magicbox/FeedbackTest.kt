/*
 * Tests the feedback form: one submission made from the user center, and the form's own input
 * checks. `submit` fills the content and phone fields, taps submit, and idles the main looper so
 * the toast and the request run before the assertions. A valid submission leads to SubmitActivity,
 * closes the form and leaves one record on StubServer.
 */
package com.pelmevex.magicbox

import android.app.Activity
import android.os.Looper
import android.view.View
import android.widget.EditText
import com.renlabex.cms.net.SettingPreference
import com.renlabex.cms.router.RounterApi
import com.renlabex.cms.router.RounterBus
import com.renlabex.main.R
import com.renlabex.main.page.activity.LogisticsActivity
import com.renlabex.main.page.activity.SubmitActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import stubserver.StubServer

/** J19: feedback from the user center, kept by the server; the form's checks. */
@RunWith(RobolectricTestRunner::class)
class FeedbackTest {
    private fun submit(a: Activity, content: String, phone: String) {
        a.findViewById<EditText>(R.id.id_tv_content).setText(content)
        a.findViewById<EditText>(R.id.id_edit_mobile).setText(phone)
        a.findViewById<View>(R.id.id_tv_tijiao).performClick()
        // Idling runs the tasks the click posted, so the toast can be read right after.
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun sendsFeedbackFromTheUserCenter() {
        val main = AppDriver.startApp()
        main.findViewById<View>(R.id.id_view_navigation_bottom_user).performClick()
        val row = main.findViewById<View>(R.id.id_rl_logistics)
        assertTrue(AppDriver.waitUntil { row.isShown })
        row.performClick()
        val form = AppDriver.follow(LogisticsActivity::class.java, main)
        // The phone number has eleven digits, so the form passes its checks and is sent.
        submit(form, "My parcel has not arrived", "13800138000")
        AppDriver.follow(SubmitActivity::class.java, form)
        assertTrue(form.isFinishing)
        val kept = StubServer.feedback().single()
        assertEquals("My parcel has not arrived", kept["content"])
        assertEquals("13800138000", kept["contact"])
        // The record is tied to the signed-in user through the uid the stub server holds for the
        // current token.
        assertEquals(StubServer.user(SettingPreference.getUserToken())!!["uid"], kept["uid"])
    }

    @Test
    fun theFormNeedsContentAndAnElevenDigitPhone() {
        AppDriver.startApp()
        // The form is opened directly through the router, without the user center.
        val form = AppDriver.launch(RounterBus.getRounter(RounterApi::class.java).getIntentActivityLogistics())
        // The cases are an empty content, an empty phone, and a phone of only ten digits; each
        // must show its own toast.
        for ((content, phone, toast) in listOf(Triple("", "13800138000", "请输入遇到的问题"),
                Triple("Broken", "", "请输入手机号"), Triple("Broken", "1380013800", "手机号格式不正确"))) {
            submit(form, content, phone)
            assertEquals(toast, ShadowToast.getTextOfLatestToast())
        }
        AppDriver.settle()
        // After the pending work settles, none of the three attempts has stored feedback or closed
        // the form.
        assertTrue(StubServer.feedback().isEmpty())
        assertFalse(form.isFinishing)
    }
}
