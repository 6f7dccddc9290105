/*
 * Implements the update presenter. checkVersion fetches the latest version from the home API. When
 * the server's version code is above the installed one and a download URL is present, it stores
 * the URL and asks the view for a mandatory or an optional dialog. downloadApk enqueues that URL
 * with the system DownloadManager and schedules a task that polls the download's bytes and status
 * every second. That task reports a percentage to the view. When the download succeeds, pauses,
 * fails or disappears, the task reports completion or an error and shuts its scheduler down.
 * downloadApk does nothing until a successful check has set the URL.
 */
package com.renlabex.cms.down

import android.app.DownloadManager
import android.content.Context
import android.database.Cursor
import android.net.Uri
import android.os.Environment
import android.text.TextUtils

import com.renlabex.cms.AppContext
import com.renlabex.cms.net.ApiClient
import com.renlabex.cms.net.RxSchedulers
import com.renlabex.cms.net.SettingPreference
import com.renlabex.cms.net.callback.BaseObserver
import com.renlabex.cms.net.model.uc.VersionEntity
import com.renlabex.cms.utils.PhoneUtils
import com.renlabex.cms.utils.Utils

import io.reactivex.disposables.Disposable

import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.TimeUnit

class UpdateVersionPresenter(mView: UpdateVersionContract.View) : UpdateVersionContract.Presenter {
    private lateinit var mView: UpdateVersionContract.View
    /**
     * Id of the most recent enqueued download, read by the polling task; 0 means nothing has been
     * enqueued yet.
     */
    private var downloadId: Long = 0
    private val downloadManager: DownloadManager =
            AppContext.get().getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
    private var disposable: Disposable? = null
    /**
     * Set only by a successful checkVersion that finds a newer version.
     */
    private var mUrl = ""
    /**
     * Created lazily by downloadApk and shut down and cleared by the polling task when a download
     * ends, so the next download gets a fresh scheduler.
     */
    private var scheduledExecutorService: ScheduledExecutorService? = null

    init {
        this.mView = mView
    }

    override fun downloadApk() {

        if (TextUtils.isEmpty(mUrl))
            return

        // Removes the previous download so that only the new id is tracked. An
        // IllegalArgumentException from remove is printed and ignored.
        if (downloadId > 0) {
            try {
                downloadManager.remove(downloadId)
            } catch (e: IllegalArgumentException) {
                e.printStackTrace()
            }

        }
        var request = DownloadManager.Request(Uri.parse(mUrl))

        // Saves to a fixed file name in the app's external Downloads directory.
        request.setDestinationInExternalFilesDir(AppContext.get(), Environment.DIRECTORY_DOWNLOADS, "com.example.magicbox.apk")
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
        if (android.os.Build.VERSION.SDK_INT >= 24) {
            request.setRequiresDeviceIdle(false)
            request.setRequiresCharging(false)
        }
        if (android.os.Build.VERSION.SDK_INT >= 11) {
            request.allowScanningByMediaScanner()
        }

        request.setTitle("com.example.magicbox")
        request.setMimeType("application/vnd.android.package-archive")
        // The returned id is what the polling task queries and what onDownloadComplete receives.
        downloadId = downloadManager.enqueue(request)
        if (scheduledExecutorService == null) {
            scheduledExecutorService = Executors.newScheduledThreadPool(3)
        }
        // Runs the polling task at once and then every second on a pool thread, so the View
        // callbacks it makes are invoked on that thread.
        scheduledExecutorService?.scheduleAtFixedRate(command, 0L, 1, TimeUnit.SECONDS)
    }

