/*
 * Parses Markdown from an editor's whole document, or from its primary caret's selection, with
 * flexmark, and returns the text, its offsets and the parsed AST together. For a selection, the
 * whole document is parsed first, so abbreviations and references defined outside the selection
 * still apply to it. One path also re-renders the parsed text with the Formatter. The options
 * holder passed in is changed in place. A helper opens the preview settings or a named rendering
 * profile.
 */
package com.vladsch.md.nav.enh.actions.styling.util

import com.intellij.openapi.editor.Editor
import com.intellij.openapi.options.ShowSettingsUtil
import com.intellij.openapi.project.Project
import com.intellij.psi.PsiFile
import com.vladsch.flexmark.ext.abbreviation.AbbreviationExtension
import com.vladsch.flexmark.ext.abbreviation.internal.AbbreviationRepository
import com.vladsch.flexmark.ext.typographic.TypographicExtension
import com.vladsch.flexmark.formatter.Formatter
import com.vladsch.flexmark.parser.Parser
import com.vladsch.flexmark.util.ast.Document
import com.vladsch.flexmark.util.builder.BuilderBase
import com.vladsch.flexmark.util.data.MutableDataHolder
import com.vladsch.flexmark.util.sequence.BasedSequence
import com.vladsch.md.nav.enh.settings.profile.RenderingProfilesPanel
import com.vladsch.md.nav.parser.PegdownOptionsAdapter
import com.vladsch.md.nav.parser.api.HtmlPurpose
import com.vladsch.md.nav.parser.api.ParserPurpose
import com.vladsch.md.nav.settings.MdPreviewConfigurable
import com.vladsch.md.nav.settings.MdProjectSettings

object MdEnhActionUtil {
    /**
     * isPartial is true only when the text came from a selection. document is a var because
     * getDocumentOrSelectionText leaves it null and the parse methods fill it in afterwards.
     */
    data class SelectionTextInfo(val text: String, val isPartial: Boolean, val startOffset: Int, val endOffset: Int, var document: Document?) {
        /**
         * Keeps the offsets and the parsed document, so formatted text can replace the raw text
         * while the offsets still mark the original range.
         */
        fun withText(text: String): SelectionTextInfo {
            return SelectionTextInfo(text, isPartial, startOffset, endOffset, document)
        }
    }

    fun parseMarkdownDocumentOrSelection(editor: Editor, psiFile: PsiFile, useSelection: Boolean): SelectionTextInfo {
        val renderingProfile = MdProjectSettings.getInstance(psiFile.project).renderingProfile
        val adapter = PegdownOptionsAdapter()
        // The options come from the project's rendering profile and are made mutable because the
        // overload sets the abbreviation key on them.
        val options = adapter.getFlexmarkOptions(ParserPurpose.JAVAFX, HtmlPurpose.RENDER, null, renderingProfile).toMutable()
        return parseMarkdownDocumentOrSelection(editor, useSelection, options)
    }

    fun parseMarkdownDocumentOrSelection(editor: Editor, useSelection: Boolean, options: MutableDataHolder): SelectionTextInfo {
        val document = editor.document
        val parser = Parser.builder(options).build()

        val result = getDocumentOrSelectionText(editor, useSelection)
        var originalDocument: Document? = null
        var markdownText = result.text

        if (result.isPartial) {
            // parse the whole document so the selection gets its abbreviations
            originalDocument = parser.parse(BasedSequence.of(document.text))
            val abbreviations: AbbreviationRepository = AbbreviationExtension.ABBREVIATIONS[originalDocument]
            // The caller's options now carry the whole document's abbreviations, so the next
            // parser built from them resolves abbreviations used inside the selection.
            options.set(AbbreviationExtension.ABBREVIATIONS, abbreviations)
        }

        val parsedDocument = Parser.builder(options).build().parse(BasedSequence.of(markdownText))

        if (result.isPartial && originalDocument != null) {
            // Copies reference definitions from the whole-document AST into the selection's AST,
            // so references made in the selection can resolve.
            parser.transferReferences(parsedDocument, originalDocument, true)
        }

        result.document = parsedDocument
        return result
    }

    fun getDocumentOrSelectionWithReferences(editor: Editor, useSelection: Boolean, options: MutableDataHolder): SelectionTextInfo {
        val document = editor.document
        val parser = Parser.builder(options).build()

        val result = getDocumentOrSelectionText(editor, useSelection)
        var originalDocument: Document? = null
        var markdownText = result.text

        if (result.isPartial) {
            // parse the whole document so the selection gets its abbreviations
            originalDocument = parser.parse(BasedSequence.of(document.text))
            val abbreviations: AbbreviationRepository = AbbreviationExtension.ABBREVIATIONS[originalDocument]
            options.set(AbbreviationExtension.ABBREVIATIONS, abbreviations)
        }

        // parse without the typographic extension
        val extensions = listOf(TypographicExtension::class.java)
        // Only the selection's parse uses the adjusted options. The original options, which may
        // still include the typographic extension, go to the Formatter.
        val adjustOptions = BuilderBase.removeExtensions(options, extensions)

        val parsedDocument = Parser.builder(adjustOptions).build().parse(BasedSequence.of(markdownText))

        // This runs only for a selection, since originalDocument stays null otherwise.
        originalDocument?.let { parser.transferReferences(parsedDocument, it, null) }

        // Tells the Formatter to append the transferred references to its output, so formatted
        // selection text carries the definitions it uses.
        options.set(Formatter.APPEND_TRANSFERRED_REFERENCES, true)

        val formatter = Formatter.builder(options).build()
        val formattedText = formatter.render(parsedDocument)

        result.document = parsedDocument
        // The returned copy holds the formatted text, while result itself keeps the raw text.
        return result.withText(formattedText)
    }

    fun getDocumentOrSelectionText(editor: Editor, useSelection: Boolean): SelectionTextInfo {
        val document = editor.document

        val result: SelectionTextInfo
        val markdownText: String
        val startOffset: Int
        val endOffset: Int

        // Falls back to the whole document when there is no selection, even if useSelection is
        // true. For example, a 40-character document with no selection gives isPartial false and
        // offsets 0 to 40.
        if (useSelection && editor.caretModel.primaryCaret.hasSelection()) {
            // parsing current selection
            markdownText = editor.caretModel.primaryCaret.selectedText ?: ""
            startOffset = editor.caretModel.primaryCaret.selectionStart
            endOffset = editor.caretModel.primaryCaret.selectionEnd
            result = SelectionTextInfo(markdownText, true, startOffset, endOffset, null)
        } else {
            // parsing current document
            markdownText = document.text
            startOffset = 0
            endOffset = document.textLength
            result = SelectionTextInfo(markdownText, false, startOffset, endOffset, null)
        }
        return result
    }

    @JvmStatic
    fun showProfileSettings(project: Project?, profileName: String) {
        // An empty profile name opens the general preview settings. Any other name opens the
        // profiles panel and selects that profile in the callback.
        if (profileName.isEmpty()) {
            ShowSettingsUtil.getInstance().showSettingsDialog(project, MdPreviewConfigurable::class.java)
        } else {
            ShowSettingsUtil.getInstance().showSettingsDialog<RenderingProfilesPanel>(project, RenderingProfilesPanel::class.java) { settingsGroup -> settingsGroup.selectProfile(profileName) }
        }
    }
}
