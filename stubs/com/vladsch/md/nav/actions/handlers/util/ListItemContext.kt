// Stand-in for the base plug-in (com.vladsch.md.nav.*): the plain host that loads the enhanced plug-in.
package com.vladsch.md.nav.actions.handlers.util

import com.intellij.openapi.extensions.ExtensionPointName
import com.intellij.psi.PsiElement

/**
 * The list item around the caret, found from the text: its marker line, the lines of its own text
 * and the last line of its sub-items. An extension's factory may make it.
 */
open class ListItemContext(val context: CaretContextInfo, val itemLine: ItemLine, val wrappingContext: WrappingContext, val lastLine: Int) {
    /**
     * The first line of the item's text and the last, before its sub-items.
     */
    class WrappingContext(val firstLine: Int, val virtualLastLine: Int)

    /**
     * A line that starts a list item: its indent and the column where its text starts.
     */
    class ItemLine(val line: Int, val indent: Int, val contentIndent: Int, val isEmpty: Boolean)

    interface Factory {
        fun createContext(context: CaretContextInfo, itemLine: ItemLine, wrappingContext: WrappingContext, lastLine: Int): ListItemContext
    }

    val isEmptyItem: Boolean get() = itemLine.isEmpty && wrappingContext.virtualLastLine == itemLine.line

    companion object {
        @JvmField
        val EP_NAME: ExtensionPointName<Factory> = ExtensionPointName.create("com.vladsch.md.nav.listItemContextFactory")

        private val ITEM = Regex("""^( *)([-*+]|\d+[.)])( +|$)(.*)$""")

        fun lineText(context: CaretContextInfo, line: Int): String {
            val document = context.document
            if (line < 0 || line >= document.lineCount) return ""
            return document.charsSequence.subSequence(document.getLineStartOffset(line), document.getLineEndOffset(line)).toString()
        }

        @JvmStatic
        fun itemLine(context: CaretContextInfo, line: Int): ItemLine? {
            val match = ITEM.find(lineText(context, line)) ?: return null
            val indent = match.groupValues[1].length
            val spaces = match.groupValues[3].length.coerceIn(1, 4)
            return ItemLine(line, indent, indent + match.groupValues[2].length + spaces, match.groupValues[4].isBlank())
        }

        /**
         * The item around the caret, or null when the caret is not in a list item.
         */
        @JvmStatic
        fun getContext(context: CaretContextInfo, listItem: PsiElement?): ListItemContext? {
            var line = context.caretLine
            var itemLine = itemLine(context, line)
            while (itemLine == null) {
                if (--line < 0 || lineText(context, line).isBlank()) return null
                itemLine = itemLine(context, line)
            }

            var textLastLine = itemLine.line
            while (lineText(context, textLastLine + 1).isNotBlank() && itemLine(context, textLastLine + 1) == null) textLastLine++
            var lastLine = textLastLine
            while (lineText(context, lastLine + 1).isNotBlank() && (itemLine(context, lastLine + 1)?.indent ?: Int.MAX_VALUE) >= itemLine.contentIndent) lastLine++

            val wrappingContext = WrappingContext(itemLine.line, textLastLine)
            val factory = EP_NAME.extensionList.firstOrNull()
            return factory?.createContext(context, itemLine, wrappingContext, lastLine) ?: ListItemContext(context, itemLine, wrappingContext, lastLine)
        }
    }
}
