/*
 * Copies the Markdown document, or the current selection, to the clipboard as text rendered for
 * JIRA. Enabling works as in the HTML copy action: a valid, licensed Markdown editor with a single
 * caret or no selection. The check is repeated before a write command runs. Options come from the
 * project's rendering profile with the JIRA parser purpose, and flexmark's HtmlRenderer produces
 * the text. The text goes on the clipboard with no extra transferable data.
 */
package com.vladsch.md.nav.enh.actions.styling

import com.intellij.codeInsight.editorActions.TextBlockTransferable
import com.intellij.codeInsight.editorActions.TextBlockTransferableData
import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.command.WriteCommandAction
import com.intellij.openapi.ide.CopyPasteManager
import com.vladsch.flexmark.html.HtmlRenderer
import com.vladsch.md.nav.actions.styling.util.MdActionUtil
import com.vladsch.md.nav.enh.MdEnhPlugin
import com.vladsch.md.nav.enh.actions.styling.util.EnhDisabledConditionBuilder
import com.vladsch.md.nav.enh.actions.styling.util.MdEnhActionUtil
import com.vladsch.md.nav.parser.PegdownOptionsAdapter
import com.vladsch.md.nav.parser.api.HtmlPurpose
import com.vladsch.md.nav.parser.api.ParserPurpose
import com.vladsch.md.nav.settings.MdProjectSettings

class CopyJiraFormattedAction : AnAction() {

    override fun isDumbAware(): Boolean = false

    override fun update(e: AnActionEvent) {
        val project = e.project
        val editor = MdActionUtil.findMarkdownEditor(e)
        val psiFile = MdActionUtil.getPsiFile(e)

        EnhDisabledConditionBuilder(e, this)
                .notNull(project)
                .notNull(editor)
                .isValid(psiFile)
                .andLicensed()
                .and { it.andSingleCaretOrNoSelection(editor) }
                .done()

        super.update(e)
    }

    override fun actionPerformed(e: AnActionEvent) {
        val editor = MdActionUtil.findMarkdownEditor(e)
        val psiFile = MdActionUtil.getPsiFile(e)

        // Returns silently when any of the update conditions no longer holds.
        if (psiFile == null || editor == null || !MdEnhPlugin.getState().isLicensed || editor.caretModel.caretCount > 1) return

        WriteCommandAction.runWriteCommandAction(psiFile.project, {
            // The file can be invalidated before the write command runs, so the lambda exits
            // without copying.
            if (!psiFile.isValid) return@runWriteCommandAction

            // Uses the project-wide rendering profile, not a per-file profile.
            val profile = MdProjectSettings.getInstance(psiFile.project).renderingProfile
            val optionAdapter = PegdownOptionsAdapter()
            val options = optionAdapter.getFlexmarkOptions(ParserPurpose.JIRA, HtmlPurpose.RENDER, null, profile).toMutable()

            val selectionTextInfo = MdEnhActionUtil.parseMarkdownDocumentOrSelection(editor, true, options)
            // Only the lambda is left when no document was parsed, so the clipboard keeps its
            // previous contents.
            val documentNode = selectionTextInfo.document ?: return@runWriteCommandAction
            val jiraText = HtmlRenderer.builder(options).build().render(documentNode)

            // Empty rendered text does not replace the clipboard.
            if (jiraText.length > 0) {
                // No offset or HTML data is attached; only the plain rendered text is placed on
                // the clipboard.
                val transferableData = emptyList<TextBlockTransferableData>()
                val transferable = TextBlockTransferable(jiraText, transferableData, null)
                CopyPasteManager.getInstance().setContents(transferable)
            }
        })
    }
}
