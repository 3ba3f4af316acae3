/*
 * Copies the Markdown of the selection or the whole document to the clipboard, re-rendered by the
 * flexmark Formatter with soft line breaks dropped, so wrapped paragraph lines come out joined.
 * The update method only enables the action through the condition chain. The actionPerformed
 * method repeats its own guards and parses with options built from the project's rendering
 * profile. It then formats the parsed document and places the text on the clipboard.
 */
package com.vladsch.md.nav.enh.actions.styling

import com.intellij.codeInsight.editorActions.TextBlockTransferable
import com.intellij.codeInsight.editorActions.TextBlockTransferableData
import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.command.WriteCommandAction
import com.intellij.openapi.ide.CopyPasteManager
import com.vladsch.flexmark.formatter.Formatter
import com.vladsch.md.nav.actions.styling.util.MdActionUtil
import com.vladsch.md.nav.enh.MdEnhPlugin
import com.vladsch.md.nav.enh.actions.styling.util.EnhDisabledConditionBuilder
import com.vladsch.md.nav.enh.actions.styling.util.MdEnhActionUtil
import com.vladsch.md.nav.parser.PegdownOptionsAdapter
import com.vladsch.md.nav.parser.api.HtmlPurpose
import com.vladsch.md.nav.parser.api.ParserPurpose
import com.vladsch.md.nav.settings.MdProjectSettings

class CopyNoSoftLineBreaksAction : AnAction() {
    /**
     * Returning false keeps the action unavailable while the IDE is indexing.
     */
    override fun isDumbAware(): Boolean {
        return false
    }

    override fun update(e: AnActionEvent) {
        val project = e.project
        val editor = MdActionUtil.findMarkdownEditor(e)
        val psiFile = MdActionUtil.getPsiFile(e)

        EnhDisabledConditionBuilder(e, this)
                .notNull(project)
                .notNull(editor)
                .isValid(psiFile)
                .and { it.andSingleCaretOrNoSelection(editor) }
                .done()

        super.update(e)
    }

    override fun actionPerformed(e: AnActionEvent) {
        val editor = MdActionUtil.findMarkdownEditor(e)
        val psiFile = MdActionUtil.getPsiFile(e)

        // The license is checked only here, not in update's chain, and more than one caret ends
        // the action without copying anything.
        if (psiFile == null || editor == null || !MdEnhPlugin.getState().isLicensed || editor.caretModel.caretCount > 1) return

        WriteCommandAction.runWriteCommandAction(psiFile.project) {
            // The file is checked again inside the command because it may have become invalid
            // before the command ran.
            if (!psiFile.isValid) return@runWriteCommandAction

            val renderingProfile = MdProjectSettings.getInstance(psiFile.project).renderingProfile

            val optionAdapter = PegdownOptionsAdapter()
            val options = optionAdapter.getFlexmarkOptions(ParserPurpose.JAVAFX, HtmlPurpose.RENDER, null, renderingProfile).toMutable()

            val selectionInfo = MdEnhActionUtil.parseMarkdownDocumentOrSelection(editor, true, options)
            // A null document means nothing was parsed, so the clipboard is left untouched.
            val document = selectionInfo.document ?: return@runWriteCommandAction

            // Turning KEEP_SOFT_LINE_BREAKS off is what joins the wrapped lines;
            // APPEND_TRANSFERRED_REFERENCES is also switched on for the output.
            val mdRenderer = Formatter.builder(options.toMutable()
                    .set(Formatter.KEEP_SOFT_LINE_BREAKS, false)
                    .set(Formatter.APPEND_TRANSFERRED_REFERENCES, true)
            ).build()

            val text = mdRenderer.render(document)
            // Empty output is not copied, so the clipboard keeps its previous content.
            if (text.isNotEmpty()) {
                // The empty transfer data list and null third argument put only the plain rendered
                // text on the clipboard.
                val transferableData = listOf<TextBlockTransferableData>()
                val transferable = TextBlockTransferable(text, transferableData, null)
                CopyPasteManager.getInstance().setContents(transferable)
            }
        }
    }
}
