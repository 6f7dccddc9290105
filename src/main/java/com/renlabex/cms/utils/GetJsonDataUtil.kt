package com.renlabex.cms.utils

import android.content.Context

class GetJsonDataUtil {
    /**
     * The whole asset file as UTF-8 text.
     */
    fun getJson(context: Context, fileName: String): String =
        context.assets.open(fileName).bufferedReader().use { it.readText() }
}
