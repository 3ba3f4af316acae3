/*
 * Handles Shift+Tab in a Markdown editor. In a table it moves the caret to the previous cell stop,
 * optionally selecting that cell's text; in a list it un-indents the item under the caret.
 * withCaretContext applies the same editor checks for both update methods and actionPerformed, and
 * hands them a CaretContextInfo. Tables win over lists when both settings apply, and the edits
 * also depend on the licence state and the document settings extension.
 */
package com.vladsch.md.nav.enh.actions.handlers

import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.command.WriteCommandAction
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.project.DumbAware
import com.intellij.psi.PsiFile
import com.vladsch.md.nav.MdProjectComponent
import com.vladsch.md.nav.actions.handlers.util.CaretContextInfo
import com.vladsch.md.nav.actions.handlers.util.ListItemContext
import com.vladsch.md.nav.actions.styling.util.MdActionUtil
import com.vladsch.md.nav.enh.MdEnhPlugin
import com.vladsch.md.nav.enh.actions.handlers.util.EnhListItemContext
import com.vladsch.md.nav.enh.actions.handlers.util.TableContext
import com.vladsch.md.nav.enh.settings.MdEnhDocumentSettings
import com.vladsch.md.nav.settings.MdApplicationSettings

/**
 * Shift+Tab, the mirror of MdTabOverride: to the previous table cell, or un-indents the list item;
 * elsewhere it stays disabled so the editor's own Shift+Tab runs.
 */
class MdBackTabOverride : AnAction(), DumbAware {
    /**
     * Calls back with the caret's context when the editor has one caret, no selection over lines and
     * no completion lookup.
     */
    private fun withCaretContext(e: AnActionEvent, consumer: (Editor, PsiFile, CaretContextInfo) -> Unit): Boolean {
        val editor = MdActionUtil.findMarkdownEditor(e)
        val psiFile = MdActionUtil.getPsiFile(e)
        // Returning false here, as in the checks below, leaves the presentation disabled in both
        // update methods.
        if (editor == null || psiFile == null || editor.caretModel.caretCount != 1) return false
        // A selection within one line is allowed; a selection that contains a line break hands the
        // key back.
        if (editor.selectionModel.hasSelection() && editor.selectionModel.selectedText!!.indexOf("\n") != -1) return false
        if (MdProjectComponent.getInstance(psiFile.project).isLookupActive) return false
        // The consumer runs inside withContext; returning true only says the checks passed, not
        // that the consumer changed anything.
        CaretContextInfo.withContext(psiFile, editor, null, false, editor.caretModel.primaryCaret.offset) { consumer(editor, psiFile, it) }
        return true
    }

    override fun beforeActionPerformedUpdate(e: AnActionEvent) {
        val documentSettings = MdApplicationSettings.getInstance().documentSettings.getExtension<MdEnhDocumentSettings>(MdEnhDocumentSettings.KEY)!!
        // Stays false unless the checks pass and the licence, a setting and a matching table or
        // un-indentable list item all hold.
        var enabled = false
        withCaretContext(e) { _, _, caretContext ->
            if (MdEnhPlugin.getState().isLicensed) {
                enabled = documentSettings.tabOverrideTables && TableContext.getContext(caretContext) != null
                        || documentSettings.tabOverrideLists && (ListItemContext.getContext(caretContext, null) as? EnhListItemContext)?.canUnIndentItem() == true
            }
        }
        e.presentation.isEnabled = enabled
        e.presentation.isVisible = enabled
    }

    /**
     * Only the editor checks run here; the heavier table and list checks wait for
     * beforeActionPerformedUpdate, which the platform runs just before performing the action.
     */
    override fun update(e: AnActionEvent) {
        val enabled = withCaretContext(e) { _, _, _ -> }
        e.presentation.isEnabled = enabled
        e.presentation.isVisible = enabled
    }

    override fun actionPerformed(e: AnActionEvent) {
        val documentSettings = MdApplicationSettings.getInstance().documentSettings.getExtension<MdEnhDocumentSettings>(MdEnhDocumentSettings.KEY)!!

        withCaretContext(e) { editor, psiFile, caretContext ->
            if (MdEnhPlugin.getState().isLicensed) {
                // With table handling off, a caret in a table falls through to the list branch.
                val tableContext = if (documentSettings.tabOverrideTables) TableContext.getContext(caretContext) else null
                if (tableContext != null) {
                    val offset = tableContext.table.cellOffsetInfo.previousOffsetStop(null)
                    editor.caretModel.moveToOffset(offset.offset)
                    if (documentSettings.tabOverrideTablesSelect) {
                        val cellText = offset.tableCell.text
                        // The stop offset marks the end of the cell's text, so the selection
                        // reaches back by its length: text "abc" ending at 40 selects 37 to 40.
                        // Separator rows, stops outside a cell and blank cells get no selection.
                        if (!offset.isSeparatorLine && offset.isInsideCell && !cellText.isBlank()) {
                            editor.caretModel.primaryCaret.setSelection(offset.offset - cellText.length, offset.offset)
                        } else {
                            editor.caretModel.primaryCaret.removeSelection()
                        }
                    }
                } else if (documentSettings.tabOverrideLists) {
                    val listItem = ListItemContext.getContext(caretContext, null) as? EnhListItemContext
                    if (listItem != null && listItem.canUnIndentItem()) {
                        // Only the list edit changes the document, so only it runs in a write
                        // command; the table branch just moves the caret.
                        WriteCommandAction.runWriteCommandAction(psiFile.project) { listItem.unIndentItem(true, documentSettings.emptyListItemTabActionType.isOnlyEmptyItem) }
                    }
                }
            }
        }
    }

    override fun isDumbAware(): Boolean = true
}
