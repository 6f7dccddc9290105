/*
 * Tests the top-up page reached through JumpUtils.payJump, and the GooglePayActivity test screen.
 * Static hooks on PayPalButton and WXAPIFactory decide whether PayPal approves and how WeChat
 * answers, and reset() restores them after each test. Each payment attempt leaves an order at the
 * stub server, which orders() reduces to goodsId/payType/status. The tests check both the dialog
 * text and that order sequence, and the balance shown must match the stub's avaMagic.
 */
package com.pelmevex.magicbox

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.paypal.checkout.paymentbutton.PayPalButton
import com.pelmevex.magicbox.wxapi.WXPayEntryActivity
import com.renlabex.cms.R
import com.renlabex.cms.googlepay.GooglePayActivity
import com.renlabex.cms.net.SettingPreference
import com.renlabex.cms.net.model.uc.WeChatPayEntity
import com.renlabex.cms.pay.PayActivity
import com.renlabex.cms.utils.JumpUtils
import com.renlabex.cms.utils.WeChatPay
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import stubserver.StubServer
import java.time.Duration

/** J16 top-up on the pay page and J24 the Google Play test screen, against the stub server and the pay stand-ins. */
@RunWith(RobolectricTestRunner::class)
class PayTest {
    @After
    fun reset() {
        PayPalButton.testApprove = false
        WXAPIFactory.testErrCode = BaseResp.ErrCode.ERR_USER_CANCEL
        WXAPIFactory.testExtMsg = null
    }

    /** The pay page as JumpUtils.payJump routes to it, with its price list loaded. */
    private fun payPage(price: String): PayActivity {
        JumpUtils.payJump("0", price, "0")
        val page = AppDriver.follow(PayActivity::class.java)
        // Elvis binds tighter than the comparison, so a missing adapter counts as 0 rows.
        AppDriver.waitUntil { grid(page).adapter?.itemCount ?: 0 > 0 && payChannelsShown(page) }
        play()
        return page
    }

    private fun grid(page: Activity) = page.findViewById<RecyclerView>(R.id.id_activity_member_list)

    /**
     * Reads only attached children, so only laid-out rows count toward the titles.
     */
    private fun titles(page: Activity) = (0 until grid(page).childCount)
        .map { grid(page).getChildAt(it).findViewById<TextView>(R.id.id_item_member_price_value).text.toString() }

    private fun text(a: Activity, id: Int) = a.findViewById<TextView>(id).text.toString()

    private fun click(a: Activity, id: Int) {
        a.findViewById<View>(id).performClick()
        play()
    }

