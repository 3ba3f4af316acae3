/*
 * Supplies hover text and external documentation for Markdown links, and every overridden entry
 * point that checks the plugin state returns null when that state is not licensed. Quick navigate
 * info gives short HTML labels for wiki links, reference links and URLs. For external
 * documentation, getUrlFor turns a URL element, or a reference identifier's parent reference, into
 * a one-entry URL list. fetchExternalDocumentation receives those URLs and loads the page through
 * the project's remote content cache. For GitHub issue URLs it cuts the page down to the comment
 * headers and bodies, and the remaining documentation hooks do nothing.
 */
package com.vladsch.md.nav.enh

import com.intellij.lang.documentation.DocumentationProvider
import com.intellij.lang.documentation.ExternalDocumentationProvider
import com.intellij.openapi.project.Project
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiManager
import com.vladsch.md.nav.MdBundle
import com.vladsch.md.nav.enh.language.completion.GitHubIssueCompletion
import com.vladsch.md.nav.enh.settings.MdEnhDocumentSettings
import com.vladsch.md.nav.enh.util.MdProjectRemoteContentCache
import com.vladsch.md.nav.psi.element.MdLinkRef
import com.vladsch.md.nav.psi.element.MdReference
import com.vladsch.md.nav.psi.element.MdReferenceIdentifier
import com.vladsch.md.nav.psi.element.MdReferenceLinkReferenceImpl
import com.vladsch.md.nav.psi.element.MdWikiLinkRef
import com.vladsch.md.nav.psi.text.MdUrlFakePsiElement
import com.vladsch.md.nav.settings.MdApplicationSettings
import org.jsoup.Jsoup
import org.jsoup.nodes.Element
import org.jsoup.select.Elements

class MdDocumentationProvider : DocumentationProvider, ExternalDocumentationProvider {
    /**
     * With no license this returns null; otherwise it delegates to quickNavigateInfo.
     */
    override fun getQuickNavigateInfo(element: PsiElement, originalElement: PsiElement): String? {
        return if (!MdEnhPlugin.getState().isLicensed) {
            null
        } else quickNavigateInfo(element, originalElement)
    }

    /**
     * The quick navigate info past the licence check.
     */
    fun quickNavigateInfo(element: PsiElement, originalElement: PsiElement): String? {
        // Branches on the element under the caret (originalElement), while the text for references
        // and URLs comes from the resolved element.
        return when {
            originalElement is MdWikiLinkRef ->
                "\n<html>\nWiki Link\n</html>\n"
            // Gives text only when the resolved element's parent is an MdReference; for an element
            // with text "id" it yields the bundle's reference label, then " [id]: ", then the
            // reference's link with its anchor, and any other parent gives null.
            originalElement is MdReferenceLinkReferenceImpl -> {
                element.parent.let {
                    if (it is MdReference) {
                        "\n<html>\n" + MdBundle.message("reference.type.reference") + " [" + element.text + "]: " + it.linkRefWithAnchorText + "\n</html>\n"
                    } else null
                }
            }
            (originalElement is MdLinkRef || originalElement is MdUrlFakePsiElement) -> {
                // A link ref or URL under the caret yields text only when it resolved to an
                // MdUrlFakePsiElement, shown by its url.
                if (element is MdUrlFakePsiElement) {
                    """
        <html>
        URL: ${element.url}
        </html>
        """
                } else null
            }
            else -> null
        }
    }

    override fun getUrlFor(element: PsiElement, originalElement: PsiElement?): List<String>? {
        if (!MdEnhPlugin.getState().isLicensed) {
            return null
        }

        return when {
            element is MdUrlFakePsiElement -> documentationUrlList(element.url)
            // The URL for a reference identifier is the link text with anchor of its parent
            // reference definition; an identifier with any other parent has no URL.
            element is MdReferenceIdentifier -> {
                val parent = element.parent
                when (parent) {
                    is MdReference ->  documentationUrlList(parent.linkRefWithAnchorText)
                    else -> null
                }
            }
            else -> null
        }
    }

    /**
     * A null url gives null. With showUrlPageForDocumentation on, any URL is returned for the
     * whole page; with it off, only URLs matching the GitHub issues pattern are returned, and all
     * others give null.
     */
    private fun documentationUrlList(url: String?): List<String>? {
        if (url == null) return null
        if (MdApplicationSettings.getInstance().documentSettings.getExtension(MdEnhDocumentSettings.KEY).showUrlPageForDocumentation) {
            // full page
            return listOf(url)
        } else {
            // need to parse content
            val urlMatcher = GitHubIssueCompletion.GITHUB_ISSUES_URL_PATTERN.matcher(url)
            if (urlMatcher.find()) {
                return listOf(url)
            }
        }
        return null
    }

