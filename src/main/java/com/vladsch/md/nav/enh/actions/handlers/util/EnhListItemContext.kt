/*
 * Adds indent and un-indent edits to ListItemContext for the item under the caret; Factory lets
 * the base class create this subclass. Both edits find a reference item above with itemAbove, turn
 * its indent into a column shift, and apply that shift to the item's lines with shiftLines, moving
 * the caret along.
 */
package com.vladsch.md.nav.enh.actions.handlers.util

import com.vladsch.md.nav.actions.handlers.util.CaretContextInfo
import com.vladsch.md.nav.actions.handlers.util.ListItemContext

/**
 * A list item that Tab indents under the item before it and Shift+Tab un-indents to its parent's
 * level, with its text and sub-items; an empty item alone when onlyEmptyItem is set.
 */
class EnhListItemContext(context: CaretContextInfo, itemLine: ItemLine, wrappingContext: WrappingContext, lastLine: Int) : ListItemContext(context, itemLine, wrappingContext, lastLine) {
    class Factory : ListItemContext.Factory {
        override fun createContext(context: CaretContextInfo, itemLine: ItemLine, wrappingContext: WrappingContext, lastLine: Int): ListItemContext {
            return EnhListItemContext(context, itemLine, wrappingContext, lastLine)
        }
    }

    /**
     * The nearest item above with less indent than this one when parent is set, else with the same.
     */
    private fun itemAbove(parent: Boolean): ItemLine? {
        var line = itemLine.line - 1
        // The search stops at a blank line or at the top; lines that are not items, such as
        // continuation text, are skipped.
        while (line >= 0 && lineText(context, line).isNotBlank()) {
            val item = itemLine(context, line)
            // Reaching a less indented item ends a sibling search with null, since the item is
            // then the first at its level.
            if (item != null && item.indent < itemLine.indent) return if (parent) item else null
            if (item != null && item.indent == itemLine.indent && !parent) return item
            line--
        }
        return null
    }

    fun canIndentItem(): Boolean = itemAbove(false) != null

    fun indentItem(adjustCaret: Boolean, onlyEmptyItem: Boolean) {
        val sibling = itemAbove(false) ?: return
        // Lines the item up with the sibling's content: under "- a", whose content indent is 2, an
        // item at indent 0 shifts by 2.
        shiftLines(sibling.contentIndent - itemLine.indent, adjustCaret, onlyEmptyItem)
    }

    fun canUnIndentItem(): Boolean = itemAbove(true) != null

    fun unIndentItem(adjustCaret: Boolean, onlyEmptyItem: Boolean) {
        val parent = itemAbove(true) ?: return
        // A negative shift: an item at indent 2 under a parent at 0 moves left by 2.
        shiftLines(parent.indent - itemLine.indent, adjustCaret, onlyEmptyItem)
    }

    private fun shiftLines(shift: Int, adjustCaret: Boolean, onlyEmptyItem: Boolean) {
        val document = context.document
        val last = if (onlyEmptyItem && isEmptyItem) wrappingContext.virtualLastLine else lastLine
        // Read before editing. The caret is later put at its line start plus this column plus
        // shift, never before column 0, so column 4 with shift -2 ends at column 2.
        val caretColumn = context.caretOffset - context.caretLineStart
        for (line in last downTo itemLine.line) {
            val start = document.getLineStartOffset(line)
            // A left shift removes at most the line's leading spaces.
            if (shift > 0) document.insertString(start, " ".repeat(shift))
            else document.deleteString(start, start + minOf(-shift, lineText(context, line).takeWhile { it == ' ' }.length))
        }
        if (adjustCaret && context.caretLine in itemLine.line..last) {
            context.editor.caretModel.moveToOffset(document.getLineStartOffset(context.caretLine) + maxOf(caretColumn + shift, 0))
        }
    }
}
