package com.pelmevex.magicbox

import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewpager.widget.ViewPager
import com.renlabex.cms.net.SettingPreference
import com.renlabex.main.R
import com.renlabex.main.page.activity.MyMagicCoinActivity
import com.renlabex.main.page.activity.MyOrderActivity
import com.renlabex.main.page.fragment.MagicBoxOrderFragment
import com.renlabex.main.page.fragment.ShopOrderListFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast
import stubserver.StubServer

/** J13 orders and J14 coin log. */
@RunWith(RobolectricTestRunner::class)
class OrdersTest {
    /**
     * Text of the first item of the primary clip; !! fails the test if nothing was copied.
     */
    private fun clip() = (AppDriver.app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager)
        .primaryClip!!.getItemAt(0).text.toString()

    @Test
    fun listsShopAndBoxOrdersAndCopiesTheirNumbers() {
        val main = AppDriver.startApp()
        val token = SettingPreference.getUserToken()
        val address = addAddress("Ann")
        winGoods(4)
        // Three of the four won goods, joined by commas, so the box order must later list 3 items.
        val depotIds = StubServer.depot(token).take(3).joinToString(",") { it["id"] as String }
        // Makes one shipping order with those three items, then one shop order for good s2.
        serve("POST", "app/v1/game/box/createShippingOrder?addressId=$address&depotIds=$depotIds")
        serve("POST", "app/v1/game/box/shopBuyOnly?addressId=$address&goodIds=s2")
        tap(main.findViewById(R.id.id_view_navigation_bottom_user))
        tap(main.findViewById(R.id.id_rl_my_order))
        val orders = AppDriver.follow(MyOrderActivity::class.java, main)

        val shop = orders.supportFragmentManager.fragments.filterIsInstance<ShopOrderListFragment>().single().list()
        assertTrue(AppDriver.waitUntil { shop.adapter!!.itemCount == 1 })
        val shopOrder = StubServer.orders(token, true).single()["orderNo"] as String
        val row = shop.row(0)
        // The row must show the stub's order number, the goods name, the quantity and a price of
        // $0.
        assertTrue(AppDriver.texts(row).containsAll(listOf(shopOrder, "Power Bank 10000mAh", "x 1", "$0")))
        tap(row.findViewById(R.id.img_order_no_copy))
        assertEquals(shopOrder, clip())
        assertEquals("已复制到剪切板", ShadowToast.getTextOfLatestToast())

        // Selecting the second pager page brings up the box-order fragment, which loads its own
        // list.
        orders.findViewById<ViewPager>(R.id.order_viewPager).currentItem = 1
        val page = orders.supportFragmentManager.fragments.filterIsInstance<MagicBoxOrderFragment>().single().requireView()
        val box = page.findViewById<RecyclerView>(R.id.box_order_recyclerView)
        assertTrue(AppDriver.waitUntil { box.adapter!!.itemCount == 1 })
        // the notice comes by its own request
        val notice = page.findViewById<TextView>(R.id.id_tv_order_notice)
        assertTrue(AppDriver.waitUntil { notice.text.toString() == "Tracking numbers appear once your parcel leaves the warehouse." })
        val boxOrder = StubServer.orders(token, false).single()["orderNo"] as String
        val boxRow = box.row(0)
        // The nested list holds the 3 depot items sent with the shipping order.
        assertEquals(3, boxRow.findViewById<RecyclerView>(R.id.id_rl_order_item).adapter!!.itemCount)
        tap(boxRow.findViewById(R.id.img_order_no_copy))
        assertEquals(boxOrder, clip())
        assertEquals(orders.getString(R.string.fun_copy), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun showsTheCoinLogPageByPage() {
        val main = AppDriver.startApp()
        winGoods(4) // a top-up and 4 draws; with 6 more draws and the sign-up bonus, 12 lines
        repeat(2) { winGoods(3) }
        tap(main.findViewById(R.id.id_view_navigation_bottom_user))
        // Waits for the user center to refresh to 36 coins before opening the coin page, whose
        // header shows the same balance.
        assertTrue(AppDriver.waitUntil { SettingPreference.getUserInfoData()?.avaMagic == "36" })
        tap(main.findViewById(R.id.id_ll_my_magic_coin))
        val page = AppDriver.follow(MyMagicCoinActivity::class.java, main)
        assertEquals("我的魔币：36", page.findViewById<TextView>(R.id.id_tv_my_magic_coin_num).text.toString())

        val log = page.findViewById<RecyclerView>(R.id.id_rl_magic_coin_detail)
        assertTrue(AppDriver.waitUntil { log.adapter!!.itemCount == 10 })
        // Row 0 is the newest entry, a 9.9 box opening that left 36; the last row, 11, is the
        // oldest, the +30 sign-up bonus that made the balance 30.
        assertTrue(AppDriver.texts(log.row(0)).containsAll(listOf("-9.9", "Open box｜Snack Party Box", "余额:36魔币")))
        log.row(9) // the bottom of the first page: the next one follows
        assertTrue(AppDriver.waitUntil { log.adapter!!.itemCount == 12 })
        assertTrue(AppDriver.texts(log.row(11)).containsAll(listOf("+30", "Sign-up bonus｜Welcome gift", "余额:30魔币")))
    }

    /** A shop-order page that failed to load loads when the user scrolls to the bottom again. */
    @Test
    fun aFailedPageOfShopOrdersLoadsOnTheNextScroll() {
        AppDriver.startApp()
        StubServer.credit(SettingPreference.getUserToken(), 100.0)
        val address = addAddress("Ann")
        // Eleven orders: one more than the 10 rows of the first page, so exactly one row has to
        // come from the second page.
        repeat(11) { serve("POST", "app/v1/game/box/shopBuyOnly?addressId=$address&goodIds=s6") }
        val orders = route("myorder") as MyOrderActivity
        val shop = orders.supportFragmentManager.fragments.filterIsInstance<ShopOrderListFragment>().single().list()
        assertTrue(AppDriver.waitUntil { shop.adapter!!.itemCount == 10 })
        // The second page's request fails while this route is set; after it is cleared, scrolling
        // to the top and back down to row 9 must ask again and bring the 11th row.
        StubServer.failing = "GET app/v1/game/box/orderShop"
        shop.row(9)
        AppDriver.settle()
        StubServer.failing = null
        shop.row(0)
        shop.row(9)
        assertTrue(AppDriver.waitUntil { shop.adapter!!.itemCount == 11 })
    }

    private fun route(host: String) = AppDriver.launch(Intent(Intent.ACTION_VIEW, Uri.parse("magicbox://$host")))

    /** Pulls to refresh while the server fails the list's route: the spinner stops and the rows stay. */
    private fun failedRefresh(route: String, layout: SwipeRefreshLayout, list: RecyclerView) {
        // Saves the row count, fails the route and shows the spinner, then calls the layout's
        // private mListener by reflection as a pull gesture would; the spinner must stop and the
        // count stay the same.
        val rows = list.adapter!!.itemCount
        StubServer.failing = route
        layout.isRefreshing = true
        (SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
            .get(layout) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
        assertTrue(AppDriver.waitUntil { !layout.isRefreshing })
        assertEquals(rows, list.adapter!!.itemCount)
    }

    @Test
    fun failedRefreshesStopTheSpinnerAndKeepTheRows() {
        val main = AppDriver.startApp()
        serve("POST", "app/v1/game/box/shopBuyOnly?addressId=${addAddress("Ann")}&goodIds=s2")
        val grid = shopGrid(main)
        // The shop grid on the main screen refreshes through refreshLayout2 and the goodsList
        // route.
        failedRefresh("GET app/v1/game/box/goodsList", main.findViewById(R.id.refreshLayout2), grid)

        val orders = route("myorder") as MyOrderActivity
        val shop = orders.supportFragmentManager.fragments.filterIsInstance<ShopOrderListFragment>().single()
        assertTrue(AppDriver.waitUntil { shop.list().adapter!!.itemCount == 1 })
        failedRefresh("GET app/v1/game/box/orderShop", shop.requireView().findViewById(R.id.refreshLayout), shop.list())
        val box = orders.supportFragmentManager.fragments.filterIsInstance<MagicBoxOrderFragment>().single().requireView()
        // This test has no box orders, so it waits for the empty view before the failing refresh,
        // which must keep the zero rows.
        assertTrue(AppDriver.waitUntil { box.findViewById<View>(R.id.id_order_empty).visibility == View.VISIBLE })
        failedRefresh("GET app/v1/game/box/order", box.findViewById(R.id.refreshLayout), box.findViewById(R.id.box_order_recyclerView))

        val coins = route("mymagiccoin")
        val log = coins.findViewById<RecyclerView>(R.id.id_rl_magic_coin_detail)
        assertTrue(AppDriver.waitUntil { log.adapter!!.itemCount == 2 })
        failedRefresh("GET app/v2/game/box/cashLog", coins.findViewById(R.id.id_refresh_layout), log)
    }
}
