/*
 * Builds the app's storage paths, measures and clears cache folders, formats byte counts for
 * display, and registers video files with the media store. Each external path helper asks
 * AppContext for a platform directory first and, when that returns null, builds a path under
 * external storage by hand. The size helpers walk a folder recursively and pass the byte total to
 * FormetFileSize. clearAllCache runs delAllFile over the internal and external cache folders.
 * saveVideo builds its row with getVideoContentValues, inserts it, then broadcasts a scan request
 * for the returned Uri.
 */
package com.renlabex.cms.utils

import android.content.ContentResolver
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore

import com.renlabex.cms.AppContext

import java.io.File
import java.io.FileInputStream
import java.text.DecimalFormat

/**
 * 文件工具类
 *
 */
object FileUtils {

    /**
     * 应用本地文件目录
     *
     * @return Android/data/包名/files/download
     */
    fun getDownLoadDiectory(): String {
        // getExternalFilesDir can return null when external storage is not available, which is
        // what the elvis fallback covers.
        return AppContext.get().getExternalFilesDir("download")?.absolutePath ?: run {
            //如果获取的到就用获取的，获取不到就自己拼出来
            Environment.getExternalStorageDirectory().absolutePath +
                    File.separator +
                    "com.example.magicbox" + File.separator + "download"
        }
    }

    /**
     * 应用本地文件目录
     * /data/user/0/包名/files/webcache
     */
    fun getWebViewCacheDiectory(): String {
        return AppContext.get().filesDir.absolutePath + "/webcache"
    }

