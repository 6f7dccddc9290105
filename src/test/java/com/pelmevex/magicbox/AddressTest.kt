/*
 * Robolectric tests drive the address screens through taps, typed field text and a country picked
 * from the spinner's dialog. They check both what the list shows and what the stub server stored
 * for the user's token. After each save, the form must finish, and the list is then resumed by
 * hand so that it reads the addresses again. The second test walks the form's field checks in
 * order, then uses StubServer.failing to make one save fail before it succeeds.
 */
package com.pelmevex.magicbox

import android.app.Activity
import androidx.appcompat.app.AlertDialog
import android.content.Intent
import android.net.Uri
import android.widget.Spinner
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.platform.app.InstrumentationRegistry
import com.renlabex.cms.net.SettingPreference
import com.renlabex.main.R
import com.renlabex.main.page.activity.EditAddressActivity
import com.renlabex.main.page.activity.ReceiveAddressActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import stubserver.StubServer

/** J11: the address list from the user center; adding, editing, the default and deleting, each through the server. */
@RunWith(RobolectricTestRunner::class)
class AddressTest {
    /**
     * Each pair is a view id and the text to put into that view; a view that is not a TextView
     * makes the cast fail.
     */
    private fun type(a: Activity, vararg fields: Pair<Int, String>) = fields.forEach { (id, text) -> a.findViewById<TextView>(id).text = text }

    private fun text(a: Activity, id: Int) = a.findViewById<TextView>(id).text.toString()

    /** Picks a country as a user does: the country line opens the spinner's list. */
    private fun country(edit: Activity, position: Int) {
        // The tap opens a dialog, and the latest dialog is taken as the country list. The position
        // is the list index, so 1 gives Canada and 3 gives Australia.
        tap(edit.findViewById(R.id.id_select_country))
        (ShadowDialog.getLatestDialog() as AlertDialog).listView.performItemClick(null, position, position.toLong())
    }

    /** Saves, and is back on the list, which reads the addresses again. */
    private fun save(edit: Activity, list: Activity) {
        tap(edit.findViewById(R.id.id_tv_save_address))
        // The form finishing shows the save was accepted; waitUntil keeps pumping the main looper
        // so the reply can arrive.
        assertTrue(AppDriver.waitUntil { edit.isFinishing })
        // Nothing here moves the list through its lifecycle when the form closes, so its onResume
        // is called directly to make it fetch the addresses again.
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(list)
    }

