/*
 * Copies the Markdown document, or the current selection, to the clipboard as a standalone HTML
 * page. update enables the action only for a valid, licensed Markdown editor with a single caret
 * or no selection. actionPerformed checks the same conditions again and calls copyAsHtml inside a
 * write command. HTML files are copied as text with a charset meta tag added. Other files are
 * rendered by flexmark, using options built from a rendering profile plus HtmlMimeExtension, and
 * wrapped in an html/body shell. The result goes on the clipboard with the source offsets
 * attached.
 */
package com.vladsch.md.nav.enh.actions.styling

import com.intellij.codeInsight.editorActions.TextBlockTransferable
import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.command.WriteCommandAction
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.ide.CopyPasteManager
import com.intellij.psi.PsiFile
import com.vladsch.flexmark.html.HtmlRenderer
import com.vladsch.flexmark.parser.Parser
import com.vladsch.flexmark.util.sequence.Escaping
import com.vladsch.md.nav.actions.styling.util.MdActionUtil
import com.vladsch.md.nav.enh.MdEnhPlugin
import com.vladsch.md.nav.enh.actions.handlers.util.MdHtmlTransferableData
import com.vladsch.md.nav.enh.actions.styling.util.EnhDisabledConditionBuilder
import com.vladsch.md.nav.enh.actions.styling.util.MdEnhActionUtil
import com.vladsch.md.nav.enh.parser.HtmlMimeExtension
import com.vladsch.md.nav.enh.settings.MdEnhDocumentSettings
import com.vladsch.md.nav.enh.settings.MdEnhHtmlSettings
import com.vladsch.md.nav.parser.PegdownOptionsAdapter
import com.vladsch.md.nav.parser.api.HtmlPurpose
import com.vladsch.md.nav.parser.api.ParserPurpose
import com.vladsch.md.nav.parser.flexmark.FlexmarkAttributeProvider
import com.vladsch.md.nav.parser.flexmark.MdNavigatorExtension
import com.vladsch.md.nav.settings.MdApplicationSettings
import com.vladsch.md.nav.settings.MdRenderingProfile
import com.vladsch.md.nav.settings.MdRenderingProfileManager
import com.vladsch.md.nav.vcs.GitHubLinkResolver
import java.util.function.Supplier

class CopyHtmlMimeFormattedAction : AnAction() {

    companion object {
        /**
         * Profile name looked up in the project's rendering profiles. When such a profile exists,
         * it is resolved against the file's profile, and only then is its CSS text embedded.
         */
        const val COPY_HTML_MIME_PROFILE = "COPY_HTML_MIME"
    }

    /**
     * Returning false keeps the action unavailable while the IDE is in dumb mode.
     */
    override fun isDumbAware(): Boolean = false

    override fun update(e: AnActionEvent) {
        val project = e.project
        val editor = MdActionUtil.findMarkdownEditor(e)
        val psiFile = MdActionUtil.getPsiFile(e)

        // The chain disables the action unless there is a project and a Markdown editor, the file
        // is valid, the plugin is licensed, and the editor passes the single-caret-or-no-selection
        // check.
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

        // Repeats the update conditions, so the action returns silently when any of them fails at
        // invocation time.
        if (psiFile == null || editor == null || !MdEnhPlugin.getState().isLicensed || editor.caretModel.caretCount > 1) return

        WriteCommandAction.runWriteCommandAction(psiFile.project) { copyAsHtml(psiFile, editor) }
    }

