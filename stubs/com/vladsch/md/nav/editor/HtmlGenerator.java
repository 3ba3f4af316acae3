// Stand-in for the base plug-in (com.vladsch.md.nav.*): the plain host that loads the enhanced plug-in.
package com.vladsch.md.nav.editor;

import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiFile;
import com.vladsch.flexmark.ast.Image;
import com.vladsch.flexmark.ast.ImageRef;
import com.vladsch.flexmark.ast.Link;
import com.vladsch.flexmark.ast.RefNode;
import com.vladsch.flexmark.html.HtmlRenderer;
import com.vladsch.flexmark.html.renderer.AttributablePart;
import com.vladsch.flexmark.parser.Parser;
import com.vladsch.flexmark.util.ast.Document;
import com.vladsch.flexmark.util.ast.Node;
import com.vladsch.flexmark.util.data.MutableDataHolder;
import com.vladsch.flexmark.util.html.MutableAttributes;
import com.vladsch.md.nav.editor.api.MdHtmlGeneratorExtension;
import com.vladsch.md.nav.editor.resources.JBCefHtmlCssProvider;
import com.vladsch.md.nav.editor.util.InjectHtmlResource;
import com.vladsch.md.nav.parser.PegdownOptionsAdapter;
import com.vladsch.md.nav.parser.api.HtmlPurpose;
import com.vladsch.md.nav.parser.api.MdLinkMapProvider;
import com.vladsch.md.nav.parser.api.MdParserExtension;
import com.vladsch.md.nav.parser.api.ParserPurpose;
import com.vladsch.md.nav.parser.flexmark.MdNavigatorExtension;
import com.vladsch.md.nav.settings.MdApplicationSettings;
import com.vladsch.md.nav.settings.MdRenderingProfile;
import com.vladsch.md.nav.util.FileRef;
import com.vladsch.md.nav.util.LinkRef;
import com.vladsch.md.nav.util.PathInfo;
import com.vladsch.md.nav.vcs.GitHubLinkResolver;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Makes the HTML page of a Markdown file for the preview or for export, calling the generator
 * extensions' hooks in order: export data, includes, page refs, injections with their URLs, then
 * post-processing. On export, local links and images point at their exported copies.
 */
public class HtmlGenerator {
    /**
     * Where the base plug-in's emoji images are; postProcessHtml leaves the placeholder in.
     */
    public static final String EMOJI_DIR = "https://github.githubassets.com/images/icons/emoji/unicode/";

