/*
 * Copies the selection or whole document, as chosen by
 * MdEnhActionUtil.parseMarkdownDocumentOrSelection, to the clipboard as HTML rendered with the
 * YOU_TRACK parser purpose and the project's rendering profile. The update method enables the
 * action through a condition chain that includes the license. The actionPerformed method repeats
 * the null, license and caret guards, then parses inside a write command and passes the parsed
 * document to a flexmark HtmlRenderer.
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

class CopyYouTrackFormattedAction : AnAction() {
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
                .andLicensed()
                .andSingleCaretOrNoSelection(editor)
                .done()

        super.update(e)
    }

    override fun actionPerformed(e: AnActionEvent) {
        val editor = MdActionUtil.findMarkdownEditor(e)
        val psiFile = MdActionUtil.getPsiFile(e)

        // Any unmet guard, including more than one caret, ends the action without touching the
        // clipboard.
        if (psiFile == null || editor == null || !MdEnhPlugin.getState().isLicensed || editor.caretModel.caretCount > 1) return

        WriteCommandAction.runWriteCommandAction(psiFile.project) {
            // The file is checked again because it may have become invalid before the write
            // command ran.
            if (!psiFile.isValid) return@runWriteCommandAction

            val renderingProfile = MdProjectSettings.getInstance(psiFile.project).renderingProfile

            val optionAdapter = PegdownOptionsAdapter()
            // The same options drive both parsing and HTML rendering, so the YOU_TRACK purpose
            // shapes both steps.
            val options = optionAdapter.getFlexmarkOptions(ParserPurpose.YOU_TRACK, HtmlPurpose.RENDER, null, renderingProfile).toMutable()

            val selectionTextInfo = MdEnhActionUtil.parseMarkdownDocumentOrSelection(editor, true, options)
            // With no parsed document nothing is rendered or copied.
            val document = selectionTextInfo.document ?: return@runWriteCommandAction

            val htmlRenderer = HtmlRenderer.builder(options).build()
            val youTrackText = htmlRenderer.render(document)

            // Empty HTML leaves the clipboard as it was; otherwise the text goes on as a plain
            // text block with no extra transfer data.
            if (youTrackText.isNotEmpty()) {
                val transferableData = listOf<TextBlockTransferableData>()
                val transferable = TextBlockTransferable(youTrackText, transferableData, null)
                CopyPasteManager.getInstance().setContents(transferable)
            }
        }
    }
}
