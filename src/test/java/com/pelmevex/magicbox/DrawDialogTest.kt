/*
 * Drives the app under Robolectric against StubServer and checks box draws made from the home
 * list, the free-box dialog and the box page. Each test starts the app, taps draw buttons through
 * `tap`, finds the result dialog with `resultDialog`, and then checks three things: the stub
 * depot, the stub user's coin balance read by `coins`, and the views on screen. When coins are
 * short, the pay intent the app fires is checked by `assertPay`. `tap` clears the result dialog's
 * throttle before each click, so taps made in quick succession are not dropped.
 */
package com.pelmevex.magicbox

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.TextView
import com.renlabex.cms.net.SettingPreference
import com.renlabex.main.R
import com.renlabex.main.page.activity.NewBoxGoodsDetailActivity
import com.renlabex.main.page.view.BoxResultDialog
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import stubserver.StubServer

/** J7: draws shown in the result dialog (home list, free box, box page), re-draw with a card, recycle from the result. */
@RunWith(RobolectricTestRunner::class)
class DrawDialogTest {
    /**
     * Runs after each test and dismisses every dialog still showing, so no result or free-box
     * dialog stays open at the end.
     */
    @After
    fun closeDialogs() = HomeScreen.closeAllDialogs()

    @Test
    fun opensABoxFromTheHomeListAndRecyclesTheGoods() {
        val main = AppDriver.startApp()
        val hot = hotPage(main)
        val token = SettingPreference.getUserToken()
        // A new user is offered the free box on start; closing it first makes the home list's draw
        // button the next action.
        assertTrue(AppDriver.waitUntil { HomeScreen.freeBoxDialog() != null })
        HomeScreen.freeBoxDialog()!!.findViewById<View>(R.id.id_img_dialog_close).performClick()

        tap { HomeScreen.list(hot).findViewHolderForAdapterPosition(0)!!.itemView.findViewById(R.id.id_tv_one_lottery) }
        val result = resultDialog()
        // `single()` also asserts that exactly one goods entry was stored; row 0 of the hot list
        // is box "-1", the new-user box.
        val won = StubServer.depot(token).single()
        assertEquals("-1", won["boxId"])
        assertEquals((won["products"] as Map<*, *>)["productName"], text(result, R.id.id_result_test_goods_name))
        // The user starts with 30 coins (the free-box test sees 30 left after a free draw), so the
        // new-user draw at 19 leaves 30 − 19 = 11.
        assertEquals(11.0, coins(token), 0.001) // the new-user price, 19

        tap { result.findViewById(R.id.id_result_recover) }
        // Tapping recover opens a confirm dialog, which is the latest dialog shown.
        val recycle = ShadowDialog.getLatestDialog()
        // The dialog shows the recover price with two decimals; for example, a `recoverPriceStr`
        // of "12.5" must read "12.50".
        val price = ((won["products"] as Map<*, *>)["recoverPriceStr"] as String).toDouble()
        assertEquals("%.2f".format(price), text(recycle, R.id.id_tv_recycle_price))
        recycle.findViewById<View>(R.id.id_tv_sure_recycle).performClick()
        // The result dialog closes only once the recycle has gone through, so it is polled.
        assertTrue(AppDriver.waitUntil { !result.isShowing })
        assertFalse(recycle.isShowing)
        assertEquals("Recycled successfully", ShadowToast.getTextOfLatestToast())
        // Status 3 is what the stub depot holds for recycled goods, and the recover price is
        // credited on top of the 11.
        assertEquals(3, (StubServer.depot(token).single()["status"] as Number).toInt())
        assertEquals(11.0 + price, coins(token), 0.001)
    }

    /** The free box costs nothing and is given once; drawing again goes on with the new-user box. */
    @Test
    fun freeBoxDrawsForFreeThenTheNewUserBox() {
        val main = AppDriver.startApp()
        hotPage(main)
        val token = SettingPreference.getUserToken()
        assertTrue(AppDriver.waitUntil { HomeScreen.freeBoxDialog() != null })
        val free = HomeScreen.freeBoxDialog()!!

        // Tapping the animation view draws the free box.
        tap { free.findViewById(R.id.id_dialog_lottie_view) }
        val result = resultDialog()
        assertFalse(free.isShowing)
        // The free box is box "-2"; it costs nothing, so the balance stays at 30 and the user is
        // no longer new.
        assertEquals(listOf("-2"), StubServer.depot(token).map { it["boxId"] })
        assertEquals(30.0, coins(token), 0.001)
        assertEquals(false, StubServer.user(token)!!["isNewUserV2"])

        // Drawing again now uses the new-user box "-1" at 19, so 30 − 19 = 11, and the result
        // dialog stays open for the new goods.
        tap { resultDialog().findViewById(R.id.id_result_one_again) }
        assertTrue(AppDriver.waitUntil { StubServer.depot(token).size == 2 })
        assertEquals("-1", StubServer.depot(token)[1]["boxId"])
        assertEquals(11.0, coins(token), 0.001)
        assertTrue(result.isShowing)
    }

