/*
 * Drives the app's self-update UI for one Activity. checkUpdate asks the presenter to check the
 * version, and the presenter calls back into the dialog methods here. A click in an update dialog
 * opens a progress dialog and starts the download. Progress, completion and error callbacks from
 * the presenter then update or close that dialog. On completion the downloaded file's URI is
 * resolved to a file path and handed to OpenFiles. The optional UpdateCallback receives true when
 * an update dialog is clicked and false when no update is reported.
 */
package com.renlabex.cms.down

import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog
import android.app.DownloadManager
import android.content.ContentResolver
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.MediaStore
import android.provider.Settings
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.ProgressBar

import com.renlabex.cms.AppContext
import com.renlabex.cms.R
import com.renlabex.cms.utils.OpenFiles
import com.renlabex.cms.utils.UpdateCallback
import com.renlabex.cms.utils.Utils
import com.renlabex.cms.widget.CenterDialog

class UpdateVersionManager(private val mActivity: Activity, private var callBack: UpdateCallback?) : UpdateVersionContract.View, View.OnClickListener {
    /**
     * Built in init with this instance as its View, so every presenter callback lands back in this
     * class.
     */
    private val mPresenter: UpdateVersionContract.Presenter
    private var mProgress: ProgressBar? = null
    private var mDownloadDialog: Dialog? = null

    init {
        mPresenter = UpdateVersionPresenter(this)
    }

    fun checkUpdate(isShowToast: Boolean) {
        mPresenter.checkVersion(isShowToast)
    }

    override fun showMandatoryUpdateDialog(title: String, desc: String) {
        // In the mandatory dialog, any click forwarded by the dialog starts the download, and the
        // callback is then told an update was offered.
        CenterDialog.showDialogUpdateVersion(mActivity, title, desc, false, true, View.OnClickListener {
            onClick(it)
            if (callBack != null) {
                callBack!!.CheckUpate(true)
            }
        })
    }

    override fun showNonMandatoryUpdateDialog(title: String, desc: String) {
        CenterDialog.showDialogUpdateVersion(mActivity, title, desc, true, true, View.OnClickListener {
            // In the optional dialog, only the update button starts the download; any other
            // forwarded click still reports true to the callback.
            if (it.id == R.id.id_dialog_update_version_btn) {
                onClick(it)
            }
            if (callBack != null) {
                callBack!!.CheckUpate(true)
            }
        })
    }


    /**
     * Shows the progress dialog before enqueueing, so mProgress exists when the first polling tick
     * arrives, which fires with no delay.
     */
    override fun onClick(v: View) {
        showDownloadDialog()
        mPresenter.downloadApk()
    }

    override fun onNoUpdate() {
        if (callBack != null) {
            callBack!!.CheckUpate(false)
        }
    }

    override fun onDownloadError() {
        // Errors and completion both release the presenter's subscription and close the progress
        // dialog, which the user cannot dismiss.
        mPresenter.unsubscribe()
        Utils.showToast(AppContext.get(), "下载出错,请检查网络后重试")

        if (null != mDownloadDialog) {
            mDownloadDialog!!.dismiss()
        }
    }

    override fun onDownloadComplete(path: String) {
        mPresenter.unsubscribe()
        if (null != mDownloadDialog) {
            mDownloadDialog!!.dismiss()
        }
        // The path argument is the DownloadManager id as a decimal string; for example, "42" is
        // parsed back to 42 to look up the downloaded file's URI.
        var dlManager = AppContext.get().getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager

        var apkUri = dlManager.getUriForDownloadedFile(path.toLong())
        val realPath = getRealFilePath(AppContext.get(), apkUri)
        OpenFiles.openFile(realPath)
    }

    /**
     * canRequestPackageInstalls, available from API 26, reports whether the user has allowed this
     * app to install packages from unknown sources.
     */
    fun isHasInstallPermissionWithO(context: Context): Boolean {
        return context.getPackageManager().canRequestPackageInstalls();
    }

    fun startInstallPermissionSettingActivity(context: Context) {
        val intent = Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES)
        // The settings result returns to mActivity's onActivityResult with request code 10001.
        mActivity.startActivityForResult(intent, 10001);
    }

    override fun onDownloadProgress(total: Long, current: Long) {
        Log.e("MXL","current:$current")
        // The presenter sends a percentage from 0 to 100 as current and a fixed 100 as total,
        // which matches the bar's max set in showDownloadDialog.
        mProgress?.setProgress(current.toInt())
    }

    /**
     * Turns a URI into a filesystem path. A URI with no scheme or with the file scheme yields its
     * path. A content URI is looked up through the MediaStore DATA column. Any other scheme, a
     * null cursor, an empty result or a missing column returns "".
     */
    fun getRealFilePath(context: Context, uri: Uri): String {
        var data = ""
        val scheme = uri.getScheme()
        if (null == scheme)
            data = uri.getPath().toString()
        else if (ContentResolver.SCHEME_FILE.equals(scheme))
            data = uri.getPath()!!
        else if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
            val cursor = context.getContentResolver().query(uri, arrayOf(MediaStore.Images.ImageColumns.DATA), null, null, null)
            if (null != cursor) {
                if (cursor.moveToFirst()) {
                    val index = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA)
                    if (index > -1) {
                        data = cursor.getString(index)
                    }
                }
                cursor.close()
            }
        }
        return data
    }

    /**
     * Builds the progress dialog and keeps both the dialog and the bar in fields, so the progress,
     * completion and error callbacks can reach them later.
     */
    private fun showDownloadDialog() {
        val builder = AlertDialog.Builder(mActivity)
        builder.setTitle("正在更新")

        // 给下载对话框增加进度条
        val inflater = LayoutInflater.from(mActivity)
        val v = inflater.inflate(R.layout.softupdate_progress, null)
        mProgress = v.findViewById<ProgressBar>(R.id.update_progress)
        if (null != mProgress) {
            mProgress!!.max = 100
        }
        builder.setView(v)
        mDownloadDialog = builder.create()
        if (null != mDownloadDialog) {
            mDownloadDialog!!.setCanceledOnTouchOutside(false)
        }
        if (null != mDownloadDialog) {
            // The dialog cannot be cancelled by touch or Back, so only onDownloadComplete or
            // onDownloadError closes it.
            mDownloadDialog!!.setCancelable(false)
        }
        if (null != mDownloadDialog) {
            mDownloadDialog!!.show()
        }
    }

}
