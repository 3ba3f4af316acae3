/*
 * Offers link completions while typing plain Markdown text or table cell text. It first suggests
 * header anchors and reference links from the current file, then, depending on how many times
 * completion was invoked, links gathered from every Markdown file in the configured scope.
 * getWantElement and duringCompletion use the shared completionContext to decide whether
 * completion applies and to align the replacement offset, and addCompletions builds the lookup
 * elements. A prefix starting with "!" switches every suggestion source to image links only, and
 * the included set keeps project links from repeating targets already offered from the current
 * file.
 */
package com.vladsch.md.nav.enh.language.completion

import com.intellij.codeInsight.completion.CompletionInitializationContext
import com.intellij.codeInsight.completion.CompletionParameters
import com.intellij.codeInsight.completion.CompletionResultSet
import com.intellij.codeInsight.lookup.AutoCompletionPolicy
import com.intellij.codeInsight.lookup.LookupElement
import com.intellij.codeInsight.lookup.LookupElementBuilder
import com.intellij.openapi.actionSystem.ActionManager
import com.intellij.openapi.actionSystem.IdeActions
import com.intellij.openapi.keymap.KeymapUtil
import com.intellij.openapi.util.Key
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiFile
import com.intellij.psi.search.GlobalSearchScope
import com.intellij.psi.search.scope.packageSet.NamedScopesHolder
import com.intellij.util.ProcessingContext
import com.vladsch.md.nav.enh.MdEnhBundle
import com.vladsch.md.nav.enh.MdEnhPlugin
import com.vladsch.md.nav.enh.language.MdReferenceSearch
import com.vladsch.md.nav.enh.language.completion.util.MdAlternateTextInsertHandler
import com.vladsch.md.nav.enh.language.completion.util.MdCompletionCharDecorator
import com.vladsch.md.nav.enh.language.completion.util.MdRegExCharSetFiltering
import com.vladsch.md.nav.enh.language.completion.util.RefLinkLookupElement
import com.vladsch.md.nav.enh.psi.MdEnhPsiImplUtil
import com.vladsch.md.nav.enh.settings.MdEnhDocumentSettings
import com.vladsch.md.nav.language.completion.MdElementCompletion
import com.vladsch.md.nav.language.completion.util.MdCompletionContext
import com.vladsch.md.nav.language.completion.util.MdLookupContext
import com.vladsch.md.nav.language.completion.util.TextContext
import com.vladsch.md.nav.psi.element.MdFile
import com.vladsch.md.nav.psi.element.MdLinkElement
import com.vladsch.md.nav.psi.element.MdReference
import com.vladsch.md.nav.psi.element.MdTableCell
import com.vladsch.md.nav.settings.MdApplicationSettings
import com.vladsch.md.nav.settings.RenderingProfileManagerEx
import com.vladsch.md.nav.util.FileRef
import com.vladsch.md.nav.util.Links
import com.vladsch.md.nav.util.Local
import com.vladsch.md.nav.util.PathInfo
import com.vladsch.md.nav.util.Remote
import com.vladsch.md.nav.util.Want
import com.vladsch.md.nav.vcs.GitHubLinkResolver
import com.vladsch.plugin.util.contains
import com.vladsch.plugin.util.nullIfBlank
import com.vladsch.plugin.util.nullIfEmpty
import com.vladsch.plugin.util.startsWith
import com.vladsch.plugin.util.suffixWith
import com.vladsch.plugin.util.toInt
import java.util.regex.Pattern
import javax.swing.Icon

class PlainTextCompletion : MdElementCompletion {
    override fun getWantElement(element: PsiElement, elementPos: PsiElement, parameters: CompletionParameters, context: ProcessingContext): Boolean {

        // Completion is offered only when the plugin is licensed, and an auto-popup is also
        // allowed only when the plain-text auto-popup setting is on; an explicit invocation skips
        // that setting.
        if (MdEnhPlugin.state.isLicensed &&
            (!parameters.isAutoPopup || MdApplicationSettings.instance.documentSettings.getExtension(MdEnhDocumentSettings.KEY).autoPopUpPlainTextCompletions)) {
            val params = getContext(parameters.offset, element, elementPos) ?: return false
            return wantParams(params, element, elementPos, parameters.isAutoPopup)
        }
        return false
    }

