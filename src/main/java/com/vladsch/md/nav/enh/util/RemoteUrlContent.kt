/*
 * Pairs a URL and its optional cached content with two content-kind flags.
 */
package com.vladsch.md.nav.enh.util

data class RemoteUrlContent(val cachedContent: RemoteContent?, val url: String, val isMarkdown: Boolean, val isHtmlContent: Boolean)
