// Stand-in for the base plug-in (com.vladsch.md.nav.*): the plain host that loads the enhanced plug-in.
package com.vladsch.md.nav.parser.api;

import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.openapi.project.Project;
import com.vladsch.flexmark.util.data.DataKey;
import com.vladsch.md.nav.editor.util.HtmlCssResourceProvider;
import com.vladsch.md.nav.editor.util.InjectHtmlResource;
import com.vladsch.md.nav.parser.MdParserOptions;
import com.vladsch.md.nav.settings.MdApplicationSettings;
import com.vladsch.md.nav.settings.MdRenderingProfile;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;

/**
 * A parser extension: sets the flexmark options for a parse, adds its handlers to the parser
 * that builds the PSI tokens, and may add resources to the preview's HTML.
 */
public interface MdParserExtension {
    ExtensionPointName<MdParserExtension> EP_NAME = ExtensionPointName.create("com.vladsch.md.nav.parserExtension");

    DataKey<?> getKey();

    void setFlexmarkOptions(MdParserOptions options);

    void setFlexmarkHandlers(@NotNull MdParser parser);

    default void injectHtmlResource(@NotNull HtmlCssResourceProvider.Info forProviderInfo, @NotNull Project project, @NotNull MdApplicationSettings applicationSettings, @NotNull MdRenderingProfile renderingProfile, @NotNull ArrayList<InjectHtmlResource> injections, @NotNull Boolean forHtmlExport, @NotNull DataContext dataContext) {
    }
}
