/*
 * Drives the journey from won goods to a shipping order, running the app under Robolectric against
 * the stub server. Setup helpers win goods and save addresses through the server. ship() selects
 * every good on the recycled warehouse tab and follows the app to the order screen, and
 * addresses() opens the address picker so that its result can be handed back by hand. Each test
 * checks what the order screen shows, then what the stub server recorded: shipping orders, pay
 * orders and depot rows. PayPalButton.testApprove is static, so resetPayPal clears it after every
 * test.
 */
package com.pelmevex.magicbox

import android.app.Activity
import android.content.Intent
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.paypal.checkout.paymentbutton.PayPalButton
import com.pelmevex.magicbox.activity.MainActivity
import com.pelmevex.magicbox.wxapi.WXPayEntryActivity
import com.renlabex.cms.net.SettingPreference
import com.renlabex.main.R
import com.renlabex.main.page.activity.OrderDetailActivity
import com.renlabex.main.page.activity.OrderSuccessActivity
import com.renlabex.main.page.activity.ReceiveAddressActivity
import com.renlabex.main.page.fragment.RecycledFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import stubserver.StubServer

/** J10: won goods shipped from the warehouse, the freight free or paid. */
@RunWith(RobolectricTestRunner::class)
class ShippingTest {
    /**
     * Runs after each test, even a failing one, so a true value set by the PayPal test does not
     * carry into later tests.
     */
    @After
    fun resetPayPal() {
        PayPalButton.testApprove = false
    }

    /** Selects all n goods on the warehouse tab and ships them: the order screen with its quote. */
    private fun ship(main: MainActivity, n: Int): OrderDetailActivity {
        val recycled = warehousePage(main, RecycledFragment::class.java)
        // The list must hold all n goods before select-all is tapped; otherwise fewer goods would
        // be chosen than the test asserts later.
        assertTrue(AppDriver.waitUntil { recycled.list().adapter!!.itemCount == n })
        tap(recycled.requireView().findViewById(R.id.id_ll_all_choose))
        tap(recycled.requireView().findViewById(R.id.id_tv_fahuo))
        val order = AppDriver.follow(OrderDetailActivity::class.java, main)
        // The goods rows and the pay channels arrive by separate requests, so both must be in
        // before a test reads the freight or taps pay.
        assertTrue(AppDriver.waitUntil { order.findViewById<RecyclerView>(R.id.id_rl_order_goods).adapter!!.itemCount == n && payChannelsShown(order) })
        return order
    }

    /** Opens the address list from the order screen: the request and the list's rows. */
    private fun addresses(order: OrderDetailActivity): Triple<Intent, ReceiveAddressActivity, RecyclerView> {
        tap(order.findViewById(R.id.id_rl_hava_address))
        // The tap only records the intent. The test launches it itself and keeps the request, so
        // it can deliver the picker's result to the order screen later.
        val request = AppDriver.nextIntent()!!
        val picker = AppDriver.launch(request) as ReceiveAddressActivity
        return Triple(request, picker, picker.findViewById(R.id.id_rl_address))
    }

    /**
     * Reads a view's text by id and throws if that view is not a TextView.
     */
    private fun text(a: Activity, id: Int) = a.findViewById<TextView>(id).text.toString()

    @Test
    fun shipsThreeGoodsFreeToAnAddressPickedFromTheList() {
        val main = AppDriver.startApp()
        val token = SettingPreference.getUserToken()
        winGoods(3)
        addAddress("Ann")
        val bob = addAddress("Bob")
        val order = ship(main, 3)
        // Three goods are quoted "$0" here, while the single good in the next test is quoted
        // "$4.99".
        assertEquals("$0", text(order, R.id.id_tv_yunfei))
        // Ann was saved first, so addAddress makes her the default, and the order screen fills her
        // in.
        assertTrue(text(order, R.id.id_tv_user_name_phone).startsWith("Ann")) // the default

        val (request, picker, rows) = addresses(order)
        assertTrue(AppDriver.waitUntil { rows.adapter!!.itemCount == 2 })
        // Row 1 is Bob, the second address saved.
        tap(rows.row(1))
        // Robolectric does not send a finished activity's result back on its own, so the picker's
        // code and intent are handed to the order screen with the original request.
        shadowOf(order).receiveResult(request, shadowOf(picker).resultCode, shadowOf(picker).resultIntent)
        assertTrue(AppDriver.waitUntil { text(order, R.id.id_tv_user_name_phone).startsWith("Bob") })

        // Only this endpoint fails. The first pay tap must still end with the loading dialog
        // closed, and waitPlaying lets the clock run so that the app's delayed tasks finish.
        StubServer.failing = "POST app/v1/game/box/createShippingOrder" // a failed order lets go of the screen
        tap(order.findViewById(R.id.id_tv_to_pay))
        assertTrue(waitPlaying { !order.mLoading!!.isShowing })
        StubServer.failing = null
        tap(order.findViewById(R.id.id_tv_to_pay))
        AppDriver.follow(OrderSuccessActivity::class.java, order)
        // single() also proves that the failed attempt left no order behind.
        val shipped = StubServer.orders(token, false).single()
        // bob holds the id that addAddress returned, so this checks that the picked address was
        // sent and not the default.
        assertEquals(bob, shipped["userAddressId"])
        assertEquals(3, (shipped["goodsList"] as List<*>).size)
        val list = warehousePage(main, RecycledFragment::class.java).list()
        assertTrue(AppDriver.waitUntil { list.adapter!!.itemCount == 0 }) // order_data_update reloaded it
    }

