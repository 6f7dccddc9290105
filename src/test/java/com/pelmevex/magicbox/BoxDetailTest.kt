package com.pelmevex.magicbox

import android.app.Activity
import android.os.Looper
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
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubserver.StubServer
import java.time.Duration

/** J6: a box's detail page, its draws through the box animation to the result screen. */
@RunWith(RobolectricTestRunner::class)
class BoxDetailTest {
    @Test
    fun opensABoxFromTheHomeListAndDrawsOnce() {
        val main = AppDriver.startApp()
        val token = SettingPreference.getUserToken()
        val list = main.findViewById<RecyclerView>(R.id.recyclerView)
        val adapter = list.adapter as BoxAdapter
        assertTrue(AppDriver.waitUntil { adapter.list.any { it.boxId == "83" } })
        val row = adapter.list.indexOfFirst { it.boxId == "83" }
        list.scrollToPosition(row)
        AppDriver.settle(100)
        list.findViewHolderForAdapterPosition(row)!!.itemView.findViewById<View>(R.id.id_ll_item).performClick()

        val detail = AppDriver.follow(GoodsDetailActivity::class.java, main)
        assertTrue(AppDriver.waitUntil { text(detail, R.id.id_tv_oneprice) == "9.9" })
        println("Detail: " + AppDriver.texts(detail.window.decorView))
        assertEquals(4, detail.findViewById<ViewPager>(R.id.id_top_viewpager).adapter!!.count)
        assertTrue(AppDriver.waitUntil { detail.findViewById<RecyclerView>(R.id.id_auto_rl).adapter != null })
        detail.findViewById<View>(R.id.id_tv_baodi).performClick()
        AppDriver.settle(300)
        val pool = shadowOf(AppDriver.app).latestPopupWindow
        println("Pool: " + AppDriver.texts(pool.contentView))

        detail.findViewById<View>(R.id.id_ll_one_chou).performClick()
        val box = AppDriver.follow(LotteryBoxActivity::class.java, detail)
        box.findViewById<View>(R.id.id_rl_choujiang).performClick()
        val result = AppDriver.follow(LotteryRuslutActivity::class.java, box)
        assertTrue(AppDriver.waitUntil { text(result, R.id.id_tv_good_name).isNotEmpty() })
        println("Result: " + AppDriver.texts(result.window.decorView))
        println(StubServer.depot(token))
        println(StubServer.user(token))
    }

    private fun text(a: Activity, id: Int) = a.findViewById<TextView>(id).text.toString()

    private fun play(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))
}
