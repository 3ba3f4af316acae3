package com.vladsch.md.nav.enh.actions.handlers.util

import com.intellij.codeInsight.editorActions.TextBlockTransferableData
import java.awt.datatransfer.DataFlavor
import java.io.Serializable

/**
 * The copy's data as JSON, so that it survives the system clipboard.
 */
class MdJsonTransferableData(val json: String) : TextBlockTransferableData, Serializable {
    override fun getFlavor(): DataFlavor = DATA_FLAVOR

    companion object {
        @JvmField
        val DATA_FLAVOR = DataFlavor(MdJsonTransferableData::class.java, "Markdown links")
    }
}
