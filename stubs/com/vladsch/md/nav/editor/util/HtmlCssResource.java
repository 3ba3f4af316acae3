// Stand-in for the base plug-in (com.vladsch.md.nav.*): the plain host that loads the enhanced plug-in.
package com.vladsch.md.nav.editor.util;

import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.project.Project;
import com.vladsch.md.nav.settings.MdApplicationSettings;
import com.vladsch.md.nav.settings.MdRenderingProfile;

import java.net.URL;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * A resource file on the class path that is injected by its URL.
 */
public class HtmlCssResource {
    @NotNull private final HtmlCssResourceProvider.Info myProviderInfo;
    @NotNull private final String myResourcePath;

    public HtmlCssResource(@NotNull HtmlCssResourceProvider.Info providerInfo, @NotNull String resourcePath) {
        myProviderInfo = providerInfo;
        myResourcePath = resourcePath;
    }

    @NotNull
    public HtmlCssResourceProvider.Info getProviderInfo() {
        return myProviderInfo;
    }

    @NotNull
    public String getResourcePath() {
        return myResourcePath;
    }

    public void injectHtmlResource(@NotNull Project project, @NotNull MdApplicationSettings applicationSettings, @NotNull MdRenderingProfile renderingProfile, @NotNull List<InjectHtmlResource> injections, boolean forHtmlExport, @NotNull DataContext dataContext) {
        URL url = HtmlCssResource.class.getResource(myResourcePath);
        if (url == null) throw new IllegalStateException("Missing resource " + myResourcePath);
        injections.add(injectUrl(url.toExternalForm()));
    }

    @NotNull
    protected InjectHtmlResource injectUrl(@NotNull String url) {
        return new InjectCssUrl(url);
    }
}