    /** The box page: a trial costs nothing and keeps nothing; five draws; a re-draw card swaps the goods shown. */
    @Test
    fun boxPageDrawsTrialFiveAndRedrawsWithACard() {
        AppDriver.startApp()
        val token = SettingPreference.getUserToken()
        // The user's 30 coins plus 70 give 100 on the server; the page only sees them after the
        // resume below.
        StubServer.credit(token, 70.0)
        val page = boxPage("83")
        HomeScreen.pauseAndResume(page) // back from the top-up: the balance is read again

        // A trial draw shows an OK button instead of recover, stores nothing and leaves all 100
        // coins.
        tap { page.findViewById(R.id.id_detail_shiwan_rl) }
        var result = resultDialog()
        assertEquals(View.VISIBLE, result.findViewById<View>(R.id.id_result_ok).visibility)
        assertEquals(View.GONE, result.findViewById<View>(R.id.id_result_recover).visibility)
        assertTrue(StubServer.depot(token).isEmpty())
        assertEquals(100.0, coins(token), 0.001)
        tap { result.findViewById(R.id.id_result_ok) }

        tap { page.findViewById(R.id.id_btn_five_lottery) }
        result = resultDialog()
        val five = StubServer.depot(token).map { (it["products"] as Map<*, *>)["productName"] }
        assertEquals(5, five.size)
        // The five names shown, slot by slot, must match the depot's five entries in order.
        assertEquals(five, listOf(R.id.id_result_list_goods_name_1, R.id.id_result_list_goods_name_2,
            R.id.id_result_list_goods_name_3, R.id.id_result_list_goods_name_4, R.id.id_result_list_goods_name_5)
            .map { text(result, it) })
        // The five-draw price is 45 here: 100 − 45 = 55.
        assertEquals(55.0, coins(token), 0.001)
        // five draws on this box earn a re-draw card, offered from the next result on
        assertTrue(AppDriver.waitUntil { ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn_left_tv) != null })
        // Tapping the card offer's left button leaves the card in hand; the re-draw control
        // checked below depends on it.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn_left_tv).performClick()

