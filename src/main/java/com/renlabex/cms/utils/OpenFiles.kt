package com.renlabex.cms.utils

import android.content.Intent
import android.net.Uri
import android.webkit.MimeTypeMap
import com.renlabex.cms.AppContext
import java.io.File

object OpenFiles {
    /**
     * Opens the file with the app that handles its type; an .apk goes to the package installer.
     */
    fun openFile(path: String) {
        val ext = path.substringAfterLast('.', "").lowercase()
        val type = if (ext == "apk") "application/vnd.android.package-archive"
            else MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext) ?: "*/*"
        val intent = Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(File(path)), type)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        AppContext.get().startActivity(intent)
    }
}
