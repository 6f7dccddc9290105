/*
 * Defines the contract between the update UI and its presenter: the presenter checks the version
 * and downloads the APK, and reports dialogs, progress, completion, errors or "no update" back
 * through the View methods.
 */
package com.renlabex.cms.down

class UpdateVersionContract {

    interface View {
        fun showMandatoryUpdateDialog(title: String, desc: String)
        fun showNonMandatoryUpdateDialog(title: String, desc: String)
        //下载apk成功
        fun onDownloadComplete(path: String)
        //下载apk失败
        fun onDownloadError()
        //下载apk进度
        fun onDownloadProgress(total: Long, current: Long)
        //没有更新
        fun onNoUpdate()
    }

    interface Presenter {
        fun downloadApk()
        fun checkVersion(isShowToast: Boolean)
        fun unsubscribe()
    }
}
