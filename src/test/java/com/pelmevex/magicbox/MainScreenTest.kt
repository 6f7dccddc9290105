/*
 * Checks the main screen: choosing pages by bottom tab and by an RxBus event, the two-press back
 * handling that offers a discount box before the app exits, logging in again after the server
 * drops its sessions, and starting when the phone-state permission is already granted. Visible
 * pages are read from the fragment manager, dialogs from ShadowDialog and started intents from
 * AppDriver.nextIntent. The main looper is idled or AppDriver.settle is called between steps. Coin
 * amounts start from the stub seed of 30 coins and are changed through the app's API and
 * StubServer.credit.
 */
package com.pelmevex.magicbox

import android.Manifest
import android.app.Dialog
import android.os.Looper
import android.view.View
import com.pelmevex.magicbox.activity.MainActivity
import com.renlabex.cms.net.ApiClient
import com.renlabex.cms.net.SettingPreference
import com.renlabex.cms.utils.RxBus
import com.renlabex.cms.utils.UserDataUtils
import com.renlabex.main.page.activity.LotteryBoxActivity
import com.renlabex.main.page.fragment.HomeFragment
import com.renlabex.main.page.fragment.ShopFragment
import com.renlabex.main.page.fragment.WareHouseFragment
import com.renlabex.uc.page.fragment.UserCenterFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import stubserver.StubServer
import java.time.Duration

/** J2 tabs, J3 back twice, J4 session expiry, and the start with the permission already granted. */
@RunWith(RobolectricTestRunner::class)
class MainScreenTest {
    /**
     * Classes of the fragments visible now; a page switch passes only when exactly one fragment,
     * the chosen one, is in this list.
     */
    private fun shown(main: MainActivity) = main.supportFragmentManager.fragments.filter { it.isVisible }.map { it.javaClass }