    @Test
    fun paidFreightShipsNothingWhileEachChannelAnswersUnpaidOrTheAddressIsGone() {
        val main = AppDriver.startApp()
        val token = SettingPreference.getUserToken()
        winGoods(1)
        addAddress("Ann")
        val order = ship(main, 1)
        assertEquals("$4.99", text(order, R.id.id_tv_yunfei))
        // A lambda, so each wait re-reads the loading dialog's texts, which change once a pay
        // attempt answers.
        val shown = { AppDriver.texts(order.mLoading!!.window!!.decorView) }

        tap(order.findViewById(R.id.id_tv_to_pay)) // Google Play, the channel chosen at first
        assertTrue(AppDriver.waitUntil { shown() == listOf("pay cancel") })
        tap(order.findViewById(R.id.id_rl_paypal_pay))
        tap(order.findViewById(R.id.id_tv_to_pay))
        assertTrue(AppDriver.waitUntil { shown() == listOf("pay cancel") })
        tap(order.findViewById(R.id.id_rl_wechat_pay))
        tap(order.findViewById(R.id.id_tv_to_pay))
        // The WeChat attempt ends in WXPayEntryActivity, so the test follows it there before
        // reading the failure text.
        AppDriver.follow(WXPayEntryActivity::class.java, order)
        assertTrue(AppDriver.waitUntil { shown() == listOf("Pay for failure") })
        // One pay order per attempt, in tap order: Google Play, PayPal, WeChat map to "4", "5" and
        // "11".
        assertEquals(listOf("4", "5", "11"), StubServer.payOrders().map { it["payType"] })
        // Every pay order keeps status "0", while the paid one in the PayPal test has "1".
        assertTrue(StubServer.payOrders().all { it["status"] == "0" })

        val (_, _, rows) = addresses(order)
        assertTrue(AppDriver.waitUntil { rows.adapter!!.itemCount == 1 })
        // This is the only address, so the order screen is left pointing at a deleted one.
        tap(rows.row(0).findViewById(R.id.id_img_del)) // the address the order shows
        assertTrue(AppDriver.waitUntil { StubServer.addresses(token).isEmpty() })
        tap(order.findViewById(R.id.id_tv_to_pay))
        // The app refuses before sending anything, so no shipping order exists afterwards.
        assertEquals("Please fill in your address", ShadowToast.getTextOfLatestToast())
        assertTrue(StubServer.orders(token, false).isEmpty())
        // The good stays in the depot with status 0, while recycling in WarehouseTest sets 3.
        assertEquals(0L, StubServer.depot(token).single()["status"])
    }

    @Test
    fun freightPaidThroughPayPalIsVerifiedAndShips() {
        // Set before the app starts; resetPayPal puts it back after the test.
        PayPalButton.testApprove = true
        val main = AppDriver.startApp()
        val token = SettingPreference.getUserToken()
        winGoods(1)
        addAddress("Ann")
        val order = ship(main, 1)
        tap(order.findViewById(R.id.id_rl_paypal_pay))
        tap(order.findViewById(R.id.id_tv_to_pay))

        // waitPlaying lets the clock run so that the app's delayed tasks complete the order.
        assertTrue(waitPlaying { StubServer.orders(token, false).isNotEmpty() })
        AppDriver.follow(OrderSuccessActivity::class.java, order)
        val paid = StubServer.payOrders().single()
        assertEquals("1", paid["status"])
        // usedBy links the paid pay order to the shipping order it paid for.
        assertEquals(StubServer.orders(token, false).single()["orderNo"], paid["usedBy"])
    }
}
