/*
 * Wraps an OkHttp ResponseBody so that reading it reports download progress. Content type and
 * length pass straight through to the wrapped body. The first source() call wraps the underlying
 * source in a counting ForwardingSource, and each of its reads posts a percentage event on RxBus
 * under the update_download_file_progress tag.
 */
package com.renlabex.cms.net.callback

import com.renlabex.cms.net.model.other.FileLoadEvent
import com.renlabex.cms.utils.RxBus
import java.io.IOException
import okhttp3.MediaType
import okhttp3.ResponseBody
import okio.Buffer
import okio.BufferedSource
import okio.ForwardingSource
import okio.Source
import okio.buffer

class DownloadResponseBody(private val responseBody: ResponseBody) : ResponseBody() {
    private var bufferedSource: BufferedSource? = null
    override fun contentType(): MediaType? {
        return responseBody.contentType()
    }

    override fun contentLength(): Long {
        return responseBody.contentLength()
    }

    override fun source(): BufferedSource {
        // The wrapper is built once and cached, so repeated source() calls share one buffer and
        // one running count; a second wrapper would start counting from zero again.
        if (bufferedSource == null) {
            bufferedSource = source(responseBody.source()).buffer()
        }
        return bufferedSource!!
    }

    private fun source(source: Source): Source {
        return object : ForwardingSource(source) {
            var totalBytesRead = 0L
            @Throws(IOException::class)
            override fun read(sink: Buffer, byteCount: Long): Long {
                val bytesRead = super.read(sink, byteCount)
                // 当读取完成后，返回内容长度为 -1
                totalBytesRead += if (bytesRead != -1L) bytesRead else 0
                // The running total times 100 is divided by the declared length, so 512 of 2048
                // bytes gives 25. An unknown length (-1) or a length of zero gives 0.
                val percent:Long=if (responseBody.contentLength() > 0) totalBytesRead*100/responseBody.contentLength() else 0
                RxBus.get().post("update_download_file_progress", FileLoadEvent(100L, percent))
                return bytesRead
            }
        }
    }
}
