/*
 * Finds the Markdown table around the caret: header lines, a separator line, body lines and an
 * optional bracketed caption line below. It wraps that table as a flexmark MarkdownTable parsed
 * with the file's format options. adjustTable is the one edit path: it parses the current document
 * text again, applies a transform, writes the result back and restores the caret by row, column
 * and place in the cell. The delete helpers and expectedTableData go through it, and
 * expectedTableData keeps the last formatted text in the document's user data.
 */
package com.vladsch.md.nav.enh.actions.handlers.util

import com.intellij.openapi.command.WriteCommandAction
import com.intellij.openapi.util.Key
import com.vladsch.flexmark.formatter.Formatter
import com.vladsch.flexmark.formatter.MarkdownWriter
import com.vladsch.flexmark.util.format.MarkdownTable
import com.vladsch.flexmark.util.format.TableCell
import com.vladsch.flexmark.util.format.TableCellOffsetInfo
import com.vladsch.flexmark.util.format.TableFormatOptions
import com.vladsch.flexmark.util.sequence.BasedSequence
import com.vladsch.md.nav.actions.handlers.util.CaretContextInfo
import com.vladsch.md.nav.actions.handlers.util.PsiEditContext
import com.vladsch.md.nav.language.MdCodeStyleSettings
import com.vladsch.md.nav.util.format.FlexmarkFormatOptionsAdapter

/**
 * The table around the caret: its lines in the document, the caret's row and column, and the edits
 * that replace it by a transformed table formatted per the file's code style.
 */
class TableContext private constructor(val context: CaretContextInfo, val tableFirstLine: Int, val tableSeparatorLine: Int, val tableLastLine: Int, private val captionLine: Int) {
    val styleSettings: MdCodeStyleSettings = MdCodeStyleSettings.getInstance(context.file)
    /**
     * Parsed once, on first use, at the caret offset of that moment; adjustTable parses the table
     * again rather than using this.
     */
    val table: Table by lazy { getMarkdownTable(getTableChars(true)) }

    /**
     * A table parsed from the document with the caret's row (its line in the table) and column.
     */
    inner class Table(val markdownTable: MarkdownTable, caretOffset: Int) {
        val cellOffsetInfo: TableCellOffsetInfo = markdownTable.getCellOffsetInfo(caretOffset)
        /**
         * The caret's line, counted from the first table line.
         */
        val offsetRow: Int = context.document.getLineNumber(caretOffset) - tableFirstLine
        /**
         * A negative column becomes 0.
         */
        val offsetColumn: Int = cellOffsetInfo.column.coerceAtLeast(0)
    }

    fun getTableChars(withCaption: Boolean): BasedSequence {
        val document = context.document
        val lastLine = if (withCaption && captionLine >= 0) captionLine else tableLastLine
        // Cutting from a sequence of the whole document keeps document offsets, so the result's
        // startOffset and endOffset work directly in document edits.
        return BasedSequence.of(document.charsSequence.toString()).subSequence(document.getLineStartOffset(tableFirstLine), document.getLineEndOffset(lastLine))
    }

    fun getMarkdownTable(chars: BasedSequence): Table = getMarkdownTable(chars, context.caretOffset, false)

    /**
     * While typing, the caret's cell keeps the spaces typed at its end.
     */
    private fun getMarkdownTable(chars: BasedSequence, caretOffset: Int, isTyping: Boolean): Table {
        val markdownTable = MarkdownTable.of(chars, formatOptions())
        val table = Table(markdownTable, caretOffset)
        val info = table.cellOffsetInfo
        if (isTyping && info.isInsideCell && caretOffset > info.tableCell.text.endOffset) {
            val cell = info.tableCell
            // Only while typing, with the caret in a cell past the end of its trimmed text, does
            // the cell text run from its start to the caret, so typed trailing spaces stay. For an
            // empty cell it starts one character after the cell start, but no later than the
            // caret.
            val start = if (cell.text.isEmpty()) minOf(cell.chars.startOffset + 1, caretOffset) else cell.text.startOffset
            markdownTable.rows[info.row][info.column] = TableCell(cell.chars, chars.baseSubSequence(start, caretOffset))
        }
        return table
    }

