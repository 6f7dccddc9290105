/*
 * Drives the shop tab. shopGrid opens the tab and waits for a full first page of ten goods.
 * order() goes from a grid row through the goods detail to the order screen and waits there for
 * the 4.99 freight and the pay channels. pickAddress runs the address picker and hands its result
 * back by hand. The tests then check the quote, the coin discount, the chosen address and what the
 * stub server recorded. WXAPIFactory.testErrCode is static, and one test sets it to ERR_OK, so
 * tearDown restores ERR_USER_CANCEL, the answer the other tests expect.
 */
package com.pelmevex.magicbox

import android.os.Looper
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.pelmevex.magicbox.activity.MainActivity
import com.renlabex.cms.net.SettingPreference
import com.renlabex.main.R
import com.renlabex.main.page.activity.OrderSuccessActivity
import com.renlabex.main.page.activity.ReceiveAddressActivity
import com.renlabex.main.page.activity.ShopGoodsDetailActivity
import com.renlabex.main.page.activity.ShopOrderActivity
import com.renlabex.main.page.adapter.ShopListAdapter
import com.renlabex.main.page.fragment.ShopFragment
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import stubserver.StubServer
import java.time.Duration

/** The shop tab's goods grid, its first page shown. */
internal fun shopGrid(main: MainActivity): RecyclerView {
    tap(main.findViewById(R.id.id_view_navigation_bottom_shop))
    val shop = main.supportFragmentManager.fragments.filterIsInstance<ShopFragment>().single()
    // A lambda, because the fragment's view may not exist yet on the first checks; the safe calls
    // in the wait allow for that.
    val grid = { shop.requireView().findViewById<RecyclerView>(R.id.recyclerView2) }
    // Ten is a full first page; returning earlier would hand the tests a partly loaded grid.
    assertTrue(AppDriver.waitUntil { (grid()?.adapter as ShopListAdapter?)?.list?.size == 10 })
    return grid()
}

/**
 * File-private, and it throws ClassCastException for any view that is not a TextView.
 */
private fun text(view: View) = (view as TextView).text.toString()

/** J12 shop. */
@RunWith(RobolectricTestRunner::class)
class ShopTest {
    @After
    fun tearDown() {
        // Restores the cancel answer after paysWithoutTheCoinsThroughWeChat sets ERR_OK.
        WXAPIFactory.testErrCode = BaseResp.ErrCode.ERR_USER_CANCEL
    }

    /** From the shop tab to the order screen of the first goods, its quote shown. */
    private fun order(main: MainActivity, grid: RecyclerView = shopGrid(main)): Pair<ShopGoodsDetailActivity, ShopOrderActivity> {
        tap(grid.row(0))
        val detail = AppDriver.follow(ShopGoodsDetailActivity::class.java, main)
        tap(detail.findViewById(R.id.id_bug_goods_btn))
        val order = AppDriver.follow(ShopOrderActivity::class.java, detail)
        // This screen shows the freight as "4.99", with no dollar sign as in the shipping screen.
        // Waiting for it and the pay channels means the quote is complete.
        assertTrue(AppDriver.waitUntil { text(order.findViewById(R.id.id_tv_yunfei)) == "4.99" && payChannelsShown(order) })
        return detail to order
    }

    /** Opens the address list from the order screen, picks row [row] of [count] and waits for [shown] there. */
    private fun pickAddress(order: ShopOrderActivity, opener: Int, count: Int, row: Int, shown: String) {
        tap(order.findViewById(opener))
        val request = AppDriver.nextIntent()!!
        val picker = AppDriver.launch(request) as ReceiveAddressActivity
        val addresses = picker.findViewById<RecyclerView>(R.id.id_rl_address)
        assertTrue(AppDriver.waitUntil { addresses.adapter!!.itemCount == count })
        // The tap goes to the row's id_rl_item view, not to the row itself.
        tap(addresses.row(row).findViewById(R.id.id_rl_item))
        // As in the shipping tests, the picker's result must be delivered by hand with the
        // original request.
        shadowOf(order).receiveResult(request, shadowOf(picker).resultCode, shadowOf(picker).resultIntent)
        // The screen joins name and phone with no separator, e.g. "Bob" and "5550100" show as
        // "Bob5550100".
        assertTrue(AppDriver.waitUntil { text(order.findViewById(R.id.id_tv_user_name_phone)) == shown })
    }

