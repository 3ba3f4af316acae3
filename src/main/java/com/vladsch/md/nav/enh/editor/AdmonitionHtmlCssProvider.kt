/*
 * Supplies the admonition stylesheet to the preview: INFO identifies the provider, and cssResource
 * ties it to the stylesheet's classpath path.
 */
package com.vladsch.md.nav.enh.editor

import com.vladsch.md.nav.editor.util.HtmlCssResource
import com.vladsch.md.nav.editor.util.HtmlCssResourceProvider

/**
 * The style of admonitions in the preview.
 */
object AdmonitionHtmlCssProvider : HtmlCssResourceProvider() {
    val INFO = Info("com.vladsch.md.nav.enh.editor.admonition.css", "Admonition")
    val cssResource = HtmlCssResource(INFO, "/com/vladsch/md/nav/enh/admonition.css")
}
