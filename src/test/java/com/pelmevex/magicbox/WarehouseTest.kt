package com.pelmevex.magicbox

import android.app.Activity
import android.graphics.drawable.Drawable
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.google.gson.Gson
import com.pelmevex.magicbox.activity.MainActivity
import com.renlabex.cms.net.SettingPreference
import com.renlabex.main.R
import com.renlabex.main.page.activity.GoodsReceiveActivity
import com.renlabex.main.page.activity.ShipmentSuccessActivity
import com.renlabex.main.page.activity.WareHouseActivity
import com.renlabex.main.page.adapter.PickUpAdapter
import com.renlabex.main.page.fragment.RecoveryFragment
import com.renlabex.main.page.fragment.RecycledFragment
import com.renlabex.main.page.fragment.WareHouseFragment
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
import java.net.HttpURLConnection
import java.net.URL
import java.time.Duration

/** Setup only: asks the stub server as the app does, with the user's token, and returns the reply's data. */
internal fun serve(method: String, path: String, json: String? = null): Any? {
    val c = URL(StubServer.start() + path + (if ('?' in path) "&" else "?") + "token=" + SettingPreference.getUserToken())
        .openConnection() as HttpURLConnection
    c.requestMethod = method
    if (json != null) {
        c.doOutput = true
        c.setRequestProperty("Content-Type", "application/json")
        c.outputStream.use { it.write(json.toByteArray()) }
    }
    val reply = c.inputStream.reader().use { Gson().fromJson(it, Map::class.java) }
    check(reply["status"] == "200") { reply }
    return (reply["result"] as Map<*, *>)["data"]
}

/** Setup only: n goods won from box 83 (9.9 a draw, 45 for five), the coins topped up first where 30 don't do. */
internal fun winGoods(n: Int) {
    if (n > 3) StubServer.credit(SettingPreference.getUserToken(), 105.0)
    repeat(n / 5) { serve("POST", "app/v3/game/box/lotteryFiveCard?boxId=83") }
    repeat(n % 5) { serve("POST", "app/v3/game/box/lotteryCard?boxId=83") }
}

/** Setup only: an address saved as EditAddressActivity saves it; the first one becomes the default. */
internal fun addAddress(name: String) = (serve("POST", "app/v1/game/box/address", Gson().toJson(mapOf("username" to name,
    "mobile" to "5550100", "address" to "1 Main St", "province" to "NY", "city" to "New York", "country" to "United States",
    "defaultAddress" to "0"))) as Map<*, *>)["id"] as String

internal fun tap(view: View) {
    view.performClick()
    shadowOf(Looper.getMainLooper()).idle()
}

/** Like AppDriver.waitUntil, and lets the clock run so that the app's delayed tasks run too. */
internal fun waitPlaying(cond: () -> Boolean) =
    AppDriver.waitUntil { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); cond() }

/** The warehouse tab's page of the given type, the tab shown. */
internal fun <T : Fragment> warehousePage(main: MainActivity, type: Class<T>): T {
    tap(main.findViewById(R.id.id_view_navigation_bottom_warehouse))
    val house = main.supportFragmentManager.fragments.filterIsInstance<WareHouseFragment>().single()
    return house.childFragmentManager.fragments.filterIsInstance(type).single()
}

internal fun Fragment.list(): RecyclerView = requireView().findViewById(R.id.recyclerView)

/** The row view at a position, scrolled into view. */
internal fun RecyclerView.row(position: Int): View {
    scrollToPosition(position)
    shadowOf(Looper.getMainLooper()).idle()
    return findViewHolderForAdapterPosition(position)!!.itemView
}

internal fun lit(icon: ImageView) = shadowOf(icon.drawable as Drawable).createdFromResId == R.drawable.icon_xuanzhong

/** The pay channels from app info are on the screen: they come by their own request, and the seed has Alipay off. */
internal fun payChannelsShown(screen: Activity) = screen.findViewById<View>(R.id.id_rl_zfb_pay).visibility == View.GONE

