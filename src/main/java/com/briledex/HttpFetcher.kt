/*
 * Runs a blocking GET on a shared client, so callers must stay off the main thread; use closes the
 * response on every path.
 */
package com.briledex

import okhttp3.OkHttpClient
import okhttp3.Request

/**
 * 同步GET请求：成功返回响应文本，任何失败返回null
 */
object HttpFetcher {
    private val client = OkHttpClient()

    fun fetchUrl(url: String): String? =
        try {
            client.newCall(Request.Builder().url(url).build()).execute().use {
                if (it.isSuccessful) it.body.string() else null
            }
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
}