    override fun checkVersion(isShowToast: Boolean) {
        ApiClient.getHomeApi().getVersion()
                .compose(RxSchedulers.observableIO2Main())
                .subscribe(object : BaseObserver<VersionEntity>() {
                    override fun onSuccess(dataBean: VersionEntity?) {
                        if (dataBean != null) {
                            // For example, a server version code of 12 against an installed 11
                            // with a non-empty URL offers the update, while a server code of 11
                            // falls through to the no-update branch.
                            if (dataBean.getVc() > PhoneUtils.getAppVersionCode(AppContext.get()) && "" != dataBean.getDl_url()) {
                                mUrl = dataBean.getDl_url()
                                // Type 1 marks a mandatory update; the stored cancel-update date
                                // is reset before the dialog is shown.
                                if (dataBean.type == 1) {

                                    SettingPreference.setCancelUpdateDate(AppContext.get(), "")
                                    mView?.showMandatoryUpdateDialog(dataBean.getVn(), dataBean.description)

                                } else {

                                    mView?.showNonMandatoryUpdateDialog(dataBean.getVn(), dataBean.description)
                                }
                            } else {
                                // isShowToast only decides whether the view hears onNoUpdate;
                                // without it, "no update" stays silent.
                                if (isShowToast) {
                                    mView?.let {
                                        it.onNoUpdate()
                                    }
                                }

                            }
                        } else {
                            if (isShowToast) {
                                mView?.let {
                                    it.onNoUpdate()
                                }
                            }
                        }
                    }

                    override fun onFailure(e: Throwable, code: String, errorMsg: String?) {
                        if (isShowToast) {
                            mView?.let {
                                it.onNoUpdate()
                            }
                        }
                        // Only error code "105" shows the server's message to the user.
                        if (TextUtils.equals("105", code))
                            Utils.showToast(AppContext.get(), errorMsg)
                    }
                })
    }

    // 创建一个可执行的命令，此命令是我们循环执行的内容
    private val command = Runnable {
        // 计算出百分比

        val bytesAndStatus = getBytesAndStatus(downloadId)

        // For example, 2,500,000 of 10,000,000 bytes gives 25. The Long math keeps a size such as
        // 30,000,000 from overflowing Int when multiplied by 100. An unknown (-1) or zero total
        // gives 0.
        var per = if (bytesAndStatus[1] > 0) bytesAndStatus[0].toLong() * 100 / bytesAndStatus[1] else 0L
        mView?.let {
            // Total is fixed at 100 because per is already a percentage.
            it.onDownloadProgress(100, per)
        }
        // 防止因为其他原因没有下载下来，一旦有结束标志，关闭
        if (bytesAndStatus[2] == DownloadManager.STATUS_SUCCESSFUL) {
            mView?.let {
                it.onDownloadComplete(downloadId.toString())
            }
            // 关闭线程
            if (scheduledExecutorService != null)
                // Ends the periodic runs, so no further callbacks follow a success.
                scheduledExecutorService!!.shutdown()
            scheduledExecutorService = null
        } else if (bytesAndStatus[2] == DownloadManager.STATUS_PAUSED || bytesAndStatus[2] == DownloadManager.STATUS_FAILED || bytesAndStatus[2] == 0) {
            // 0: the download is gone, e.g. removed from the notification
            mView?.let {
                it.onDownloadError()
            }
            if (scheduledExecutorService != null)
                scheduledExecutorService!!.shutdown()
            scheduledExecutorService = null
        }
    }

    // 返回字节数和状态
    // 0->完成字节数、1->整体字节数，2->完成状态, -1->默认
    fun getBytesAndStatus(downloadId: Long): IntArray {
        // A query that finds no row leaves the bytes at -1 and the status at 0, which the polling
        // task treats as a vanished download.
        val bytesAndStatus = intArrayOf(-1, -1, 0)
        val query = DownloadManager.Query().setFilterById(downloadId)
        var c: Cursor? = null
        try {
            c = downloadManager.query(query)
            if (c != null && c.moveToFirst()) {
                bytesAndStatus[0] = c.getInt(c.getColumnIndexOrThrow(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR))
                bytesAndStatus[1] = c.getInt(c.getColumnIndexOrThrow(DownloadManager.COLUMN_TOTAL_SIZE_BYTES))
                bytesAndStatus[2] = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS))
            }
        } finally {
            // The cursor is closed even if a column lookup throws.
            if (c != null) {
                c.close()
            }
        }
        return bytesAndStatus
    }

    private fun dispose() {
        if (disposable != null && !disposable!!.isDisposed()) {
            disposable?.dispose()
        }

    }

    /**
     * Called by the view on completion or error. This releases only the held Disposable; it does
     * not stop the polling scheduler, which stops itself.
     */
    override fun unsubscribe() {
        dispose()
    }
}
