package com.vladsch.md.nav.enh.language.completion.util

import com.intellij.codeInsight.completion.InsertHandler
import com.intellij.codeInsight.completion.InsertionContext
import com.intellij.codeInsight.lookup.LookupElement

/**
 * A lookup element with the char filtering of its completion, inserted by the handler.
 */
class MdCompletionCharDecorator(private val delegate: LookupElement, filtering: MdRegExCharSetFiltering, private val insertHandler: InsertHandler<LookupElement>) : LookupElement() {
    override fun getLookupString(): String = delegate.lookupString

    override fun handleInsert(context: InsertionContext) {
        insertHandler.handleInsert(context, this)
    }
}
