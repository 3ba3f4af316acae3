package com.vladsch.md.nav.enh.editor

import com.vladsch.md.nav.editor.util.HtmlCssResourceProvider
import com.vladsch.md.nav.editor.util.HtmlScriptResource

/**
 * The script that opens and closes collapsible admonitions in the preview.
 */
object AdmonitionScriptProvider {
    val INFO = HtmlCssResourceProvider.Info("com.vladsch.md.nav.enh.editor.admonition.script", "Admonition")
    val scriptResource = HtmlScriptResource(INFO, "/com/vladsch/md/nav/enh/admonition.js")
}