    /**
     * Puts the HTML of the document or selection on the clipboard; run in a write command.
     */
    fun copyAsHtml(psiFile: PsiFile, editor: Editor) {
        // The file can become invalid between the event and the write command running, so nothing
        // is copied in that case.
        if (!psiFile.isValid) return

        var startOffset: Int = 0
        var endOffset: Int = 0
        var htmlText: String? = null

        // HTML files are not rendered. Every "<head>" occurrence gets a UTF-8 content-type meta
        // tag after it; text with no <head> is copied unchanged.
        if (psiFile.virtualFile.fileType.name == "HTML") {
            val selectionTextInfo = MdEnhActionUtil.getDocumentOrSelectionText(editor, true)
            startOffset = selectionTextInfo.startOffset
            endOffset = selectionTextInfo.endOffset
            htmlText = selectionTextInfo.text.replace("<head>", "<head><meta http-equiv=\"content-type\" content=\"text/html; charset=UTF-8\">\n")
        } else {
            val renderingProfile = MdRenderingProfileManager.getProfile(psiFile)
            // the dedicated copy profile, resolved against the file's profile, takes precedence when defined
            val copyHtmlMimeProfile = MdRenderingProfileManager.getInstance(psiFile.project).getRenderingProfile(COPY_HTML_MIME_PROFILE)?.getResolvedProfile(renderingProfile) ?: renderingProfile
            val profile = MdRenderingProfile(copyHtmlMimeProfile)
            // Parsing always follows the file's own profile, even when the copy profile supplies
            // the rendering settings.
            profile.setParserSettings(renderingProfile.getParserSettings())
            val htmlSettings = profile.htmlSettings
            // Without the dedicated profile, local images are forced to be embedded but http
            // images are not, so the pasted HTML carries its local images.
            if (profile.profileName != COPY_HTML_MIME_PROFILE) {
                val enhHtmlSettings = htmlSettings.getExtension(MdEnhHtmlSettings.KEY)
                enhHtmlSettings.embedImages = true
                enhHtmlSettings.embedHttpImages = false
            }

            val optionAdapter = PegdownOptionsAdapter()
            val options = optionAdapter.getFlexmarkOptions(ParserPurpose.HTML_MIME, HtmlPurpose.RENDER, null, profile).toMutable()
            // Reads the image flags after the override above, so either the copy profile's values
            // or the forced defaults reach the flexmark options.
            val enhHtmlSettings = htmlSettings.getExtension(MdEnhHtmlSettings.KEY)
            options.set(FlexmarkAttributeProvider.EMBED_IMAGES, enhHtmlSettings.embedImages).set(FlexmarkAttributeProvider.EMBED_HTTP_IMAGES, enhHtmlSettings.embedHttpImages)

            // A new list is built so HtmlMimeExtension is appended without changing the list
            // inside the original options; it is then stored back.
            val extensions = ArrayList(Parser.EXTENSIONS.get(options))
            extensions.add(HtmlMimeExtension.create())
            options.set(Parser.EXTENSIONS, extensions)

            options.set(MdNavigatorExtension.USE_IMAGE_SERIALS, true)
            val linkResolver = GitHubLinkResolver(psiFile)
            // One resolver per copy; the supplier hands out that same instance on every call.
            options.set(MdNavigatorExtension.LINK_RESOLVER, Supplier { linkResolver })

            val documentSettings = MdApplicationSettings.getInstance().documentSettings.getExtension(MdEnhDocumentSettings.KEY)
            // With a max image width of 600, MAX_WIDTH becomes "600px".
            val macroVariables = mapOf(
                    "MAX_WIDTH" to "${documentSettings.htmlMimeMaxImageWidth}px"
            )

            // The font family is escaped because it is placed inside a style attribute; an empty
            // value produces no wrapper div.
            val bodyFontFamily = Escaping.escapeHtml(documentSettings.htmlMimeFontFamily, false)
            val bodyOpen = if (bodyFontFamily.isEmpty()) "" else "<div style=\"font-family:$bodyFontFamily\">"
            val bodyClose = if (bodyFontFamily.isEmpty()) "" else "</div>"

            options.set(HtmlMimeExtension.MACRO_VARIABLES, macroVariables)
            // CSS text is embedded only by the dedicated profile, and only when that profile has
            // CSS settings with CSS text enabled.
            if (profile.profileName == COPY_HTML_MIME_PROFILE) {
                if (profile.haveCssSettings && profile.cssSettings.isCssTextEnabled) {
                    val css = profile.cssSettings.cssText
                    options.set(HtmlMimeExtension.CSS_STYLES, css)
                }
            }

            val selectionTextInfo = MdEnhActionUtil.parseMarkdownDocumentOrSelection(editor, true, options)
            // When nothing could be parsed, the method returns and the clipboard is left
            // untouched.
            val documentNode = selectionTextInfo.document ?: return
            startOffset = selectionTextInfo.startOffset
            endOffset = selectionTextInfo.endOffset

            htmlText = HtmlRenderer.builder(options).build().render(documentNode).removeSuffix("\n")
            // Blank output becomes "", which the length check below skips. Otherwise the body is
            // framed by the optional font div and newlines.
            htmlText = if (htmlText.isBlank()) "" else "<html><head><meta http-equiv=\"content-type\" content=\"text/html; charset=UTF-8\"></head><body>${bodyOpen}\n${htmlText}\n${bodyClose}</body></html>\n"
        }

        // Both branches assign htmlText before this point. Empty text never replaces the clipboard
        // contents.
        if (htmlText.length > 0) {
            // Carries the start and end offsets of the copied range alongside the HTML.
            val htmlTransferable = MdHtmlTransferableData(startOffset, endOffset, htmlText)
            val transferableData = listOf(htmlTransferable)
            val transferable = TextBlockTransferable(htmlText, transferableData, null)
            CopyPasteManager.getInstance().setContents(transferable)
        }
    }
}
