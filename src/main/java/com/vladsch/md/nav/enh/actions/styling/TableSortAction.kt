/*
 * Lets the user sort the table at the caret through a dialog. It then either replaces the table in
 * the document with the sorted one or copies the dialog's text to the clipboard. The action is
 * enabled only when the table has body rows.
 */
package com.vladsch.md.nav.enh.actions.styling

import com.intellij.openapi.command.WriteCommandAction
import com.intellij.openapi.ide.CopyPasteManager
import com.intellij.util.ui.TextTransferable
import com.vladsch.md.nav.actions.styling.util.DisabledConditionBuilder
import com.vladsch.md.nav.enh.actions.handlers.util.TableContext
import com.vladsch.md.nav.psi.element.MdFile

class TableSortAction : BaseTableAction() {

    override fun canPerformAction(tableContext: TableContext, conditionBuilder: DisabledConditionBuilder?): Boolean {
        val enabled = tableContext.tableSeparatorLine < tableContext.tableLastLine
        conditionBuilder?.and(enabled, "Table has no body")
        return enabled
    }

    /**
     * The dialog is shown without a write action, and only the replace branch below opens its own
     * write command.
     */
    override fun wantWriteAction(): Boolean {
        return false
    }

    override fun performAction(tableContext: TableContext) {
        val markdownTable = tableContext.getMarkdownTable(tableContext.getTableChars(true))

        val parentComponent = tableContext.context.editor.component
        val project = tableContext.context.project
        val table = markdownTable.markdownTable

        val file = tableContext.context.file as MdFile
        val sortDialog = TableSortDialog.showDialog(parentComponent, project, table, file)

        // A null dialog result leaves both the document and the clipboard untouched, and any
        // action other than REPLACE copies the dialog text instead.
        if (sortDialog != null) {
            if (sortDialog.action === TableSortDialog.Actions.REPLACE) {
                WriteCommandAction.runWriteCommandAction(tableContext.context.project) {
                    // The table is rewritten in place with the result of sorting by the chosen
                    // column sorts, using the dialog's suffix tester.
                    tableContext.adjustTable(null, false, true, false, true) { markdownTable ->
                        markdownTable.sorted(
                            sortDialog.getColumnSorts(),
                            0,
                            sortDialog.suffixTester
                        )
                    }
                }
            } else {
                val selection = TextTransferable(sortDialog.text)
                CopyPasteManager.getInstance().setContents(selection)
            }
        }
    }
}
