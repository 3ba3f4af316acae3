package com.vladsch.md.nav.enh.actions.handlers.util

import com.google.gson.Gson
import com.google.gson.JsonParseException
import com.intellij.codeInsight.editorActions.TextBlockTransferableData
import java.awt.datatransfer.DataFlavor

/**
 * What a copy from a Markdown file records beside the text: the file, its link addresses in the
 * text, and the definitions of the references the text uses (id to address). Paste uses it to
 * keep the links pointing at the same files.
 */
class MdTextBlockTransferableData(
    val sourceFile: String,
    val linkElements: Array<MdLinkTransferData>?,
    val referenceMaps: Array<HashMap<String, String>>?,
    var adjustLinks: Boolean = true,
    val info: MdTextBlockTransferableInfo? = null
) : TextBlockTransferableData {

    override fun getFlavor(): DataFlavor = MdJsonTransferableData.DATA_FLAVOR

    fun withAdjustLinks(adjustLinks: Boolean): MdTextBlockTransferableData = MdTextBlockTransferableData(sourceFile, linkElements, referenceMaps, adjustLinks, info)

    fun withInfo(info: MdTextBlockTransferableInfo): MdTextBlockTransferableData = MdTextBlockTransferableData(sourceFile, linkElements, referenceMaps, adjustLinks, info)

    fun toJson(): String = Gson().toJson(this)

    companion object {
        fun fromJson(json: String): MdTextBlockTransferableData? {
            return try {
                Gson().fromJson(json, MdTextBlockTransferableData::class.java)
            } catch (e: JsonParseException) {
                null
            }
        }
    }
}
