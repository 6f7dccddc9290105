/*
 * Tests the single-draw result page of box 83, which is opened by route with a price of 9.9. The
 * page counts as ready once the goods name shows and the displayed balance equals the server's.
 * One test walks through drawing again, using the re-draw card it earns, and recycling with the
 * recycle detail. The other runs out of coins, which leads to the pay page and then to the
 * warehouse tab. Balances and goods are checked against StubServer's depot and user records.
 */
package com.pelmevex.magicbox

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.renlabex.cms.net.SettingPreference
import com.renlabex.main.R
import com.renlabex.main.page.activity.GoodsDetailActivity
import com.renlabex.main.page.activity.LotteryBoxActivity
import com.renlabex.main.page.activity.LotteryRuslutActivity
import com.renlabex.main.page.activity.RecoverDetailActivity
import com.renlabex.main.page.fragment.WareHouseFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import stubserver.StubServer

/** J8: the result screen: draw again, a re-draw card, recycle with its detail, the warehouse. */
@RunWith(RobolectricTestRunner::class)
class DrawResultTest {
    @Before
    fun sounds() = soundsPlay()

    /** The result page of a single draw of box 83 (9.9 coins), once its goods and the balance are in. */
    private fun drawOnce(): LotteryRuslutActivity {
        // The route carries the box, the single-draw type 1 and the price 9.9 as query parameters.
        val result = route("lotteryruslut?boxid=83&type=1&price=9.9") as LotteryRuslutActivity
        val coins = coins(SettingPreference.getUserToken())
        assertTrue(AppDriver.waitUntil { text(result, R.id.id_tv_good_name).isNotEmpty() && text(result, R.id.id_tv_coin_num).toDoubleOrNull() == coins })
        return result
    }

    @Test
    fun drawsAgainRedrawsWithTheCardWonAndRecyclesWithItsDetail() {
        AppDriver.startApp()
        val token = SettingPreference.getUserToken()
        winGoods(1) // box 83 gives a re-draw card every third draw
        var result = drawOnce()
        // The draw at 9.9 leaves 10.2; drawing again on the next line leaves 10.2 − 9.9 = 0.3.
        assertEquals(10.2, coins(token), 0.001)

        tap(result.findViewById(R.id.id_tv_go_on))
        assertTrue(result.isFinishing)
        // Going on finishes this result page; the draw runs on the box page, and the next result
        // page is followed from there.
        result = openTheBox(AppDriver.follow(LotteryBoxActivity::class.java, result))
        assertTrue(AppDriver.waitUntil { ShadowDialog.getLatestDialog()?.findViewById<View>(R.id.btn_right_tv) != null })
        // This third draw earns the card; the new result page offers it and shows one card held.
        assertEquals(" x1 ", text(result, R.id.id_card_chongchou_num))
        val given = StubServer.depot(token).last()["id"]
        assertEquals(0.3, coins(token), 0.001)

        // The offer's right button spends the card at once; the re-draw adds the fourth depot
        // entry and gives the earlier goods status 4.
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_right_tv)) // use the card now
        assertTrue(result.isFinishing)
        result = openTheBox(AppDriver.follow(LotteryBoxActivity::class.java, result))
        assertTrue(AppDriver.waitUntil { StubServer.depot(token).size == 4 && text(result, R.id.id_tv_good_name).isNotEmpty() })
        assertEquals(4, (StubServer.depot(token).first { it["id"] == given }["status"] as Number).toInt())
        val won = StubServer.depot(token).last()
        val goods = won["products"] as Map<*, *>
        assertEquals(goods["productName"], text(result, R.id.id_tv_good_name))
        assertEquals(0.3, coins(token), 0.001) // a re-draw costs the card, not coins

        tap(result.findViewById(R.id.id_tv_huishou))
        // Recover opens a popup window rather than a dialog, so its content view is taken from the
        // application's latest popup.
        val popup = shadowOf(AppDriver.app).latestPopupWindow.contentView
        assertEquals("1", popup.findViewById<TextView>(R.id.id_tv_num).text.toString())
        assertEquals(goods["recoverPriceStr"], popup.findViewById<TextView>(R.id.id_tv_recover_price).text.toString())
        tap(popup.findViewById(R.id.id_tv_recove_detail))
        val detail = AppDriver.follow(RecoverDetailActivity::class.java, result)
        val rows = detail.findViewById<RecyclerView>(R.id.id_rl_recover_detail)
        assertEquals(1, rows.adapter!!.itemCount)
        assertEquals(goods["productName"], rows.row(0).findViewById<TextView>(R.id.id_goods_name).text.toString())

        // Confirming the recycle closes the result page, gives the goods status 3 and adds their
        // recover price to the 0.3 left.
        tap(popup.findViewById(R.id.id_tv_conifg_recover))
        assertTrue(AppDriver.waitUntil { result.isFinishing })
        assertEquals("Recycled successfully", ShadowToast.getTextOfLatestToast())
        assertEquals(3, (StubServer.depot(token).last()["status"] as Number).toInt())
        assertEquals(0.3 + (goods["recoverPriceStr"] as String).toDouble(), coins(token), 0.001)
    }

    /** With too few coins "draw again" opens the pay page for the shortfall; "warehouse" closes the box pages for the warehouse tab. */
    @Test
    fun tooFewCoinsToDrawAgainPaysTheShortfallAndTheWarehouseTabOpens() {
        val main = AppDriver.startApp()
        val token = SettingPreference.getUserToken()
        winGoods(2)
        // The box page is opened before the draw so the warehouse tap can be seen to close it as
        // well.
        val box = route("goodsdetail?boxid=83") as GoodsDetailActivity
        val result = drawOnce()
        assertEquals(0.3, coins(token), 0.001)

        tap(result.findViewById(R.id.id_tv_go_on))
        val pay = AppDriver.nextIntent()!!.data!!
        assertEquals(listOf("pay", "83", "1"), listOf(pay.host) + listOf("boxid", "type").map { pay.getQueryParameter(it) })
        // The balance of 0.3 against the 9.9 price leaves a shortfall of 9.9 − 0.3 = 9.6, and the
        // result page stays open.
        assertEquals(9.6, pay.getQueryParameter("price")!!.toDouble(), 0.001)
        assertFalse(result.isFinishing)

        tap(result.findViewById(R.id.id_tv_cangku))
        assertTrue(result.isFinishing && box.isFinishing)
        // After the warehouse tap, the main activity's only visible fragment must be the
        // warehouse.
        assertEquals(listOf(WareHouseFragment::class.java), main.supportFragmentManager.fragments.filter { it.isVisible }.map { it.javaClass })
    }
}
