/*
 * A function object with no parameters whose invocation does nothing.
 */
package com.vladsch.md.nav.enh.util

object HtmlExporterExportAllHtml6 : () -> Unit {
    override fun invoke() {
    }
}