    /**
     * Walks up the PSI parents until the containing MdFile and reports whether any ancestor on the
     * way is a table cell.
     */
    private fun inTableCell(element: PsiElement): Boolean {
        var parent: PsiElement = element
        while (parent !is MdFile) {
            if (parent is MdTableCell) return true
            parent = parent.parent
        }
        return false
    }

    private fun wantParams(params: TextContext, element: PsiElement, elementPos: PsiElement, isAutoPopup: Boolean): Boolean {
        // The text context must pass the auto-popup rules, and the caret must be in plain text or
        // anywhere inside a table cell.
        return completionContext.wantParams(params, false, isAutoPopup) && (MdEnhPsiImplUtil.isInPlainText(elementPos) || inTableCell(element))
    }

    override fun duringCompletion(context: CompletionInitializationContext, element: PsiElement, elementPos: PsiElement): Boolean {
        val params = getContext(context.startOffset, element, elementPos) ?: return false

        // An invocation count of zero is treated as an auto-popup, so the stricter prefix rules of
        // completionContext apply here too.
        if (wantParams(params, element, elementPos, context.invocationCount == 0)) {
            // The platform's replacement offset is moved to the one computed by the text context,
            // so accepting an item replaces the whole prefix.
            if (context.replacementOffset != params.replacementOffset) context.replacementOffset = params.replacementOffset
            return true
        }
        return false
    }