    /**
     * Advances the main looper clock 50 ms rather than just idling, so short delayed posts also
     * run.
     */
    private fun play() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))

    private fun dialogSays(text: String) = AppDriver.waitUntil {
        ShadowDialog.getLatestDialog()?.let { it.isShowing && AppDriver.texts(it.window!!.decorView).contains(text) } == true
    }

    private fun coins() = StubServer.user(SettingPreference.getUserToken())!!["avaMagic"].toString()

    private fun orders() = StubServer.payOrders().map { "${it["goodsId"]}/${it["payType"]}/${it["status"]}" }

    @Test
    fun topsUpAfterGooglePlayAndPayPalAnswerUnpaid() {
        AppDriver.startApp()
        // a box's "too few coins": 35.5 needed, 30 held
        val page = payPage("35.5")
        // 35.5 needed is shown rounded up to 36.
        assertEquals("36", text(page, R.id.id_tv_need_price))
        assertEquals(listOf("10", "30", "50", "105", "220", "560"), titles(page))
        assertEquals(listOf(View.VISIBLE, View.GONE, View.VISIBLE, View.VISIBLE),
            listOf(R.id.id_rl_wechat_pay, R.id.id_rl_zfb_pay, R.id.id_rl_google_pay, R.id.id_rl_paypal_pay)
                .map { page.findViewById<View>(it).visibility })
        val balance = text(page, R.id.id_tv_my_yu_e)

        // Google Play, selected from app info, for the first product
        grid(page).getChildAt(0).performClick()
        play()
        click(page, R.id.id_ll_pay_bottom)
        assertTrue(dialogSays("pay cancel"))
        // PayPal: the buyer cancels, then approves
        click(page, R.id.id_rl_paypal_pay)
        click(page, R.id.id_ll_pay_bottom)
        assertTrue(dialogSays("pay cancel"))
        PayPalButton.testApprove = true
        click(page, R.id.id_ll_pay_bottom)
        assertTrue(dialogSays("Pay for success"))

        // The orders follow the clicks: the cancelled Google Play attempt, then PayPal's cancelled
        // and approved ones. Only the last has status 1.
        assertEquals(listOf("p10/4/0", "p10/5/0", "p10/5/1"), orders())
        // Waits for the balance text to change from its value before paying, then it must equal
        // the stub's avaMagic.
        assertTrue(AppDriver.waitUntil { text(page, R.id.id_tv_my_yu_e) != balance })
        assertEquals(coins(), text(page, R.id.id_tv_my_yu_e))
        assertTrue(page.isFinishing)
    }

    @Test
    fun weChatResultsReachThePayPageAndArePaidByTheStoredOrder() {
        AppDriver.startApp()
        val page = payPage("0")
        // a launch that fails (an order without its wakeup) and a cancelled payment both show the failure
        WeChatPay.startWeChatPay(WeChatPayEntity(), "11")
        assertTrue(dialogSays("Pay for failure"))
        page.mPresenter!!.requestMiniProgrom("p30", "12", "6")
        AppDriver.launch(AppDriver.nextIntent()!!)
        assertTrue(dialogSays("Pay for failure"))

        // With ERR_OK and an extMsg set, the answer through WXPayEntryActivity pays the stored p30
        // order, which moves from status 0 to 1.
        WXAPIFactory.testErrCode = BaseResp.ErrCode.ERR_OK
        WXAPIFactory.testExtMsg = "wx-transaction"
        page.mPresenter!!.requestMiniProgrom("p30", "12", "6")
        assertTrue(AppDriver.launch(AppDriver.nextIntent()!!) is WXPayEntryActivity)
        assertTrue(dialogSays("Pay for success"))
        assertEquals(listOf("p30/12/0", "p30/12/1"), orders())
        assertTrue(AppDriver.waitUntil { text(page, R.id.id_tv_my_yu_e) == coins() })
    }

    @Test
    fun theRouteSetsTheNeededPriceTheServerTheListAndTheRowThePayment() {
        AppDriver.startApp()
        // a whole price shows as is, a part rounds up, 9.9 stays; "0" hides the box
        val shown = listOf("12", "12.3", "9.9").map { text(payPage(it), R.id.id_tv_need_price) }
        assertEquals(listOf("12", "13", "9.9"), shown)
        val page = payPage("0")
        assertEquals(View.GONE, page.findViewById<View>(R.id.id_rl_buy_bg).visibility)

        // choosing WeChat, which this page doesn't pay with, no longer pays with Google Play
        click(page, R.id.id_rl_wechat_pay)
        click(page, R.id.id_ll_pay_bottom)
        AppDriver.settle()
        assertEquals(emptyList<String>(), orders())

        // the face/config switch keeps only the 3650-day products
        StubServer.setPopUpSwitch("1")
        assertEquals(listOf("560"), titles(payPage("0")))
    }

    @Test
    fun googlePlayTestScreenRunsTheBillingFlowUnpaid() {
        AppDriver.startApp()
        // Opened directly by class; its button runs the billing flow, which is cancelled, shows
        // "onCancel" as a toast and leaves one unpaid order for its product.
        val screen = AppDriver.launch(Intent(AppDriver.app, GooglePayActivity::class.java))
        click(screen, R.id.id_btn_google_pay)
        assertTrue(dialogSays("pay cancel"))
        assertEquals("onCancel", ShadowToast.getTextOfLatestToast())
        assertEquals(listOf("box_text_0001_1cent/4/0"), orders())
    }
}