    @Test
    fun buysGoodsWithCoinsOnAChosenAddress() {
        val main = AppDriver.startApp()
        val token = SettingPreference.getUserToken()
        addAddress("Ann")
        val bob = addAddress("Bob")
        val grid = shopGrid(main)
        // Position 10 is past the ten loaded rows. The list grows to 11 only once page two has
        // brought its one good, and waitPlaying runs the clock meanwhile.
        grid.smoothScrollToPosition(10) // to the end of the first page: the next one follows
        assertTrue(waitPlaying { (grid.adapter as ShopListAdapter).list.size == 11 })

        val (detail, order) = order(main, grid)
        assertEquals("Wireless Earbuds", text(detail.findViewById(R.id.id_shop_detail_goods_name)))
        assertEquals(2, detail.findViewById<LinearLayout>(R.id.id_shop_goods_detail_img_list).childCount)
        // 25 + 4.99 freight, all of it covered by the 30 coins
        assertEquals("0", text(order.findViewById(R.id.id_tv_pay_money)))
        // The discount is the whole 25 + 4.99 = 29.99, which is why the amount to pay above is
        // "0".
        assertEquals("-$ 29.99", text(order.findViewById(R.id.id_tv_youhui)))
        assertEquals("Ann5550100", text(order.findViewById(R.id.id_tv_user_name_phone)))

        // Row 1 of the two addresses is Bob.
        pickAddress(order, R.id.id_rl_hava_address, 2, 1, "Bob5550100")

        StubServer.failing = "POST app/v1/game/box/shopBuyOnly" // a failed order lets go of the screen
        tap(order.findViewById(R.id.id_tv_to_pay))
        // The loading dialog is captured now, before any later dialog becomes the latest.
        val loading = ShadowDialog.getLatestDialog()
        assertTrue(waitPlaying { !loading.isShowing })
        StubServer.failing = null
        tap(order.findViewById(R.id.id_tv_to_pay))
        AppDriver.follow(OrderSuccessActivity::class.java, order)
        val placed = StubServer.orders(token, true).single()
        assertEquals(listOf("s1", bob, "29.99"), listOf(placed["goodsIds"], placed["userAddressId"], placed["discount"]))
        // 30 coins − 29.99 discount leaves 0.01.
        assertEquals("0.01", StubServer.user(token)!!["avaMagic"])
    }

    @Test
    fun paysWithoutTheCoinsThroughWeChat() {
        val main = AppDriver.startApp()
        val token = SettingPreference.getUserToken()
        addAddress("Ann")
        val order = order(main).second
        // This tap turns coin use off, so the whole 29.99 is due in cash.
        tap(order.findViewById(R.id.id_rl_use_youhui))
        assertEquals("29.99", text(order.findViewById(R.id.id_tv_pay_money)))

        tap(order.findViewById(R.id.id_tv_to_pay))
        // Launching the intent the app sent brings the answer back, here ERR_USER_CANCEL as
        // tearDown leaves it.
        AppDriver.launch(AppDriver.nextIntent()!!) // WeChat answers: the user cancelled
        assertTrue(AppDriver.waitUntil { "支付失败" in AppDriver.texts(ShadowDialog.getLatestDialog().window!!.decorView) })
        val asked = StubServer.payOrders().single()
        // The cancelled attempt leaves one pay order for "shop", payType "2", cash 29.99 and
        // status "0", and no shop order.
        assertEquals(listOf("shop", "2", "29.99", "0"), listOf(asked["goodsId"], asked["payType"], asked["cash"], asked["status"]))
        assertTrue(StubServer.orders(token, true).isEmpty())

        // Two seconds of the app's delayed tasks are run before the retry.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        // The second attempt is answered with success.
        WXAPIFactory.testErrCode = BaseResp.ErrCode.ERR_OK
        tap(order.findViewById(R.id.id_tv_to_pay))
        AppDriver.launch(AppDriver.nextIntent()!!)
        AppDriver.follow(OrderSuccessActivity::class.java, order)
        val placed = StubServer.orders(token, true).single()
        assertEquals(listOf("29.99", "0"), listOf(placed["cash"], placed["discount"]))
        // Nothing was taken from the coins, so the balance stays at 30 and the order's discount is
        // "0".
        assertEquals("30", StubServer.user(token)!!["avaMagic"])
    }

    /** Goods with no description images still show; while the quote can't be had, pay places nothing. */
    @Test
    fun goodsWithoutImagesAndAnOrderWithoutItsQuote() {
        val main = AppDriver.startApp()
        val token = SettingPreference.getUserToken()
        addAddress("Ann")
        val grid = shopGrid(main)
        (grid.adapter as ShopListAdapter).list[0].descImg = ""
        // The quote endpoint fails from the start, so the order screen never gets its freight.
        StubServer.failing = "GET app/v4/game/box/getShipping"
        tap(grid.row(0))
        val detail = AppDriver.follow(ShopGoodsDetailActivity::class.java, main)
        assertEquals("Wireless Earbuds", text(detail.findViewById(R.id.id_shop_detail_goods_name)))
        // Blanking descImg on the loaded list leaves the detail with no image views.
        assertEquals(0, detail.findViewById<LinearLayout>(R.id.id_shop_goods_detail_img_list).childCount)

        tap(detail.findViewById(R.id.id_bug_goods_btn))
        val order = AppDriver.follow(ShopOrderActivity::class.java, detail)
        pickAddress(order, R.id.id_rl_no_address, 1, 0, "Ann5550100")
        tap(order.findViewById(R.id.id_tv_to_pay))
        // settle lets pending work finish, so an empty server record means pay really placed
        // nothing.
        AppDriver.settle()
        assertTrue(StubServer.payOrders().isEmpty() && StubServer.orders(token, true).isEmpty())
    }
}
