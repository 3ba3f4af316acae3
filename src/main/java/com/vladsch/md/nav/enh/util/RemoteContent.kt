/*
 * An immutable snapshot of a fetched URL holding its content, time stamp and optional error with a
 * fix URL. The with methods return this when nothing changes and a new copy otherwise.
 */
package com.vladsch.md.nav.enh.util

data class RemoteContent(val urlKey: String, val url: String, val content: Any?, val timeStamp: Long, val error: String? = null, val fixUrl: String? = null) {
    fun withContent(content: Any?): RemoteContent {
        // Uses ==, so equal but distinct content keeps the same instance.
        return if (content == this.content) this else RemoteContent(urlKey, url, content, timeStamp, error, fixUrl)
    }

    fun withError(error: String?, fixUrl: String?): RemoteContent {
        return if (error == this.error && fixUrl == this.fixUrl) this else RemoteContent(urlKey, url, content, timeStamp, error, fixUrl)
    }
}
