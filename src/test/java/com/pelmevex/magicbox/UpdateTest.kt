/*
 * Tests the update offer. The stub server publishes version 2, the app starts from its launcher
 * intent, and the update dialog is found among the shown dialogs by its button id. The
 * PhoneDownloads shadow changes DownloadManager's enqueue and query, so that a request starts
 * pending with an unknown size and byte counts read back through getInt. The tests then set the
 * shadow request's sizes and status to drive the progress bar, the success path that opens the
 * APK, and the failure path. A free-box dialog is expected only after the update button is tapped.
 */
package com.pelmevex.magicbox

import android.app.Dialog
import android.app.DownloadManager
import android.content.ContentUris
import android.content.Intent
import android.database.Cursor
import android.database.CursorWrapper
import android.net.Uri
import android.view.View
import android.widget.ProgressBar
import com.pelmevex.magicbox.activity.MainActivity
import com.renlabex.cms.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.fakes.RoboCursor
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowDownloadManager
import stubserver.StubServer

/** J22: a newer version on the server, its dialog, the APK download and the file opened. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [UpdateTest.PhoneDownloads::class])
class UpdateTest {
    /**
     * The download provider as a phone answers it: a new download pending (Robolectric's has no status), the total
     * size unknown (-1) until the reply comes, the byte counts readable with getInt (Robolectric's answers 0).
     */
    @Implements(DownloadManager::class)
    class PhoneDownloads : ShadowDownloadManager() {
        /**
         * Status and size are set before super.enqueue, so the stored request starts pending with
         * a total of -1.
         */
        @Implementation
        override fun enqueue(request: DownloadManager.Request): Long {
            shadowOf(request).status = DownloadManager.STATUS_PENDING
            shadowOf(request).totalSize = -1
            return super.enqueue(request)
        }

        @Implementation
        override fun query(query: DownloadManager.Query): Cursor = object : CursorWrapper(super.query(query)) {
            // Every column but status is read as a long and narrowed, so counts such as 100 and
            // 200 come back as they are.
            override fun getInt(i: Int) = if (i == getColumnIndex(DownloadManager.COLUMN_STATUS)) super.getInt(i) else getLong(i).toInt()
        }
    }

    /**
     * A getter, so each use looks the shadow up again.
     */
    private val downloads get() = shadowOf(AppDriver.app.getSystemService(DownloadManager::class.java))

    /** Starts the app after the back office has published version 2 of the given type (1 = mandatory). */
    private fun startWithVersion(type: Int): MainActivity {
        AppDriver.startServer()
        // Published before launch, so the version check at start sees it.
        StubServer.publishVersion(2, "1.1.0", type, "Faster boxes.")
        val app = AppDriver.app
        return AppDriver.follow(MainActivity::class.java, AppDriver.launch(app.packageManager.getLaunchIntentForPackage(app.packageName)!!))
    }

    /**
     * The last dialog that is showing and holds the given view; null when there is none.
     */
    private fun shown(id: Int): Dialog? = ShadowDialog.getShownDialogs().lastOrNull { it.isShowing && it.findViewById<View>(id) != null }

    private fun updateDialog(): Dialog {
        assertTrue(AppDriver.waitUntil { shown(R.id.id_dialog_update_version_btn) != null })
        return shown(R.id.id_dialog_update_version_btn)!!
    }

    @Test
    fun downloadsTheNewVersionAndOpensIt() {
        startWithVersion(0)
        val dialog = updateDialog()
        // Neither string is searched for alone: containsAll needs the version label and the notes
        // together.
        assertTrue(AppDriver.texts(dialog.window!!.decorView).containsAll(listOf("版本1.1.0", "Faster boxes.")))
        // No free-box dialog is shown while the update dialog is up.
        assertNull(HomeScreen.freeBoxDialog())
        dialog.findViewById<View>(R.id.id_dialog_update_version_btn).performClick()

        // One tap on update starts exactly one download.
        assertEquals(1, downloads.requestCount)
        // the new user is offered the free box after "Update"
        assertTrue(AppDriver.waitUntil { HomeScreen.freeBoxDialog() != null })
        val request = shadowOf(downloads.getRequest(0))
        assertEquals("https://dl.example/magicbox.apk", request.uri.toString())
        request.totalSize = 200
        request.bytesSoFar = 100
        // 100 of 200 bytes gives progress 50.
        assertTrue(AppDriver.waitUntil { shown(R.id.update_progress)?.findViewById<ProgressBar>(R.id.update_progress)?.progress == 50 })

        // the download finishes; the download provider names its file
        val apk = request.destination.path!!
        // The cursor answers this content URI with the download's destination path in its _data
        // column.
        shadowOf(AppDriver.app.contentResolver).setCursor(ContentUris.withAppendedId(Uri.parse("content://downloads/all_downloads"), 0),
            RoboCursor().apply { setColumnNames(listOf("_data")); setResults(arrayOf(arrayOf<Any>(apk))) })
        // Marking the download successful must send an ACTION_VIEW intent for the APK at that same
        // path, and close the progress dialog.
        request.status = DownloadManager.STATUS_SUCCESSFUL
        val open = AppDriver.nextIntent()!!
        assertEquals(Intent.ACTION_VIEW, open.action)
        assertEquals("application/vnd.android.package-archive", open.type)
        assertEquals(apk, open.data!!.path)
        assertTrue(AppDriver.waitUntil { shown(R.id.update_progress) == null })
    }

    @Test
    fun aMandatoryUpdateHasNoCancelAndAnOptionalOneCanBeLeft() {
        startWithVersion(1)
        val mandatory = updateDialog()
        // Type 1 hides the cancel view.
        assertEquals(View.GONE, mandatory.findViewById<View>(R.id.id_tv_cance).visibility)
        assertNull(HomeScreen.freeBoxDialog())
        mandatory.findViewById<View>(R.id.id_dialog_update_version_btn).performClick()
        assertEquals(1, downloads.requestCount)
        assertTrue(AppDriver.waitUntil { HomeScreen.freeBoxDialog() != null })
        // the download fails: the progress dialog, which can't be cancelled, closes
        assertTrue(AppDriver.waitUntil { shown(R.id.update_progress) != null })
        // A failed download must close the progress dialog as well.
        shadowOf(downloads.getRequest(0)).status = DownloadManager.STATUS_FAILED
        assertTrue(AppDriver.waitUntil { shown(R.id.update_progress) == null })

        // The second start is optional. After cancel, requestCount stays at 1, so leaving started
        // no download.
        startWithVersion(0)
        val optional = updateDialog()
        optional.findViewById<View>(R.id.id_tv_cance).performClick()
        assertTrue(AppDriver.waitUntil { !optional.isShowing })
        assertEquals(1, downloads.requestCount)
    }
}
