/*
 * Deletes the table column at the table's offset column, supplying BaseTableAction with an
 * enablement check and the edit itself.
 */
package com.vladsch.md.nav.enh.actions.styling

import com.vladsch.md.nav.actions.styling.util.DisabledConditionBuilder
import com.vladsch.md.nav.enh.actions.handlers.util.TableContext

class DeleteColumnAction : BaseTableAction() {
    override fun canPerformAction(tableContext: TableContext, conditionBuilder: DisabledConditionBuilder?): Boolean {
        val canDelete = tableContext.canDeleteColumn(tableContext.table.offsetColumn)
        // When a builder is given, the result is recorded with the reason from cannotDeleteColumn;
        // with null only the boolean is returned.
        conditionBuilder?.and(canDelete, tableContext.cannotDeleteColumn(tableContext.table.offsetColumn))
        return canDelete
    }

    override fun performAction(tableContext: TableContext) {
        val column = tableContext.table.offsetColumn
        // The check repeats so the edit never runs on a column TableContext refuses.
        if (!tableContext.canDeleteColumn(column)) return

        tableContext.deleteColumns(column, 1, tableContext.styleSettings.SMART_EDIT_TABLES, true)
    }
}
