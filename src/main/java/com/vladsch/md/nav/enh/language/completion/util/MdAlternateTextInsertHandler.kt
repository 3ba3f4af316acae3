package com.vladsch.md.nav.enh.language.completion.util

import com.intellij.codeInsight.completion.InsertHandler
import com.intellij.codeInsight.completion.InsertionContext
import com.intellij.codeInsight.lookup.LookupElement

/**
 * Puts the insert text in place of the chosen lookup string, followed by a space when addSpace is
 * set and no white space follows.
 */
class MdAlternateTextInsertHandler(private val insertText: String, private val addSpace: Boolean, prefixChars: Int) : InsertHandler<LookupElement> {
    override fun handleInsert(context: InsertionContext, item: LookupElement) {
        val document = context.document
        val chars = document.charsSequence
        val space = if (addSpace && (context.tailOffset >= chars.length || !chars[context.tailOffset].isWhitespace())) " " else ""
        document.replaceString(context.startOffset, context.tailOffset, insertText + space)
    }
}
