/*
 * Builds anchor and heading lists for a remote page so that links into that page can be completed
 * and checked. getRemoteContent rewrites GitHub and GitLab markdown "blob" URLs to "raw", reads
 * the page from MdProjectRemoteContentCache and checks whether the text is HTML. Markdown text
 * goes through getMarkdownAnchorRefs, which renders it to HTML with heading ids turned on. HTML
 * text goes straight to getHtmlAnchorRefs, which walks the Jsoup tree and collects anchors, then
 * drops or rewrites some of them using per-host regex tables. The resulting RemotePageContent
 * replaces the raw text in the cached entry, and getFilteredAnchors narrows its anchors again when
 * they are used for completion.
 */
package com.vladsch.md.nav.enh.util

import com.intellij.codeInsight.hint.HintManager
import com.intellij.codeInsight.hint.HintManagerImpl
import com.intellij.codeInsight.hint.HintUtil
import com.intellij.ide.BrowserUtil
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.fileTypes.FileType
import com.intellij.openapi.fileTypes.FileTypeRegistry
import com.intellij.openapi.project.Project
import com.intellij.ui.LightweightHint
import com.vladsch.flexmark.html.HtmlRenderer
import com.vladsch.flexmark.html2md.converter.FlexmarkHtmlConverter
import com.vladsch.flexmark.parser.Parser
import com.vladsch.flexmark.util.data.DataHolder
import com.vladsch.flexmark.util.sequence.BasedSequence
import com.vladsch.md.nav.MdFileType
import com.vladsch.md.nav.enh.MdEnhBundle
import com.vladsch.md.nav.parser.PegdownOptionsAdapter
import com.vladsch.md.nav.parser.api.HtmlPurpose
import com.vladsch.md.nav.parser.api.ParserPurpose
import com.vladsch.md.nav.settings.MdParserSettings
import com.vladsch.md.nav.settings.MdRenderingProfileManager
import com.vladsch.md.nav.util.PathInfo
import javax.swing.event.HyperlinkEvent
import javax.swing.event.HyperlinkListener
import org.jsoup.Jsoup
import org.jsoup.nodes.Element

/**
 * Parsed form of one remote page: anchors maps each anchor name to a "tag: attribute" label such
 * as "h2: id", headings keep document order, and lineCount is -1 when the page was read as HTML.
 */