        // One more draw of box 83 at 9.9 coins gives 55 − 9.9 = 45.1 and the depot's sixth entry.
        tap { result.findViewById(R.id.id_result_one_again) }
        assertTrue(AppDriver.waitUntil { StubServer.depot(token).size == 6 })
        AppDriver.settle()
        val redraw = result.findViewById<View>(R.id.id_result_desc3_re_pumping)
        assertEquals(View.VISIBLE, redraw.visibility)
        // `depot[5]` is the goods from that draw, which the re-draw replaces.
        val given = StubServer.depot(token)[5]["id"]
        tap { redraw }
        assertTrue(AppDriver.waitUntil { StubServer.depot(token).size == 7 })
        AppDriver.settle()
        val depot = StubServer.depot(token)
        // The replaced goods get status 4, and the dialog shows the seventh entry, the goods given
        // in their place.
        assertEquals(4, (depot.first { it["id"] == given }["status"] as Number).toInt())
        assertEquals((depot[6]["products"] as Map<*, *>)["productName"], text(result, R.id.id_result_test_goods_name))
        assertEquals(45.1, coins(token), 0.001) // a re-draw costs a card, not coins
    }

    /** Too few coins: the pay page with the shortfall from the list and the dialog, the full price from the box page. */
    @Test
    fun tooFewCoinsGoesToThePayPage() {
        val main = AppDriver.startApp()
        val hot = hotPage(main)
        val token = SettingPreference.getUserToken()
        assertTrue(AppDriver.waitUntil { HomeScreen.freeBoxDialog() != null })
        HomeScreen.freeBoxDialog()!!.findViewById<View>(R.id.id_img_dialog_close).performClick()
        // The row for box 88 must be scrolled into view first; otherwise
        // `findViewHolderForAdapterPosition` has no holder for it.
        val row = HomeScreen.boxIds(hot).indexOf("88") // 49 coins
        HomeScreen.list(hot).scrollToPosition(row)
        AppDriver.settle()
        tap { HomeScreen.list(hot).findViewHolderForAdapterPosition(row)!!.itemView.findViewById(R.id.id_tv_one_lottery) }
        // Box 88 costs 49 and the user holds 30, so the pay page asks the shortfall 49 − 30 =
        // 19.0, with type "1" for a single draw.
        assertPay(AppDriver.nextIntent(), "88", "19.0", "1")

        HomeScreen.list(hot).scrollToPosition(0)
        AppDriver.settle()
        // The new-user draw at 19 leaves 11 coins.
        tap { HomeScreen.list(hot).findViewHolderForAdapterPosition(0)!!.itemView.findViewById(R.id.id_tv_one_lottery) }
        val result = resultDialog()
        tap { result.findViewById(R.id.id_result_one_again) } // now box 80 at 29, with 11 left
        assertFalse(result.isShowing)
        // Box 80 at 29 with 11 held gives a shortfall of 18.0; the result dialog closes and
        // nothing more is stored.
        assertPay(AppDriver.nextIntent(), "80", "18.0", null)
        assertEquals(1, StubServer.depot(token).size)

        val page = boxPage("80")
        tap { page.findViewById(R.id.id_btn_five_lottery) }
        // From the box page the five-draw price 139.0 is asked in full with type "2", even though
        // 11 coins are held.
        assertPay(AppDriver.nextIntent(), "80", "139.0", "2")
    }

    /** A stored balance that is not a number counts as none, also once reading it again fails: the box page asks the full price. */
    @Test
    fun aBalanceThatIsNotANumberCountsAsNone() {
        AppDriver.startApp()
        // From here on every call to that path fails, so the stored balance cannot be refreshed
        // from the server.
        StubServer.failing = "GET app/v1/game/box/user"
        // An empty stored balance counts as zero coins, so a single draw asks the full 29.0.
        SettingPreference.saveUserInfo(SettingPreference.getUserInfoData()!!.apply { avaMagic = "" })
        val page = boxPage("80")
        tap { page.findViewById(R.id.id_btn_one_lottery) }
        assertPay(AppDriver.nextIntent(), "80", "29.0", null)
        HomeScreen.pauseAndResume(page) // back from the pay page: the balance is read again, and that fails
        tap { page.findViewById(R.id.id_btn_five_lottery) }
        assertPay(AppDriver.nextIntent(), "80", "139.0", null)
    }

    /**
     * Waits for the four home categories and for the first page's ten boxes, then returns that
     * first page.
     */
    private fun hotPage(main: Activity) = HomeScreen.pager(main as com.pelmevex.magicbox.activity.MainActivity).let { pager ->
        assertTrue(AppDriver.waitUntil { pager.adapter?.count == 4 })
        HomeScreen.page(pager, 0).also { hot -> assertTrue(AppDriver.waitUntil { HomeScreen.boxIds(hot).size == 10 }) }
    }

    /** The box page, which the app starts explicitly. */
    private fun boxPage(boxId: String): NewBoxGoodsDetailActivity {
        val intent = Intent(AppDriver.app, NewBoxGoodsDetailActivity::class.java)
            .setData(Uri.parse("magicbox://goodsdetail?boxid=$boxId"))
        val page = AppDriver.launch(intent) as NewBoxGoodsDetailActivity
        // The page counts as ready once the box name has loaded.
        assertTrue(AppDriver.waitUntil { page.findViewById<TextView>(R.id.id_tv_good_name).text.isNotEmpty() })
        return page
    }

    /** A user's tap on a draw button; taps a second apart, as the dialog's own throttle wants. */
    private fun tap(view: () -> View) {
        // Zeroing the dialog's last action time makes each tap look a second or more after the
        // previous one.
        BoxResultDialog.lastActionTime = 0
        view().performClick()
        AppDriver.settle()
    }

    /**
     * Finds the newest showing dialog that has a recover button; if none appears before
     * `waitUntil` gives up, `dialog!!` throws.
     */
    private fun resultDialog(): Dialog {
        var dialog: Dialog? = null
        AppDriver.waitUntil {
            dialog = ShadowDialog.getShownDialogs().lastOrNull { it.isShowing && it.findViewById<View>(R.id.id_result_recover) != null }
            dialog != null
        }
        return dialog!!
    }

    private fun text(dialog: Dialog, id: Int) = dialog.findViewById<TextView>(id).text.toString()

    /**
     * Reads the balance from the stub server's user record, not from the screen.
     */
    private fun coins(token: String) = StubServer.user(token)!!["avaMagic"].toString().toDouble()

    private fun assertPay(intent: Intent?, boxId: String, price: String, type: String?) {
        val uri = intent!!.data!!
        assertEquals("pay", uri.host)
        assertEquals(listOf(boxId, price), listOf("boxid", "price").map { uri.getQueryParameter(it) })
        // The type parameter is checked only when one is expected; null skips the check.
        type?.let { assertEquals(it, uri.getQueryParameter("type")) }
    }
}