    @NotNull
    public static String makeHtmlPage(@NotNull Project project, @NotNull PsiFile psiFile, @NotNull CharSequence text, @NotNull MdRenderingProfile renderingProfile, boolean forHtmlExport, @NotNull DataContext dataContext, @Nullable Map<String, String> exportMap) {
        List<MdHtmlGeneratorExtension> extensions = MdHtmlGeneratorExtension.EP_NAME.getExtensionList();
        GitHubLinkResolver linkResolver = new GitHubLinkResolver(psiFile);
        MutableDataHolder options = new PegdownOptionsAdapter().getFlexmarkOptions(ParserPurpose.JAVAFX, HtmlPurpose.RENDER, linkResolver, renderingProfile).toMutable();
        options.set(MdNavigatorExtension.LINK_RESOLVER, () -> linkResolver);

        DataContext context = dataContext;
        if (forHtmlExport) {
            for (MdHtmlGeneratorExtension extension : extensions) context = extension.addHtmlExportData(project, renderingProfile, options, context, exportMap);
        }

        String pageRef = null;
        for (MdHtmlGeneratorExtension extension : extensions) pageRef = extension.adjustPageRef(pageRef, forHtmlExport, renderingProfile);
        String anchorPrefix = pageRef == null || pageRef.equals("#") ? "" : pageRef;

        Parser parser = Parser.builder(options).build();
        HtmlRenderer renderer = HtmlRenderer.builder(options)
                .attributeProviderFactory(linkContext -> (node, part, attributes) -> adjustLink(project, linkResolver, options, anchorPrefix, node, part, attributes))
                .build();
        Document document = parser.parse(text);
        for (MdHtmlGeneratorExtension extension : extensions) document = extension.processIncludes(parser, renderer, document, psiFile);
        String body = renderer.render(document);

        StringBuilder html = new StringBuilder("<!DOCTYPE html>\n<html>\n<head>\n<meta charset=\"UTF-8\">\n");
        boolean noStylesheets = false;
        for (MdHtmlGeneratorExtension extension : extensions) noStylesheets |= Boolean.TRUE.equals(extension.noStylesheets(forHtmlExport, renderingProfile));
        if (!noStylesheets) {
            ArrayList<InjectHtmlResource> injections = new ArrayList<>();
            for (MdParserExtension extension : MdParserExtension.EP_NAME.getExtensionList()) {
                extension.injectHtmlResource(JBCefHtmlCssProvider.INSTANCE.getINFO_3(), project, MdApplicationSettings.getInstance(), renderingProfile, injections, forHtmlExport, context);
            }
            boolean injected = false;
            for (MdHtmlGeneratorExtension extension : extensions) {
                if (extension.addHtmlInjections(html, renderingProfile, linkResolver, injections, forHtmlExport, context, exportMap)) {
                    injected = true;
                    break;
                }
            }
            for (int i = 0; !injected && i < injections.size(); i++) {
                String url = null;
                for (MdHtmlGeneratorExtension extension : extensions) {
                    String adjusted = extension.adjustUrl(injections.get(i).resourceURL(), injections.get(i).resourceURL(), project, forHtmlExport, renderingProfile, context);
                    if (adjusted != null) url = adjusted;
                }
                html.append(injections.get(i).htmlText(url));
            }
        }
        html.append("</head>\n<body>\n").append(body).append("</body>\n</html>\n");

        String page = html.toString();
        for (MdHtmlGeneratorExtension extension : extensions) page = extension.postProcessHtml(page, renderingProfile);
        return page.replace("$emojiDir", EMOJI_DIR);
    }

    /**
     * On export, a link to a Markdown file goes to its exported page and a link to an image or
     * other file to its exported copy, relative to the exported page.
     */
    private static void adjustLink(@NotNull Project project, @NotNull GitHubLinkResolver linkResolver, @NotNull MutableDataHolder options, @NotNull String anchorPrefix, Node node, @NotNull AttributablePart part, @NotNull MutableAttributes attributes) {
        String name = node instanceof Image || node instanceof ImageRef ? "src" : node instanceof Link || node instanceof RefNode ? "href" : null;
        String url = name == null ? null : attributes.getValue(name);
        if (url == null) return;
        if (url.startsWith("#")) {
            attributes.replaceValue(name, anchorPrefix + url);
            return;
        }
        String exportPath = MdNavigatorExtension.HTML_EXPORT_PATH.get(options);
        if (!MdNavigatorExtension.HTML_EXPORT.get(options) || exportPath.isEmpty()) return;

        int anchorPos = url.indexOf('#');
        String anchor = anchorPos < 0 ? "" : url.substring(anchorPos);
        String path = java.net.URLDecoder.decode(anchorPos < 0 ? url : url.substring(0, anchorPos), java.nio.charset.StandardCharsets.UTF_8);
        PathInfo target = linkResolver.resolve(new LinkRef(new FileRef(linkResolver.getFile()), path, null, null, false), 0, null);
        VirtualFile file = target == null ? null : target.getVirtualFile();
        if (file == null) return;

        String exported = MdNavigatorExtension.HTML_IMAGE_FILE_MAP.get(options).get(file.getPath());
        if (exported == null && target.isMarkdownExt() && MdNavigatorExtension.LINK_TO_EXPORTED_HTML.get(options)) {
            for (MdLinkMapProvider provider : MdLinkMapProvider.EP_NAME.getExtensionList()) {
                if (exported == null) exported = provider.mapTargetFilePath(project, file);
            }
        }
        if (exported != null) attributes.replaceValue(name, PathInfo.relativePath(new PathInfo(exportPath).getPath(), PathInfo.removeFileUriPrefix(exported), true, false) + anchor);
    }
}
