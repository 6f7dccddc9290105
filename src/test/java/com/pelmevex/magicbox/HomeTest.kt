package com.pelmevex.magicbox

import android.app.Dialog
import android.os.Looper
import androidx.recyclerview.widget.RecyclerView
import androidx.test.platform.app.InstrumentationRegistry
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewpager.widget.ViewPager
import com.pelmevex.magicbox.activity.MainActivity
import com.renlabex.cms.common.NetConfig
import com.renlabex.cms.net.SettingPreference
import com.renlabex.cms.net.model.box.HomeBoxListEntity
import com.renlabex.main.R
import com.renlabex.main.page.adapter.BoxAdapter
import com.renlabex.main.page.fragment.AllFragment
import com.renlabex.main.page.fragment.HomeFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import stubserver.StubServer
import java.time.Duration

/** J5: the home tab's categories, their box lists, customer service, and the free box for new users. */
@RunWith(RobolectricTestRunner::class)
class HomeTest {
    @After
    fun closeDialogs() = HomeScreen.closeAllDialogs()

    @Test
    fun homeShowsTheCategoriesTheirBoxesAndTheFreeBox() {
        val main = AppDriver.startApp()
        val pager = HomeScreen.pager(main)
        assertTrue(AppDriver.waitUntil { pager.adapter?.count == 4 })
        assertEquals(listOf("Hot", "Digital", "Food", "Life"), (0 until 4).map { pager.adapter!!.getPageTitle(it) })
        assertTrue(AppDriver.waitUntil { HomeScreen.boxIds(HomeScreen.page(pager, 0)).size == 10 })
        assertEquals("-1", HomeScreen.boxIds(HomeScreen.page(pager, 0))[0])

        // no update for version 1, so the new user is offered the free box; closing it withdraws the offer
        assertTrue(AppDriver.waitUntil { HomeScreen.freeBoxDialog() != null })
        val free = HomeScreen.freeBoxDialog()
        free!!.findViewById<android.view.View>(R.id.id_img_dialog_close).performClick()
        val token = SettingPreference.getUserToken()
        assertTrue(AppDriver.waitUntil { StubServer.user(token)!!["isNewUserV2"] == false })
        assertFalse(free.isShowing)

        main.findViewById<android.view.View>(R.id.id_tv_customer_service).performClick()
        val web = AppDriver.nextIntent()!!.data!!
        assertEquals("web", web.host)
        assertEquals(NetConfig.H5.WEB_URL_CUSTOMER_SERVICE, web.getQueryParameter("url"))
    }

    /** Paging at 10 in order (page 1 once, then page 2), and pull to refresh starting over at page 1. */
    @Test
    fun boxListPagesInOrderAndRefreshes() {
        val pager = HomeScreen.pager(AppDriver.startApp())
        assertTrue(AppDriver.waitUntil { pager.adapter?.count == 4 })
        val hot = HomeScreen.page(pager, 0)
        val all = listOf("-1", "80", "83", "84", "85", "86", "87", "88", "89", "90", "91")
        assertTrue(AppDriver.waitUntil { HomeScreen.boxIds(hot).size == 10 })
        AppDriver.settle(500)
        assertEquals(all.take(10), HomeScreen.boxIds(hot))

        HomeScreen.scrollToBottom(hot)
        assertTrue(AppDriver.waitUntil { HomeScreen.boxIds(hot).size == 11 })
        assertEquals(all, HomeScreen.boxIds(hot))
        HomeScreen.scrollToBottom(hot)
        AppDriver.settle(500)
        assertEquals(all, HomeScreen.boxIds(hot))

        HomeScreen.list(hot).scrollToPosition(0) // a pull starts from the top of the list
        AppDriver.settle()
        HomeScreen.pullToRefresh(hot)
        assertTrue(AppDriver.waitUntil { HomeScreen.boxIds(hot).size == 10 })
        assertFalse(hot.requireView().findViewById<SwipeRefreshLayout>(R.id.refreshLayout).isRefreshing)
        HomeScreen.scrollToBottom(hot)
        assertTrue(AppDriver.waitUntil { HomeScreen.boxIds(hot).size == 11 })
        assertEquals(all, HomeScreen.boxIds(hot))

        // another category shows its own boxes when the user swipes to it
        pager.currentItem = 1
        AppDriver.settle(500)
        assertEquals(listOf("92"), HomeScreen.boxIds(HomeScreen.page(pager, 1)))
        // box 92 is a buy-one-get-one box: its row shows the offer's price, 30, not the regular 35
        val offer = HomeScreen.list(HomeScreen.page(pager, 1)).row(0)
        assertEquals("30", offer.findViewById<android.widget.TextView>(R.id.id_tv_price).text.toString())
    }

