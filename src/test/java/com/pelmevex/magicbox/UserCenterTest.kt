/*
 * Starts the app, opens the user tab and checks the header against the user the stub server
 * stores: name, uid, both coin counts and the default photo. Each entry is then clicked, and the
 * deep link it sends must name the expected page, as its host or through its url query parameter.
 * Last, it opens the first recommended box and checks that its id is passed on.
 */
package com.pelmevex.magicbox

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.renlabex.cms.common.NetConfig
import com.renlabex.cms.net.SettingPreference
import com.renlabex.main.page.activity.GoodsDetailActivity
import com.renlabex.uc.R
import com.renlabex.uc.page.fragment.RecomendAdapter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubserver.StubServer

/** J15: the user center tab shows the stored user and leads to its pages. */
@RunWith(RobolectricTestRunner::class)
class UserCenterTest {
    @Test
    fun showsTheUserAndOpensItsPages() {
        val main = AppDriver.startApp()
        main.findViewById<View>(R.id.id_view_navigation_bottom_user).performClick()
        val user = StubServer.user(SettingPreference.getUserToken())!!
        fun text(id: Int) = main.findViewById<TextView>(id).text.toString()
        // The name is waited for, and once it matches the other fields are read straight away.
        assertTrue(AppDriver.waitUntil { text(R.id.id_fragment_user_center_name) == user["nickname"] })
        assertEquals("ID:" + user["uid"], text(R.id.id_fragment_user_center_id))
        assertEquals(user["ava"].toString(), text(R.id.id_tv_lucky_coin_ava))
        assertEquals(user["avaMagic"].toString(), text(R.id.id_tv_magic_num))
        val photo = main.findViewById<ImageView>(R.id.id_fragment_user_center_photo).drawable
        // The user has no head image yet, so the default drawable resource is shown.
        assertEquals(R.drawable.icon_user_photo_default, shadowOf(photo).createdFromResId) // no head image yet
        assertTrue(AppDriver.waitUntil { main.findViewById<View>(R.id.id_rl_logistics).isShown }) // feedback_open "1"

        // Each pair holds a view id and the page its link must name.
        for ((id, page) in listOf(R.id.id_rl_address to "receiveaddress", R.id.id_ll_my_coin to "pay",
                R.id.id_rl_logistics to "logistics", R.id.id_rl_lianxikefu to NetConfig.H5.WEB_URL_CUSTOMER_SERVICE,
                R.id.id_rl_about_us to NetConfig.H5.WEB_URL_ABOUT_US, R.id.id_rl_my_order to "myorder",
                R.id.id_ll_my_magic_coin to "mymagiccoin", R.id.id_login_btn to "thirdparty")) {
            main.findViewById<View>(id).performClick()
            val uri = AppDriver.nextIntent()!!.data!!
            // Web pages carry their address in the url parameter; other links name the page by
            // host.
            assertEquals(page, if (uri.host == "web") uri.getQueryParameter("url") else uri.host)
        }

        val list = main.findViewById<RecyclerView>(R.id.id_rl_tuijian_box)
        val boxes = (list.adapter as RecomendAdapter).list
        // Waits until the data has arrived and row 0 is laid out, since both are needed for the
        // click.
        assertTrue(AppDriver.waitUntil { boxes.isNotEmpty() && list.findViewHolderForAdapterPosition(0) != null })
        list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.id_ll_item).performClick()
        val detail = AppDriver.follow(GoodsDetailActivity::class.java, main)
        // The detail screen's boxid must be the first recommended box's id.
        assertEquals(boxes[0].boxId, detail.intent.data!!.getQueryParameter("boxid"))
    }
}