    private fun click(main: MainActivity, id: Int) {
        main.findViewById<View>(id).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * The looper is not idled between the presses, so both fall within the first press's window.
     */
    private fun backTwice(main: MainActivity) {
        main.onBackPressed()
        main.onBackPressed()
    }

    /**
     * Waits for a showing dialog that contains the id_tv_miaosha view, then returns the latest
     * such dialog, or null if none appeared before the wait gave up.
     */
    private fun discountDialog(): Dialog? {
        AppDriver.waitUntil { ShadowDialog.getShownDialogs().any { it.isShowing && it.findViewById<View>(R.id.id_tv_miaosha) != null } }
        return ShadowDialog.getShownDialogs().lastOrNull { it.isShowing && it.findViewById<View>(R.id.id_tv_miaosha) != null }
    }

    @Test
    fun tabsAndSwitchPageShowTheChosenPage() {
        val main = AppDriver.startApp()
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.id_view_navigation_bottom_shop).visibility) // seed: shop_open 1
        // Clicks the warehouse, user, shop and box tabs in that order, each checked against the
        // one page it must show.
        for ((id, page) in listOf(R.id.id_view_navigation_bottom_warehouse to WareHouseFragment::class.java,
                R.id.id_view_navigation_bottom_user to UserCenterFragment::class.java,
                R.id.id_view_navigation_bottom_shop to ShopFragment::class.java,
                R.id.id_view_navigation_bottom_box to HomeFragment::class.java)) {
            click(main, id)
            assertEquals(listOf(page), shown(main))
        }
        // Posting "switch_page" with 1 on RxBus must select the warehouse page, the same page as
        // its tab.
        RxBus.get().post("switch_page", 1)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf(WareHouseFragment::class.java), shown(main))
    }

    @Test
    fun backTwiceOffersTheDiscountBoxWhichOpensWhenCoinsSuffice() {
        val main = AppDriver.startApp()
        // Lets start-up loads finish so the second press has the coin balance and offer data to
        // work with.
        AppDriver.settle()
        main.onBackPressed()
        // The first press only shows this toast; the second opens the discount dialog instead of
        // finishing.
        assertEquals(main.getString(R.string.nav_back_again_finish), ShadowToast.getTextOfLatestToast())
        main.onBackPressed()
        discountDialog()!!.findViewById<View>(R.id.id_tv_miaosha).performClick() // 30 start coins >= 9.9
        val intent = AppDriver.nextIntent()!!
        // The discount box travels as boxid -3; resolving the intent through the package manager
        // shows that it opens LotteryBoxActivity.
        assertEquals("-3", intent.data!!.getQueryParameter("boxid"))
        assertEquals(LotteryBoxActivity::class.java.name, AppDriver.app.packageManager.resolveActivity(intent, 0)!!.activityInfo.name)
        assertFalse(main.isFinishing)
    }

    @Test
    fun theDiscountBoxGoesToThePayPageForTheShortfall() {
        val main = AppDriver.startApp()
        AppDriver.settle()
        // Worked numbers: 30 - 25 = 5, plus the 4 credited gives 9; the box costs 9.9, so the pay
        // route must carry price 0.9.
        ApiClient.homeApi.oneLottery("87").blockingFirst() // a 25-coin draw leaves 5 of the 30 start coins
        StubServer.credit(SettingPreference.getUserToken(), 4.0) // 9 coins: 0.9 short
        // Refreshes the stored user info so SettingPreference holds 9 coins before the offer
        // compares the balance with the price.
        UserDataUtils.updateUserInfo(null)
        assertTrue(AppDriver.waitUntil { SettingPreference.getUserCoinNum().toDouble() == 9.0 })
        backTwice(main)
        discountDialog()!!.findViewById<View>(R.id.id_tv_miaosha).performClick()
        val pay = AppDriver.nextIntent()!!.data!!
        assertEquals("pay", pay.host)
        assertEquals("-3", pay.getQueryParameter("boxid"))
        assertEquals("0.9", pay.getQueryParameter("price"))
    }

    @Test
    fun backTwiceExitsOnceTheOfferIsClosed() {
        val main = AppDriver.startApp()
        backTwice(main)
        discountDialog()!!.findViewById<View>(R.id.id_img_dialog_close).performClick() // withdraws the offer
        AppDriver.settle()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600)) // the first press times out
        // After 1600 ms the earlier press has expired, so this press counts as a first one and
        // doesn't finish. With the offer withdrawn, the next press must finish.
        main.onBackPressed()
        AppDriver.settle()
        assertFalse(main.isFinishing)
        main.onBackPressed()
        assertTrue(AppDriver.waitUntil { main.isFinishing })
    }

    @Test
    fun anExpiredSessionLogsTheDeviceInAgain() {
        val main = AppDriver.startApp()
        AppDriver.settle()
        val old = SettingPreference.getUserToken()
        StubServer.reset() // the server forgets its sessions: the old token now gets "101"
        click(main, R.id.id_view_navigation_bottom_user)
        // The new token must be non-empty and differ from the old one, and the stored user's uid
        // must match the stub's record for that token.
        assertTrue(AppDriver.waitUntil { SettingPreference.getUserToken().let { it.isNotEmpty() && it != old
                && SettingPreference.getUserInfoData()?.uid == StubServer.user(it)?.get("uid") } })
    }

    @Test
    fun startsWithoutThePermissionPageWhenItIsGranted() {
        // Granted before launch, so the launcher activity's next intent must lead straight to
        // MainActivity, with a server user already made for the stored token.
        shadowOf(AppDriver.app).grantPermissions(Manifest.permission.READ_PHONE_STATE)
        AppDriver.startServer()
        AppDriver.launch(AppDriver.app.packageManager.getLaunchIntentForPackage(AppDriver.app.packageName)!!)
        assertTrue(AppDriver.launch(AppDriver.nextIntent()!!) is MainActivity)
        assertNotNull(StubServer.user(SettingPreference.getUserToken()))
    }
}
