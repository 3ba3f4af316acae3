/*
 * Deletes the table row at the table's offset row when TableContext allows it, reporting the
 * refusal reason through the condition builder.
 */
package com.vladsch.md.nav.enh.actions.styling

import com.vladsch.md.nav.actions.styling.util.DisabledConditionBuilder
import com.vladsch.md.nav.enh.actions.handlers.util.TableContext

class DeleteRowAction : BaseTableAction() {
    override fun canPerformAction(tableContext: TableContext, conditionBuilder: DisabledConditionBuilder?): Boolean {
        val canDelete = tableContext.canDeleteRow(tableContext.table.offsetRow)
        // With a null builder only the boolean result is returned.
        conditionBuilder?.and(canDelete, tableContext.cannotDeleteRow(tableContext.table.offsetRow))
        return canDelete
    }

    override fun performAction(tableContext: TableContext) {
        val row = tableContext.table.offsetRow
        // The check repeats so the edit never runs on a row TableContext refuses.
        if (!tableContext.canDeleteRow(row)) return

        tableContext.deleteRows(row, 1, true)
    }
}