    override fun addCompletions(parameters: CompletionParameters,
                                context: ProcessingContext,
                                resultSet: CompletionResultSet,
                                element: PsiElement,
                                containingFile: MdFile): Boolean {

        // The effective invocation count read here drives the three-step cycle further down that
        // decides how far suggestions are extended.
        val lookupContext = MdLookupContext.set(javaClass, parameters)
        val hadAutoPopup = lookupContext.hadAutoPopup
        val invocationCount = lookupContext.effectiveInvocationCount
        val offset = parameters.offset
        val elementPos = parameters.position

        val params = getContext(offset, element, elementPos) ?: return false

        // A leading "!" means the user is typing an image link, so only image targets are kept
        // below.
        val wantImages = params.prefix.startsWith("!")

        if (LOG_INFO.isDebugEnabled) LOG_INFO.debug("Plain: $params hadAutoPopup: $hadAutoPopup Invocation: $invocationCount wantImages: $wantImages")

        var resultSet = resultSet

        val prefix = params.prefix.toString()
        val project = element.project
        val basePath = project.basePath ?: return false
        // The project base path gets a trailing slash so relative paths computed from it start
        // inside the project; completion is abandoned if either value is missing.
        val projectPath = basePath.suffixWith('/') ?: return false
        // Items are matched against the prefix from the text context rather than the platform's
        // default prefix.
        resultSet = resultSet.withPrefixMatcher(prefix)
        // Holds URLs and resolved file paths already offered, so the project-wide pass below does
        // not suggest the same target twice.
        val included = HashSet<String>()

        // add headers and refs from the current file
        val resolver = GitHubLinkResolver(containingFile)
        val immediateList: MutableList<LookupElement> = ArrayList()
        // Each header with presentable text becomes an anchor suggestion whose target is "#" plus
        // its anchor reference id.
        for (header in containingFile.headerElements) {
            header.presentableText?.let { refId ->
                var target = "#" + header.anchorReferenceId

                val referenceLookupElement = RefLinkLookupElement(
                    COMPLETION_CHAR_FILTERING,
                    header.getIcon(0),
                    refId,
                    target,
                    null,
                    false,
                    null,
                    header.displayName,
                    true,
                    null,
                    null,
                    true,
                    0)
                immediateList += referenceLookupElement
            }
        }

        for (mdReferenceElement in containingFile.referenceElements) {
            val insertText = mdReferenceElement.referencingElementText ?: continue
            val typeIcon = mdReferenceElement.getIcon(0)
            val type: String? = mdReferenceElement.referenceDisplayName
            // References whose id starts with "#" are given weight 250 instead of 1000, so they
            // sort below the other references.
            var downgradeHash = false
            var text = insertText

            val referenceId = mdReferenceElement.referenceId
            var link = ""

            if (mdReferenceElement is MdLinkElement<*>) {
                // skip if not want images
                if (wantImages != mdReferenceElement.linkRef.isImageExt) continue

                if (referenceId.startsWith("#")) {
                    downgradeHash = true
                }

                val linkRef = mdReferenceElement.linkRef
                link = linkRef.filePathWithAnchor
                if (linkRef.isURL) {
                    if (LOG.isDebugEnabled) LOG.debug("including " + linkRef.filePathWithAnchor)
                    included.add(linkRef.filePathWithAnchor)
                } else {
                    // Local links are resolved to their target, and the target path is recorded in
                    // included; for file targets the displayed link becomes project-relative.
                    val target = resolver.resolve(linkRef, Want(Remote.REF, Local.REF, Links.NONE))
                    if (target != null) {
                        if (LOG.isDebugEnabled) LOG.debug("including " + target.filePath)
                        included.add(target.filePath)
                        if (target is FileRef) {
                            link = PathInfo.relativePath(projectPath, target.filePath, false, false)
                        }
                    }
                }

                // The inserted text becomes the reference form, for example an image with id logo
                // gives "![logo]" and a plain link gives "[logo]".
                text = if (linkRef.isImageExt) "![$referenceId]" else "[$referenceId]"
            }

            // we keep the name but path to help user see what file the name is in
            val lookupText = if (link.isNotEmpty()) "$text : $link" else text

            immediateList += createLookupElement(lookupText, text, wantImages, typeIcon, type, false, if (downgradeHash) 250.0 else 1000.0)
        }

        resultSet.addAllElements(immediateList)
        // The keyboard shortcut of the code completion action is placed into the advertisement
        // text that tells the user what the next invocation does.
        val shortcut = KeymapUtil.getFirstKeyboardShortcutText(ActionManager.getInstance().getAction(IdeActions.ACTION_CODE_COMPLETION))

        // here we decide if we want to accept additional links or finish the completion
        var continueCompletions = true
        val noSuggestions = immediateList.isEmpty()
        // The count cycles with period three: for example 3 gives type 0 (or 1 when the file had
        // no suggestions), 4 gives type 1, and 5 gives type 2.
        val type = when (invocationCount % 9) {
            0, 3, 6 -> if (noSuggestions) 1 else 0
            1, 4, 7 -> 1
            else -> 2
        }

        when (type) {
            0 -> {
                resultSet.addLookupAdvertisement(MdEnhBundle.message("completions.plain-text.advertise.next.0.inv0", shortcut))
                // Type 0 stops after the file-local suggestions and skips the project-wide scan.
                return false
            }

            1 -> {
                resultSet.addLookupAdvertisement(MdEnhBundle.message("completions.plain-text.advertise.next.0.inv1", shortcut))
                // Type 1 still adds project links but makes this method return false, so only type
                // 2 returns true.
                continueCompletions = false
            }

            else -> {
                resultSet.addLookupAdvertisement(MdEnhBundle.message("completions.plain-text.advertise.next.0.inv2", shortcut))
            }
        }

        // accumulate all the links in the project
        var count = 0
        // Maps each containing file path to the link targets already processed from that file, so
        // a link repeated in one file is handled once.
        val triedFileLinkMap = HashMap<String, HashSet<String?>>()

        val links = ArrayList<MdLinkElement<*>>()

        // The plain-text completion scope from the rendering profile restricts which Markdown
        // files contribute links.
        val scope = RenderingProfileManagerEx.getInstance(project).plainTextCompletionScope

        val packageSet = scope.value
        val namedScopesHolder = NamedScopesHolder.getHolder(project, scope.scopeId, null)

        MdReferenceSearch.processAllLinkElements(project, GlobalSearchScope.projectScope(project)) { link ->
            var include = false
            // additional filter by scope if set
            val psiFile = link.containingFile
            // Files are kept only when a scope holder exists; a null package set means every
            // Markdown file is accepted.
            if (psiFile is MdFile && namedScopesHolder != null) {
                if (packageSet == null || packageSet.contains(psiFile, namedScopesHolder)) {
                    include = true
                }
            }

            // filter images
            if (include) {
                val linkRefText = link.linkRefText
                val pathInfo = PathInfo(linkRefText)
                // Links with a blank file path are dropped, as are links whose image status
                // differs from wantImages.
                include = !pathInfo.filePathNoQuery.isBlank() && wantImages == pathInfo.isImageExt
            }

            // Only links whose file has a virtual file path are collected, because the loop below
            // reads that path without a null check.
            if (include) if (psiFile.virtualFile?.path != null) links.add(link)
            // Returning true tells the search to keep visiting link elements.
            true // continue
        }

        for (link in links) {
            val targetFile = link.containingFile
            val linkRef = link.linkRef
            val path = targetFile.virtualFile.path

            val triedLinks = triedFileLinkMap.computeIfAbsent(path) { HashSet() }

            if (!triedLinks.contains(linkRef.filePathWithAnchor)) {
                triedLinks.add(linkRef.filePathWithAnchor)

                var text: String? = null
                var url: String? = null

                val fileName = PathInfo.relativePath(projectPath, path, false, false)
                val fileIcon = targetFile.getIcon(0)

                // URI links are offered as written, unless the same URL was already included; the
                // display text falls back from link text to file name to file path.
                if (linkRef.isURI) {
                    url = linkRef.filePathWithAnchor
                    if (!included.contains(url)) {

                        if (LOG.isDebugEnabled) LOG.debug("including $url")
                        included += url
                        text = link.linkText ?: linkRef.fileNameNoQuery
                        if (text.isNullOrBlank()) text = linkRef.filePath
                    } else {
                        if (LOG.isDebugEnabled) LOG.debug("skipping included $text -> $url")
                        url = null
                    }
                } else {
                    // Other links are offered only when their reference resolves to a file; the
                    // included key is the target path plus anchor text, so different anchors in
                    // the same file stay separate.
                    val linkRefElement = link.linkRefElement
                    val reference = linkRefElement?.reference
                    val target = reference?.resolve()

                    if (target is PsiFile) {
                        val targetPath = target.virtualFile.path

                        if (!included.contains(targetPath + linkRef.anchorText)) {
                            if (LOG.isDebugEnabled) LOG.debug("including $link -> $targetPath")
                            included.add(targetPath + linkRef.anchorText)
                            // The suggested URL is rebuilt by the resolver for the same target, so
                            // it is correct when inserted into the current file.
                            url = resolver.createLinkRefForTarget(linkRef, FileRef(target), true).filePathWithAnchor
                            // Reference elements use their reference id as display text, and other
                            // links use their link text.
                            if (link is MdReference) text = link.referenceId.nullIfEmpty()
                            else text = link.linkText
                        } else {
                            if (LOG.isDebugEnabled) LOG.debug("skipping included $targetPath ${linkRef.anchorText}")
                        }
                    }
                }

                text = text.nullIfBlank()
                url = url.nullIfBlank()

                // Blank text or URL is turned into null by the previous lines, so links that
                // produced neither are skipped here.
                if (url == null || text == null) continue

                val icon = link.getIcon(0)
                val linkTitleText = link.linkTitleText
                // A URL of just "#" points to no anchor and is not suggested.
                if (url != "#" && url != "") {
                    val refLinkLookupElement = RefLinkLookupElement(
                        COMPLETION_CHAR_FILTERING,
                        icon,
                        text,
                        url,
                        linkTitleText.nullIfBlank(),
                        linkRef.isImageExt,
                        null,
                        fileName,
                        true,
                        fileIcon,
                        null,
                        true,
                        0)
                    resultSet.addElement(refLinkLookupElement)
                    count++
                }
            } else {
                if (LOG.isDebugEnabled) LOG.debug("link already tried " + link.linkRefElement)
            }

            // The scan stops once more than 1000 project links were added, which is after the
            // 1001st, to keep the lookup list bounded.
            if (count > 1000) {
                if (LOG_INFO.isDebugEnabled) LOG_INFO.debug("stopping after $count suggestions")
                break  // don't show so much
            }
        }

        return continueCompletions
    }

