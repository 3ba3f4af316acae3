package com.vladsch.md.nav.enh.actions.handlers.util

import com.intellij.codeInsight.editorActions.TextBlockTransferableData
import java.awt.datatransfer.DataFlavor

/**
 * The HTML copied from the document range startOffset until endOffset, offered to other programs as
 * text/html.
 */
class MdHtmlTransferableData(val startOffset: Int, val endOffset: Int, val htmlText: String) : TextBlockTransferableData {
    override fun getFlavor(): DataFlavor = FLAVOR

    override fun toString(): String = htmlText

    companion object {
        @JvmField
        val FLAVOR = DataFlavor("text/html;class=java.lang.String", "HTML")
    }
}
