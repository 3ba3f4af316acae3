/*
 * Swaps the rows and columns of the markdown table that the table context holds, through the
 * shared table action base.
 */
package com.vladsch.md.nav.enh.actions.styling

import com.vladsch.md.nav.actions.styling.util.DisabledConditionBuilder
import com.vladsch.md.nav.enh.actions.handlers.util.TableContext

class TableTransposeAction : BaseTableAction() {
    override fun canPerformAction(tableContext: TableContext, conditionBuilder: DisabledConditionBuilder?): Boolean {
        return true
    }

    override fun performAction(tableContext: TableContext) {
        // The lambda receives the current table and returns its transposed form for adjustTable to
        // apply.
        tableContext.adjustTable(null, false, true, false, true) { markdownTable -> markdownTable.transposed(1) }
    }
}