    /**
     * Builds a case-insensitive item that displays elementText but inserts insertText through the
     * alternate text handler, with the wantImage flag passed as an integer.
     */
    private fun createLookupElement(
        elementText: String,
        insertText: String,
        wantImage: Boolean, typeIcon: Icon?, type: String?, grayedType: Boolean, preferredWeight: Double?
    ): LookupElement {
        var lookupElement: LookupElement = LookupElementBuilder.create(elementText)
            .withCaseSensitivity(false)
            .withIcon(typeIcon)
            .withTypeText(type.nullIfEmpty(), grayedType)

        // NEVER_AUTOCOMPLETE keeps the platform from inserting an item without the user choosing
        // it, even when it is the only match.
        lookupElement = AutoCompletionPolicy.NEVER_AUTOCOMPLETE.applyPolicy(lookupElement)

        return MdCompletionCharDecorator(lookupElement, COMPLETION_CHAR_FILTERING, MdAlternateTextInsertHandler(insertText, true, wantImage.toInt()))
    }

    /**
     * elementPos is not used; the text context comes from the offset and element alone.
     */
    fun getContext(startOffset: Int, element: PsiElement, elementPos: PsiElement): TextContext? {
        return completionContext.getContext(startOffset, element, false)
    }

    companion object {
        private val LOG = MdElementCompletion.LOG_TRACE
        private val LOG_INFO = MdElementCompletion.LOG

        private val HAD_AUTO_POPUP = Key<Boolean>("PlainTextCompletion:HadAutoPopup")
        private const val alwaysAddSpace = true

        /**
         * Letters in any script, digits and the characters _ $ % / # @ - form the first pattern
         * given to the character filtering shared by every item here.
         */
        private val ADD_TO_PREFIX_CHARS = Pattern.compile("[\\p{IsAlphabetic}0-9_\\$%/\\#\\@-]")
        private val SELECT_AND_FINISH_CHARS = Pattern.compile("")
        val COMPLETION_CHAR_FILTERING: MdRegExCharSetFiltering = MdRegExCharSetFiltering(ADD_TO_PREFIX_CHARS, SELECT_AND_FINISH_CHARS)

        private const val NULL_CHAR = 0.toChar()
        private const val PREFIX_CHAR = NULL_CHAR
        private const val BEFORE_CHARS = " \t\n"
        private const val AFTER_CHARS = " \t\n"
        private const val PREFIX_CHARS = ""
        private const val END_MARKER_CHARS = ""

        val completionContext = object : MdCompletionContext(PREFIX_CHAR, PREFIX_CHARS, END_MARKER_CHARS) {
            // An explicit invocation always passes; an auto-popup needs whitespace before the
            // prefix, whitespace or a toggle-style punctuation after the caret, and a prefix such
            // as "abc" but not "ab" or "1abc".
            override fun wantParams(params: TextContext, isDefault: Boolean, isAutoPopup: Boolean): Boolean {
                // on auto-popup the prefix must start with a letter and have at least three word chars
                return !isAutoPopup || (BEFORE_CHARS.contains(params.beforeStartChar)
                    && (AFTER_CHARS.contains(params.afterCaretChar) || MdApplicationSettings.instance.documentSettings.toggleStylePunctuations.contains(params.afterCaretChar))
                    && "^\\p{IsAlphabetic}[\\p{IsAlphabetic}0-9_.-]{2,}$".toRegex().find(params.prefix.toString()) != null)
            }
        }
    }
}