class RemotePageContent(
    val url: String,
    val fromMarkdown: Boolean,
    val title: String?,
    val headings: List<Heading>,
    val anchors: Map<String, String>,
    val lineCount: Int
) {
    /**
     * Host-specific completion filtering applies only to pages built from markdown; for HTML pages
     * the stored anchors are returned unchanged.
     */
    fun getFilteredAnchors(forCompletion: Boolean): Map<String, String> {
        return getFilteredAnchors(url, anchors, forCompletion && fromMarkdown)
    }

    companion object {
        private const val NAME = "name"

        private const val ID = "id"

        /**
         * Only links and the six heading levels contribute anchors; any other element is just
         * descended into.
         */
        private val anchorRefTags: Set<String> = setOf("a", "h1", "h2", "h3", "h4", "h5", "h6")

        /**
         * Used both as the GitHub/GitLab exclude pattern during parsing and, for hosts with prefix
         * rules, as the filter during completion.
         */
        private val excludePattern = "^[0-9a-fA-F]{32}-[0-9a-fA-F]{40}$".toRegex()

        /**
         * The replacement keeps the captured group, so "user-content-intro" becomes "intro".
         */
        private val gitHubPrefixes: Map<Regex, String> = mapOf(
                "^user-content-(.+)$".toRegex() to "$1"
        )

        /**
         * Each lookup below returns the value of the first regex that matches the whole URL,
         * following this insertion order.
         */
        private val urlProfileMap: Map<Regex, MdParserSettings> = mapOf(
                "^https?://github\\.com/.*$".toRegex() to MdParserSettings.GITHUB,
                "^https?://gitlab\\.com/.*$".toRegex() to MdParserSettings.GITLAB,
                "^https?://legacy\\.gitbook\\.com/.*$".toRegex() to MdParserSettings.GITBOOK
        )

        /**
         * Only GitHub and GitLab pages have anchors removed by the exclude pattern.
         */
        private val urlExcludePatternMap: Map<Regex, Regex> = mapOf(
                "^https?://github\\.com/.*$".toRegex() to excludePattern,
                "^https?://gitlab\\.com/.*$".toRegex() to excludePattern
        )

        /**
         * Only GitHub pages have prefix rules, so only their anchors get a second, shortened name.
         */
        private val urlPrefixMap: Map<Regex, Map<Regex, String>> = mapOf(
                "^https?://github\\.com/.*$".toRegex() to gitHubPrefixes
        )

        @JvmStatic
        fun isMarkdownExtension(urlNoAnchor: String): Boolean {
            return PathInfo(urlNoAnchor).isMarkdownExt() || {
                var fileType: FileType? = null
                val fileTypeRegistry = FileTypeRegistry.getInstance()
                var filePath = urlNoAnchor
                var pos = -1
                // The lambda assigns pos and tests it in a single condition; the loop ends at the
                // first markdown match or when no dot remains.
                while ({ pos = filePath.indexOf("."); pos != -1 }()) {
                    filePath = filePath.substring(pos + 1)
                    fileType = fileTypeRegistry.getFileTypeByExtension(filePath)
                    if (fileType == MdFileType.INSTANCE) {
                        break
                    }
                }
                fileType == MdFileType.INSTANCE
            }()
        }

        fun urlParserSettings(url: String): MdParserSettings {
            for ((regex, settings) in urlProfileMap) {
                if (regex.matches(url)) return settings
            }
            return MdParserSettings.DEFAULT
        }

        fun urlExcludePatternSettings(url: String): Regex? {
            for ((regex, settings) in urlExcludePatternMap) {
                if (regex.matches(url)) return settings
            }
            return null
        }

        fun urlPrefixesSettings(url: String): Map<Regex, String>? {
            for ((regex, settings) in urlPrefixMap) {
                if (regex.matches(url)) return settings
            }
            return null
        }

        /**
         * Returns a RemoteUrlContent carrying the URL actually fetched. When the cache has
         * nothing, its content is null. When a markdown URL returns HTML, the content is left as
         * that HTML text and the editor gets a hint instead.
         */
        @JvmStatic
        fun getRemoteContent(project: Project, urlNoAnchor: String, editor: Editor?): RemoteUrlContent {
            val isMarkdown = isMarkdownExtension(urlNoAnchor)
            var useUrl = urlNoAnchor

            if (isMarkdown) {
                val matcher = "^(http(?:s?)://(?:github.com|gitlab.com)/[^/]+/[^/]+/)blob(/.*)$".toPattern().matcher(useUrl)
                if (matcher.matches()) {
                    useUrl = matcher.group(1) + "raw" + matcher.group(2)
                }
            }

            val cacheComponent = MdProjectRemoteContentCache.getInstance(project)
            var cachedContent = cacheComponent.getRemoteContent(useUrl, true, true)
            var isHtmlContent = false

            if (cachedContent != null) {
                val content = cachedContent.content
                if (content is String) {
                    val stringContent = content.trim()
                    // The text counts as HTML only if, after trimming, it starts with an HTML
                    // doctype or an opening html tag.
                    isHtmlContent = stringContent.matches("(?s)^(?:<!DOCTYPE\\s+html>|<html\\s+).*$".toRegex())

                    if (isMarkdown && isHtmlContent) {
                        if (editor != null) {

                            // The hint is Swing UI, so it is queued for the event dispatch thread.
                            // It closes on typing, scrolling, any key or after 15000 ms.
                            ApplicationManager.getApplication().invokeLater {
                                val text = MdEnhBundle.message("popup.wrapper", MdEnhBundle.message("completions.link-anchor.html-error", useUrl))
                                val hintManager = HintManager.getInstance() as HintManagerImpl
                                val flags = HintManager.HIDE_BY_TEXT_CHANGE or HintManager.HIDE_BY_SCROLLING or HintManager.HIDE_BY_ANY_KEY
                                val timeout = 15000
                                val labelText = HintUtil.prepareHintText(text, HintUtil.getInformationHint())
                                // Only activated clicks with a URL open the browser; hover events
                                // are ignored.
                                val label = HintUtil.createInformationLabel(labelText, HyperlinkListener { hyperlinkEvent ->
                                    if (hyperlinkEvent.eventType == HyperlinkEvent.EventType.ACTIVATED && hyperlinkEvent.url != null) {
                                        BrowserUtil.browse(hyperlinkEvent.url.toString())
                                    }
                                }, null, null)

                                val hint = LightweightHint(label)
                                val position = hintManager.getHintPosition(hint, editor, HintManager.ABOVE)
                                hintManager.showEditorHint(hint, editor, position, flags, timeout, false)
                            }
                        }
                    } else {
                        // This branch runs only when the case above did not hold. Markdown URLs
                        // therefore always take the markdown parser here, and every other URL is
                        // parsed as HTML with lineCount -1, even when its text does not look like
                        // HTML.
                        val pageContent = if (isMarkdown && !isHtmlContent) RemotePageContent.getMarkdownAnchorRefs(project, useUrl, stringContent) else RemotePageContent.getHtmlAnchorRefs(project, useUrl, stringContent, false, -1)
                        // The cache keeps the page's text, which the documentation reads.
                        cachedContent = cachedContent.withContent(pageContent)
                    }
                }
            }

            return RemoteUrlContent(cachedContent, useUrl, isMarkdown, isHtmlContent)
        }

        /**
         * Markdown is rendered with the project's default rendering profile, so the anchor ids
         * match what that profile would generate for headings.
         */
        @JvmStatic
        fun getMarkdownAnchorRefs(project: Project, url: String, markdown: String): RemotePageContent {
            val renderingProfile = MdRenderingProfileManager.getInstance(project).defaultRenderingProfile
            val options = PegdownOptionsAdapter().getFlexmarkOptions(ParserPurpose.PARSER, HtmlPurpose.RENDER, null, renderingProfile).toMutable()

            // Without these two settings, rendered headings would carry no id attribute and the
            // page would give no heading anchors.
            options.set(HtmlRenderer.GENERATE_HEADER_ID, true)
            options.set(HtmlRenderer.RENDER_HEADER_ID, true)

            val basedMarkdown = BasedSequence.of(markdown)
            val document = Parser.builder(options).build().parse(basedMarkdown)
            val html = HtmlRenderer.builder(options).build().render(document)

            // lineCount is the line part of the position at the end of the text.
            return getHtmlAnchorRefs(project, url, html, true, basedMarkdown.lineColumnAtIndex(basedMarkdown.length).first)
        }

        /**
         * For completion on a host with prefix rules, a new map is built without excluded anchors
         * and without any anchor that matches a prefix. For example, "user-content-intro" is
         * dropped while "intro" is kept. In every other case the same map is returned.
         */
        @JvmStatic
        fun getFilteredAnchors(url: String, anchors: Map<String, String>, forCompletion: Boolean): Map<String, String> {
            if (forCompletion) {
                val removePrefixes = urlPrefixesSettings(url)

                if (removePrefixes != null) {
                    val filteredAnchors = HashMap<String, String>()
                    for (entry in anchors) {
                        var anchor = entry.key
                        val type = entry.value
                        if (!excludePattern.matches(anchor)) {
                            var skip = false
                            for ((prefix) in removePrefixes) {
                                if (prefix.matches(anchor)) {
                                    skip = true
                                    break
                                }
                            }
                            if (!skip) {
                                filteredAnchors[anchor] = type
                            }
                        }
                    }
                    return filteredAnchors
                }
            }
            return anchors
        }

        /**
         * Anchors are collected from the body while the title comes from the whole document. The
         * anchors are then filtered by the URL's host rules, and the returned page holds a copy of
         * the filtered map.
         */
        @JvmStatic
        fun getHtmlAnchorRefs(project: Project, url: String, html: String, fromMarkdown: Boolean = false, lineCount: Int): RemotePageContent {
            val document = Jsoup.parse(html)
            val body = document.body()
            val anchors = HashMap<String, String>()
            val headings = ArrayList<Heading>()
            val title = document.title()

            val renderingProfile = MdRenderingProfileManager.getInstance(project).defaultRenderingProfile
            // These options are used only to convert each heading's HTML back to markdown.
            val options = PegdownOptionsAdapter().getFlexmarkOptions(ParserPurpose.PARSER, HtmlPurpose.RENDER, null, renderingProfile).toMutable()

            options.set(HtmlRenderer.GENERATE_HEADER_ID, true)
            options.set(HtmlRenderer.RENDER_HEADER_ID, true)

            getHtmlAnchorRefs(body, anchors, headings, options)

            val filteredAnchors = HashMap<String, String>()

            val excludeAnchors = urlExcludePatternSettings(url)
            val removePrefixes = urlPrefixesSettings(url)

            for (entry in anchors) {
                var anchor = entry.key
                val type = entry.value

                // Anchors from rendered markdown are kept as they are; the host rules below apply
                // only to fetched HTML.
                if (!fromMarkdown) {
                    // skip anchors matching the exclude pattern,
                    //  anchors with a known prefix are added both with and without the prefix
                    if (excludeAnchors == null || !excludeAnchors.matches(anchor)) {
                        if (removePrefixes != null) {
                            for ((key, value) in removePrefixes) {
                                // On GitHub, "user-content-intro" is stored under both its own
                                // name and "intro". If "intro" is also a separate anchor,
                                // whichever entry the HashMap iterates later sets its label.
                                if (key.matches(anchor)) {
                                    filteredAnchors[anchor] = type
                                    anchor = key.replace(anchor, value)
                                    break
                                }
                            }
                            filteredAnchors[anchor] = type
                        }
                    } else {
                        continue
                    }
                }

                filteredAnchors[anchor] = type
            }

            return RemotePageContent(url, fromMarkdown, title, headings, filteredAnchors.toMap(), lineCount)
        }

        /**
         * Visits the tree depth first and records each element before its descendants. This keeps
         * headings in document order and gives earlier elements priority for anchor names.
         */
        private fun getHtmlAnchorRefs(element: Element, anchors: HashMap<String, String>, headings: ArrayList<Heading>, options: DataHolder) {
            val children = element.children()
            val iMax = children.size
            for (i in 0 until iMax) {
                val child = children[i]
                val tagName = child.tagName()
                var name: String? = null
                var id: String? = null

                if (anchorRefTags.contains(tagName)) {
                    if (child.hasAttr(NAME)) {
                        name = child.attr(NAME)
                        // A blank or already-seen name is not recorded, so the first element in
                        // document order keeps the label for that name.
                        if (!name.isBlank() && !anchors.containsKey(name)) {
                            anchors.put(name, "$tagName: $NAME")
                        }
                    }

                    if (child.hasAttr(ID)) {
                        id = child.attr(ID)
                        if (!id.isBlank() && !anchors.containsKey(id)) {
                            anchors.put(id, "$tagName: $ID")
                        }
                    }

                    // The heading's reference is its name attribute when one is present, even if
                    // that value is blank or duplicated; otherwise it is its id. Level comes from
                    // the tag, so "h3" gives 3.
                    if (tagName.startsWith("h")) {
                        val level = tagName.substring(1).toIntOrNull() ?: continue

                        // keep the heading as plain text and as markdown converted from its html
                        headings.add(Heading(level, child.text(), FlexmarkHtmlConverter.builder(options).build().convert(child.html(), 0).trim(), name ?: id))
                    }
                }

                // Recursion runs for every child, so anchors nested inside headings or other
                // elements are also found.
                getHtmlAnchorRefs(child, anchors, headings, options)
            }
        }
    }
}