    /**
     * 图片保存路径
     *
     * @return Android/data/包名/cache/photos
     */
    fun getPhotoDirectory(): String {
        // SDK_INT > 29 means API 30 and up: those devices get a photos folder inside the shared
        // Pictures directory instead of the app's external cache.
        if (Build.VERSION.SDK_INT > 29){
            //Android 11及以上
            return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).absolutePath + File.separator +
                    "photos"
        }
        var dirPath = AppContext.get().externalCacheDir?.absolutePath ?: run {
            //获取不到外部缓存目录时自己拼出来
            Environment.getExternalStorageDirectory().absolutePath + File.separator +
                        "com.example.magicbox" + File.separator + "photos"
        }
        return dirPath + File.separator + "photos"
    }

    /**
     * apk更新路径
     *
     * @return Android/data/包名/files/updateApk
     */
    fun getUpdateApkDirectory(): String {
        return AppContext.get().getExternalFilesDir("updateApk")?.absolutePath ?: run {

            Environment.getExternalStorageDirectory().absolutePath + File.separator +
                        "com.example.magicbox" + File.separator + "updateApk"
        }
    }

    /**
     * 删除指定文件夹下所有文件
     */
    fun delAllFile(path: String): Boolean {
        // Returns false untouched for a missing path or a non-directory. Otherwise it returns true
        // only when at least one subdirectory was found, because deleting plain files never
        // changes the flag. Subdirectories are emptied recursively, but the folders themselves are
        // kept.
        var flag = false
        val file = File(path)
        if (!file.exists()) {
            return flag
        }
        if (!file.isDirectory) {
            return flag
        }
        val tempList = file.list()
        var temp: File? = null
        for (i in tempList!!.indices) {
            // The separator check avoids doubling it when the caller's path already ends in one,
            // e.g. "/a/" + "b" rather than "/a//b".
            temp = if (path.endsWith(File.separator)) {
                File(path + tempList[i])
            } else {
                File(path + File.separator + tempList[i])
            }
            if (temp.isFile) {
                temp.delete()
            }
            if (temp.isDirectory) {
                delAllFile(path + "/" + tempList[i])//删除子文件夹里面的文件
                flag = true
            }
        }
        return flag
    }

    /**
     * 获取文件(文件夹)缓存大小
     */
    fun getAutoFileOrFilesSize(filePath: String): String {
        var fileSize: Long = 0
        val file = File(filePath)
        try {
            fileSize = if (file.isDirectory) {
                getFileSizes(file)
            } else {
                getFileSize(file)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            return FormetFileSize(0)
        }

        return FormetFileSize(fileSize)
    }

    // 取得文件夹大小
    private fun getFileSizes(f: File): Long {
        // Sums sizes depth-first; if listing or a child throws, the empty catch keeps whatever was
        // added so far.
        var size: Long = 0
        val flist = f.listFiles()
        try {
            for (k in flist!!.indices) {
                size = if (flist[k].isDirectory) {
                    size + getFileSizes(flist[k])
                } else {
                    size + getFileSize(flist[k])
                }
            }
        } catch (e: Exception) {
        }

        return size
    }

    // 取得文件大小，文件不存在时创建它
    private fun getFileSize(file: File): Long {
        var size: Long = 0
        try {
            if (file.exists()) {
                // The size is taken from FileInputStream.available(), and use closes the stream
                // afterwards.
                size = FileInputStream(file).use { fis -> fis.available().toLong() }
            } else {
                file.createNewFile()
            }
        } catch (e: Exception) {
        }

        return size
    }

    //获取缓存大小
    fun getCacheFileSize(): String {
        val internalCache = AppContext.get().cacheDir
        val externalCache = AppContext.get().externalCacheDir
        val internalCache_f = getFileSizes(internalCache)
        // externalCacheDir may be null when external storage is unavailable, in which case it
        // counts as 0 bytes.
        val externalCache_f = if (externalCache != null) getFileSizes(externalCache) else 0L
        return FormetFileSize(internalCache_f + externalCache_f)
    }

    /**
     * 清除所有缓存
     */
    fun clearAllCache(): Boolean {
        val externalCacheDir = AppContext.get().externalCacheDir//两个缓存文件夹目录
        val cacheDir = AppContext.get().cacheDir
        var flag = false
        if (cacheDir != null) {
            flag = delAllFile(cacheDir.absolutePath)//依次删除几个文件目录下面的内容
        }
        if (externalCacheDir != null) {
            // delAllFile sits before || so it still runs when flag is already true; with the
            // operands reversed, short-circuiting would skip the external cache.
            flag = delAllFile(externalCacheDir.absolutePath) || flag
        }
        return flag
    }

    private fun FormetFileSize(fileS: Long): String {// 转换文件大小
        // Each branch divides by the unit below its upper bound and prints two decimals. For
        // example, 1536 is under 1048576, so 1536 / 1024 = 1.5 gives "1.50KB"; 500 gives
        // "500.00B"; exactly 0 returns "0B".
        val df = DecimalFormat("#.00")//格式
        val fileSizeString: String
        if (fileS == 0L) {
            fileSizeString = "0B"
        } else if (fileS < 1024) {
            fileSizeString = df.format(fileS.toDouble()) + "B"
        } else if (fileS < 1048576) {
            fileSizeString = df.format(fileS.toDouble() / 1024) + "KB"
        } else if (fileS < 1073741824) {
            fileSizeString = df.format(fileS.toDouble() / 1048576) + "MB"
        } else {
            fileSizeString = df.format(fileS.toDouble() / 1073741824) + "GB"
        }
        return fileSizeString
    }

    /**
     * 保存视频到媒体库
     *
     * @param context context
     * @param file    file
     */
    fun saveVideo(context: Context, file: File) {
        //通过ContentResolver写入媒体库，再发送广播通知扫描
        val contentResolver: ContentResolver = context.contentResolver
        // One timestamp is shared, so DATE_TAKEN, DATE_MODIFIED and DATE_ADDED in the row all
        // match.
        val currentTime = System.currentTimeMillis()
        val values = getVideoContentValues(context, file, currentTime)
        val uri: Uri? =
            contentResolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI!!, values)
        context.sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri))
    }

    fun getVideoContentValues(context: Context?, file: File, currentTime: Long): ContentValues {
        val values = ContentValues()
        values.put(MediaStore.Video.Media.TITLE, file.name)
        values.put(MediaStore.Video.Media.DISPLAY_NAME, file.name)
        // The MIME type is always video/mp4 whatever the file's extension, and DATA records the
        // absolute path so the row points at the existing file.
        values.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4")
        values.put(MediaStore.Video.Media.DATE_TAKEN, currentTime)
        values.put(MediaStore.Video.Media.DATE_MODIFIED, currentTime)
        values.put(MediaStore.Video.Media.DATE_ADDED, currentTime)
        values.put(MediaStore.Video.Media.DATA, file.absolutePath)
        values.put(MediaStore.Video.Media.SIZE, file.length())
        return values


    }

}
