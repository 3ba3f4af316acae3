// Stand-in for the base plug-in (com.vladsch.md.nav.*): the plain host that loads the enhanced plug-in.
package com.vladsch.md.nav.editor.api;

import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiFile;
import com.vladsch.flexmark.html.HtmlRenderer;
import com.vladsch.flexmark.parser.Parser;
import com.vladsch.flexmark.util.ast.Document;
import com.vladsch.flexmark.util.data.MutableDataHolder;
import com.vladsch.md.nav.editor.util.InjectHtmlResource;
import com.vladsch.md.nav.settings.MdRenderingProfile;
import com.vladsch.md.nav.vcs.MdLinkResolver;

import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The hooks that the HTML generator calls, in this order, for the preview and for export.
 */
public interface MdHtmlGeneratorExtension {
    ExtensionPointName<MdHtmlGeneratorExtension> EP_NAME = ExtensionPointName.create("com.vladsch.md.nav.htmlGeneratorExtension");

    DataContext addHtmlExportData(Project project, @NotNull MdRenderingProfile renderingProfile, MutableDataHolder options, DataContext dataContext, @Nullable Map<String, String> exportMap);

    /**
     * True when it wrote the injections into result.
     */
    boolean addHtmlInjections(@NotNull StringBuilder result, @NotNull MdRenderingProfile renderingProfile, @NotNull MdLinkResolver linkResolver, @NotNull List<InjectHtmlResource> filteredInjections, boolean forHtmlExport, @NotNull DataContext dataContext, @Nullable Map<String, String> exportMap);

    @NotNull
    Document processIncludes(@NotNull Parser parser, @NotNull HtmlRenderer renderer, @NotNull Document document, @Nullable PsiFile psiFile);

    @NotNull
    String postProcessHtml(@NotNull String html, @NotNull MdRenderingProfile renderingProfile);

    @Nullable
    String adjustPageRef(@Nullable String gitHubPageRef, boolean forHtmlExport, @NotNull MdRenderingProfile renderingProfile);

    @Nullable
    Boolean noStylesheets(boolean forHtmlExport, @NotNull MdRenderingProfile renderingProfile);

    @Nullable
    String adjustUrl(String resourcePath, @Nullable String resourceUrl, @NotNull Project project, boolean forHtmlExport, @NotNull MdRenderingProfile renderingProfile, @Nullable DataContext dataContext);
}