    private fun formatOptions(): TableFormatOptions {
        val editContext = PsiEditContext(styleSettings, context.editor)
        val startOffset = context.document.getLineStartOffset(tableFirstLine)
        val endOffset = context.document.getLineEndOffset(tableLastLine)
        val options = FlexmarkFormatOptionsAdapter(editContext, startOffset, endOffset).formatOptions
        // Works on a copy of the table options, adding the char width provider from the same
        // options.
        return Formatter.FORMAT_TABLE_OPTIONS.get(options).copy().apply { charWidthProvider = Formatter.FORMAT_CHAR_WIDTH_PROVIDER.get(options) }
    }

    fun canDeleteColumn(column: Int): Boolean = cannotDeleteColumn(column).isEmpty()

    /**
     * Why the column can't be deleted, empty when it can.
     */
    fun cannotDeleteColumn(column: Int): String {
        val columns = table.markdownTable.columnCount
        return when {
            // With 3 columns the valid indexes are 0 to 2, and the last remaining column is never
            // deleted.
            column !in 0 until columns -> "No column at the caret"
            columns == 1 -> "Cannot delete the only column"
            else -> ""
        }
    }

    fun canDeleteRow(row: Int): Boolean = cannotDeleteRow(row).isEmpty()

    /**
     * Why the row can't be deleted, empty when it can: only body rows can.
     */
    fun cannotDeleteRow(row: Int): String {
        val separatorRow = tableSeparatorLine - tableFirstLine
        return when {
            row < separatorRow -> "Cannot delete the header row"
            row == separatorRow -> "Cannot delete the separator row"
            row > tableLastLine - tableFirstLine -> "Cannot delete the caption"
            else -> ""
        }
    }

    fun deleteColumns(column: Int, count: Int, smartEdit: Boolean, moveCaret: Boolean) {
        adjustTable(null, false, moveCaret, false, smartEdit) { it.deleteColumns(column, count) }
    }

    fun deleteRows(row: Int, count: Int, moveCaret: Boolean) {
        adjustTable(null, false, moveCaret, false, styleSettings.SMART_EDIT_TABLES) { it.deleteRows(row, count) }
    }

    /**
     * Parses the table again, transforms it and replaces it in the document, formatted when
     * formatTable is set (else without padding to column widths); moveCaret puts the caret back in
     * its row and column at the same place in the cell's text.
     */
    fun adjustTable(caretOffset: Int?, isTyping: Boolean, moveCaret: Boolean, inWriteCommand: Boolean, formatTable: Boolean, transform: (MarkdownTable) -> MarkdownTable) {
        // Re-enters itself inside a write command with inWriteCommand false; a caller that passes
        // false must already hold write access.
        if (inWriteCommand) {
            WriteCommandAction.runWriteCommandAction(context.project) { adjustTable(caretOffset, isTyping, moveCaret, false, formatTable, transform) }
            return
        }

        val offset = caretOffset ?: context.editor.caretModel.offset
        val chars = getTableChars(true)
        val table = getMarkdownTable(chars, offset, isTyping)
        val cellText = table.cellOffsetInfo.tableCell.text
        // The caret's position within the cell text, clamped: before the text counts as 0, beyond
        // it as its length.
        val inCell = (offset - cellText.startOffset).coerceIn(0, cellText.length)

        val result = transform(table.markdownTable)
        if (!formatTable) result.options.adjustColumnWidth = false
        val out = MarkdownWriter(MarkdownWriter.F_FORMAT_ALL)
        result.appendTable(out)
        // The first line's leading spaces and tabs are put before every written line.
        val indent = chars.takeWhile { it == ' ' || it == '\t' }.toString()
        val text = out.toString().removeSuffix("\n").prependIndent(indent)
        // An unchanged table leaves the document untouched.
        if (text != chars.toString()) context.document.replaceString(chars.startOffset, chars.endOffset, text)

        if (moveCaret && result.rows.isNotEmpty()) {
            // Row and column are clamped into the transformed table, so deleting the caret's last
            // row or column puts the caret on the nearest one.
            val row = table.offsetRow.coerceIn(0, result.rows.size - 1)
            val column = table.offsetColumn.coerceIn(0, maxOf(result.columnCount - 1, 0))
            val textOffset = result.getCellTextOffset(row, column)
            // In the separator row, the run of '-' and ':' starting at the cell offset replaces
            // the cell text as the limit.
            val marker = if (row == result.separatorRow) out.toString().drop(textOffset ?: 0).takeWhile { it == '-' || it == ':' } else null
            val caret = if (textOffset == null) 0 else textOffset + minOf(inCell, marker?.length ?: result.getCell(row, column).text.length)
            // The writer's offsets lack the indent, so one indent is added for each line up to and
            // including the row: indent 2 in row 3 adds 8.
            context.editor.caretModel.moveToOffset(chars.startOffset + caret + indent.length * (row + 1))
        }
    }

