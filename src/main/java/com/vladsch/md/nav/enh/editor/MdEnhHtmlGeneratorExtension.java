/*
 * Hooks into Markdown HTML generation to adjust export options, stylesheet and script injection,
 * Jekyll include expansion, emoji replacement and resource URLs, each only when
 * MdEnhPlugin.getState_2() reports a license; otherwise the methods return their input unchanged,
 * false or null so the default behavior applies. For an export, addHtmlExportData runs first: it
 * puts the computed export file path in the parser options and in a child DataContext under
 * HTML_EXPORT_PATH. addHtmlInjections later reads that path to make exported resource URLs
 * relative to the exported file. processIncludes resolves include tags and reparses the document
 * with their content embedded, and postProcessHtml lazily creates one EmojiReplacer and reuses it.
 */
package com.vladsch.md.nav.enh.editor;

import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.actionSystem.DataKey;
import com.intellij.openapi.actionSystem.impl.SimpleDataContext;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiFile;
import com.vladsch.flexmark.ext.jekyll.tag.JekyllTag;
import com.vladsch.flexmark.ext.jekyll.tag.JekyllTagExtension;
import com.vladsch.flexmark.html.HtmlRenderer;
import com.vladsch.flexmark.parser.Parser;
import com.vladsch.flexmark.util.ast.Document;
import com.vladsch.flexmark.util.data.MutableDataHolder;
import com.vladsch.flexmark.util.sequence.BasedSequence;
import com.vladsch.md.nav.editor.api.MdHtmlGeneratorExtension;
import com.vladsch.md.nav.editor.util.HtmlResource;
import com.vladsch.md.nav.editor.util.InjectHtmlResource;
import com.vladsch.md.nav.editor.util.InjectScriptUrl;
import com.vladsch.md.nav.enh.MdEnhPlugin;
import com.vladsch.md.nav.enh.settings.MdEnhHtmlSettings;
import com.vladsch.md.nav.enh.settings.MdEnhPreviewSettings;
import com.vladsch.md.nav.enh.settings.MdHtmlExportSettings;
import com.vladsch.md.nav.enh.util.HtmlExporter;
import com.vladsch.md.nav.parser.flexmark.MdNavigatorExtension;
import com.vladsch.md.nav.settings.MdRenderingProfile;
import com.vladsch.md.nav.settings.MdRenderingProfileManager;
import com.vladsch.md.nav.settings.ParserOptions;
import com.vladsch.md.nav.util.FileRef;
import com.vladsch.md.nav.util.LinkRef;
import com.vladsch.md.nav.util.Links;
import com.vladsch.md.nav.util.Local;
import com.vladsch.md.nav.util.PathInfo;
import com.vladsch.md.nav.util.Remote;
import com.vladsch.md.nav.util.Want;
import com.vladsch.md.nav.vcs.GitHubLinkResolver;
import com.vladsch.md.nav.vcs.MdLinkResolver;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class MdEnhHtmlGeneratorExtension implements MdHtmlGeneratorExtension {
    /**
     * Carries the export file path from addHtmlExportData to addHtmlInjections through the
     * DataContext; when it is absent, injections use the exported URLs as they are.
     */
    static final DataKey<String> HTML_EXPORT_PATH = DataKey.create("HTML_EXPORT_PATH");
    /**
     * Created on the first emoji replacement in postProcessHtml and reused by later calls on the
     * same instance.
     */
    private EmojiReplacer myEmojiReplacer = null;

    /**
     * When licensed, HTML_EXPORT is always set, but the image map, export path and link flag are
     * recorded only when the context supplies a virtual file. In that case a child context is
     * returned whose parent is the given one, so all existing data stays reachable; otherwise the
     * original context is returned.
     */
    @Override
    public DataContext addHtmlExportData(final Project project, @NotNull final MdRenderingProfile renderingProfile, final MutableDataHolder options, final DataContext dataContext, @Nullable final Map<String, String> exportMap) {
        if (MdEnhPlugin.getState_2().isLicensed()) {
            VirtualFile htmlFile = CommonDataKeys.VIRTUAL_FILE.getData(dataContext);

            options.set(MdNavigatorExtension.HTML_EXPORT, true);
            if (htmlFile != null) {
                if (exportMap != null) {
                    options.set(MdNavigatorExtension.HTML_IMAGE_FILE_MAP, exportMap);
                }
                
                options.set(MdNavigatorExtension.HTML_EXPORT_PATH, HtmlExporter.getHtmlExportFilePath(project, htmlFile.getPath(), renderingProfile, dataContext));
                options.set(MdNavigatorExtension.LINK_TO_EXPORTED_HTML, renderingProfile.getExtension(MdHtmlExportSettings.KEY).getLinkToExportedHtml());
                
                SimpleDataContext.Builder contextBuilder = SimpleDataContext.builder();
                contextBuilder.setParent(dataContext);
                // Reads the path back from the options so the context and the options are certain
                // to hold the same value.
                contextBuilder.add(HTML_EXPORT_PATH, MdNavigatorExtension.HTML_EXPORT_PATH.get(options));
                return contextBuilder.build();
            }
        }
        return dataContext;
    }

    /**
     * Returning true tells the caller these injections were written here; false leaves injection
     * to the default code. Embedding is checked before export, so with embed URL content enabled,
     * CSS is inlined even when exporting.
     */
    @Override
    public boolean addHtmlInjections(@NotNull final StringBuilder result, @NotNull final MdRenderingProfile renderingProfile, @NotNull final MdLinkResolver linkResolver, @NotNull final List<InjectHtmlResource> filteredInjections, final boolean forHtmlExport, @NotNull final DataContext dataContext, @Nullable final Map<String, String> exportMap) {
        if (MdEnhPlugin.getState_2().isLicensed()) {
            if (renderingProfile.getHtmlSettings().getExtension(MdEnhHtmlSettings.KEY).getEmbedUrlContent()) {
                for (InjectHtmlResource injection : filteredInjections) {
                    final String resourceUrl = injection.resourceURL();
                    // A null URL or unreadable content both give null text, which sends the
                    // injection through unchanged.
                    final String resourceText = resourceUrl == null ? null : HtmlResource.resourceUrlContent(resourceUrl);

                    if (resourceText == null) {
                        // no content to embed, use the injection as is
                        result.append(injection.htmlText(null));
                        continue;
                    }

                    // Scripts are never inlined even when their content was read; only CSS is
                    // wrapped into a style block.
                    if (injection instanceof InjectScriptUrl) {
                        // no embed, output text as is
                        result.append(injection.htmlText(null));
                    } else {
                        // css just stick it in as <style></style> text
                        final String styledContent = HtmlResource.wrapCSSText(resourceText);
                        // A null wrap result means nothing is written for that stylesheet.
                        if (styledContent != null) result.append(styledContent);
                    }
                }
                return true;
            } else if (forHtmlExport) {
                // With no-CSS-no-scripts set, nothing is appended but true is still returned, so
                // the caller adds no injections either.
                if (!renderingProfile.getExtension(MdHtmlExportSettings.KEY).getNoCssNoScripts()) {
                    final String htmlExportPath = HTML_EXPORT_PATH.getData(dataContext);
                    // Base used to turn exported URLs into paths relative to the exported HTML
                    // file; null when addHtmlExportData stored no path.
                    final String htmlExportPathDir = htmlExportPath == null ? null : new PathInfo(htmlExportPath).getPath();

                    for (InjectHtmlResource injection : filteredInjections) {
                        final String resourceUrl = injection.resourceURL();

                        if (resourceUrl == null) {
                            // no resource url, use the injection as is
                            result.append(injection.htmlText(null));
                        } else {
                            final String exportedUrl;
                            // Scripts and stylesheets go to different export locations, so each
                            // kind has its own URL mapping.
                            if (injection instanceof InjectScriptUrl) {
                                exportedUrl = HtmlExporter.exportedScriptUrl(resourceUrl, linkResolver.getProjectBasePath(), renderingProfile, dataContext);
                            } else {
                                exportedUrl = HtmlExporter.exportedCssUrl(resourceUrl, linkResolver.getProjectBasePath(), renderingProfile, dataContext);
                            }

                            // The query string is removed so the export map is keyed by the bare
                            // source file path, mapping it to the exported URL.
                            final String path = new PathInfo(resourceUrl).getFilePathNoQuery();
                            if (exportMap != null) {
                                exportMap.put(path, exportedUrl);
                            }

                            if (htmlExportPathDir != null) {
                                // The file URI prefix is stripped so relativePath compares two
                                // plain file paths.
                                String exportedFilePath = PathInfo.removeFileUriPrefix(exportedUrl);
                                String relativeUrl = PathInfo.relativePath(htmlExportPathDir, exportedFilePath, true, false);
                                result.append(injection.htmlText(relativeUrl));
                            } else {
                                // use path as is
                                result.append(injection.htmlText(exportedUrl));
                            }
                        }
                    }
                }
                return true;
            }
        }
        return false;
    }

    @NotNull
    @Override
    public Document processIncludes(@NotNull final Parser parser, @NotNull final HtmlRenderer renderer, @NotNull final Document document, @Nullable final PsiFile psiFile) {
        // The input document is returned unchanged unless at least one include produces content.
        Document returnDocument = document;

        if (psiFile != null && MdEnhPlugin.getState_2().isLicensed()) {
            if (returnDocument.contains(JekyllTagExtension.TAG_LIST)) {
                List<JekyllTag> tagList = JekyllTagExtension.TAG_LIST.get(returnDocument);
                HashMap<String, String> includeHtmlMap = new HashMap<>();
                ArrayList<Document> includedDocs = new ArrayList<>();
                FileRef fileRef = new FileRef(psiFile);
                GitHubLinkResolver resolver = new GitHubLinkResolver(psiFile);

                for (JekyllTag tag : tagList) {
                    BasedSequence includeFile = tag.getParameters();

                    // Strips one pair of matching quotes, so "header.md" in double quotes becomes
                    // header.md; mismatched quotes are left in place.
                    if (includeFile.startsWith("\"") && includeFile.endsWith("\"")) {
                        includeFile = includeFile.subSequence(1, includeFile.length() - 1);
                    } else if (includeFile.startsWith("'") && includeFile.endsWith("'")) {
                        includeFile = includeFile.subSequence(1, includeFile.length() - 1);
                    }

                    // The map key is the raw parameter text, quotes included, so a repeated
                    // identical parameter is resolved only once.
                    String includeFileParam = tag.getParameters().toString();
                    //noinspection StatementWithEmptyBody
                    if (includeFile.isEmpty()) {
                        // broken tag, ignore
                    } else if (!includeHtmlMap.containsKey(includeFileParam)) {
                        // we create a temp link, doesn't exist in document, resolve as if it exists from its location and let the resolver decide where includeFile is
                        boolean fixedIncludePath = !MdRenderingProfileManager.getProfile(psiFile).getParserSettings().anyOptions(ParserOptions.GITBOOK_URL_ENCODING.getFlags());
                        LinkRef linkRef = new LinkRef(fileRef, (fixedIncludePath ? "/_includes/" : "") + includeFile, null, null, false);
                        // Only a result that is a FileRef pointing to an existing, non-directory
                        // file is read; anything else adds no entry.
                        PathInfo targetRef = resolver.resolve(linkRef, Want.INSTANCE.invoke(Local.getREF(), Remote.getREF(), Links.getNONE()), null);

                        if (targetRef instanceof FileRef) {
                            VirtualFile sourceTargetFile = targetRef.getVirtualFile();
                            if (sourceTargetFile != null && !sourceTargetFile.isDirectory() && sourceTargetFile.exists()) {
                                String text = "";

                                // A read failure leaves the text empty, so the include still gets
                                // an entry with empty content instead of being skipped.
                                try {
                                    byte[] contents = sourceTargetFile.contentsToByteArray();
                                    // Decodes with the file's own charset.
                                    text = new String(contents, sourceTargetFile.getCharset());
                                } catch (IOException ignored) {
                                }

                                // Markdown includes are parsed and rendered with the caller's
                                // parser and renderer, and their documents are kept for reference
                                // transfer; other files are inserted as raw text.
                                if (targetRef.isMarkdownExt()) {
                                    Document includeDoc = parser.parse(text);
                                    String includeHtml = renderer.render(includeDoc);
                                    includeHtmlMap.put(includeFileParam, includeHtml);
                                    includedDocs.add(includeDoc);
                                } else {
                                    includeHtmlMap.put(includeFileParam, text);
                                }
                            }
                        }
                    }
                }

                if (!includeHtmlMap.isEmpty()) {
                    // A separate parser is built from these options with the include map and the
                    // embed flag, leaving the caller's parser as it was.
                    MutableDataHolder options = parser.getOptions().toMutable();
                    options.set(JekyllTagExtension.INCLUDED_HTML, includeHtmlMap);
                    options.set(JekyllTagExtension.EMBED_INCLUDED_CONTENT, true);
                    Parser parserInclude = Parser.builder(options).build();

                    // reparse the document with the included content embedded
                    returnDocument = parserInclude.parse(returnDocument.getChars());
                    // References from each included document are moved into the new document, so
                    // reference links defined in an include can resolve.
                    for (Document includedDoc : includedDocs) {
                        parser.transferReferences(returnDocument, includedDoc, null);
                    }
                }
            }
        }

        return returnDocument;
    }

    @NotNull
    @Override
    public String postProcessHtml(@NotNull final String html, @NotNull final MdRenderingProfile renderingProfile) {
        // Both the preview setting and the license are required; otherwise the HTML passes through
        // untouched.
        if (renderingProfile.getPreviewSettings().getExtension(MdEnhPreviewSettings.KEY).getReplaceUnicodeEmoji() && MdEnhPlugin.getState_2().isLicensed()) {
            if (myEmojiReplacer == null) {
                myEmojiReplacer = new EmojiReplacer();
            }

            // Each replaced emoji becomes a 20 by 20 image built from this template.
            return myEmojiReplacer.replaceUnicodeWithEmoji(html, "<img src=\"$emojiDir%s.png\" width=\"20\" height=\"20\" align=\"absmiddle\">");
        }

        return html;
    }

    /**
     * In every other case the given reference is returned unchanged, including null.
     */
    @Override
    @Nullable
    public String adjustPageRef(@Nullable final String gitHubPageRef, final boolean forHtmlExport, @NotNull final MdRenderingProfile renderingProfile) {
        // for html export linking to exported html, the page ref is set to '#'
        if (forHtmlExport && MdEnhPlugin.getState_2().isLicensed() && renderingProfile.getExtension(MdHtmlExportSettings.KEY).getLinkToExportedHtml()) {
            return "#";
        }

        return gitHubPageRef;
    }

    /**
     * Null when unlicensed leaves the decision to the caller; when licensed, the answer is true
     * only for an export with no-CSS-no-scripts set.
     */
    @Override
    @Nullable
    public Boolean noStylesheets(final boolean forHtmlExport, @NotNull final MdRenderingProfile renderingProfile) {
        if (MdEnhPlugin.getState_2().isLicensed()) {
            return forHtmlExport && renderingProfile.getExtension(MdHtmlExportSettings.KEY).getNoCssNoScripts();
        }
        return null;
    }

    /**
     * Rewrites the URL only for a licensed export with a non-null URL, using the script mapping
     * for every resource; null means no adjustment.
     */
    @Override
    @Nullable
    public String adjustUrl(String resourcePath, @Nullable final String resourceUrl, @NotNull final Project project, final boolean forHtmlExport, @NotNull final MdRenderingProfile renderingProfile, @Nullable final DataContext dataContext) {
        if (resourceUrl != null && MdEnhPlugin.getState_2().isLicensed()) {
            if (forHtmlExport) {
                // Export callers must supply a context; this is checked only when assertions are
                // enabled.
                assert dataContext != null;
                return HtmlExporter.exportedScriptUrl(resourceUrl, project.getBasePath(), renderingProfile, dataContext);
            }
        }
        return null;
    }
}