    @Test
    fun addsEditsMakesDefaultAndDeletesAddresses() {
        val main = AppDriver.startApp()
        // The token selects this user's records in the stub server for the checks below.
        val token = SettingPreference.getUserToken()
        tap(main.findViewById(R.id.id_view_navigation_bottom_user))
        tap(main.findViewById(R.id.id_rl_address))
        // follow skips any permission page met on the way to the list screen.
        val list = AppDriver.follow(ReceiveAddressActivity::class.java, main)
        val rows = list.findViewById<RecyclerView>(R.id.id_rl_address)

        tap(list.findViewById(R.id.id_tv_add_address))
        var edit = AppDriver.follow(EditAddressActivity::class.java, list)
        val countries = edit.findViewById<Spinner>(R.id.id_country_select_spinner)
        // The spinner offers these four countries in this order, and the positions passed to
        // country rely on it.
        assertEquals(listOf("United States", "Canada", "United Kingdom", "Australia"), (0 until countries.count).map { countries.getItemAtPosition(it) })
        country(edit, 1)
        assertTrue(waitPlaying { text(edit, R.id.id_select_country) == "Canada" })
        type(edit, R.id.id_edit_name to "Ann", R.id.id_edit_phone to "5550100", R.id.id_edit_address1 to "1 Bay St",
            R.id.id_select_city to "Toronto", R.id.id_edit_province to "ON")
        save(edit, list)
        assertTrue(AppDriver.waitUntil { rows.adapter!!.itemCount == 1 })
        // The row joins country, province, city and the first address line, each followed by a
        // comma, so the trailing comma is part of the expected text.
        assertEquals("Canada,ON,Toronto,1 Bay St,", text(list, R.id.id_tv_user_address))

        tap(list.findViewById(R.id.id_tv_add_address))
        edit = AppDriver.follow(EditAddressActivity::class.java, list)
        country(edit, 3)
        assertTrue(waitPlaying { text(edit, R.id.id_select_country) == "Australia" })
        type(edit, R.id.id_edit_name to "Bob", R.id.id_edit_phone to "5550101", R.id.id_edit_address1 to "2 George St",
            R.id.id_select_city to "Sydney", R.id.id_edit_province to "NSW")
        tap(edit.findViewById(R.id.id_img_moren)) // the default from now on
        save(edit, list)
        assertTrue(AppDriver.waitUntil { rows.adapter!!.itemCount == 2 })

        // Row 0 is Ann's address, which the server still lists first after Bob was added.
        tap(rows.row(0).findViewById(R.id.id_img_bianji))
        edit = AppDriver.follow(EditAddressActivity::class.java, list)
        // The form opened for editing comes back filled with every field saved for Ann.
        assertEquals(listOf("Ann", "5550100", "Canada", "Toronto", "ON", "1 Bay St"), listOf(R.id.id_edit_name, R.id.id_edit_phone,
            R.id.id_select_country, R.id.id_select_city, R.id.id_edit_province, R.id.id_edit_address1).map { text(edit, it) })
        type(edit, R.id.id_edit_name to "Anna")
        save(edit, list)
        // The edit is checked at the server, where the renamed record keeps its first place.
        assertTrue(AppDriver.waitUntil { StubServer.addresses(token)[0]["username"] == "Anna" })
        // Editing Ann left Bob as the default: defaultAddress is the string "1" for him and "0"
        // for her.
        assertEquals(listOf("Anna" to "0", "Bob" to "1"), StubServer.addresses(token).map { it["username"] to it["defaultAddress"] })
        assertEquals("Toronto", StubServer.addresses(token)[0]["city"])

        // Both rows must be shown again before row 1, Bob's, is deleted.
        assertTrue(AppDriver.waitUntil { rows.adapter!!.itemCount == 2 })
        tap(rows.row(1).findViewById(R.id.id_img_del))
        assertTrue(AppDriver.waitUntil { rows.adapter!!.itemCount == 1 })
        // Only Anna remains at the server, so the delete went through the server and not just the
        // list.
        assertEquals(listOf("Anna"), StubServer.addresses(token).map { it["username"] })
    }

    @Test
    fun saveNamesTheFirstMissingFieldAndSendsNothingUntilAllAreFilled() {
        AppDriver.startApp()
        val token = SettingPreference.getUserToken()
        // Opens the form straight from its route with defaultAddress=0, without passing through
        // the user center.
        val edit = AppDriver.launch(Intent(Intent.ACTION_VIEW, Uri.parse("magicbox://editaddress?defaultAddress=0")))
        // The pairs follow the order in which the form checks its fields. Each save tap must name
        // the next empty field, and that field then gets a value so the following tap moves on.
        for ((field, message) in listOf(R.id.id_edit_name to R.string.Please_fill_in_your_first_name,
                R.id.id_edit_phone to R.string.Please_fill_in_your_phone_number, R.id.id_edit_address1 to R.string.Please_fill_in_your_address1,
                R.id.id_select_country to R.string.Please_select, R.id.id_select_city to R.string.PleaseFillInYourCity,
                R.id.id_edit_province to R.string.PleaseFillInYourProvince)) {
            tap(edit.findViewById(R.id.id_tv_save_address))
            assertEquals(edit.getString(message), ShadowToast.getTextOfLatestToast())
            // After the last pair, every field holds "x", the country and city lines included.
            type(edit, field to "x")
        }
        // Lets any request the rejected saves might have sent arrive before checking that the
        // server stayed empty.
        AppDriver.settle()
        assertTrue(StubServer.addresses(token).isEmpty())
        StubServer.failing = "POST app/v1/game/box/address" // a failed save says so and stays on the form
        tap(edit.findViewById(R.id.id_tv_save_address))
        assertTrue(AppDriver.waitUntil { ShadowToast.getTextOfLatestToast() == "Server error" })
        // The form stays open after the failure, so the retry below uses the same screen with its
        // fields still filled.
        assertFalse(edit.isFinishing)
        StubServer.failing = null
        tap(edit.findViewById(R.id.id_tv_save_address))
        assertTrue(AppDriver.waitUntil { edit.isFinishing })
        // Exactly one address is stored, so the failed attempt added none.
        assertEquals(1, StubServer.addresses(token).size)
    }
}
