package com.pelmevex.magicbox

import com.renlabex.cms.net.SettingPreference
import com.renlabex.main.page.fragment.HomeFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import stubserver.StubServer
import java.io.File

/** J1, and the README's start command: from the launcher to the main screen, printed and drawn. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartTest {
    @Test
    fun startsOnTheMainScreenWithADeviceLogin() {
        val main = AppDriver.startApp()
        AppDriver.settle(1000)

        val token = SettingPreference.getUserToken()
        assertTrue(token.isNotEmpty())
        assertNotNull(StubServer.user(token))
        assertEquals(StubServer.user(token)!!["uid"], SettingPreference.getUserInfoData()!!.uid)
        val shown = main.supportFragmentManager.fragments.filter { it.isVisible }
        assertEquals(listOf(HomeFragment::class.java), shown.map { it.javaClass })

        println("Main screen texts: " + AppDriver.texts(main.window.decorView))
        AppDriver.screenshot(main, File("target/main-screen.png"))
    }
}
