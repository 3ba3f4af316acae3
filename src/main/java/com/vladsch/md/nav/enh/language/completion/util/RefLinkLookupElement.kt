package com.vladsch.md.nav.enh.language.completion.util

import com.intellij.codeInsight.completion.InsertionContext
import com.intellij.codeInsight.lookup.LookupElement
import javax.swing.Icon

/**
 * A link to complete, looked up by its text; choosing it inserts [text](url "title"), or
 * ![text](url "title") for an image.
 */
class RefLinkLookupElement(
    filtering: MdRegExCharSetFiltering,
    icon: Icon?,
    private val text: String,
    private val url: String,
    private val title: String?,
    private val isImage: Boolean,
    tailText: String?,
    typeText: String?,
    grayedType: Boolean,
    typeIcon: Icon?,
    anchor: String?,
    caseInsensitive: Boolean,
    priority: Int
) : LookupElement() {
    override fun getLookupString(): String = text

    override fun handleInsert(context: InsertionContext) {
        val titlePart = if (title == null) "" else " \"$title\""
        context.document.replaceString(context.startOffset, context.tailOffset, (if (isImage) "!" else "") + "[$text]($url$titlePart)")
    }
}
