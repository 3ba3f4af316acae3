/*
 * Gives table actions a shared base. Both update and actionPerformed find the table at the single
 * caret through getTableContext. Subclasses decide in canPerformAction whether the action is
 * enabled and make the edit in performAction. performAction runs inside a write command unless
 * wantWriteAction is overridden to return false.
 */
package com.vladsch.md.nav.enh.actions.styling

import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.command.WriteCommandAction
import com.intellij.openapi.project.DumbAware
import com.vladsch.md.nav.actions.handlers.util.CaretContextInfo
import com.vladsch.md.nav.actions.styling.util.DisabledConditionBuilder
import com.vladsch.md.nav.actions.styling.util.MdActionUtil
import com.vladsch.md.nav.enh.actions.handlers.util.TableContext
import com.vladsch.md.nav.enh.actions.styling.util.EnhDisabledConditionBuilder

/**
 * An action on the table around the caret: enabled in a table, when licensed and when the action
 * can be done there.
 */
abstract class BaseTableAction : AnAction(), DumbAware {
    abstract fun canPerformAction(tableContext: TableContext, conditionBuilder: DisabledConditionBuilder?): Boolean

    abstract fun performAction(tableContext: TableContext)

    open fun wantWriteAction(): Boolean = true

    /**
     * Null unless the event has a Markdown editor and a PSI file and the editor has exactly one
     * caret. The table context is built from the caret context at the primary caret's offset. It
     * stays null when there is no caret context or no table there.
     */
    private fun getTableContext(e: AnActionEvent): TableContext? {
        val editor = MdActionUtil.findMarkdownEditor(e) ?: return null
        val psiFile = MdActionUtil.getPsiFile(e) ?: return null
        if (editor.caretModel.caretCount != 1) return null
        var tableContext: TableContext? = null
        CaretContextInfo.withContextOrNull(psiFile, editor, null, false, editor.caretModel.primaryCaret.offset) { caretContext ->
            tableContext = caretContext?.let { TableContext.getContext(it) }
        }
        return tableContext
    }

    override fun update(e: AnActionEvent) {
        val tableContext = getTableContext(e)
        EnhDisabledConditionBuilder(e, this)
            .and(tableContext != null, "Caret is not in a table")
            .andLicensed()
            .and { canPerformAction(tableContext!!, it) }
            .done()
    }

    override fun actionPerformed(e: AnActionEvent) {
        // The context is found again from the event, and a null context makes the action do
        // nothing.
        val tableContext = getTableContext(e) ?: return
        if (wantWriteAction()) {
            // Runs as a write command on the table's project, so the edit may change the document
            // and is undone as one step.
            WriteCommandAction.runWriteCommandAction(tableContext.context.project) { performAction(tableContext) }
        } else {
            performAction(tableContext)
        }
    }
}
