package com.pelmevex.magicbox

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.renlabex.cms.net.SettingPreference
import com.renlabex.main.R
import com.renlabex.main.page.activity.GoodsDetailActivity
import com.renlabex.main.page.activity.LotteryBoxActivity
import com.renlabex.main.page.activity.LotteryRuslutActivity
import com.renlabex.main.page.adapter.BoxAdapter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import stubserver.StubServer

/** Robolectric's media player plays any sound (the box music, the prize jingle) for 2 s once told how long it is. */
internal fun soundsPlay() = ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(2000, 0) }

/** A page the app opens by its route. */
internal fun route(path: String) = AppDriver.launch(Intent(Intent.ACTION_VIEW, Uri.parse("magicbox://$path")))

/** The user taps the box: the star, then the box animation, then the result page it opens. */
internal fun openTheBox(box: LotteryBoxActivity): LotteryRuslutActivity {
    tap(box.findViewById(R.id.id_rl_choujiang))
    assertTrue(waitPlaying { box.isFinishing })
    return AppDriver.follow(LotteryRuslutActivity::class.java, box)
}

internal fun text(a: Activity, id: Int) = a.findViewById<TextView>(id).text.toString()

internal fun coins(token: String) = StubServer.user(token)!!["avaMagic"].toString().toDouble()

internal fun wonNames(token: String) = StubServer.depot(token).filter { (it["status"] as Number).toInt() == 0 }
    .map { (it["products"] as Map<*, *>)["productName"] }

/** J6: a box's detail page, its draws through the box animation to the result screen. */
@RunWith(RobolectricTestRunner::class)
class BoxDetailTest {
    @Before
    fun sounds() = soundsPlay()

    @Test
    fun opensABoxFromTheHomeListAndDrawsOnce() {
        val main = AppDriver.startApp()
        val token = SettingPreference.getUserToken()
        val list = main.findViewById<RecyclerView>(R.id.recyclerView)
        val adapter = list.adapter as BoxAdapter
        assertTrue(AppDriver.waitUntil { adapter.list.any { it.boxId == "83" } })
        val row = adapter.list.indexOfFirst { it.boxId == "83" }
        list.row(row).findViewById<View>(R.id.id_ll_item).performClick()

        val detail = AppDriver.follow(GoodsDetailActivity::class.java, main)
        assertTrue(AppDriver.waitUntil { text(detail, R.id.id_tv_oneprice) == "9.9" })
        assertEquals("45.0", text(detail, R.id.id_tv_five_price))
        assertEquals(4, detail.findViewById<ViewPager>(R.id.id_top_viewpager).adapter!!.count)
        assertTrue(AppDriver.waitUntil { detail.findViewById<RecyclerView>(R.id.id_auto_rl).adapter != null })
        assertEquals(View.VISIBLE, detail.findViewById<View>(R.id.id_ll_props_card_view).visibility)
        assertEquals("未获得", text(detail, R.id.id_card_chongchou_num))
        tap(detail.findViewById(R.id.id_tv_baodi))
        assertTrue(AppDriver.waitUntil { AppDriver.texts(shadowOf(AppDriver.app).latestPopupWindow.contentView).any { it.startsWith("共4款") } })

        tap(detail.findViewById(R.id.id_ll_one_chou))
        val result = openTheBox(AppDriver.follow(LotteryBoxActivity::class.java, detail))
        assertTrue(AppDriver.waitUntil { text(result, R.id.id_tv_good_name).isNotEmpty() })
        assertEquals(wonNames(token), listOf(text(result, R.id.id_tv_good_name)))
        assertEquals(20.1, coins(token), 0.001)
        assertEquals("再来一发", text(result, R.id.id_tv_go_on))
    }

    /** Too few coins for five: the pay page with the shortfall; a trial keeps nothing; five draws once topped up. */
    @Test
    fun tooFewCoinsPaysTheShortfallTrialKeepsNothingFiveDrawsShowFive() {
        AppDriver.startApp()
        val token = SettingPreference.getUserToken()
        val detail = route("goodsdetail?boxid=83") as GoodsDetailActivity
        assertTrue(AppDriver.waitUntil { text(detail, R.id.id_tv_five_price) == "45.0" })

        tap(detail.findViewById(R.id.id_ll_five_chou))
        val pay = AppDriver.nextIntent()!!.data!!
        assertEquals(listOf("pay", "83", "15.0", "2"), listOf(pay.host) + listOf("boxid", "price", "type").map { pay.getQueryParameter(it) })

        tap(detail.findViewById(R.id.id_img_shiwan2))
        var result = openTheBox(AppDriver.follow(LotteryBoxActivity::class.java, detail))
        assertTrue(AppDriver.waitUntil { text(result, R.id.id_tv_good_name).isNotEmpty() })
        assertEquals(View.GONE, result.findViewById<View>(R.id.id_rl_lottery_result_bottom).visibility)
        assertTrue(StubServer.depot(token).isEmpty())
        assertEquals(30.0, coins(token), 0.001)

        StubServer.credit(token, 70.0)
        HomeScreen.pauseAndResume(detail) // back from the top-up: the balance is read again
        assertTrue(AppDriver.waitUntil { text(detail, R.id.id_tv_detail_coin).toDoubleOrNull() == 100.0 })
        tap(detail.findViewById(R.id.id_ll_five_chou))
        result = openTheBox(AppDriver.follow(LotteryBoxActivity::class.java, detail))
        assertTrue(AppDriver.waitUntil { wonNames(token).size == 5 && text(result, R.id.id_tv_five_name).isNotEmpty() })
        assertEquals(wonNames(token), listOf(R.id.id_tv_one_name, R.id.id_tv_two_name, R.id.id_tv_three_name,
            R.id.id_tv_four_name, R.id.id_tv_five_name).map { text(result, it) })
        assertEquals(55.0, coins(token), 0.001)
        assertEquals("再来五发", text(result, R.id.id_tv_go_on))
    }

    /** A stored balance that is not a number counts as none, also once reading it again fails: a draw pays its whole price. */
    @Test
    fun aBalanceThatIsNotANumberCountsAsNone() {
        AppDriver.startApp()
        StubServer.failing = "GET app/v1/game/box/user"
        SettingPreference.saveUserInfo(SettingPreference.getUserInfoData()!!.apply { avaMagic = "" })
        val detail = route("goodsdetail?boxid=83") as GoodsDetailActivity
        assertTrue(AppDriver.waitUntil { text(detail, R.id.id_tv_five_price) == "45.0" })
        tap(detail.findViewById(R.id.id_ll_five_chou))
        assertEquals("45.0", AppDriver.nextIntent()!!.data!!.getQueryParameter("price"))

        HomeScreen.pauseAndResume(detail) // back from the pay page: the balance is read again, and that fails
        AppDriver.settle()
        tap(detail.findViewById(R.id.id_ll_one_chou))
        assertEquals("9.9", AppDriver.nextIntent()!!.data!!.getQueryParameter("price"))
    }
}