    override fun generateDoc(element: PsiElement, originalElement: PsiElement?): String? {
        return null
    }

    override fun getDocumentationElementForLookupItem(psiManager: PsiManager, lookupObject: Any, element: PsiElement): PsiElement? {
        return null
    }

    override fun getDocumentationElementForLink(psiManager: PsiManager, link: String, context: PsiElement): PsiElement? {
        return null
    }

    override fun hasDocumentationFor(element: PsiElement?, originalElement: PsiElement?): Boolean {
        return element is MdUrlFakePsiElement
    }

    /**
     * Like the quick info, the fetch returns null without a license.
     */
    override fun fetchExternalDocumentation(project: Project?, element: PsiElement?, docUrls: List<String>?, onHover: Boolean): String? {
        if (!MdEnhPlugin.getState().isLicensed) {
            return null
        }
        return fetchUrlDocumentation(project, element, docUrls)
    }

    /**
     * The external documentation past the licence check.
     */
    fun fetchUrlDocumentation(project: Project?, element: PsiElement?, docUrls: List<String>?): String? {
        // Only the first URL is used, so a non-null list must hold at least one entry; the type
        // check also makes element non-null, which the element!! fallback for a null project
        // relies on.
        if (element is MdUrlFakePsiElement || element is MdReferenceIdentifier) {
            if (docUrls != null) {
                val url: String = docUrls[0]

                // Asks the cache to fetch now and keep the content.
                val remoteContent = MdProjectRemoteContentCache.getInstance(project ?: element!!.project).getRemoteContent(url, immediateFetch = true, cacheContent = true)
                val htmlContent: String
                if (remoteContent == null) {
                    htmlContent = "<html>No Content</html>"
                } else if (remoteContent.content != null || remoteContent.error == null) {
                    htmlContent = when {
                        remoteContent.content == null -> "<html>No Content</html>"
                        remoteContent.content is String -> remoteContent.content
                        else -> return ""
                    }
                } else {
                    htmlContent = "<html>Error: <br><pre>${remoteContent.error}</pre></html>"
                }

                // see if we handle this url specially for parsing.
                val urlMatcher = GitHubIssueCompletion.GITHUB_ISSUES_URL_PATTERN.matcher(url)
                // The issues pattern is tested again because, with the full-page setting on, any
                // URL can arrive here, and only issue pages are parsed.
                return if (urlMatcher.find()) {
                    // we parse the content
                    val doc = Jsoup.parse(htmlContent)
                    val body = doc.body()
                    val html = StringBuilder()
                    html.append("<html>")

                    val sep = "<hr /><br>\n"
                    // Walks divs of class timeline-comment-group, then their unminimized-comment
                    // div children, then those children's divs: a timeline-comment-header
                    // contributes only its h3 children, and an edit-comment-hide div is copied
                    // whole with a rule and break after it. Anything of another shape adds
                    // nothing, so a page with no matches yields just the empty html wrapper.
                    for (comment in body.getElementsByClass("timeline-comment-group")) {
                        if (comment.tagName() == "div") {
                            for (unminimized in comment.children()) {
                                if (unminimized.tagName() == "div" && unminimized.hasClass("unminimized-comment")) {
                                    for (entry in unminimized.children()) {
                                        if (entry.tagName() == "div") {
                                            if (entry.hasClass("timeline-comment-header")) {
                                                entry.children().appendOuterHtml(html, {it.tagName() == "h3" } )
                                            } else if (entry.hasClass("edit-comment-hide")) {
                                                html.append(entry.outerHtml())
                                                html.append(sep)
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }

                    html.append("</html>")
                    html.toString()
                } else {
                    htmlContent
                }
            }
        }
        return null
    }

    /**
     * Appends the outer HTML of each element that passes filter, or of every element when filter
     * is null.
     */
    private fun Elements.appendOuterHtml(builder: StringBuilder, filter: ((Element) -> Boolean)? = null) {
        for (element in this) {
            if (filter == null || filter(element)) {
                builder.append(element.outerHtml())
            }
        }
    }

    /**
     * No prompt to configure documentation is offered, and the prompt below does nothing.
     */
    override fun canPromptToConfigureDocumentation(element: PsiElement?): Boolean {
        return false
    }

    override fun promptToConfigureDocumentation(element: PsiElement?) {
    }
}
