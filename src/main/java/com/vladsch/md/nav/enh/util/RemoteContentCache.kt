package com.vladsch.md.nav.enh.util

import com.intellij.openapi.application.ApplicationManager
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.ConcurrentHashMap

/**
 * The content of remote URLs, fetched over HTTP and kept by the URL without its anchor. A server
 * that answers with an error status gives no content and no error; a failed connection gives the
 * error.
 */
class RemoteContentCache(private val onChange: () -> Unit) {
    private val cache = ConcurrentHashMap<String, RemoteContent>()

    fun clearCache() {
        cache.clear()
    }

    fun replaceCachedContent(url: String, content: Any): RemoteContent? {
        return cache.computeIfPresent(urlKey(url)) { _, cached -> cached.withContent(content) }
    }

    /**
     * What is cached now; when nothing is, the fetch runs in the background and calls onChange
     * when done.
     */
    fun fetchRemoteContent(url: String, cacheContent: Boolean): RemoteContent? {
        val cached = cache[urlKey(url)]
        if (cached == null) {
            ApplicationManager.getApplication().executeOnPooledThread {
                getRemoteContent(url, cacheContent)
                onChange()
            }
        }
        return cached
    }

    fun getRemoteContent(url: String, cacheContent: Boolean): RemoteContent? {
        val urlKey = urlKey(url)
        return cache[urlKey] ?: fetch(urlKey).also { if (cacheContent) cache[urlKey] = it }
    }

    private fun fetch(urlKey: String): RemoteContent {
        return try {
            val connection = URL(urlKey).openConnection() as HttpURLConnection
            connection.connectTimeout = 10000
            connection.readTimeout = 10000
            try {
                val content = if (connection.responseCode < 400) connection.inputStream.use { String(it.readBytes(), Charsets.UTF_8) } else null
                val fixUrl = if (connection.url.toString() != urlKey) connection.url.toString() else null
                RemoteContent(urlKey, urlKey, content, System.currentTimeMillis(), null, fixUrl)
            } finally {
                connection.disconnect()
            }
        } catch (e: IOException) {
            RemoteContent(urlKey, urlKey, null, System.currentTimeMillis(), e.toString())
        }
    }

    private fun urlKey(url: String): String = url.substringBefore('#')
}
