/*
 * Copies the table at the caret to the clipboard with rows and columns swapped, leaving the
 * document unchanged.
 */
package com.vladsch.md.nav.enh.actions.styling

import com.intellij.openapi.ide.CopyPasteManager
import com.intellij.util.ui.TextTransferable
import com.vladsch.flexmark.formatter.MarkdownWriter
import com.vladsch.md.nav.actions.styling.util.DisabledConditionBuilder
import com.vladsch.md.nav.enh.actions.handlers.util.TableContext

class TableCopyTransposedAction : BaseTableAction() {
    /**
     * There is no extra condition, so any table context supplied by BaseTableAction is accepted.
     */
    override fun canPerformAction(tableContext: TableContext, conditionBuilder: DisabledConditionBuilder?): Boolean {
        return true
    }

    override fun performAction(tableContext: TableContext) {
        // The writer collects the transposed table's text, which then becomes the clipboard
        // content.
        val out = MarkdownWriter(MarkdownWriter.F_FORMAT_ALL)
        tableContext.table.markdownTable.transposed(1).appendTable(out)
        val content = out.toString()

        val selection = TextTransferable(content)
        CopyPasteManager.getInstance().setContents(selection)
    }
}