    /** Home shown again: a new user gets the new-user box above the categories, a user no longer new does not. */
    @Test
    fun newUserPanelFollowsTheUserWhenHomeIsShownAgain() {
        val main = AppDriver.startApp()
        val home = main.supportFragmentManager.fragments.first { it is HomeFragment }.requireView()
        val panel = home.findViewById<android.view.View>(R.id.id_rl_new_people)
        tap(main.findViewById(R.id.id_view_navigation_bottom_warehouse))
        tap(main.findViewById(R.id.id_view_navigation_bottom_box))
        assertTrue(AppDriver.waitUntil { panel.isShown })
        assertEquals("New User Box", home.findViewById<android.widget.TextView>(R.id.id_tv_box_title).text.toString())

        serve("POST", "app/v3/game/box/lotteryCard?boxId=-1") // the new-user box drawn: no longer a new user
        tap(main.findViewById(R.id.id_view_navigation_bottom_warehouse))
        tap(main.findViewById(R.id.id_view_navigation_bottom_box))
        assertTrue(AppDriver.waitUntil { !panel.isShown })
    }

    /** A return to the app while the free box is offered must leave one dialog that its close button closes. */
    @Test
    fun freeBoxDialogClosesAfterTheAppComesBack() {
        val main = AppDriver.startApp()
        assertTrue(AppDriver.waitUntil { HomeScreen.freeBoxDialog() != null })
        HomeScreen.pauseAndResume(main)
        AppDriver.settle(1000)
        HomeScreen.freeBoxDialog()!!.findViewById<android.view.View>(R.id.id_img_dialog_close).performClick()
        AppDriver.settle(500)
        assertEquals(null, HomeScreen.freeBoxDialog())
    }
}

/** The home tab as a user sees it: pager pages, box rows, dialogs, gestures. */
object HomeScreen {
    fun pager(main: MainActivity): ViewPager {
        val home = main.supportFragmentManager.fragments.first { it is HomeFragment }
        return home.requireView().findViewById(R.id.viewPager)
    }

    fun page(pager: ViewPager, i: Int): AllFragment = (pager.adapter as androidx.fragment.app.FragmentPagerAdapter).getItem(i) as AllFragment

    fun list(page: AllFragment): RecyclerView = page.requireView().findViewById(R.id.recyclerView)

    fun boxIds(page: AllFragment): List<String?> =
        ((list(page).adapter as BoxAdapter).list as List<HomeBoxListEntity>).map { it.boxId }

    /** The free-box dialog on screen, or null. */
    fun freeBoxDialog(): Dialog? = ShadowDialog.getShownDialogs().lastOrNull {
        it.isShowing && it.findViewById<android.view.View>(R.id.id_dialog_lottie_view) != null
    }

    fun closeAllDialogs() {
        ShadowDialog.getShownDialogs().filter { it.isShowing }.forEach { it.dismiss() }
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** The user leaves the app and comes back to this screen. */
    fun pauseAndResume(activity: android.app.Activity) {
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(activity)
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(activity)
        // Android follows onResume with onPostResume, where a FragmentActivity resumes its fragments
        android.app.Activity::class.java.getDeclaredMethod("onPostResume").apply { isAccessible = true }.invoke(activity)
    }

    /** A fling that comes to rest at the end of the list. */
    fun scrollToBottom(page: AllFragment) {
        val rv = list(page)
        rv.smoothScrollToPosition(rv.adapter!!.itemCount - 1)
        repeat(30) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)) }
    }

    /** What the pull gesture ends in: the layout's own refresh listener. */
    fun pullToRefresh(page: AllFragment) {
        val layout = page.requireView().findViewById<SwipeRefreshLayout>(R.id.refreshLayout)
        val field = SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
        layout.isRefreshing = true
        (field.get(layout) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
    }
}