/** J9 warehouse and J20 pickup. */
@RunWith(RobolectricTestRunner::class)
class WarehouseTest {
    @Test
    fun recyclesAllGoodsForCoinsAndListsThemAsRecycled() {
        val main = AppDriver.startApp()
        val token = SettingPreference.getUserToken()
        val recycled = warehousePage(main, RecycledFragment::class.java)
        assertTrue(AppDriver.waitUntil { recycled.requireView().findViewById<View>(R.id.id_ll_empty).isShown })
        tap(main.findViewById(R.id.id_view_navigation_bottom_box))
        winGoods(8)
        warehousePage(main, RecycledFragment::class.java) // shown again, the list reloads
        val list = recycled.list()
        assertTrue(AppDriver.waitUntil { list.adapter!!.itemCount == 8 })
        assertTrue(list.childCount < 8) // select-all must also take the rows not drawn yet

        tap(recycled.requireView().findViewById(R.id.id_ll_all_choose))
        assertTrue(lit(recycled.requireView().findViewById(R.id.id_img_xuanze)))
        tap(recycled.requireView().findViewById(R.id.id_tv_huishou))
        val dialog = ShadowDialog.getLatestDialog()
        val sum = StubServer.depot(token).sumOf { (it["recoverPriceStr"] as String).toDouble() }
        assertEquals("%.2f".format(sum), dialog.findViewById<TextView>(R.id.id_tv_recycle_price).text.toString())
        val balance = coins(token) + sum // the app's cached balance may lag behind the draws made for setup
        tap(dialog.findViewById(R.id.id_tv_sure_recycle))

        assertTrue(AppDriver.waitUntil { list.adapter!!.itemCount == 0 && Math.abs(SettingPreference.getUserCoinNum().toDouble() - balance) < 0.001 })
        assertEquals(main.getString(R.string.recycle_suc), ShadowToast.getTextOfLatestToast())
        assertTrue(StubServer.depot(token).all { it["status"] == 3L })
        val house = main.supportFragmentManager.fragments.filterIsInstance<WareHouseFragment>().single()
        house.requireView().findViewById<ViewPager>(R.id.viewPager).currentItem = 1
        val recovered = house.childFragmentManager.fragments.filterIsInstance<RecoveryFragment>().single().list()
        assertTrue(AppDriver.waitUntil { recovered.adapter!!.itemCount == 8 })
    }

    @Test
    fun recycleAndShipAskForGoodsAndTickingAFullPageLightsSelectAllBeforePageTwo() {
        val main = AppDriver.startApp()
        winGoods(11)
        val recycled = warehousePage(main, RecycledFragment::class.java)
        tap(recycled.requireView().findViewById(R.id.id_tv_huishou))
        assertEquals(main.getString(R.string.select_reclaim), ShadowToast.getTextOfLatestToast())
        tap(recycled.requireView().findViewById(R.id.id_tv_fahuo))
        assertEquals(main.getString(R.string.select_deliver), ShadowToast.getTextOfLatestToast())
        val list = recycled.list()
        assertTrue(AppDriver.waitUntil { list.adapter!!.itemCount == 11 }) // a page of 10 and the footer

        for (i in 0 until 10) tap(list.row(i))
        assertTrue(lit(recycled.requireView().findViewById(R.id.id_img_xuanze)))
        list.row(10)
        assertTrue(AppDriver.waitUntil { list.adapter!!.itemCount == 11 && (list.adapter as PickUpAdapter).list.size == 11 })
        AppDriver.settle()
        assertEquals(11, list.adapter!!.itemCount) // page two is the last: no footer, no further page
    }

    /** Ten goods fill page one exactly: the empty page two keeps the rows and shows no empty notice. */
    @Test
    fun anEmptyPageTwoLeavesTheRowsWithoutTheEmptyNotice() {
        val main = AppDriver.startApp()
        winGoods(10)
        val recycled = warehousePage(main, RecycledFragment::class.java)
        val list = recycled.list()
        assertTrue(AppDriver.waitUntil { (list.adapter as PickUpAdapter).list.size == 10 }) // page one
        list.scrollToPosition(10) // the bottom: page two is asked for, if the layout has not asked already
        assertTrue(AppDriver.waitUntil { list.adapter!!.itemCount == 10 }) // it came back empty: no footer
        assertFalse(recycled.requireView().findViewById<View>(R.id.id_ll_empty).isShown)
    }

    @Test
    fun picksUpAGoodWithAnAccountFromTheToBePickedUpPage() {
        val main = AppDriver.startApp()
        winGoods(1)
        warehousePage(main, RecycledFragment::class.java)
        tap(main.findViewById(R.id.id_tv_ware_house))
        val house = AppDriver.follow(WareHouseActivity::class.java, main)
        val list = house.findViewById<RecyclerView>(R.id.recyclerView)
        assertTrue(AppDriver.waitUntil { list.adapter!!.itemCount == 1 })
        val depotId = StubServer.depot(SettingPreference.getUserToken()).single()["id"]
        tap(list.row(0).findViewById(R.id.id_tv_tihuo))

        val receive = AppDriver.follow(GoodsReceiveActivity::class.java, house)
        tap(receive.findViewById(R.id.id_tv_receive))
        assertEquals("请输入正确的账号", ShadowToast.getTextOfLatestToast())
        receive.findViewById<EditText>(R.id.id_edit_goods_moble).setText("player-42")
        tap(receive.findViewById(R.id.id_tv_receive))
        AppDriver.follow(ShipmentSuccessActivity::class.java, receive)

        assertEquals(listOf(depotId to "player-42"), StubServer.pickups().map { it["depotId"] to it["mobile"] })
        assertTrue(AppDriver.waitUntil { list.adapter!!.itemCount == 0 })
    }
}
