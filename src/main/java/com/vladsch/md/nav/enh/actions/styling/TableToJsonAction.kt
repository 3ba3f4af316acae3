/*
 * Shows TableToJsonDialog for the table at the caret and copies the text it returns to the
 * clipboard, without modifying the document.
 */
package com.vladsch.md.nav.enh.actions.styling

import com.intellij.openapi.ide.CopyPasteManager
import com.intellij.util.ui.TextTransferable
import com.vladsch.md.nav.actions.styling.util.DisabledConditionBuilder
import com.vladsch.md.nav.enh.actions.handlers.util.TableContext
import com.vladsch.md.nav.psi.element.MdFile

class TableToJsonAction : BaseTableAction() {
    override fun canPerformAction(tableContext: TableContext, conditionBuilder: DisabledConditionBuilder?): Boolean {
        // Requires a header line before the separator and a body line after it: first 0, separator
        // 1 and last 2 enables the action, while a last line of 1 disables it.
        val enabled = tableContext.tableFirstLine < tableContext.tableSeparatorLine && tableContext.tableSeparatorLine < tableContext.tableLastLine
        conditionBuilder?.and(enabled)
        return enabled
    }

    /**
     * The dialog runs without a write action, since only the clipboard changes.
     */
    override fun wantWriteAction(): Boolean {
        return false
    }

    override fun performAction(tableContext: TableContext) {
        val markdownTable = tableContext.getMarkdownTable(tableContext.getTableChars(true))

        val parentComponent = tableContext.context.editor.component
        val project = tableContext.context.project
        val table = markdownTable.markdownTable

        val file = tableContext.context.file
        // The cast assumes the context file is an MdFile and throws ClassCastException otherwise;
        // a null result copies nothing.
        val result = TableToJsonDialog.showDialog(parentComponent, project, table, file as MdFile)

        if (result != null) {
            val selection = TextTransferable(result)
            CopyPasteManager.getInstance().setContents(selection)
        }
    }
}