    companion object {
        private val EXPECTED_TABLE_DATA = Key.create<String>("EXPECTED_TABLE_DATA")
        /**
         * Matches separator lines such as "| :--- | ---: |" or "---|---", with optional outer
         * pipes and colons.
         */
        private val SEPARATOR_LINE = Regex("""^\s*\|?\s*:?-+:?\s*(\|\s*:?-+:?\s*)*\|?\s*$""")

        /**
         * The table around the caret, null when the caret isn't in one or is in fenced code.
         */
        fun getContext(context: CaretContextInfo): TableContext? {
            if (!context.isFormatRegion(context.caretOffset)) return null
            val document = context.document
            fun text(line: Int): String = if (line < 0 || line >= document.lineCount) "" else document.charsSequence.subSequence(document.getLineStartOffset(line), document.getLineEndOffset(line)).toString()
            fun isRow(line: Int): Boolean = text(line).isNotBlank() && text(line).contains('|')
            fun isCaption(line: Int): Boolean = text(line).trim().let { it.startsWith("[") && it.endsWith("]") && !it.contains('|') }

            var line = context.caretLine
            if (!isRow(line)) {
                // A caption line directly under a row also counts, and the search then starts at
                // that row.
                if (isCaption(line) && isRow(line - 1)) line-- else return null
            }
            var firstLine = line
            while (isRow(firstLine - 1)) firstLine--
            var lastLine = line
            while (isRow(lastLine + 1)) lastLine++
            val separatorLine = (firstLine..lastLine).firstOrNull { SEPARATOR_LINE.matches(text(it)) } ?: return null
            // A caption is recognized only on the line right after the last row.
            return TableContext(context, firstLine, separatorLine, lastLine, if (isCaption(lastLine + 1)) lastLine + 1 else -1)
        }

        /**
         * After an edit in a table, formats it when smart table editing is on, unless it is already
         * what the last formatting gave.
         */
        fun expectedTableData(context: CaretContextInfo) {
            val tableContext = getContext(context) ?: return
            if (!tableContext.styleSettings.SMART_EDIT_TABLES) return
            // Skips the work when the table is unchanged since this method last formatted it.
            if (context.document.getUserData(EXPECTED_TABLE_DATA) == tableContext.getTableChars(true).toString()) return
            tableContext.adjustTable(context.caretOffset, true, true, false, true) { it }
            // Stores the formatted text, so the next call does nothing until the table changes.
            context.document.putUserData(EXPECTED_TABLE_DATA, tableContext.getTableChars(true).toString())
        }

        fun clearExpectedTableData(context: CaretContextInfo) {
            // Forgets the stored text, so the next expectedTableData call formats the table even
            // if it is unchanged.
            context.document.putUserData(EXPECTED_TABLE_DATA, null)
        }
    }
}
